package com.lanlalor.framework.callbacks;

/**
 * Receives a BackgroundTask outcome on the UI thread: the result or the exception.
 */
public interface BackgroundTaskCallBack<T> {

    void runOnUIThread(T result);

    void runOnUIThread(Exception e);
}
