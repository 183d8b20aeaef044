/*
 * Cuts a TextView to a set number of lines and appends a clickable " View More" label that swaps
 * in the full text with a " View Less" label, which collapses it again. The full text is saved
 * once in the view's tag, and mMaxCollapsedLines keeps the collapsed line count for later toggles.
 * Each toggle restores the tagged text. makeExpandable then waits for the next layout pass to
 * learn the line breaks, after which manipulateContent cuts the text and addClickableText attaches
 * the link. initializeExpandingView should run after the text is set, because the tag captures the
 * text at that moment.
 */
package com.dordavio.blueprint.widgetsnew.text;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.dordavio.blueprint.commons.utils.StringUtil;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class ExpandingTextView extends AppCompatTextView {
    /**
     * Both labels start with a space to separate them from the preceding text; their length also
     * sets the cut in processSubSequence.
     */
    private final static String VIEW_MORE = " View More";
    private final static String VIEW_LESS = " View Less";
    private final static int MAXIMUM_LINES_COLLAPSED = 8;
    /**
     * Collapsed line count, reused by the View Less click and as the threshold for showing View
     * Less.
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

    public void initializeExpandingView() {
        initializeExpandingView(MAXIMUM_LINES_COLLAPSED);
    }

    public void initializeExpandingView(int maxLinesCollapsed) {
        mMaxCollapsedLines = maxLinesCollapsed;
        makeExpandable(this, maxLinesCollapsed, VIEW_MORE, true);
    }

    private void makeExpandable(final TextView tv, final int maxLinesCollapsed, final String expanderText, final boolean doViewMore) {
        // Only the first call saves the text, so the tag keeps the full original across toggles;
        // text set on the view later is not picked up.
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }

        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removed at once so each makeExpandable call acts on a single layout; otherwise
                // the setText calls below would fire it again.
                tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // With no layout yet nothing changes, and because the listener is already removed
                // it does not retry.
                if (tv.getLayout() == null) return;

                int lineCount = tv.getLayout() != null ? tv.getLayout().getLineCount() : 1;

                // 0 selects single-line mode and cuts the text to its first line.
                // -1 is expanded mode and appends "View Less" to the full text.
                if (maxLinesCollapsed == 0) {
                    manipulateContent(tv, expanderText, doViewMore, true, Lines.SINGLE, tv.getLayout().getLineEnd(0));
                } else if (maxLinesCollapsed > 0 && tv.getLineCount() >= maxLinesCollapsed) {
                    manipulateContent(tv, expanderText, doViewMore, true, Lines.MULTIPLE, tv.getLayout().getLineEnd(maxLinesCollapsed - 1));
                } else if (maxLinesCollapsed == -1 && tv.getLineCount() >= mMaxCollapsedLines) {
                    manipulateContent(tv, expanderText, doViewMore, true, Lines.ALL, tv.getLayout().getLineEnd(lineCount - 1));
                } else {
                    manipulateContent(tv, expanderText, doViewMore, false, Lines.ALL, tv.getLayout().getLineEnd(lineCount - 1));
                }
            }
        });
    }

    /**
     * Cuts the content at lineEnd and appends a clickable expander text if collapsed is true,
     * otherwise leaves the text of the view as it is.
     */
    private void manipulateContent(final TextView tv, final String expanderText, final boolean doViewMore, boolean collapsed, Lines lines, int lineEnd) {
        // Sets a plain string with the cut text first, then wraps it with the link span;
        // LinkMovementMethod lets the span receive clicks.
        if (collapsed) {
            tv.setText(processSubSequence(tv, expanderText, lines, lineEnd));
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setText(
                    addClickableText(new SpannedString(tv.getText()), tv, expanderText, doViewMore), TextView.BufferType.SPANNABLE);
        } else {
            tv.setText(tv.getText());
        }
    }

    private String processSubSequence(TextView tv, String expanderText, Lines lines, int lineEnd) {
        switch (lines) {
            case SINGLE:
            case MULTIPLE:
                // Steps back by the label length minus one so the label fits on the cut line; with
                // lineEnd 200 and " View More" (10 chars) it keeps 191 characters plus the label.
                // Math.max stops the end from going below 0. Concatenating with a String drops any
                // spans in the text.
                return tv.getText().subSequence(0, Math.max(0, lineEnd - expanderText.length() + 1)) + expanderText;
            case ALL:
            default:
                return tv.getText().subSequence(0, lineEnd) + expanderText;
        }
    }

    private enum Lines {
        SINGLE, MULTIPLE, ALL
    }

    /**
     * The link covers the first occurrence of the label; if the label is absent, the builder is
     * returned without a span.
     */
    private SpannableStringBuilder addClickableText(Spanned spanned, final TextView tv, final String expanderText, final boolean doViewMore) {
        String substring = spanned.toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        if (substring.contains(expanderText)) {
            builder.setSpan(new InnerSpannable() {
                @Override
                public void onClick(View widget) {
                    if (doViewMore) {
                        // Re-setting the same layout params requests a new layout, which fires the
                        // listener that makeExpandable adds next.
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                        tv.invalidate();
                        // Switches to expanded mode (-1) with the View Less label, whose click
                        // then takes the else branch.
                        makeExpandable(tv, -1, VIEW_LESS, false);
                    } else {
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                        tv.invalidate();
                        makeExpandable(tv, mMaxCollapsedLines, VIEW_MORE, true);
                    }
                }
            }, substring.indexOf(expanderText), substring.indexOf(expanderText) + expanderText.length(),
                    0);
        }
        return builder;
    }

    /**
     * onClick is overridden by the instance in addClickableText, and updateDrawState skips the
     * superclass, so the label gets no link colour or underline, only an alpha from
     * TypefaceAdapter.
     */
    private class InnerSpannable extends ClickableSpan {
        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setAlpha(TypefaceAdapter.getAlphaForPaint(0.38f));
        }
    }
}
