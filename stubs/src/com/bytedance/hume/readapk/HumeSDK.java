// Stand-in for ByteDance's HumeSDK (not served by any registry). The real one reads a channel
// written into the installed APK's signing block; builds of this project carry none, so the
// channel is empty and callers fall back to the configured BId.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getVersion() {
        return "stand-in";
    }

    public static String getChannel(Context context) {
        return "";
    }
}
