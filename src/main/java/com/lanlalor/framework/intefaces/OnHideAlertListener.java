/*
 * Called by Alerter on the UI thread right after the banner is removed.
 */
package com.lanlalor.framework.intefaces;

public interface OnHideAlertListener {

    void onHide();
}
