/*
 * A RelativeLayout subtype that adds no behaviour: each of its three constructors passes its
 * arguments straight to the matching RelativeLayout constructor.
 */
package com.dordavio.blueprint.widgetsnew.widget.reveal;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose content is shown and hidden with ViewAnimationUtils' circular reveal.
 */
public class RevealPercentRelativeLayout extends RelativeLayout {

    public RevealPercentRelativeLayout(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this form, with the XML attributes, when the class is named in a
     * layout file.
     */
    public RevealPercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevealPercentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
