// Stand-in for the MSA OAID SDK (not the vendor's code): answers with a supported OAID of its own.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    private static final String TAG = "MdidSdk";
    /**
     * The OAID is a random UUID made once per process, not the device's real identifier.
     */
    private static final String OAID = UUID.randomUUID().toString();

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        Log.i(TAG, "InitSdk " + isLogOn);
        IdSupplier supplier = new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return OAID;
            }
        };
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.OnSupport(true, supplier));
        }
        return 0;
    }
}
