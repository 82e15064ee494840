/*
 * Builds and sends HTTP requests to the SDK server. It form-encodes parameter maps, collects
 * device and app details as X-App-* headers, signs a request from its parameters and headers, and
 * runs GET or POST over HttpURLConnection. signedPost ties these together: getHeaderParams builds
 * the headers, Sign adds X-App-Sign from the body parameters and those headers, and sendPost
 * writes the encoded body. Both senders block the calling thread until the response is read, and
 * return the body with its line breaks removed, since each line is appended without its
 * terminator.
 */
package com.melredor.sdk.utils;

import android.os.Build;

import com.solnomex.account.MLFunc;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKTools;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class MLHttpUtils {

    /**
     * Joins entries as key=value pairs separated by '&', in the map's own iteration order. Values
     * are UTF-8 URL-encoded but keys are not, and a null value gives 'key='; for example {a:"x y",
     * b:null} can give 'a=x+y&b='. A null map gives an empty string, and an encoding failure also
     * leaves the whole result empty.
     */
    private static String MapChangeUrlEncode(Map<String, String> params) {
        if (params == null) return "";
        String paramsString = "";
        try {
            StringBuffer strBuffer = new StringBuffer();
            for (String key : params.keySet()) {
                if (strBuffer.length() != 0) {
                    strBuffer.append("&");
                }
                if (params.get(key) != null) {
                    strBuffer.append(key).append("=").append(URLEncoder.encode(params.get(key), "utf-8"));
                } else {
                    strBuffer.append(key).append("=");
                }

            }
            paramsString = strBuffer.toString();
        } catch (UnsupportedEncodingException e) {

        }

        return paramsString;
    }

    public static String Sign(Map<String, String> params, Map<String, String> appParams, String appSecret) {
        // A TreeMap sorts the merged entries by key, so the signature does not depend on either
        // input map's iteration order.
        TreeMap<String, String> sortParams = new TreeMap<String, String>();
        // Null and empty values are dropped, and body keys keep their case.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null && entry.getValue().length() > 0)
                sortParams.put(entry.getKey(), entry.getValue());
        }

        // Header keys are lowercased and their values trimmed, so X-App-OS becomes x-app-os and
        // sorts among the body keys. A body key equal to a lowercased header key is replaced by
        // the header value.
        for (Map.Entry<String, String> entry : appParams.entrySet()) {
            if (entry.getValue() != null && entry.getValue().length() > 0)
                sortParams.put(entry.getKey().toLowerCase(), entry.getValue().trim());
        }
        StringBuilder query = new StringBuilder();


        // The signed string is key=value& for each entry in key order, followed by the secret,
        // with no URL-encoding; for example {b:2, a:1} with secret S gives 'a=1&b=2&S'.
        for (Map.Entry<String, String> entry : sortParams.entrySet()) {
            if (entry.getValue() != null && entry.getValue().length() > 0)
                query.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        query.append(appSecret);
        return MLFunc.getSolnomexSign(query.toString());

    }

    /**
     * Posts params to ML_URL + path with the X-App-* headers, signed with the app key; the answer
     * as sendPost gives it.
     */
    public static String signedPost(String path, Map<String, String> params) {
        // The header map is built first because Sign reads it; X-App-Sign is added afterwards, so
        // it is not part of what gets signed.
        Map<String, String> head = getHeaderParams();
        // The app key from MLSDK is the secret appended to the signed string.
        head.put("X-App-Sign", Sign(params, head, MLSDK.getInstance().getAppKey()));
        return sendPost(MLSDK.getInstance().getMainURL() + path, params, head);
    }

    /**
     * Builds a new map on every call and reads every value fresh, so each request gets its own
     * X-App-Time.
     */
    public static Map<String, String> getHeaderParams() {
        Map<String, String> map = new HashMap<>();
        String channel = Integer.toString(MLSDK.getInstance().getCurrChannel());
        // The last two digits of the channel number pick the header set. 1033 gives 33, the
        // overseas headers, and 1002 gives 2. A one-digit channel is used whole.
        String lastTwo = channel.substring(Math.max(0, channel.length() - 2), channel.length());
        // The overseas headers are also chosen whenever isOverseasChannel is true, whatever the
        // digits are. The second branch needs the parsed value to be exactly 2: 1102 gives '02',
        // which parses to 2, while 1012 gives 12 and adds neither header.
        if (Integer.parseInt(lastTwo) == 33 || MLSDK.getInstance().isOverseasChannel()) {

            map.put("X-App-AdvId",
                    MLSDK.getInstance().getAdVertisingID(MLSDK.getInstance().getContext()));
            map.put("X-App-Solnomex", "haiwai");
        } else if (Integer.parseInt(lastTwo) == 2) {
            map.put("X-App-SolnoMex", "solnomex");
        }
        map.put("X-App-AndroidId",
                MLSDKTools.getAndroidID(MLSDK.getInstance().getContext()));
        map.put("X-App-MAC", MLSDKTools.getMac());
        map.put("X-App-DeviceId",
                MLSDK.getInstance().getImei(MLSDK.getInstance().getContext()));
        map.put("X-App-OAID", MLSDK.getInstance().getOAID());
        map.put("X-App-DeviceModel", android.os.Build.MODEL);
        map.put("X-App-PackId", MLSDK.getInstance().getCurrChannelBid());
        map.put("X-App-BId", MLSDK.getInstance().getPackageName());
        map.put("X-App-OS", "Android");
        map.put("X-App-OSVersion", android.os.Build.VERSION.RELEASE);
        map.put("X-App-IMEI",
                MLSDK.getInstance().getImei(MLSDK.getInstance().getContext()));
        map.put("X-App-NetType",
                MLSDKTools.GetNetworkType(MLSDK.getInstance().getContext()));
        map.put("X-App-Time", System.currentTimeMillis()
                + MLSDK.getInstance().getCurTime() + "");
        String str = MLSDK.getInstance().getExtInfo();
        // Unlike the device headers above, X-App-ExtInfo is added only when its value is
        // non-empty.
        if (str != null && str.length() > 0) {
            map.put("X-App-ExtInfo", str);
        }
        map.put("X-App-Vists", MLSDK.getInstance().getVists() + "");
        map.put("X-App-IMEI", MLSDK.getInstance().getImei(MLSDK.getInstance().getContext()));


        return map;
    }

    /**
     * Appends the encoded params to the URL and reads the response with a 20-second connect
     * timeout. A null or empty URL gives an empty string, while any exception is logged and gives
     * null, so callers must handle both results.
     */
    public static String httpGet(String urlAll, Map<String, String> params) {
        if (urlAll == null || urlAll.length() == 0) return "";
        InputStreamReader isr = null;
        HttpURLConnection conn = null;


        String paramsString = "";
        if (params != null) {
            paramsString = MapChangeUrlEncode(params);
        }
        if (urlAll.indexOf("?") != -1) {
            paramsString = urlAll + paramsString;
        } else {
            paramsString = urlAll + "?" + paramsString;
        }
        try {

            URL url = new URL(paramsString);
            conn = (HttpURLConnection) url.openConnection();
            //以指定的超时时间连接远程服务器
            conn.setConnectTimeout(20000);
            isr = new InputStreamReader(conn.getInputStream());
            BufferedReader bReader = new BufferedReader(isr);
            StringBuffer strBuffer = new StringBuffer();
            String lineString = "";
            while ((lineString = bReader.readLine()) != null) {
                strBuffer.append(lineString);
            }
            return strBuffer.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The connection is dropped before the reader is closed, and a failure to close is
            // only logged.
            if (conn != null) {
                conn.disconnect();
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the form-encoded params as the POST body, with each headerMap entry set as a request
     * property before the fixed content-type, language and close headers. Exceptions are not
     * thrown: the caller gets 'sdkerror1:' followed by the exception message in place of a
     * response body.
     */
    public static String sendPost(String urlString, Map<String, String> params, Map<String, String> headerMap) {


        HttpURLConnection conn = null;

        InputStreamReader isr = null;
        String paramsString = "";
        if (params != null) {
            paramsString = MapChangeUrlEncode(params);
        }
        Locale selectedLocale = Locale.getDefault();
        // Joins the default locale's language and country, for example 'zh-CN'; a locale with no
        // country gives a bare trailing '-', such as 'en-'.
        String lang = selectedLocale.getLanguage() + "-" + selectedLocale.getCountry();

        try {

            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            // headerMap must not be null, unlike params. Its entries are set before the fixed
            // headers, so a same-named entry such as Content-Type is replaced by the fixed value.
            for (String key : headerMap.keySet()) {
                conn.setRequestProperty(key, headerMap.get(key));
            }

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            //以指定的超时时间连接远程服务器
            conn.setConnectTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setRequestProperty("Accept-Language", lang);
            conn.setRequestProperty("Connection", "close");

            // writeBytes sends one byte per char, which carries the URL-encoded values exactly
            // because they are ASCII.
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            //将参数输出出去
            dos.writeBytes(paramsString);
            dos.flush();
            dos.close();
            //从服务器获取数据
            isr = new InputStreamReader(conn.getInputStream());
            //为输出创建BufferedReader
            BufferedReader bReader = new BufferedReader(isr);

            StringBuffer strBuffer = new StringBuffer();
            String lineString = "";
            while ((lineString = bReader.readLine()) != null) {
                strBuffer.append(lineString);
            }
            return strBuffer.toString();
        } catch (Exception e) {
            return "sdkerror1:" + e.getMessage();
        } finally {

            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (isr != null) {
                    isr.close();
                }
            } catch (IOException e) {
                return "sdkerror1:" + e.getMessage();
            }
        }


    }

}
