/*
 * Receives a request's outcome: the response text or an error with its flag, followed by a finish
 * call.
 */
package com.talmevan.vehiclemanagement.util;

public interface Xutils3CallBack {
    public void callback_onSuccess(String cla);

    public void callback_onError(Throwable cla, boolean b);

    public void callback_onFinished();

}
