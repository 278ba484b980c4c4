package com.lanlalor.framework.common;

import android.util.Log;

import com.lanlalor.framework.enums.LogType;

/**
 * Writes to android.util.Log; never throws, so it is safe in catch blocks and background threads.
 */
public class CommonLogger {

    public static void log(String tag, String message, LogType type) {

        try {

            // android.util.Log rejects a null message
            if (message == null)
                message = "null";

            switch (type) {
                case INFO:
                    Log.i(tag, message);
                    break;
                case WARNING:
                    Log.w(tag, message);
                    break;
                default:
                    Log.e(tag, message);
            }

        } catch (Exception ignored) {
        }
    }

    public static void log(String tag, Throwable ex, LogType type) {
        log(tag, Log.getStackTraceString(ex), type);
    }
}
