// Stands in for the app's native crash-collection library (com.galvivo.nativec.BaseNativeJNI, a JNI .so).
package com.galvivo.nativec;

import android.util.Log;

public class BaseNativeJNI {
    private static final BaseNativeJNI instance = new BaseNativeJNI();

    public static BaseNativeJNI getInstance() {
        return instance;
    }

    /** Starts native crash collection; without the library there is nothing to start. */
    public void method04() {
        Log.i("BaseNativeJNI", "native crash collection not available");
    }
}
