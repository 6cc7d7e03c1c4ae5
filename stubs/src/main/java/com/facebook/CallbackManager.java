// Stand-in for the Facebook SDK CallbackManager; sends nothing over the network.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the result handlers that LoginManager and ShareDialog register on it, one per request
 * code (a later registration for the same code replaces the earlier one), and hands each activity
 * result to the handler of its request code.
 */
public class CallbackManager {
    /** What LoginManager and ShareDialog register; not part of the library's public API. */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    private CallbackManager() {
    }

    /** Used by the stand-in's LoginManager and ShareDialog. */
    public void registerHandler(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    /** Returns false when nothing is registered for the request code. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }
}
