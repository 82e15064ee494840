// Stand-in for the MSA device-id SDK's loader (not served by any registry): the real one loads its
// native library; this stand-in has none to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
