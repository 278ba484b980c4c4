/*
 * The layout is inflated without attaching and kept as rootView. The one-argument onCreateView
 * runs before that view is returned, so the subclass finds its views there. getSecurityManager
 * builds one SecurityManager from the host activity on first use, and setTitle forwards to the
 * host while attached.
 */
package com.lanlalor.framework.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlalor.framework.activities.BaseActivity;
import com.lanlalor.framework.managers.SecurityManager;

/**
 * Inflates getLayoutResource, then onCreateView(savedInstanceState) looks up views with
 * findViewById.
 */
public abstract class BaseFragment extends Fragment {

    private View rootView;
    private SecurityManager securityManager;

    public abstract int getLayoutResource();

    public abstract void onCreateView(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(getLayoutResource(), container, false);

        onCreateView(savedInstanceState);

        return rootView;
    }

    /**
     * Works only from the one-argument onCreateView onward; before inflation rootView is null and
     * this throws.
     */
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Null when detached; a host that is not a BaseActivity throws ClassCastException.
     */
    public BaseActivity getParent() {
        return (BaseActivity) getActivity();
    }

    public SecurityManager getSecurityManager() {

        if (securityManager == null)
            securityManager = new SecurityManager(getActivity());

        return securityManager;
    }

    public void setTitle(String title) {

        if (getParent() != null)
            getParent().setTitle(title);
    }

    public void showDialog() {
    }

    public void dismissDialog() {
    }

    /**
     * @return true when the fragment handled the back key itself
     */
    public boolean onBackPressed() {
        return false;
    }
}
