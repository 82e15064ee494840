package app.account.util;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.Map;

/**
 * Posts the account requests. post/getResponse and doPost/getResult are the same pair under two
 * names: the caller posts, then reads the body of that post (null when it failed).
 */
public class HttpClientUtil {
    private static String response;

    /** The account endpoints (/Login, /Register, ...) live under the SDK server URL. */
    public static String getBaseUrl() {
        return MLSDK.getInstance().getMainURL();
    }

    /** Returns true when the server answered; the body is then kept for getResponse(). */
    public static boolean post(String url, Map<String, String> params, Map<String, String> headers) {
        String result = MLHttpUtils.sendPost(url, params, headers);
        if (result == null || result.startsWith("sdkerror")) {
            response = null;
            return false;
        }
        response = result;
        return true;
    }

    public static String getResponse() {
        return response;
    }

    public static boolean doPost(String url, Map<String, String> params, Map<String, String> headers) {
        return post(url, params, headers);
    }

    public static String getResult() {
        return getResponse();
    }
}
