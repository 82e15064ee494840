/*
 * Static device, package and config helpers. They catch their own failures and return an empty
 * map, "" or false, and never throw to the caller.
 */
package com.melredor.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MLSDKTools {

    public static boolean isNullOrEmpty(String str) {
        // Whitespace-only strings count as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * Reads a properties file from the assets. Properties.load reads ISO-8859-1, so callers turn
     * non-ASCII values back into UTF-8 themselves.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetsPropertiesPath) {
        Map<String, String> map = new HashMap<String, String>();
        InputStream in = null;
        try {
            in = context.getAssets().open(assetsPropertiesPath);
            Properties pro = new Properties();
            pro.load(in);
            // stringPropertyNames includes only entries whose key and value are both strings. Each
            // is copied into a plain HashMap.
            for (String key : pro.stringPropertyNames()) {
                map.put(key, pro.getProperty(key));
            }
        } catch (Exception e) {
            // A missing or unreadable asset returns an empty map, or the entries read before the
            // error.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return map;
    }

    /**
     * The logic channel is the suffix of a "META-INF/<prefix>..." entry in the installed package;
     * "" when there is none.
     */
    public static String getLogicChannel(Context context, String prefix) {
        ZipFile zipfile = null;
        try {
            // sourceDir is the installed package file, so the channel is read from the shipped
            // package itself, without needing a config file.
            zipfile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            String start = "META-INF/" + prefix;
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The first matching entry in the zip's order wins. An entry named exactly
                // "META-INF/" + prefix yields "".
                if (name.startsWith(start)) {
                    // With prefix "mlchannel_" and entry "META-INF/mlchannel_1001", this returns
                    // "1001".
                    return name.substring(start.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (Exception e) {
                }
            }
        }
        // Also returned when the package cannot be opened.
        return "";
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A package without a versionName gives "" rather than null.
            return pi.versionName == null ? "" : pi.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidID(Context context) {
        try {
            // Null and any lookup failure both become "".
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The wlan0 hardware address as "aa:bb:cc:dd:ee:ff", or "" when there is no such interface.
     */
    public static String getMac() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 (any case) is checked. All others are skipped.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                // When wlan0 exists but exposes no hardware address, "" is returned without
                // checking further interfaces.
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res = new StringBuilder();
                for (byte b : macBytes) {
                    if (res.length() > 0) {
                        res.append(":");
                    }
                    // Formatting a byte with %02x gives its unsigned value in two lowercase hex
                    // digits. The byte -86 gives "aa".
                    res.append(String.format("%02x", b));
                }
                return res.toString();
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G" or "" when there is no connection.
     */
    public static String GetNetworkType(Context context) {
        String strNetworkType = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // No active network, or one that is not connected, gives "".
            if (networkInfo == null || !networkInfo.isConnected()) {
                return strNetworkType;
            }
            // Connected types other than Wi-Fi and mobile, such as Ethernet, keep "".
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                strNetworkType = "WIFI";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        strNetworkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        strNetworkType = "4G";
                        break;
                    case 20: // NETWORK_TYPE_NR
                        strNetworkType = "5G";
                        break;
                    // Every other mobile subtype, including unknown ones, is reported as "3G".
                    default:
                        strNetworkType = "3G";
                        break;
                }
            }
        } catch (Exception e) {
        }
        // Any exception while querying also leaves "".
        return strNetworkType;
    }
}
