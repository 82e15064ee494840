package com.melredor.sdk.deviceUtils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bun.miitmdid.core.ErrorCode;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import org.json.JSONObject;

/**
 * Reads the device's OAID through the MSA SDK and hands it to the AppIdsUpdater as
 * {"OAID":"..."}; "" when the device gives none.
 */
public class MiitHelper implements IIdentifierListener {
    private AppIdsUpdater _listener;
    private boolean isSupportOAID = true;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    /**
     * The ids arrive through OnSupport, at once or later. Error codes for an unsupported device
     * or maker, or a missing configuration, mark the OAID unsupported.
     */
    public void getDeviceIds(Context cxt) {
        int nres = MdidSdkHelper.InitSdk(cxt, true, this);
        if (nres == ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT
                || nres == ErrorCode.INIT_ERROR_LOAD_CONFIGFILE
                || nres == ErrorCode.INIT_ERROR_MANUFACTURER_NOSUPPORT
                || nres == ErrorCode.INIT_HELPER_CALL_ERROR) {
            isSupportOAID = false;
        }
    }

    public boolean getIsSupportOAID() {
        return isSupportOAID;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        String ids = "";
        if (isSupport && supplier != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("OAID", supplier.getOAID());
                ids = json.toString();
            } catch (Exception e) {
                ids = "";
            }
        } else {
            isSupportOAID = false;
        }
        if (_listener != null) {
            _listener.OnIdsAvalid(ids);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String ids);
    }
}
