package com.dordavio.blueprint.widgetsnew.text.method;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dordavio.blueprint.commons.utils.ScreenUtil;

/**
 * A MovementMethod that widens the selection used to navigate text so that larger padding is used when searching for {@link ClickableSpan}s.
 */
public class LargeLinkMovementMethod extends LinkMovementMethod {
    /**
     * Held but not read by any code in this class.
     */
    private Context mContext;
    private int padding;

    /**
     * Default construction derives the padding value from {@code 3.0F} converted by {@link ScreenUtil#getPixelsFromDP}.
     *
     * @param context The context this method is being used in.
     */
    public LargeLinkMovementMethod(Context context) {
        // The 3 dp are converted to pixels, and that pixel count is then used as the character
        // range searched on each side of the touch.
        init(context, ScreenUtil.getPixelsFromDP(3.0F, context));
    }

    /**
     * Construction with an explicit padding value.
     *
     * @param context The context this method is being used in.
     * @param padding The number of characters before and after the touched region for us to check for links.
     */
    public LargeLinkMovementMethod(Context context, int padding) {
        init(context, padding);
    }

    private void init(Context context, int padding) {
        this.mContext = context;
        this.padding = padding;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Touch coordinates are view-relative, so padding is subtracted and scroll is added to
            // get layout coordinates.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // The search covers off - padding to off + padding. With a padding of 0, only spans
            // touching the exact offset match.
            ClickableSpan[] link = buffer.getSpans(off - padding, off + padding, ClickableSpan.class);

            // When several spans overlap the range, the first one returned is used.
            if (link.length != 0) {
                // The link fires on UP. DOWN only selects the span's text so it shows as pressed.
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                }
                return true;
            } else {
                // A touch with no link nearby clears any earlier selection before the default
                // handling runs.
                Selection.removeSelection(buffer);
            }
        }
        // MOVE, CANCEL and other actions skip the widened search entirely.
        return super.onTouchEvent(widget, buffer, event);
    }
}
