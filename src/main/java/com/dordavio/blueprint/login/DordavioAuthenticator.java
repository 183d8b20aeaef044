/*
 * Plugs the app into Android's account manager. Requests to add an account, update credentials or
 * get a token with none stored all answer with an intent for LoginActivity that carries the
 * caller's response. A stored token is returned at once in a result bundle. Property editing
 * throws, credential confirmation returns null, and every feature query answers false.
 */
package com.dordavio.blueprint.login;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dordavio.blueprint.login.view.LoginActivity;

/**
 * The app's account type for Android's Accounts: a new account or a missing token is asked for through
 * the sign-in screen, which stores the account and its token when sign-in succeeds.
 */
public class DordavioAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Used to reach AccountManager and to build the sign-in intent.
     */
    private final Context mContext;

    public DordavioAuthenticator(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Editing the account type's properties is not offered, so any call ends in this
        // exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        // No account is made here; the returned bundle holds the sign-in intent, which
        // AccountManager starts.
        return loginIntent(response);
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    /**
     * The stored token when there is one, else the sign-in screen to get one.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        // peekAuthToken reads the cached token without prompting, and a null or empty token sends
        // the caller to sign-in instead.
        String authToken = AccountManager.get(mContext).peekAuthToken(account, authTokenType);
        if (TextUtils.isEmpty(authToken)) {
            return loginIntent(response);
        }
        // These are the three keys AccountManager reads from a successful token result: account
        // name, type and token.
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return authTokenType;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return loginIntent(response);
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // No feature is supported, so any list of features answers false.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    private Bundle loginIntent(AccountAuthenticatorResponse response) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle bundle = new Bundle();
        // Under KEY_INTENT, AccountManager takes the bundle as a screen to start rather than as a
        // result.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }
}
