package com.dordavio.blueprint.commons.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;

import java.util.ArrayList;
import java.util.List;

public class AnimUtil {

    /**
     * One animator a view, each taking property to value.
     */
    public static List<Animator> objectAnimatorForViews(float value, String property, View... views) {
        List<Animator> animators = new ArrayList<>();
        for (View view : views) {
            if (view != null) animators.add(ObjectAnimator.ofFloat(view, property, value));
        }
        return animators;
    }

    public static void scaleFabIn(Context context, View fab) {
        scaleFabIn(context, fab, 0, -1);
    }

    /**
     * Shows the button growing from nothing after delay ms; a negative duration keeps the system's
     * short animation time.
     */
    public static void scaleFabIn(Context context, View fab, long delay, long duration) {
        fab.setScaleX(0f);
        fab.setScaleY(0f);
        fab.setVisibility(View.VISIBLE);
        fab.animate().scaleX(1f).scaleY(1f)
                .setStartDelay(Math.max(0, delay))
                .setDuration(duration < 0 ? shortDuration(context) : duration)
                .setInterpolator(new OvershootInterpolator())
                .start();
    }

    /**
     * Shrinks the button to nothing after delay ms, then hides it.
     */
    public static void scaleFabOut(Context context, View fab, long delay, long duration) {
        fab.animate().scaleX(0f).scaleY(0f)
                .setStartDelay(Math.max(0, delay))
                .setDuration(duration < 0 ? shortDuration(context) : duration)
                .setInterpolator(new LinearInterpolator())
                .withEndAction(() -> fab.setVisibility(View.GONE))
                .start();
    }

    /**
     * A full turn a second about the view's centre, repeated until cleared.
     */
    public static Animation buildRotationalAnimation() {
        RotateAnimation rotation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(1000);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(Animation.INFINITE);
        return rotation;
    }

    private static long shortDuration(Context context) {
        return context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }
}
