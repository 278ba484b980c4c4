/*
 * Plugs the app's account type into Android's AccountManager. Adding an account is handed to
 * AuthenticatorActivity through an intent the framework launches. Confirming credentials succeeds
 * without checks, and the other operations return null, so token, feature, property and update
 * requests give no result here.
 */
package com.cymerex.mobile.serin.core.authenticator

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.accounts.NetworkErrorException
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.cymerex.mobile.serin.ui.activities.AuthenticatorActivity

class Authenticator(private val mContext: Context) : AbstractAccountAuthenticator(mContext) {

    @Throws(NetworkErrorException::class)
    override fun addAccount(response: AccountAuthenticatorResponse, accountType: String, authTokenType: String?, requiredFeatures: Array<String>?, options: Bundle?): Bundle {
        // The response is passed along so the activity can report the finished login, or its
        // cancellation, back to AccountManager.
        val i = Intent(mContext, AuthenticatorActivity::class.java)
        i.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
        val bundle = Bundle()
        // Returning KEY_INTENT rather than account data tells AccountManager to start that
        // activity for the caller.
        bundle.putParcelable(AccountManager.KEY_INTENT, i)
        return bundle
    }

    @Throws(NetworkErrorException::class)
    override fun confirmCredentials(response: AccountAuthenticatorResponse, account: Account, options: Bundle?): Bundle {
        val bundle = Bundle()
        // Reports success for every account and options bundle; nothing is verified.
        bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true)
        return bundle
    }

    override fun editProperties(response: AccountAuthenticatorResponse, accountType: String): Bundle? {
        return null
    }

    @Throws(NetworkErrorException::class)
    override fun getAuthToken(response: AccountAuthenticatorResponse, account: Account, authTokenType: String, options: Bundle): Bundle? {
        return null
    }

    override fun getAuthTokenLabel(authTokenType: String): String? {
        return null
    }

    @Throws(NetworkErrorException::class)
    override fun hasFeatures(response: AccountAuthenticatorResponse, account: Account, features: Array<String>): Bundle? {
        return null
    }

    @Throws(NetworkErrorException::class)
    override fun updateCredentials(response: AccountAuthenticatorResponse, account: Account, authTokenType: String?, options: Bundle?): Bundle? {
        return null
    }
}
