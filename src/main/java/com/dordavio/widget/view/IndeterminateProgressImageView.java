/*
 * Shows an image with an indeterminate spinner and switches between progress, success and error
 * states. Construction inflates a layout, reads three image ids and a spinner color from XML
 * attributes, builds a Palette from the progress image or that color, and tints the spinner with
 * the palette's dominant color. start() shows the spinner and gives the image 12dp margins;
 * setSuccess() and setError() hide the spinner, drop the margins and show the matching image.
 * currentResourceId records which image is on screen, so start() can restore the progress image.
 */
package com.dordavio.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dordavio.commonbits.g.BitmapUtils;
import com.dordavio.commonbits.g.DisplayUtils;
import com.dordavio.widget.R;

public class IndeterminateProgressImageView extends FrameLayout {
    /**
     * Id of the image now shown; -1 when no progress image was given.
     */
    private int currentResourceId;
    private int errorResourceId;
    /**
     * True when a progress image was supplied; decides whether start() shows that image or hides
     * it behind the spinner.
     */
    private boolean hasProgressImage;
    private ImageView mImageView;
    /**
     * Stays null if no usable bitmap could be built, in which case the spinner is left untinted.
     */
    private Palette mPalette;
    private ProgressBar mProgress;
    private int normalResourceId;
    private int successResourceId;

    public IndeterminateProgressImageView(Context context) {
        super(context);
        init(context, null);
    }

    public IndeterminateProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IndeterminateProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * setupImageView must run first because it builds mPalette, which setupProgressBar reads for
     * the spinner tint.
     */
    private void init(Context context, AttributeSet attrs) {
        View inflatedView = inflate(context, R.layout.progress_imageview, this);
        setupImageView(inflatedView, attrs);
        setupProgressBar(inflatedView);
    }

    private void setupProgressBar(View view) {
        mProgress = (ProgressBar) view.findViewById(R.id.view_progress_bar);
        if (mPalette != null) {
            // The spinner is hidden until start().
            mProgress.setVisibility(View.GONE);
            // Falls back to the preference accent color when the palette has no dominant color;
            // MULTIPLY blends it with the drawable's own pixels.
            mProgress.getIndeterminateDrawable().setColorFilter(mPalette.getDominantColor(ContextCompat.getColor(getContext(), R.color.preference_fallback_accent_color)), PorterDuff.Mode.MULTIPLY);
        }
    }

    private void setupImageView(View view, AttributeSet attrs) {
        mImageView = (ImageView) view.findViewById(R.id.image);
        TypedArray a = null;
        // -1 marks "not set" for the color and for all three resource ids.
        int arc_color = -1;
        try {
            a = getContext().obtainStyledAttributes(attrs, R.styleable.IndeterminateProgressImageView, 0, 0);
            normalResourceId = a.getResourceId(R.styleable.IndeterminateProgressImageView_progressImage, -1);
            errorResourceId = a.getResourceId(R.styleable.IndeterminateProgressImageView_errorImage, -1);
            successResourceId = a.getResourceId(R.styleable.IndeterminateProgressImageView_successImage, -1);
            arc_color = a.getColor(R.styleable.IndeterminateProgressImageView_progressColor, -1);
        } finally {
            if (a != null) {
                // The TypedArray is recycled even if reading an attribute throws.
                a.recycle();
            }
        }
        // With a progress image the palette comes from that image and any progressColor is
        // ignored.
        if (normalResourceId != -1) {
            hasProgressImage = true;
            mImageView.setImageResource(normalResourceId);
            currentResourceId = normalResourceId;
            setupPalette(normalResourceId);
            return;
        }
        hideImage();
        if (arc_color == -1) {
            // Without a progress image a color is required, so construction fails here.
            throw new RuntimeException("Must provide at least a progressImage or a color");
        }
        hasProgressImage = false;
        // The palette is built from a solid drawable of the given color, so the spinner tint
        // derives from that color.
        setupPalette(new ColorDrawable(arc_color));
    }

    private void setupPalette(Drawable drawable) {
        setupPalette(BitmapUtils.drawableToBitmap(drawable));
    }

    private void setupPalette(int drawable) {
        setupPalette(BitmapUtils.resourceToBitmap(getContext(), drawable));
    }

    private void setupPalette(Bitmap in) {
        // A null or recycled bitmap leaves mPalette as it was.
        if (in != null && !in.isRecycled()) {
            mPalette = Palette.from(in).generate();
        }
    }

    public void hideImage() {
        // Invisible rather than gone, so the image keeps its layout space.
        mImageView.setVisibility(View.INVISIBLE);
    }

    public void showImage() {
        mImageView.setVisibility(View.VISIBLE);
    }

    private void toggleMargins(boolean enabled) {
        // Copies the current params into new RelativeLayout params each call, then sets all four
        // margins to the same value.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mImageView.getLayoutParams());
        int margin = DisplayUtils.dpToPx(enabled ? 12.0F : 0.0F, getContext());
        params.setMargins(margin, margin, margin, margin);
        mImageView.setLayoutParams(params);
    }

    public void setSuccess() {
        stop();
        toggleMargins(false);
        showImage();
        mImageView.setImageResource(successResourceId);
        currentResourceId = successResourceId;
    }

    public void setError() {
        stop();
        toggleMargins(false);
        showImage();
        mImageView.setImageResource(errorResourceId);
        currentResourceId = errorResourceId;
    }

    public void start() {
        if (hasProgressImage) {
            // Reloads the progress image only if setSuccess or setError replaced it.
            if (currentResourceId != normalResourceId) {
                mImageView.setImageResource(normalResourceId);
                currentResourceId = normalResourceId;
            }
        } else {
            hideImage();
        }
        toggleMargins(true);
        mProgress.setVisibility(View.VISIBLE);
    }

    public void stop() {
        mProgress.setVisibility(View.GONE);
    }

    public void setProgressImage(int drawable) {
        // Only the stored id and the palette change; the spinner tint from construction and
        // hasProgressImage stay as they were, and the new image appears on the next start() when
        // hasProgressImage is true.
        normalResourceId = drawable;
        setupPalette(normalResourceId);
    }

    public void setSuccessImage(int drawable) {
        // Takes effect on the next setSuccess() call.
        successResourceId = drawable;
    }

    public void setErrorImage(int drawable) {
        // Takes effect on the next setError() call.
        errorResourceId = drawable;
    }
}
