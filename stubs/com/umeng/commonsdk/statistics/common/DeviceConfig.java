// Stand-in for the Umeng SDK (not the vendor's code): device ids of its own, stable for the run.
package com.umeng.commonsdk.statistics.common;

import android.content.Context;

import java.security.SecureRandom;

public class DeviceConfig {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String DEVICE_ID = hex(16, "");
    private static final String MAC = hex(6, ":");

    private static String hex(int bytes, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return sb.toString();
    }

    public static String getDeviceIdForGeneral(Context context) {
        return DEVICE_ID;
    }

    public static String getMac(Context context) {
        return MAC;
    }
}
