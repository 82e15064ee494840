/*
 * Receives login results: onSuccess gets the result as JSON, onFailure an int code.
 */
package app.account.ui;

import org.json.JSONObject;

public interface LoginCallback {
    public void onSuccess(JSONObject result);

    public void onFailure(int code);
}
