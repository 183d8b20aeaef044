/*
 * Truncates its own text after a set number of lines and appends a clickable " View More" label.
 * Tapping the label restores the full text with a " View Less" label, and tapping that collapses
 * it again. The full text is kept in the view's tag on first setup and reused on every toggle.
 * Each toggle adds a one-shot global layout listener, so the cut is made once the layout can
 * report line ends.
 */
package com.dordavio.widget.text;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.dordavio.commonbits.g.n;

public class ExpandingTextView extends AppCompatTextView {

    private static final String VIEW_MORE = " View More";

    private static final String VIEW_LESS = " View Less";

    private static final int MAXIMUM_LINES_COLLAPSED = 8;

    /**
     * Limit passed at initialization; the " View Less" tap reuses it to collapse, and the -1 mode
     * compares the line count against it.
     */
    private int mMaxCollapsedLines;


    public ExpandingTextView(Context context) {
        super(context);
    }

    public ExpandingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Call after the text is set, since the first call stores the current text as the full
     * version.
     */
    public void initializeExpandingView() {

        initializeExpandingView(MAXIMUM_LINES_COLLAPSED);
    }

    public void initializeExpandingView(int lines) {
        mMaxCollapsedLines = lines;
        makeExpandable(this, mMaxCollapsedLines, VIEW_MORE, true);
    }

    /**
     * maxLinesCollapsed picks the mode: 0 keeps the first line, a positive value keeps that many
     * lines, and -1 shows everything followed by the label.
     */
    private void makeExpandable(final TextView tv, final int maxLinesCollapsed, final String expanderText, final boolean doViewMore) {

        // The tag is written only once, so later calls made while truncated text is shown keep the
        // full text.
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }

        ViewTreeObserver vto = tv.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = tv.getViewTreeObserver();
                // Removing the listener on its first call limits each makeExpandable call to one
                // layout pass.
                obs.removeGlobalOnLayoutListener(this);
                // Line end offsets can't be read without a layout, so the text stays unchanged.
                if (tv.getLayout() == null) {
                    return;
                }
                int lineCount = 1;

                if (tv.getLayout() != null) {
                    lineCount = tv.getLayout().getLineCount();
                }

                if (maxLinesCollapsed == 0) {
                    manipulateContent(tv, expanderText, doViewMore, true, Lines.SINGLE, tv.getLayout().getLineEnd(0));
                } else if (maxLinesCollapsed > 0 && tv.getLineCount() >= maxLinesCollapsed) {
                    int lineEndIndex = tv.getLayout().getLineEnd(maxLinesCollapsed - 1);
                    manipulateContent(tv, expanderText, doViewMore, true, Lines.MULTIPLE, lineEndIndex);
                } else if (maxLinesCollapsed == -1 && tv.getLineCount() >= mMaxCollapsedLines) {
                    int lineEndIndex = tv.getLayout().getLineEnd(lineCount - 1);
                    manipulateContent(tv, expanderText, doViewMore, true, Lines.ALL, lineEndIndex);
                } else {
                    int lineEndIndex = tv.getLayout().getLineEnd(lineCount - 1);
                    manipulateContent(tv, expanderText, doViewMore, false, Lines.ALL, lineEndIndex);
                }
            }
        });
    }

    private void manipulateContent(final TextView tv, final String expanderText, final boolean doViewMore,
                                   final boolean collapse, final Lines mode, final int lineEndIndex) {
        if (collapse) {
            tv.setText(processSubSequence(tv, expanderText, mode, lineEndIndex));
            // LinkMovementMethod is needed for the clickable span to receive taps.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            // The cut text is set again as a spannable, with a clickable span over the label.
            tv.setText(addClickableText(n.b(tv.getText().toString()), tv, expanderText, doViewMore), TextView.BufferType.SPANNABLE);
        } else {
            tv.setText(tv.getText());
        }
    }

    private String processSubSequence(final TextView tv, final String expanderText, final Lines mode, final int lineEndIndex) {
        switch (mode) {
            case SINGLE:
            case MULTIPLE:
                // The cut moves back by the label length minus one, which leaves room for the
                // label on the last shown line. With an end offset of 120 and the 10-character "
                // View More", characters 0 to 110 are kept.
                return tv.getText().subSequence(0, lineEndIndex - expanderText.length() + 1) + " " + expanderText;
            default:
                return tv.getText().subSequence(0, lineEndIndex) + " " + expanderText;
        }
    }

    private SpannableStringBuilder addClickableText(final Spanned subTextSpan, final TextView tv, final String expanderText,
                                                    final boolean doViewMore) {
        final String temp = subTextSpan.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(subTextSpan);
        // The span covers the label's first occurrence; without a match no span is added.
        if (temp.contains(expanderText)) {
            ssb.setSpan(new InnerSpannable() {

                @Override
                public void onClick(View widget) {
                    // Both branches restore the full text from the tag and run makeExpandable
                    // again: expanding passes -1 with the less label, and collapsing passes the
                    // stored limit with the more label.
                    if (doViewMore) {
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                        tv.invalidate();
                        makeExpandable(tv, -1, VIEW_LESS, false);
                    } else {
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                        tv.invalidate();
                        makeExpandable(tv, mMaxCollapsedLines, VIEW_MORE, true);
                    }
                }
            }, temp.indexOf(expanderText), temp.indexOf(expanderText) + expanderText.length(), 0);
        }
        return ssb;
    }

    /**
     * Used for handling view clicks
     */
    private class InnerSpannable extends ClickableSpan {

        /**
         * Colours the label with the expand_text colour; the click action comes from the anonymous
         * subclass.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ContextCompat.getColor(getContext(), R.color.expand_text));
        }

        @Override
        public void onClick(View widget) {

        }
    }

    private enum Lines {
        SINGLE, MULTIPLE, ALL
    }

}
