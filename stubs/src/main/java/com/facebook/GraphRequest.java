// Stand-in for the Facebook SDK GraphRequest; sends nothing over the network.
package com.facebook;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the "me" request: it answers, on the calling thread, from the account the access token
 * belongs to (fields id, name, email, token_for_business; those named in the "fields" parameter
 * when it is set; absent values are left out). A null token answers a null object.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    public void executeAsync() {
        JSONObject object = accessToken == null ? null : me();
        if (callback != null) {
            callback.onCompleted(object, new GraphResponse());
        }
    }

    private JSONObject me() {
        String fields = parameters.getString("fields");
        if (TextUtils.isEmpty(fields)) {
            fields = "id,name";
        }
        JSONObject object = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                switch (field.trim()) {
                    case "id": object.putOpt("id", accessToken.getUserId()); break;
                    case "name": object.putOpt("name", accessToken.name); break;
                    case "email": object.putOpt("email", accessToken.email); break;
                    case "token_for_business": object.putOpt("token_for_business", accessToken.tokenForBusiness); break;
                    default: break;
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return object;
    }
}
