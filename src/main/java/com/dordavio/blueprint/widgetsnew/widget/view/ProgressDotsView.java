package com.dordavio.blueprint.widgetsnew.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The looping progress dots of a Wi-Fi network row (wifi_network_item): the progress animation from
 * the assets, shown and played while the bridge connects, stopped and hidden when it is done.
 */
public class ProgressDotsView extends LottieAnimationView {

    public ProgressDotsView(Context context) {
        this(context, null);
    }

    public ProgressDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAnimation("progress.json");
        setRepeatCount(android.animation.ValueAnimator.INFINITE);
    }

    public void showAndPlay() {
        setVisibility(View.VISIBLE);
        playAnimation();
    }

    public void hideAndStop() {
        stop();
        setVisibility(View.GONE);
    }

    public boolean isPlaying() {
        return isAnimating();
    }

    public void stop() {
        cancelAnimation();
    }
}
