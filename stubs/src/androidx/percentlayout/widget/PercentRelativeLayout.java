/*
 * Stand-in for androidx.percentlayout:percentlayout's PercentRelativeLayout, which the registry does not
 * serve. The data-binding classes cast views of their layouts to it; the layouts size their children with
 * plain layout params, so it is a RelativeLayout with the library's constructors.
 */
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
