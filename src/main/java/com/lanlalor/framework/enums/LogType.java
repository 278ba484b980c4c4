/*
 * Picks the CommonLogger level; ERROR goes through its default branch to Log.e.
 */
package com.lanlalor.framework.enums;

public enum LogType {
    INFO, WARNING, ERROR
}
