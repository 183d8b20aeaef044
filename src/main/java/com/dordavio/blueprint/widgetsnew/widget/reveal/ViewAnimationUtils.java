package com.dordavio.blueprint.widgetsnew.widget.reveal;

import android.animation.Animator;
import android.view.View;

/**
 * The circular reveal of a view, from a circle of startRadius around (centerX, centerY) to one of
 * endRadius.
 */
public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
