/*
 * Callback for MiitHelper that parses the ids string as JSON and stores its OAID field through
 * PhoneIUtils.setMsaId. A null or empty string is logged and leaves the stored id unchanged.
 * Malformed JSON, or JSON without an OAID key, stores an empty string.
 */
package com.melredor.sdk.utils;

import android.support.annotation.NonNull;

import com.melredor.sdk.deviceUtils.MiitHelper;
import com.melredor.sdk.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class MsaIdUpdater implements MiitHelper.AppIdsUpdater {
    @Override
    public void OnIdsAvalid(@NonNull String ids) {

        if (ids == null || ids.length() == 0) {
            LogUtil.e("message1:" + "不支持的设备");
            return;
        }

        try {
            JSONObject json = new JSONObject(ids);
            PhoneIUtils.setMsaId(json.optString("OAID"));
            LogUtil.d("OAID:" + PhoneIUtils.getMsaId());
        } catch (JSONException e) {
            PhoneIUtils.setMsaId("");
        }
    }

}
