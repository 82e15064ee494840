/*
 * Gathers device identifiers for the SDK: a generated default id, the IMEI or MEID chosen by
 * Android version, the first non-loopback IPv4 address, and the OAID. The OAID comes through
 * MiitHelper, whose MsaIdUpdater callback writes it into the static msaid. initMsaId starts that
 * lookup, and getMsaId returns null until a result has been stored.
 */
package com.melredor.sdk.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.deviceUtils.MiitHelper;
import com.melredor.sdk.log.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class PhoneIUtils {

    /**
     * Package-visible and written only through setMsaId; it stays null until the OAID callback has
     * run.
     */
    static String msaid;
    private static final String TAG = PhoneIUtils.class.getSimpleName();
    /**
     * Created when the class loads, with MsaIdUpdater as the receiver of MiitHelper's ids.
     */
    private static MiitHelper miitHelper = new MiitHelper(new MsaIdUpdater());

    public static String getDefaultId() {
        // The prefix is '35' followed by the last digit of the length of each of 13 Build fields,
        // giving 15 characters. The digits are concatenated, not summed, because the expression
        // starts with a string: a BOARD of 7 chars and a BRAND of 12 chars begin '3572'.
        String dev = "35" + Build.BOARD.length() % 10 + Build.BRAND.length()
                % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
                + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
                + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
                + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
                + Build.USER.length() % 10;
        // A random upper-case UUID is returned when there is no advertising id or reading it
        // fails.
        String id = UUID.randomUUID().toString().toUpperCase();
        try {
            String adid = MLSDK.getInstance().getAdVertisingID(
                    MLSDK.getInstance().getContext());
            if (adid == null || adid.length() == 0) {
                return id;
            }
            // The id is the 15-character prefix plus the last 12 characters of the advertising id,
            // 27 characters in all. An advertising id shorter than 12 characters throws here, and
            // the UUID is returned instead.
            String adidTail = adid.substring(adid.length() - 12, adid.length());
            id = dev + adidTail;
            Log.d(TAG, id);
            return id;
        } catch (Exception e) {
            return id;
        }
    }

    /**
     * Chooses a lookup by API level: below 23 the device id for the default slot, 23 to 25
     * getImeiAndroidM, and 26 and up getIMEIAndroidO. In the last two, code picks the SIM slot.
     */
    public static String getIMEI(Context context, int code) {
        String imei = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            imei = getImeiOrMeid(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            imei = getImeiAndroidM(context, code);
        } else {
            imei = getIMEIAndroidO(context, code);
        }
        return imei;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static String getIMEIAndroidO(Context context, int code) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei is tried first; when it gives nothing, the MEID is read, logged and
            // returned.
            String imeiO = telephonyManager.getImei(code);
            if (TextUtils.isEmpty(imeiO)) {
                Log.e(TAG, "Meid：" + telephonyManager.getMeid());
                return telephonyManager.getMeid();
            } else {
                return imeiO;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Walks every interface and returns the first non-loopback IPv4 address found, upper-cased.
     * IPv6 addresses are skipped, and no match or any error gives an empty string.
     */
    public static String getIPAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = addr instanceof Inet4Address;
                        if (isIPv4)
                            return sAddr;
                    }
                }
            }
        } catch (Exception ex) {
        }
        return "";
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static String getImeiAndroidM(Context context, int num) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String DEVICE_ID;
        try {
            // Reads system properties through reflection on android.os.SystemProperties; the code
            // treats the ril.gsm.imei value as possibly holding several comma-separated ids.
            Class<?> clazz = Class
                    .forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", new Class<?>[]{
                    String.class, String.class});
            String gsm = (String) (getMethod.invoke(null, "ril.gsm.imei", ""));
            getMethod.invoke(null, "ril.cdma.meid", "");
            // 判断是否是双卡
            if (!TextUtils.isEmpty(gsm)) {
                if (gsm.split(",") != null && gsm.split(",").length > 0) {

                    // With two or more comma-separated values, num indexes into them, so 'A,B'
                    // with num 1 gives 'B'; a single value is returned whatever num is.
                    if (gsm.split(",").length > 1) {
                        DEVICE_ID = gsm.split(",")[num];
                    } else {
                        DEVICE_ID = gsm.split(",")[0];
                    }

                } else {
                    DEVICE_ID = mTelephonyManager.getDeviceId(num);
                }
            } else {
                // An empty property falls back to TelephonyManager.getDeviceId for slot num.
                DEVICE_ID = mTelephonyManager.getDeviceId(num);
            }

            return DEVICE_ID;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Only the four reflection failures are caught here, and each of them gives an empty
        // string.
        return "";
    }

    /**
     * Used below API 23; returns the device id for the default slot, or null when there is no
     * telephony service.
     */
    public static String getImeiOrMeid(Context context) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String deviceId = telephonyManager.getDeviceId();
            return deviceId;
        } else {
            return null;
        }
    }

    public static String getMsaId() {
        return msaid;
    }

    /**
     * Asks MiitHelper for the device ids, whose result reaches setMsaId through MsaIdUpdater. Only
     * an unsupported-OAID log follows here, and any exception is ignored.
     */
    public static void initMsaId(Context context) {
        try {
            if (miitHelper != null) {
                miitHelper.getDeviceIds(context);
                if (!miitHelper.getIsSupportOAID()) {
                    LogUtil.e("message2:" + "不支持的设备");
                }

            }
        } catch (Exception e) {
        }
    }

    public static void setMsaId(String msaId) {
        msaid = msaId;
    }
}
