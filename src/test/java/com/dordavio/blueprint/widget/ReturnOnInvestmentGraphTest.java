/*
 * Inflates the project card's overview layout in AppTheme and takes its ReturnOnInvestmentGraph.
 * It gives the graph a break-even of 4 years, a cost of 1200 and yearly savings of 300, and lays
 * it out 1080 px wide. The drawn strings are captured in order through a Canvas that overrides
 * drawText. The cursor is moved with ACTION_MOVE events at x values past either edge. For example,
 * the span is 4 × 5 = 20 years, and the right end shows 300 × 20 − 1200 = 4800.
 */
package com.dordavio.blueprint.widget;

import static org.junit.Assert.assertEquals;
import static org.koin.core.context.GlobalContextExtKt.stopKoin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.dordavio.blueprint.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The project card's payback graph spans five times the break-even year; its cursor rests at
 * break-even with no return, and dragged to either end it shows the year and the return there:
 * the cost at year 0, the yearly savings times the span less the cost at the right end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReturnOnInvestmentGraphTest {

    @After
    public void tearDown() {
        stopKoin();
    }

    /**
     * Only the drawText(String, float, float, Paint) overload is captured; the bitmap matches the
     * graph's laid-out 1080 × 594 size.
     */
    private static List<String> texts(View graph) {
        List<String> texts = new ArrayList<>();
        graph.draw(new Canvas(Bitmap.createBitmap(1080, 594, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void cursorShowsTheReturnAtBreakEvenAndAtEitherEnd() {
        ReturnOnInvestmentGraph graph = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
                .inflate(R.layout.fragment_projectcards_details_overview_card, null).findViewById(R.id.return_on_investment);
        Bundle data = new Bundle();
        data.putFloat(ReturnOnInvestmentGraph.EXTRA_BREAK_EVEN, 4f);
        data.putFloat(ReturnOnInvestmentGraph.EXTRA_INITIAL_COST, 1200f);
        data.putFloat(ReturnOnInvestmentGraph.EXTRA_YEARLY_SAVINGS, 300f);
        graph.setData(data);
        // A height spec of 0 is UNSPECIFIED with size 0, so the graph picks its own height, which
        // is 594 as checked below.
        graph.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        graph.layout(0, 0, 1080, graph.getMeasuredHeight());
        assertEquals(594, graph.getHeight());

        // In drawing order: the two region labels, the axis end "20 Years", then the cursor's
        // year, its label and its return, at break-even.
        assertEquals(Arrays.asList("Negative ROI", "Positive ROI", "20 Years", "4.0 Years", "Break-Even!", "$0"), texts(graph));
        // x = 2000 is past the 1080 px width, and the cursor lands at the right end; entries 3 to
        // 5 are the cursor's year, label and return.
        graph.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2000, 100, 0));
        assertEquals(Arrays.asList("20.0 Years", "Positive ROI", "$4800"), texts(graph).subList(3, 6));
        // x = −5 is left of the graph, and the cursor lands at year 0, where the return is the
        // cost alone, −1200.
        graph.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, -5, 100, 0));
        assertEquals(Arrays.asList("0.0 Years", "Negative ROI", "$-1200"), texts(graph).subList(3, 6));
    }
}
