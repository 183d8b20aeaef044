/*
 * Places the view 300px wide in a started activity with native graphics, so text is broken into
 * real lines, and then reads the text the view writes back into itself. The collapse takes effect
 * only after initializeExpandingView and an idle of the main looper. Each toggle goes through
 * clickLink, which finds the link in whatever text is current.
 */
package com.dordavio.blueprint.widgetsnew.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A project card's introduction: a text longer than its collapsed lines is cut to them with a
 * "View More" link; the link shows the whole text with "View Less", which cuts it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpandingTextViewTest {

    /**
     * Clicks the first ClickableSpan in the current text; it assumes the text is Spanned and holds
     * at least one span, otherwise the cast or the index fails. The idle then applies the rewrite
     * that the click posts.
     */
    private static void clickLink(ExpandingTextView view) {
        Spanned text = (Spanned) view.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longTextCollapsesAndItsLinkTogglesTheWholeText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpandingTextView view = new ExpandingTextView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(300, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Twelve copies of the sentence, trimmed, give far more than three lines at 300px, so the
        // collapse must cut the text.
        String full = "Sealing the gaps round doors and windows keeps the warm air in. ".repeat(12).trim();
        view.setText(full);
        view.initializeExpandingView(3);
        shadowOf(Looper.getMainLooper()).idle();

        String collapsed = view.getText().toString();
        // The text itself is passed as the failure message, so a failing run prints what the view
        // actually holds.
        assertTrue(collapsed, collapsed.endsWith(" View More") && collapsed.length() < full.length());
        assertEquals(3, view.getLineCount());

        clickLink(view);
        assertEquals(full + " View Less", view.getText().toString());
        clickLink(view);
        // A second click must give back exactly the collapsed text from before, not a newly cut
        // variant.
        assertEquals(collapsed, view.getText().toString());
    }

    @Test
    public void shortFirstLinesCollapseToTheLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpandingTextView view = new ExpandingTextView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(300, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The first two lines are single letters ended by newlines; with a limit of two lines the
        // text must still be cut and end in the link.
        view.setText("A\nB\n" + "Sealing the gaps round doors and windows keeps the warm air in. ".repeat(4).trim());
        view.initializeExpandingView(2);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(view.getText().toString(), view.getText().toString().endsWith(" View More"));
    }
}
