// Stand-in for the Umeng SDK (not the vendor's code): records setup and gives ids of its own.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.UUID;

public class UMConfigure {
    private static final String TAG = "Umeng";
    private static final String UMID = UUID.randomUUID().toString().replace("-", "");

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        // Only logs, so no SDK is started, and the context and pushSecret are ignored.
        Log.i(TAG, "init " + appkey + " " + channel + " " + deviceType);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i(TAG, "setLogEnabled " + enabled);
    }

    public static String[] getTestDeviceInfo(Context context) {
        return new String[] {DeviceConfig.getDeviceIdForGeneral(context), DeviceConfig.getMac(context)};
    }

    public static String getUMIDString(Context context) {
        return UMID;
    }
}
