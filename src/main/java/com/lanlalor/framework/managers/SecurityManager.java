/*
 * Keeps the user's session in the Android account system under the app's account type.
 * registerAccount creates the account. getSession and updateSession read and write a JSON-encoded
 * Session under one fixed user-data key, always on the first account of that type. isLogged
 * reports a login whenever that stored session carries a non-empty user id, so a session must be
 * written before it counts. removeAccounts deletes every account of the type. The static helpers
 * return the device id, device name and default language.
 */
package com.lanlalor.framework.managers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.lanlalor.framework.R;
import com.lanlalor.framework.common.CommonLogger;
import com.lanlalor.framework.enums.LogType;
import com.lanlalor.framework.models.Session;
import com.google.gson.Gson;

import java.util.Locale;

public class SecurityManager {

    private final String TAG = "SecurityManager";

    private Context context;

    public SecurityManager(Context context) {
        this.context = context;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // Returns the ANDROID_ID value from the secure settings.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * userData is attached when the account is created. Unless the bundle already holds the
     * session key, getSession returns null until updateSession writes it.
     */
    public void registerAccount(String userName, String password, Bundle userData) {

        Account account = new Account(userName, context.getString(R.string.account_type));
        AccountManager accountManager = AccountManager.get(context);

        /*Create account object in manager with userData attach to object*/
        accountManager.addAccountExplicitly(account, password, userData);

    }

    @SuppressLint("NewApi")
    public void removeAccounts() {
        AccountManager am = AccountManager.get(context);
        Account[] accounts = am.getAccountsByType(context.getString(R.string.account_type));

        for (Account account : accounts) {
            // removeAccountExplicitly needs API 22 (LOLLIPOP_MR1). Older versions fall back to
            // removeAccount with no callback or handler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                am.removeAccountExplicitly(account);
            else
                am.removeAccount(account, null, null);
        }
    }

    /**
     * A null session makes session.idUser throw a NullPointerException. That exception is caught,
     * the method returns "", and isLogged then reports false.
     */
    private String getUserId(){

        try {

            Session session = getSession();

            return session.idUser;

        } catch (NullPointerException ex) {

            CommonLogger.log(TAG, ex, LogType.ERROR);

        }

        return "";
    }

    // THIS TOKEN HAS A SCOPE, SO YOU CAN STORE ANY DATA JUST INDICATING THE NAME AND THE VALUE IS A STRING
    public Session getSession() {

        try {

            AccountManager am = AccountManager.get(context);
            Account account = null;
            String sessionData;

            // Only the first account of the type is used, so with two accounts the second one's
            // data is never read.
            if (am.getAccountsByType(context.getString(R.string.account_type)).length > 0) {
                account = am.getAccountsByType(context.getString(R.string.account_type))[0];
            }

            if (account != null) {

                // Gson maps JSON keys to fields through Session's @SerializedName names. A missing
                // key yields null data, and fromJson returns null for it.
                sessionData = am.getUserData(account, "com.lanlalor.mobile.framework:session");

                return new Gson().fromJson(sessionData, Session.class);

            }

        } catch (Exception ex) {

            CommonLogger.log(TAG, ex, LogType.ERROR);

        }

        // Reached when no account exists or when reading or parsing threw.
        return null;
    }

    // THIS TOKEN HAS A SCOPE, SO YOU CAN STORE ANY DATA JUST INDICATING THE NAME AND THE VALUE IS A STRING
    public void updateSession(Session session) {

        // A null session returns at once. With no account, nothing is written and nothing is
        // created.
        if (session == null)
            return;

        try {

            AccountManager am = AccountManager.get(context);
            Account account = null;

            if (am.getAccountsByType(context.getString(R.string.account_type)).length > 0) {
                account = am.getAccountsByType(context.getString(R.string.account_type))[0];
            }

            if (account != null) {

                am.setUserData(account, "com.lanlalor.mobile.framework:session", new Gson().toJson(session));

            }

        } catch (Exception ex) {

            CommonLogger.log(TAG, ex, LogType.ERROR);

        }
    }

    public boolean isLogged() {

        try {

            /* Remember that the check isn't online, so it's only to verify if exist a local session */
            String idUser = getUserId();
            // For example, a stored session with IdUser "" gives false, and "42" gives true after
            // logging the token.
            if (idUser != null && !idUser.isEmpty()) {
                CommonLogger.log(TAG, String.format("Token found: %s", idUser), LogType.INFO);

                return true;
            } else {

                return false;

            }

        } catch (NullPointerException | ArrayIndexOutOfBoundsException ex) {

            CommonLogger.log(TAG, ex, LogType.ERROR);

            return false;
        }
    }

}
