/*
 * Calls the authenticator directly with a null response object and reads the Bundle it returns. An
 * intent under KEY_INTENT means the sign-in screen must run, and a string under KEY_AUTHTOKEN
 * means a token was available. The second test stores the token through AccountManager and then
 * gets it back from the authenticator.
 */
package com.dordavio.blueprint.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.login.view.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's account type: adding an account, or asking for a token the account lacks, goes through
 * the sign-in screen; a stored token is handed back as it is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DordavioAuthenticatorTest {

    /**
     * A plain Application is configured, so the app's own start-up code does not run for these
     * tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final DordavioAuthenticator authenticator = new DordavioAuthenticator(app);

    @Test
    public void addingAnAccountOpensTheSignInScreen() {
        // Only the account type is given; the response, token type, features and options are null,
        // so the sign-in intent cannot depend on them.
        Bundle result = authenticator.addAccount(null, app.getString(R.string.account_type), null, null, null);
        Intent intent = result.getParcelable(AccountManager.KEY_INTENT);
        assertNotNull(intent);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void storedTokenIsReturnedAndMissingOneAsksToSignIn() {
        Account account = new Account("pat@example.com", app.getString(R.string.account_type));
        AccountManager manager = AccountManager.get(app);
        manager.addAccountExplicitly(account, "secret", null);

        // Before any token is stored, the result carries no token but an intent to sign in.
        Bundle missing = authenticator.getAuthToken(null, account, "token-type", null);
        assertNull(missing.getString(AccountManager.KEY_AUTHTOKEN));
        assertNotNull(missing.getParcelable(AccountManager.KEY_INTENT));

        // Storing a token of the same type makes the next call return it together with the account
        // name.
        manager.setAuthToken(account, "token-type", "abc123");
        Bundle stored = authenticator.getAuthToken(null, account, "token-type", null);
        assertEquals("abc123", stored.getString(AccountManager.KEY_AUTHTOKEN));
        assertEquals("pat@example.com", stored.getString(AccountManager.KEY_ACCOUNT_NAME));
    }
}
