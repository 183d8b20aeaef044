/*
 * A FrameLayout subtype that adds no behaviour: each of its three constructors passes its
 * arguments straight to the matching FrameLayout constructor.
 */
package com.dordavio.blueprint.widgetsnew.widget.reveal;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.FrameLayout;

/**
 * A FrameLayout whose content is shown and hidden with ViewAnimationUtils' circular reveal.
 */
public class RevealPercentFrameLayout extends FrameLayout {

    public RevealPercentFrameLayout(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this form, with the XML attributes, when the class is named in a
     * layout file.
     */
    public RevealPercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevealPercentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
