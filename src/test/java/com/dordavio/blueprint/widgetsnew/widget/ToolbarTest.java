package com.dordavio.blueprint.widgetsnew.widget;

import static org.junit.Assert.assertEquals;
import static org.koin.core.context.GlobalContextExtKt.stopKoin;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The screens' toolbar, from the settings layout: a colour set before the title exists is kept
 * and given to the title when it is set, with the app's font; a centred title sits in the middle
 * of the whole bar after layout, whatever the navigation icon takes; every subtitle is 14sp; a
 * title limited to two lines keeps that limit.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {

    @After
    public void tearDown() {
        stopKoin();
    }

    private static TextView child(Toolbar toolbar, String text) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(text)) return (TextView) child;
        }
        throw new AssertionError("no " + text);
    }

    @Test
    public void titleTakesTheKeptColourAndFontAndCentres() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.activity_settings);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        toolbar.setTextColorForElement(Toolbar.Element.Title, Color.RED);
        toolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        toolbar.setTitle("Settings");
        toolbar.setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL);
        toolbar.setSubtitle("Account");
        toolbar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        toolbar.layout(0, 0, 1080, toolbar.getMeasuredHeight());

        TextView title = child(toolbar, "Settings");
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(TypefaceAdapter.getTypeface(activity, "graphik_regular.ttf"), title.getTypeface());
        assertEquals((1080 - title.getWidth()) / 2, (int) title.getX());
        TextView subtitle = child(toolbar, "Account");
        assertEquals(14 * activity.getResources().getDisplayMetrics().scaledDensity, subtitle.getTextSize(), 0.01);
        assertEquals(Color.WHITE, subtitle.getCurrentTextColor());
    }

    @Test
    public void titleKeepsALimitOfTwoLines() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.activity_settings);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        toolbar.setTitle("Settings");
        toolbar.setMaxLinesForElement(Toolbar.Element.Title, 2);

        assertEquals(2, child(toolbar, "Settings").getMaxLines());
    }
}
