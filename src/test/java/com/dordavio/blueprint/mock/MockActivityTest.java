/*
 * Builds MockActivity directly with Robolectric, with no customer cached in either test. The first
 * test adds the skipLru extra together with the image and close extras, and the activity stays up.
 * The second test gives no extras, and the activity sends the app back to launch.
 */
package com.dordavio.blueprint.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dordavio.blueprint.LaunchActivity;
import com.dordavio.blueprint.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.koin.core.context.GlobalContextExtKt;

/**
 * The placeholder screen shows the image it is given and closes from its close button; like every
 * customer screen, it restarts the launch when no customer is cached.
 */
@RunWith(RobolectricTestRunner.class)
public class MockActivityTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopKoin() {
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void showsTheImageAndClosesFromTheCloseButton() {
        // Without skipLru, as the second test shows, the missing customer would send the activity
        // back to launch.
        Intent intent = new Intent(app, MockActivity.class)
                .putExtra("skipLru", true)
                .putExtra(MockActivity.EXTRA_IMAGE, R.drawable.ic_usage3_budget_divein_mock)
                .putExtra(MockActivity.EXTRA_MOCK_X_CLOSE, true);
        // create() and start() without resume are enough to inflate the views checked below.
        MockActivity activity = Robolectric.buildActivity(MockActivity.class, intent).create().start().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.mock_image).getVisibility());
        View close = activity.findViewById(R.id.mock_x_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // The close button finishes the activity instead of starting another.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutACachedCustomerTheLaunchStartsAgain() {
        // Only create() runs, which shows that the restart is decided during creation.
        MockActivity activity = Robolectric.buildActivity(MockActivity.class, new Intent(app, MockActivity.class))
                .create().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        // Launch is started and this screen finishes, so it does not stay behind launch.
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
