/*
 * Builds a CoordinatorLayout with a FrameLayout sheet holding a NestedScrollView and attaches
 * AnchorPointBottomSheetBehavior with a 200 px anchor and a 100 px peek. At mdpi, 1 px equals 1
 * dp. It checks the state and the sheet's top after layout, after setState and after each drag.
 * drag sends a touch down, one nested pre-scroll by dy and a stop with no fling, then idles so the
 * settle animation finishes. The views and the behavior are fields so drag can reach them.
 */
package com.dordavio.blueprint.widget.behavior;

import static org.junit.Assert.assertEquals;
import static org.koin.core.context.GlobalContextExtKt.stopKoin;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.dordavio.blueprint.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The anchored bottom sheet rests collapsed at its peek height unless its attributes say
 * otherwise; set to the anchor it settles there; dragged by its content and let go slowly, it
 * expands when left above half the anchor, collapses when left below a quarter past it, and goes
 * back to the anchor in between.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AnchorPointBottomSheetBehaviorTest {

    private CoordinatorLayout parent;
    private FrameLayout sheet;
    private NestedScrollView content;
    private AnchorPointBottomSheetBehavior<FrameLayout> behavior;

    @After
    public void tearDown() {
        stopKoin();
    }

    private static void idle() {
        // Advances the main looper by two seconds of fake time, enough for a settle animation to
        // reach its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** One slow drag of the content by dy (up when positive), let go. */
    private void drag(int dy) {
        // The down event lands 10 px below the sheet's current top, so it falls on the sheet.
        behavior.onInterceptTouchEvent(parent, sheet, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, sheet.getTop() + 10, 0));
        behavior.onStartNestedScroll(parent, sheet, content, content, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
        // A positive dy scrolls up; the consumed array is required by the call but is not read.
        behavior.onNestedPreScroll(parent, sheet, content, 0, dy, new int[2], ViewCompat.TYPE_TOUCH);
        // Stopping with no fling leaves the behavior to choose a target state from the sheet's
        // position alone.
        behavior.onStopNestedScroll(parent, sheet, content, ViewCompat.TYPE_TOUCH);
        idle();
    }

    @Test
    public void sheetSettlesAtTheAnchorBetweenCollapsedAndExpanded() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        parent = new CoordinatorLayout(activity);
        sheet = new FrameLayout(activity);
        content = new NestedScrollView(activity);
        sheet.addView(content);
        // Both attributes are given in px, so the anchor and peek are exact pixel offsets.
        behavior = new AnchorPointBottomSheetBehavior<>(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bs_anchor_point, "200px").addAttribute(R.attr.behavior_peekHeight, "100px").build());
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setBehavior(behavior);
        parent.addView(sheet, params);
        activity.setContentView(parent);
        idle();
        // Collapsed leaves the 100 px peek showing, so the sheet's top is the parent's height
        // minus 100.
        int collapsed = parent.getHeight() - 100;
        assertEquals(AnchorPointState.Collapsed.INSTANCE, behavior.getState());
        assertEquals(collapsed, sheet.getTop());

        behavior.setState(AnchorPointState.Anchor.INSTANCE);
        idle();
        assertEquals(AnchorPointState.Anchor.INSTANCE, behavior.getState());
        assertEquals(200, sheet.getTop());

        // From the anchor at 200, a 140 px drag up leaves the top at 60, above half the anchor
        // (100), so the sheet expands to 0.
        drag(140);
        assertEquals(AnchorPointState.Expanded.INSTANCE, behavior.getState());
        assertEquals(0, sheet.getTop());
        // From 0, a 220 px drag down leaves the top at 220, just below the anchor and between the
        // two thresholds, so it returns to 200.
        drag(-220);
        assertEquals(AnchorPointState.Anchor.INSTANCE, behavior.getState());
        assertEquals(200, sheet.getTop());
        // From 200, a 100 px drag down leaves the top at 300, low enough that the sheet collapses.
        drag(-100);
        assertEquals(AnchorPointState.Collapsed.INSTANCE, behavior.getState());
        assertEquals(collapsed, sheet.getTop());
    }
}
