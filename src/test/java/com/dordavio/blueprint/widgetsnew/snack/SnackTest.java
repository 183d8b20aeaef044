/*
 * Runs both snack kinds on the coordinator from the device manager layout, inside an activity that
 * Robolectric has driven through setup, and reads their views through getView. Showing a snack
 * posts work to the main looper, so every show is followed by an idle before its state is
 * asserted. The second test builds two snacks of each kind on the same coordinator and taps only
 * one, which shows that text and listeners are held per instance.
 */
package com.dordavio.blueprint.widgetsnew.snack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.koin.core.context.GlobalContextExtKt.stopKoin;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dordavio.blueprint.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The device manager's issue snack, on its coordinator: each issue gives its colour, message and
 * icon, and a tap goes to the listener; the plain snack shows its action button only once an
 * action is set, and the button runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class SnackTest {

    /**
     * Stops the global Koin context after each test, so the next test's application start does not
     * find one left running.
     */
    @After
    public void tearDown() {
        stopKoin();
    }

    @Test
    public void issuesStyleTheSnackAndActionsShowOnceSet() {
        // setup() takes the activity through create, start and resume, so the layout set next is
        // attached and can be shown on.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.fragment_device_manager);
        ViewGroup coordinator = activity.findViewById(R.id.coordinator);

        IssueSnack issue = IssueSnack.make(coordinator, -2).setIssue(IssueSnack.Issue.EB_OFFLINE);
        AtomicInteger taps = new AtomicInteger();
        issue.setOnClickListener(taps::incrementAndGet);
        issue.show();
        // Runs the work that show() posted, without which isShown would still be false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(issue.isShown());
        // The EB_OFFLINE issue paints the snack's background with the urgent colour; the cast
        // assumes the background is a plain ColorDrawable.
        assertEquals(ContextCompat.getColor(activity, R.color.issue_snackbar_urgent), ((ColorDrawable) issue.getView().getBackground()).getColor());
        assertEquals(activity.getString(R.string.issue_snackbar_eb_no_internet), ((TextView) issue.getView().findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals(R.drawable.ic_issue_snackbar_eb_no_internet, shadowOf(((ImageView) issue.getView().findViewById(R.id.snackbar_image)).getDrawable()).getCreatedFromResId());
        ((View) issue.getView().findViewById(R.id.snackbar_text).getParent()).performClick();
        // The tap goes to the text's parent, and exactly one listener call must result.
        assertEquals(1, taps.get());
        // Changing the issue on a snack that is already shown restyles it in place; the meter
        // issue uses the warn colour.
        issue.setIssue(IssueSnack.Issue.AMR_METER_ISSUE);
        assertEquals(ContextCompat.getColor(activity, R.color.issue_snackbar_warn), ((ColorDrawable) issue.getView().getBackground()).getColor());
        // Dismissed so that the plain snack built next on the same coordinator is checked on its
        // own.
        issue.dismiss();

        Snack snack = Snack.make(coordinator, -2).setText("Device is reachable");
        View action = snack.getView().findViewById(R.id.snackbar_action);
        // Before any action is set, the action button is GONE.
        assertEquals(View.GONE, action.getVisibility());
        AtomicInteger actions = new AtomicInteger();
        snack.setAction("Ok", v -> actions.incrementAndGet());
        snack.show();
        shadowOf(Looper.getMainLooper()).idle();
        // After setAction and show, the same view object is visible, so the view looked up earlier
        // is the one that is updated.
        assertEquals(View.VISIBLE, action.getVisibility());
        action.performClick();
        assertEquals(1, actions.get());
    }

    @Test
    public void eachSnackKeepsItsOwnTextAndTaps() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.fragment_device_manager);
        ViewGroup coordinator = activity.findViewById(R.id.coordinator);

        Snack first = Snack.make(coordinator, -2);
        Snack second = Snack.make(coordinator, -2).setText("Second");
        // The first snack's text is set after the second was built with its own, so a text view
        // shared between instances would show "First" in both.
        first.setText("First");
        AtomicInteger firstTaps = new AtomicInteger();
        AtomicInteger secondTaps = new AtomicInteger();
        first.setOnClickListener(firstTaps::incrementAndGet);
        second.setOnClickListener(secondTaps::incrementAndGet);
        assertEquals("First", ((TextView) first.getView().findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals("Second", ((TextView) second.getView().findViewById(R.id.snackbar_text)).getText().toString());
        // Only the first snack's bg view is clicked, and the second's counter must stay at 0.
        first.getView().findViewById(R.id.bg).performClick();
        assertEquals(1, firstTaps.get());
        assertEquals(0, secondTaps.get());

        IssueSnack older = IssueSnack.make(coordinator, -2).setIssue(IssueSnack.Issue.EB_OFFLINE);
        // A newer issue snack on the same coordinator must leave the older one's text and listener
        // untouched.
        IssueSnack newer = IssueSnack.make(coordinator, -2).setIssue(IssueSnack.Issue.PHONE_NO_INTERNET);
        AtomicInteger olderTaps = new AtomicInteger();
        AtomicInteger newerTaps = new AtomicInteger();
        older.setOnClickListener(olderTaps::incrementAndGet);
        newer.setOnClickListener(newerTaps::incrementAndGet);
        assertEquals(activity.getString(R.string.issue_snackbar_eb_no_internet), ((TextView) older.getView().findViewById(R.id.snackbar_text)).getText().toString());
        ((View) older.getView().findViewById(R.id.snackbar_text).getParent()).performClick();
        // Tapping the older snack reaches only its own listener.
        assertEquals(1, olderTaps.get());
        assertEquals(0, newerTaps.get());
    }
}
