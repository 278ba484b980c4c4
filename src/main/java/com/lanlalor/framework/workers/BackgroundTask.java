package com.lanlalor.framework.workers;

import android.app.Activity;
import android.content.Context;

import com.lanlalor.framework.callbacks.BackgroundTaskCallBack;
import com.lanlalor.framework.common.CommonLogger;
import com.lanlalor.framework.enums.LogType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Subclasses implement doInBackground; results reach the callback only when the context is an
 * Activity.
 */
public abstract class BackgroundTask<T> extends Thread {

    private static final String TAG = "BackgroundTask";

    private BackgroundTaskCallBack<T> _callBack;
    private ExecutorService _executor;
    private Context _context;
    private com.lanlalor.framework.managers.SecurityManager securityManager;

    protected com.lanlalor.framework.managers.SecurityManager getSecurityManager(){

        if (securityManager == null) {
            securityManager = new com.lanlalor.framework.managers.SecurityManager(_context);
        }

        return securityManager;
    }

    protected BackgroundTask(Context context){

        _context = context;

        try {

            if (_context instanceof BackgroundTaskCallBack){

                // Only the raw interface is checked here, so a callback for a different T compiles
                // and fails at delivery.
                _callBack = (BackgroundTaskCallBack<T>) _context;
            }
        } catch (Exception ex) {

            CommonLogger.log(TAG, ex, LogType.ERROR);
        }
    }

    protected BackgroundTask(Context context,  BackgroundTaskCallBack<T> callBack){

        _context = context;
        _callBack = callBack;
    }

    /**
     * Success and failure both end in notify, so the callback always gets either the result or the
     * exception.
     */
    public void run() {

        try {

            CommonLogger.log(TAG, "background begin", LogType.WARNING);

            /* Notifies background a successful execution */
            notify(doInBackground());

            releaseExecutor();

        } catch (Exception ex) {

            CommonLogger.log(TAG, ex, LogType.ERROR);

            /* Notifies background a unsuccessful execution */
            notify(ex);

            releaseExecutor();

        }
    }

    /**
     * Perform a callback notify in main UI Thread
     * @param result execution result, success or error
     * @param <R> object type, exception or execution result
     */
    private <R> void notify(final R result){

        try{

            CommonLogger.log(TAG, "background finished", LogType.WARNING);

            // With a non-Activity context nothing is delivered.
            if (_context instanceof Activity)  {

                    ((Activity) _context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // A result that is itself an Exception takes the error overload, even
                            // when returned normally from doInBackground.
                            boolean isError = (result instanceof Exception);

                            // The callback is read when delivery runs on the UI thread, so a later
                            // setCallBack still takes effect.
                            if (getCallBack() != null) {
                                if (isError) {
                                    getCallBack().runOnUIThread((Exception) result);
                                } else {
                                    getCallBack().runOnUIThread((T) result);
                                }
                            }
                        }
                    });

            }

        } catch (Exception ex) {

            CommonLogger.log(TAG, ex, LogType.ERROR);
        }

    }

    /**
     * Relases a Executor used on task
     */
    private void releaseExecutor(){

        if (_executor != null){

            _executor.shutdownNow();
            _executor = null;

        }
    }

    /**
     * Defines in child class background task to execute
     * @return T execution result
     * @throws Exception
     */
    protected abstract T doInBackground() throws Exception;

    /**
     * Execute a task on A default Executor Service
     */
    public void execute(){
        // Every call makes a new single-thread executor and replaces the stored reference.
        _executor = Executors.newSingleThreadExecutor();
        _executor.execute(this);
    }

    /**
     * Execute a task on a Custom Executor Service
     * @param executor Custom Executor Service
     */
    public void execute(ExecutorService executor) {

        // A null executor means the task is not run at all.
        if (executor == null)
            return;

        // The caller keeps ownership: releaseExecutor never shuts this executor down.
        executor.execute(this);
    }

    /**
     * Change callback object call on execution result
     * @param callBack custom callback
     */
    public void setCallBack(BackgroundTaskCallBack<T> callBack) {
        this._callBack = callBack;
    }

    public Context getContext() {
        return _context;
    }

    public BackgroundTaskCallBack<T> getCallBack() {

        if (_callBack != null)
            return _callBack;

        // Falls back to the context lazily when no callback was set.
        if (_context instanceof BackgroundTaskCallBack)
            _callBack = ((BackgroundTaskCallBack<T>)_context);

        return _callBack;
    }
}
