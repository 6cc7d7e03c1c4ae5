package com.sytavel.chuanqi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;

import com.sytavel.hzcommon.HZData;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.IHZSDKListener;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.sdkserver.SdkServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/**
 * Starts the SDK server stand-in and the app (MainActivity under Robolectric, HZPlatform.isTest on),
 * plays the page and the user, and waits for answers. Between tests it puts every static field of
 * the project and its stand-ins (and the contents of static collections) back to their first
 * values, as a new process would.
 */
public class TestApp extends ExternalResource {

    private static Map<Field, Object> firstValues;

    public SdkServer server;
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    /** What the SDK told its listeners since launch, e.g. "onPaySuccess[id]", "onSdkFail[-3, msg]". */
    public final List<String> told = Collections.synchronizedList(new ArrayList<>());
    /** The page each web view shows: its last load that was not a javascript: call into the page. */
    private final Map<WebView, String> pages = new WeakHashMap<>();

    @Override
    protected void before() throws Exception {
        if (firstValues == null) {
            firstValues = snapshotStatics();
        }
        server = SdkServer.start();
        server.useAsProxy();
    }

    @Override
    protected void after() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        restoreStatics("");
    }

    /** Launches MainActivity and waits until the device is registered with the server. */
    public MainActivity launch() {
        return launch(null);
    }

    /** Launches MainActivity with that Intent (a link that opens the app, say; null: the launcher's). */
    public MainActivity launch(Intent intent) {
        HZPlatform.getInstance().isTest = true;
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        listen();
        waitUntil(() -> HZData.getInstance().getUserInfo().gameDeviceId != 0);
        return activity;
    }

    /**
     * A player reopening the app: the activity is destroyed and the app's process ends (the app's
     * static state goes; saved data and the other side's state stay), then the app starts again.
     */
    public MainActivity restart() {
        return restart(null);
    }

    /** As restart(), the app opened by that Intent. */
    public MainActivity restart(Intent intent) {
        List<View> left = windows();
        controller.pause().stop().destroy();
        controller = null;
        // As the system does for a destroyed activity, its windows go too (SDK views, dialogs).
        for (View view : left) {
            if (view.isAttachedToWindow()) {
                WindowManagerGlobal.getInstance().removeView(view, true);
            }
        }
        restoreStatics("com.sytavel.");
        Application application = RuntimeEnvironment.getApplication();
        HZPlatform.getInstance().onAppAttachBaseContext(application, application.getBaseContext());
        application.onCreate();
        return launch(intent);
    }

    /**
     * First run: the page asks for login, the player ticks the agreement, registers the generated
     * account, declines the storage dialog and is logged in. Returns the uid the page got.
     */
    public String signUp() {
        prompt("SDKLogin", "");
        click("private_checkBox");
        click("btn_register");
        waitUntil(() -> findOrNull("button2") != null);
        click("button2");
        waitUntil(() -> !SdkHelper.getUID().isEmpty());
        return SdkHelper.getUID();
    }

    /** The codes of the SDK's failures since launch. */
    public List<Integer> fails() {
        List<Integer> codes = new ArrayList<>();
        synchronized (told) {
            for (String call : told) {
                if (call.startsWith("onSdkFail[")) {
                    codes.add(Integer.valueOf(call.substring(10, call.indexOf(','))));
                }
            }
        }
        return codes;
    }

    /** Records the SDK's callbacks next to the app's own listener. */
    @SuppressWarnings("unchecked")
    private void listen() {
        try {
            Field field = SDKAgent.class.getDeclaredField("listeners");
            field.setAccessible(true);
            ((List<IHZSDKListener>) field.get(SDKAgent.getInstance())).add((IHZSDKListener) Proxy.newProxyInstance(
                    IHZSDKListener.class.getClassLoader(), new Class<?>[]{IHZSDKListener.class}, (proxy, method, args) -> {
                        told.add(method.getName() + Arrays.toString(args));
                        return null;
                    }));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper, advancing its clock with real time, until cond holds (10 s at most). */
    public void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            pause(10);
        }
    }

    /** Lets ms pass on the main looper's clock and in real time. */
    public void waitFor(long ms) {
        for (long t = 0; t < ms; t += 10) {
            pause(10);
        }
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * What the page's prompt(command, value) returns: sent to the open SDK web view's client when
     * one is showing, else to the game page's GameWebChromeClient.
     */
    public String prompt(String command, String value) {
        WebView webView = topWebView();
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        final String[] answer = {null};
        JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
        String url = webView.getUrl();
        if (url != null && url.startsWith("javascript:")) {
            url = pages.get(webView);
        } else {
            pages.put(webView, url);
        }
        client.onJsPrompt(webView, url, command, value, result);
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    public WebView topWebView() {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            collect(windows.get(i), WebView.class, found);
            if (!found.isEmpty()) {
                return (WebView) found.get(0);
            }
        }
        throw new AssertionError("no web view");
    }

    /** The root views of all windows, bottom first. */
    public static List<View> windows() {
        return new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
    }

    /** The view with that id name (the app's, or android's such as button1) in the top-most window that has it. */
    public <T extends View> T find(String idName) {
        T view = findOrNull(idName);
        if (view == null) {
            throw new AssertionError("no view " + idName);
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findOrNull(String idName) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(idOf(idName));
            if (view != null) {
                return (T) view;
            }
        }
        return null;
    }

    public void click(String idName) {
        find(idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
    }

    public int idOf(String idName) {
        android.content.Context ctx = activity != null ? activity : RuntimeEnvironment.getApplication();
        int id = ctx.getResources().getIdentifier(idName, "id", ctx.getPackageName());
        return id != 0 ? id : ctx.getResources().getIdentifier(idName, "id", "android");
    }

    /** A request of the web page for that URL, as the web engine hands it to the WebViewClient. */
    public static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    public static void collect(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, out);
            }
        }
    }

    private static Map<Field, Object> snapshotStatics() throws Exception {
        String marker = "com/sytavel/hzplatform/HZPlatform.class";
        String path = TestApp.class.getClassLoader().getResource(marker).toURI().getPath();
        File root = new File(path.substring(0, path.length() - marker.length()));
        List<String> names = new ArrayList<>();
        listClasses(root, "", names);
        Map<Field, Object> values = new HashMap<>();
        for (String name : names) {
            Class<?> cls;
            try {
                cls = Class.forName(name, true, TestApp.class.getClassLoader());
            } catch (Throwable e) {
                continue;
            }
            for (Field field : cls.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                if (Modifier.isFinal(mod) && !(field.get(null) instanceof Collection || field.get(null) instanceof Map)) {
                    continue;
                }
                // A singleton of its own class starts empty; the Application may already have made one.
                Object value = field.getType() == cls ? null : field.get(null);
                values.put(field, copy(value));
            }
        }
        return values;
    }

    /** Puts back the first values of the static fields of the classes whose names start with prefix. */
    private static void restoreStatics(String prefix) {
        try {
            for (Map.Entry<Field, Object> entry : firstValues.entrySet()) {
                if (!entry.getKey().getDeclaringClass().getName().startsWith(prefix)) {
                    continue;
                }
                Object first = entry.getValue();
                Object current = entry.getKey().get(null);
                if (first instanceof Collection && current instanceof Collection) {
                    ((Collection<Object>) current).clear();
                    ((Collection<Object>) current).addAll((Collection<?>) first);
                } else if (first instanceof Map && current instanceof Map) {
                    ((Map<Object, Object>) current).clear();
                    ((Map<Object, Object>) current).putAll((Map<?, ?>) first);
                } else if (!Modifier.isFinal(entry.getKey().getModifiers())) {
                    entry.getKey().set(null, first);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object copy(Object value) {
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<?>) value);
        }
        if (value instanceof Map) {
            return new HashMap<>((Map<?, ?>) value);
        }
        return value;
    }

    private static void listClasses(File dir, String pkg, List<String> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                listClasses(file, pkg + file.getName() + ".", out);
            } else if (file.getName().endsWith(".class")) {
                out.add(pkg + file.getName().substring(0, file.getName().length() - 6));
            }
        }
    }
}
