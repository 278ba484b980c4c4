package com.lanlalor.framework.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lanlalor.framework.managers.SecurityManager;

/**
 * Sets the layout, the toolbar as action bar and its title view, then asks for login when there is
 * no account. Subclasses may look up their views right after super.onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /* Set in onCreate from hasAccount; subclasses set it again once login succeeds */
    protected boolean isAuthenticated;

    private SecurityManager securityManager;
    private Toolbar toolbar;
    private TextView toolbarTitle;

    public abstract int getLayoutResourceId();

    public abstract int getToolbarId();

    public abstract int getToolbarTitleId();

    public abstract int getAppBarId();

    public abstract int getImageId();

    public abstract boolean hasAccount();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResourceId());

        toolbar = (Toolbar) findView(getToolbarId());
        toolbarTitle = (TextView) findView(getToolbarTitleId());

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The title is shown by the toolbar title view instead
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        if (toolbarTitle != null)
            toolbarTitle.setText(getTitle());

        isAuthenticated = hasAccount();

        if (!isAuthenticated)
            showLogin();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);

        if (toolbarTitle != null)
            toolbarTitle.setText(title);
    }

    private View findView(int id) {
        return id == 0 ? null : findViewById(id);
    }

    /**
     * Called from onCreate when hasAccount is false.
     */
    public void showLogin() {
    }

    public void showDialog() {
    }

    public void dismissDialog() {
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public SecurityManager getSecurityManager() {

        if (securityManager == null)
            securityManager = new SecurityManager(this);

        return securityManager;
    }
}
