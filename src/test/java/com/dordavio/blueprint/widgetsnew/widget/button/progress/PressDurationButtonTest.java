package com.dordavio.blueprint.widgetsnew.widget.button.progress;

import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.koin.core.context.GlobalContextExtKt.stopKoin;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.dordavio.blueprint.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bridge reset's hold-to-confirm button: let go early, it runs back to nothing and reports a
 * cancel; held to the end, it reports completion at 100% and takes no further press.
 */
@RunWith(RobolectricTestRunner.class)
public class PressDurationButtonTest {

    @After
    public void tearDown() {
        stopKoin();
    }

    private static void touch(PressDurationButton button, int action) {
        button.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    @Test
    public void anEarlyReleaseRunsBackAndAFullHoldCompletesOnce() {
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
        idleUntil(() -> button.getProgress() > 50);
        touch(button, MotionEvent.ACTION_UP);
        idleUntil(() -> progress.get(progress.size() - 1) == 0);
        assertEquals(0, button.getProgress());

        touch(button, MotionEvent.ACTION_DOWN);
        idleUntil(30_000, () -> events.contains("complete"));
        touch(button, MotionEvent.ACTION_UP);
        touch(button, MotionEvent.ACTION_DOWN);
        assertEquals(List.of("start", "cancel", "start", "complete"), events);
        assertEquals(100.0, progress.get(progress.size() - 1), 0);
        assertTrue(button.expired);
        assertEquals(0, button.getProgress());
    }
}
