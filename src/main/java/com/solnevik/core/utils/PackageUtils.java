/*
 * Forwards version name and version code lookups for a context to the base layer's Util.
 */
package com.solnevik.core.utils;

import android.content.Context;

import com.quasalin.unitybase.util.Util;

public class PackageUtils {

    public static int getVersionCode(Context context) {
        return Util.getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        return Util.getVersionName(context);
    }
}
