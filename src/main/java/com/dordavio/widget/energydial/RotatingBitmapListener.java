package com.dordavio.widget.energydial;

import android.graphics.Bitmap;

/**
 * setup must come first; the other calls rely on the bitmap and overlay it configures.
 */
public interface RotatingBitmapListener {

    /**
     * The bitmap must be mutable. The dial view and its overlay both take width and height.
     */
    void setup(Bitmap bitmap, int width, int height);

    /**
     * Will update rotation of image
     *
     * @param usageAngle angle to rotate image view
     */
    void update(float usageAngle);

    /**
     * Will show the affordance.
     */
    void show();

    /**
     * Will hide the affordance.
     */
    void hide();

    /**
     * Hides the magnifying glass overlay.
     *
     * @param duration how long the animation will last.
     */
    void hideOverlay(long duration);

    /**
     * Clears the animation if one is assigned.
     */
    void clearAnimation();
}
