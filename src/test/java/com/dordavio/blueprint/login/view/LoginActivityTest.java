package com.dordavio.blueprint.login.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.dordavio.blueprint.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The sign-in screen lets the customer sign in only once both the e-mail and the password hold
 * something other than blanks.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void stopKoin() {
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void signInNeedsBothFields() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button login = activity.findViewById(R.id.login_button);
        EditText user = activity.findViewById(R.id.username);
        EditText password = activity.findViewById(R.id.login_password);
        assertFalse(login.isEnabled());

        user.setText("pat@example.com");
        password.setText("   ");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a blank password is no password", login.isEnabled());

        password.setText("secret");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isEnabled());
    }
}
