/*
 * Drives the hold button with made-up touch events and a stepped clock while recording every
 * listener callback. The computation-scheduler hook is set before the button is inflated and is
 * reset in tearDown, so later tests get the real scheduler. stepUntil alternates idling the main
 * looper with advancing the test clock by 1 ms, so posted UI work and timed steps run in turn.
 */
package com.dordavio.blueprint.widgetsnew.widget.button.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.koin.core.context.GlobalContextExtKt.stopKoin;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.dordavio.blueprint.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The bridge reset's hold-to-confirm button: let go early, it runs back to nothing and reports a
 * cancel; held to the end, it reports completion at 100% and takes no further press.
 */
@RunWith(RobolectricTestRunner.class)
public class PressDurationButtonTest {

    /**
     * The button schedules its 1 ms steps on the computation scheduler from the main thread: here
     * they run as the test steps this clock (the app's start-up work on other threads keeps the
     * real one).
     */
    private final TestScheduler clock = new TestScheduler();

    /**
     * Resets the Rx hooks before stopping Koin, so no other test inherits the test clock.
     */
    @After
    public void tearDown() {
        RxJavaHooks.reset();
        stopKoin();
    }

    /**
     * At most 10,000 steps; if the condition never holds, it returns quietly and the assertions
     * that follow fail instead.
     */
    private void stepUntil(BooleanSupplier done) {
        for (int step = 0; step < 10_000; step++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Sends the event straight to onTouchEvent at point (10, 10) with both times 0, so no real
     * input pipeline or timing is involved.
     */
    private static void touch(PressDurationButton button, int action) {
        button.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    @Test
    public void anEarlyReleaseRunsBackAndAFullHoldCompletesOnce() {
        // Only schedulers requested on the main thread get the test clock; requests from other
        // threads keep the real scheduler.
        RxJavaHooks.setOnComputationScheduler(scheduler -> Looper.myLooper() == Looper.getMainLooper() ? clock : scheduler);
        PressDurationButton button = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
                .inflate(R.layout.fragment_ebsetup_reset_acknowledgment, null).findViewById(R.id.action_button);
        List<String> events = new ArrayList<>();
        List<Double> progress = new ArrayList<>();
        button.setOnInteractionListener(new PressDurationButton.OnInteractionListener() {
            public void onProgressChanged(double value) { progress.add(value); }
            public void onComplete() { events.add("complete"); }
            public void onStarted(long startTime) { events.add("start"); }
            public void onError(Throwable throwable) { events.add("error"); }
            public void onCancel() { events.add("cancel"); }
        });

        touch(button, MotionEvent.ACTION_DOWN);
        // Holds until progress is past half, so the run back to zero after release can be
        // observed.
        stepUntil(() -> button.getProgress() > 50);
        touch(button, MotionEvent.ACTION_UP);
        // Waits for the last reported value to reach 0; the Double is unboxed for the comparison
        // with 0.
        stepUntil(() -> progress.get(progress.size() - 1) == 0);
        assertEquals(0, button.getProgress());

        touch(button, MotionEvent.ACTION_DOWN);
        stepUntil(() -> events.contains("complete"));
        // A release and a new press after completion: the expected event list holds no third
        // "start", so the finished button ignores the press.
        touch(button, MotionEvent.ACTION_UP);
        touch(button, MotionEvent.ACTION_DOWN);
        assertEquals(List.of("start", "cancel", "start", "complete"), events);
        assertEquals(100.0, progress.get(progress.size() - 1), 0);
        // Reads the package-visible expired field directly; after completion the shown progress is
        // 0 again, while the last reported value stays 100.
        assertTrue(button.expired);
        assertEquals(0, button.getProgress());
    }
}
