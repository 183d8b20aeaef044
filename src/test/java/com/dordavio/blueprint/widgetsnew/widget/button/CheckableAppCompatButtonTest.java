/*
 * Builds the button in code under the app theme, once with no attributes and once with an
 * attribute set from Robolectric, and checks state, text colour and background after each change.
 * The listener adds every reported state to a list, so both the order and the number of reports
 * can be compared.
 */
package com.dordavio.blueprint.widgetsnew.widget.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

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
 * The checkable button: unchecked by default in black on its unchecked background, a click checks
 * it (white text, checked background) and tells the listener; the defaultCheckedState attribute
 * starts it checked; setCheckedNoEvent changes the state without telling the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckableAppCompatButtonTest {

    /**
     * A field, so each test builds its button on a fresh theme wrapper around the application.
     */
    private final ContextThemeWrapper context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void clickTogglesStateColoursAndTellsTheListener() {
        CheckableAppCompatButton button = new CheckableAppCompatButton(context);
        List<Boolean> heard = new ArrayList<>();
        button.setOnCheckedChangeListener(heard::add);

        assertFalse(button.isChecked());
        assertEquals(Color.BLACK, button.getCurrentTextColor());
        // Kept so that later checks can compare background identity with assertSame, not just
        // equality.
        android.graphics.drawable.Drawable unchecked = button.getBackground();

        button.performClick();
        assertTrue(button.isChecked());
        assertEquals(Color.WHITE, button.getCurrentTextColor());
        // After checking, the background must be a different drawable object from the unchecked
        // one.
        assertTrue(unchecked != button.getBackground());

        button.performClick();
        assertFalse(button.isChecked());
        // Unchecking brings back the very same unchecked drawable object.
        assertSame(unchecked, button.getBackground());
        assertEquals(List.of(true, false), heard);

        // setCheckedNoEvent changes the state, but the list stays at the two reports from the
        // clicks.
        button.setCheckedNoEvent(true);
        assertTrue(button.isChecked());
        assertEquals(2, heard.size());
    }

    @Test
    public void defaultCheckedStateAttributeStartsItChecked() {
        // Attribute values are given as strings; "#ff0000" becomes the checked text colour, so a
        // button that starts checked shows red instead of the default white.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.defaultCheckedState, "true")
                .addAttribute(R.attr.checkedTextColor, "#ff0000")
                .build();
        CheckableAppCompatButton button = new CheckableAppCompatButton(context, attrs);
        assertTrue(button.isChecked());
        assertEquals(Color.RED, button.getCurrentTextColor());
    }
}
