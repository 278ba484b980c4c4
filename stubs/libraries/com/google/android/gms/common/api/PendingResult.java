// Stand-in for Play services' PendingResult: the result is already there and successful.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallbacks<? super R> callback) {
        callback.onSuccess(result);
    }
}
