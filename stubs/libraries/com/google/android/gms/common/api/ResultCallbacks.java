// Stand-in for Play services' ResultCallbacks.
package com.google.android.gms.common.api;

public abstract class ResultCallbacks<R> {

    public abstract void onSuccess(R result);

    public abstract void onFailure(Status status);
}
