/*
 * Handles the exit dialog's confirm button: it reports an exit event to the SDK as JSON, then
 * finishes the SDK's activity and ends the process.
 */
package com.melredor.sdk.solnomex;

import android.content.DialogInterface;

import com.melredor.sdk.MLSDK;

import org.json.JSONException;
import org.json.JSONObject;

final class ExitClickListener implements DialogInterface.OnClickListener {
    final ExitDialogTask owner;
    ExitClickListener(ExitDialogTask exitDialogTask) {
        owner = exitDialogTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The event sent is {"eventName":"exit"}; a put failure is only printed, and the object is
        // still sent.
        JSONObject j = new JSONObject();
        try {
            j.put("eventName", "exit");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MLSDK.getInstance().onCustomData(j.toString());

        MLSDK.getInstance().getContext().finish();
        // Ends the whole process right after finish, so nothing queued after this click runs.
        System.exit(0);
    }
}
