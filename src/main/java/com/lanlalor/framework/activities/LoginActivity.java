/*
 * The caller's response comes in as an intent extra. finish answers it with the bundle set through
 * setAccountAuthenticatorResult, or with a cancel error when none was set. A subclass that
 * succeeds must therefore set that bundle before calling finish, or the caller hears a cancel.
 */
package com.lanlalor.framework.activities;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;

/**
 * Login screen that answers the AccountAuthenticatorResponse it was started with, as
 * android.accounts.AccountAuthenticatorActivity does: the result set before finish, or canceled.
 */
public abstract class LoginActivity<T> extends BaseActivity {

    private AccountAuthenticatorResponse accountAuthenticatorResponse;
    private Bundle resultBundle;

    public abstract void finishAuthentication(T user, String password);

    public void setAccountAuthenticatorResult(Bundle result) {
        resultBundle = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        accountAuthenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);

        // Tells the caller the request is still going and a result will follow; a screen started
        // without a response reports to no one.
        if (accountAuthenticatorResponse != null)
            accountAuthenticatorResponse.onRequestContinued();
    }

    @Override
    public void finish() {

        if (accountAuthenticatorResponse != null) {

            if (resultBundle != null)
                accountAuthenticatorResponse.onResult(resultBundle);
            else
                accountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");

            // Cleared so a repeated finish does not answer a second time.
            accountAuthenticatorResponse = null;
        }

        super.finish();
    }

    /* The login screen itself never asks for login */
    @Override
    public boolean hasAccount() {
        return true;
    }
}
