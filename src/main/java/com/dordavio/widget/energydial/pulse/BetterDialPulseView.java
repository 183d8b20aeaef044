/*
 * Builds and drives four PulseView circles for the dial: the first three form staggered expanding
 * rings, and the fourth is a status dot that a spin animation can rotate. setup must run first,
 * since initialCalculations, setupAnimation and the status methods all index mPulseViews, and
 * setupAnimation must run before pulse starts the set. Status changes reach only the fourth view,
 * which resizes, fades and shows a status icon. stop hides every pulse, ends the set and clears
 * the fourth's spin.
 */
package com.dordavio.widget.energydial.pulse;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.dordavio.commonbits.util.DisplayUtils;
import com.dordavio.widget.energydial.BetterDial;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates everything about the {@link PulseView}s. i.e. Setup, animations,
 * and also other interactions with the views
 */
public class BetterDialPulseView {

    private PulseView[] mPulseViews;
    private AnimatorSet mPulseAnimatorSet;

    private RotateAnimation mSearchingAnimation;

    public BetterDialPulseView() { }

    public void setup(Context context) {
        // Opacity drops by 0.2 per view, giving 0.8, 0.6 and about 0.4 for the first three; the
        // fourth ignores this and is fully opaque with a 6dp radius.
        mPulseViews = new PulseView[4];
        float opacity = 0.8f;

        for (int i = 0; i < mPulseViews.length; i++) {
            PulseView pulseView = new PulseView(context);
            if (i < mPulseViews.length - 1) {
                pulseView.setOpacity(opacity);
            } else {
                pulseView.setOpacity(1f);
                pulseView.setRadius(DisplayUtils.dpToPx(6f, context));
            }
            opacity -= 0.2f;
            mPulseViews[i] = pulseView;
        }

        // rotate animation
        mSearchingAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, .5f,
                                                  RotateAnimation.RELATIVE_TO_SELF, .5f);
        // One full turn about the view's own center every 500ms, repeating forever at constant
        // speed; it is started on LOADING status.
        mSearchingAnimation.setDuration(500);
        mSearchingAnimation.setRepeatCount(Animation.INFINITE);
        mSearchingAnimation.setInterpolator(new LinearInterpolator());
    }

    public void initialCalculations(Rect avaialbleRect) {
        int height;
        // Every pulse gets the bottom quarter of the rect: e.g. top 0 and bottom 400 give centerY
        // 200 and height 200, so each pulse spans y 300 to 400 at full width.
        height = avaialbleRect.bottom - avaialbleRect.centerY();
        for (PulseView pulseView : mPulseViews) {
            pulseView.layout(avaialbleRect.left, avaialbleRect.centerY() + height / 2,
                             avaialbleRect.right, avaialbleRect.bottom);
        }
    }

    public void setupAnimation() {
        mPulseAnimatorSet = new AnimatorSet();
        mPulseAnimatorSet.setInterpolator(new DecelerateInterpolator());
        mPulseAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) { }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        List<Animator> animators = new ArrayList<>();
        // The first three pulses grow from 0.5 to 1.5 scale and fade from their opacity to 0 over
        // 1000ms, starting 0, 250 and 500ms after the set starts.
        for (int i = 0; i < mPulseViews.length - 1; i++) {
            PulseView pulseView = mPulseViews[i];

            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(pulseView, "ScaleX", 0.5f, 1.5f);
            scaleXAnimator.setRepeatCount(0);
            // stagger the start of each pulse
            scaleXAnimator.setStartDelay(i * 250);
            scaleXAnimator.setDuration(1000);
            animators.add(scaleXAnimator);

            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(pulseView, "ScaleY", 0.5f, 1.5f);
            scaleYAnimator.setRepeatCount(0);
            scaleYAnimator.setStartDelay(i * 250);
            scaleYAnimator.setDuration(1000);
            animators.add(scaleYAnimator);

            // The start alpha is read from getOpacity now, so later setOpacity calls do not change
            // this animation.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(pulseView, "Alpha", pulseView.getOpacity(), 0);
            alphaAnimator.setRepeatCount(0);
            alphaAnimator.setStartDelay(i * 250);
            alphaAnimator.setDuration(1000);
            animators.add(alphaAnimator);
        }

        // the last pulse shrinks and fades instead of growing
        PulseView pulseView = mPulseViews[3];
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(pulseView, "ScaleX", 1, 0.75f);
        scaleXAnimator.setRepeatCount(0);
        // Starts at 625ms and ends at 1625ms, the last of the set to finish.
        scaleXAnimator.setStartDelay((long) ((250 * 2.5)));
        scaleXAnimator.setDuration(1000);
        animators.add(scaleXAnimator);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(pulseView, "ScaleY", 1, 0.75f);
        scaleYAnimator.setRepeatCount(0);
        scaleYAnimator.setStartDelay((long) ((250 * 2.5)));
        scaleYAnimator.setDuration(1000);
        animators.add(scaleYAnimator);

        // The fade starts from the fourth's opacity at setup time: 1 from setup, or 0.3 or 1 if a
        // status change has already run.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(pulseView, "Alpha", pulseView.getOpacity(), 0.3f);
        alphaAnimator.setRepeatCount(0);
        alphaAnimator.setStartDelay((long) ((250 * 2.5)));
        alphaAnimator.setDuration(1000);
        animators.add(alphaAnimator);

        mPulseAnimatorSet.playTogether(animators);
    }

    public PulseView[] getPulses() {
        return mPulseViews;
    }

    public AnimatorSet getAnimatorSet() {
        return mPulseAnimatorSet;
    }

    public void pulse() {
        showAll();
        mPulseAnimatorSet.start();
    }

    public void stop() {
        hideAll();
        // end() jumps running animators to their final values; the guard lets stop run before
        // setupAnimation or when nothing is playing.
        if (mPulseAnimatorSet != null && mPulseAnimatorSet.isRunning()) {
            mPulseAnimatorSet.end();
        }
        mPulseViews[3].clearAnimation();
    }

    /**
     * Only the fourth view is affected; the ring pulses keep their visibility.
     */
    public void setVisibility(int visibility) {
        mPulseViews[3].setVisibility(visibility);
    }

    public void showAll() {
        for (PulseView pulseView : mPulseViews) {
            if (pulseView.getVisibility() != View.VISIBLE) {
                pulseView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideAll() {
        for (PulseView pulseView : mPulseViews) {
            if (pulseView.getVisibility() != View.INVISIBLE) {
                pulseView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void startAnimation(Animation anim) {
        mPulseViews[3].startAnimation(anim);
    }

    public void clearAnimation() {

        mPulseViews[3].clearAnimation();
    }

    public boolean isAnimationRunning() {
        // True whenever any view animation is attached to the fourth pulse, not only while it is
        // turning.
        return mPulseViews[3].getAnimation() != null;
    }

    public BetterDial.Status getStatus() {
        return mPulseViews[3].getStatus();
    }

    public void handleStatusChange(BetterDial.Status status) {
        // resize pulseview
        onDeviceStatusChange(status == BetterDial.Status.CONNECTED);
        mPulseViews[3].setStatus(status);
        // LOADING also starts the infinite spin; clearAnimation or stop removes it.
        if (status == BetterDial.Status.LOADING) {
            startAnimation(mSearchingAnimation);
        }
    }

    private void onDeviceStatusChange(boolean connected) {
        // Connected shrinks the dot to half scale at 0.3 opacity; any other status shows it at
        // full size and fully opaque. It is made visible in both cases.
        float scaleX = connected ? 0.5f : 1f;
        float scaleY = !connected ? 1f : 0.5f;
        float opacity = connected ? 0.3f : 1f;

        mPulseViews[3].setScaleX(scaleX);
        mPulseViews[3].setScaleY(scaleY);
        mPulseViews[3].setOpacity(opacity);
        mPulseViews[3].setVisibility(View.VISIBLE);
    }
}
