/*
 * A ConstraintLayout subtype that adds no behaviour: each of its three constructors passes its
 * arguments straight to the matching ConstraintLayout constructor.
 */
package com.dordavio.blueprint.widgetsnew.widget.reveal;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout whose content is shown and hidden with ViewAnimationUtils' circular reveal.
 */
public class RevealConstraintLayout extends ConstraintLayout {

    public RevealConstraintLayout(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this form, with the XML attributes, when the class is named in a
     * layout file.
     */
    public RevealConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevealConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
