/*
 * Receives results from MXGetRequestUtils; subclasses must implement completed, and failed only
 * logs the code and error unless overridden.
 */
package com.ralvetec.liveness.network;

import com.ralvetec.liveness.util.MXSensorManager;

public abstract class MXNetRequestCallback {
    private String TAG = MXNetRequestCallback.class.getSimpleName();

    public abstract void completed(String response);

    public void failed(int code, String error) {
        MXSensorManager.MXLog.i(TAG, "Code" + code + ";error:" + error);

    }
}
