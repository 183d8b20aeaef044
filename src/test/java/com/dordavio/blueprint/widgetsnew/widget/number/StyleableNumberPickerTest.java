/*
 * Robolectric tests that build the picker with the app's themed context, fix its size at 100 by
 * 300 px so drag distances map onto whole items, then drive it with synthetic touch gestures and
 * check its value, its listener states and its selected-item paint.
 */
package com.dordavio.blueprint.widgetsnew.widget.number;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;

import com.dordavio.blueprint.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The number wheel keeps its value within its range, steps one value for each item it is dragged
 * (wrapping round a range longer than the wheel, stopping at the ends of a short one), reports
 * its scroll states, and takes the selected colour from its attribute.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StyleableNumberPickerTest {

    private final ContextThemeWrapper context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    /**
     * Measures and lays out at exactly 100 x 300 px; the drag distances below are pixels of this
     * height, so another size would change how many values a drag steps.
     */
    private StyleableNumberPicker laidOut(AttributeSet attrs) {
        StyleableNumberPicker picker = new StyleableNumberPicker(context, attrs);
        picker.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 100, 300);
        return picker;
    }

    /**
     * One complete gesture at x = 50: down at fromY, a single move straight to toY 10 ms later,
     * then up there; a toY smaller than fromY drags the wheel up.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void valueStaysInRangeAndDraggingStepsIt() {
        StyleableNumberPicker picker = laidOut(null);
        picker.setMinValue(0);
        picker.setMaxValue(59);
        // Setting a value outside the range clamps it rather than wrapping it: 75 gives the
        // maximum 59 and -3 the minimum 0, though dragging below 0 wraps.
        picker.setValue(75);
        assertEquals(59, picker.getValue());
        picker.setValue(-3);
        assertEquals(0, picker.getValue());

        List<Integer> states = new ArrayList<>();
        picker.setOnScrollListener((p, state) -> states.add(state));
        // Up by one item (100 px) shows the next value; down by one from 0 wraps round to 59.
        drag(picker, 200, 100);
        assertEquals(1, picker.getValue());
        drag(picker, 100, 200);
        assertEquals(0, picker.getValue());
        drag(picker, 100, 200);
        assertEquals(59, picker.getValue());
        // Each drag adds state 1 as it starts and 0 as it ends, so three drags give three (1, 0)
        // pairs.
        assertEquals(List.of(1, 0, 1, 0, 1, 0), states);
    }

    @Test
    public void shortRangeStopsAtItsEnds() {
        StyleableNumberPicker picker = laidOut(null);
        picker.setMinValue(0);
        picker.setMaxValue(2);
        picker.setValue(2);
        // With only 0 to 2, a one-item drag up from 2 stays at 2 instead of wrapping, and a
        // three-item (300 px) drag down stops at 0.
        drag(picker, 100, 0);
        assertEquals(2, picker.getValue());
        drag(picker, 0, 300);
        assertEquals(0, picker.getValue());
    }

    @Test
    public void selectedTextColourComesFromItsAttribute() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.snp_selectedTextColor, "#00ff00")
                .build();
        StyleableNumberPicker picker = laidOut(attrs);
        assertEquals(Color.GREEN, picker.mSelectorWheelSelectedItemPaint.getColor());
        // A picker built without the attribute has black as its selected colour.
        assertEquals(Color.BLACK, laidOut(null).mSelectorWheelSelectedItemPaint.getColor());
    }
}
