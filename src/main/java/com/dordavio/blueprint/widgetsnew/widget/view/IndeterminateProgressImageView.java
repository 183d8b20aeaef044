/*
 * Stacks an image over an indeterminate ProgressBar and switches between progress, success and
 * error states. Construction reads attributes and requires either a progress image or a fallback
 * color. Whichever is used becomes a bitmap passed to Palette, whose dominant color then tints the
 * progress drawable. start shows the spinner with 12 dp image margins, restoring the progress
 * image if another was showing or hiding the image if none was given. setSuccess and setError hide
 * the spinner, drop the margins and show their image, with currentResourceId tracking what is
 * displayed.
 */
package com.dordavio.blueprint.widgetsnew.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.commons.utils.ScreenUtil;

/**
 *  Custom view for handling an indeterminate progressbar with a displaying image. It will try to find the dominant color
 *  from the image to set the progressbar color. If no image is provided, it will use the given color.
 */
public class IndeterminateProgressImageView extends FrameLayout {

    private ImageView mImageView;
    private ProgressBar mProgress;
    private Palette mPalette;

    private boolean hasProgressImage;
    private int normalResourceId;
    private int currentResourceId;
    private int successResourceId;
    private int errorResourceId;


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


    private void init(Context context, AttributeSet attrs) {
        // setupImageView must run first because it builds mPalette, which setupProgressBar reads
        // to tint the spinner.
        View view = inflate(context, R.layout.progress_imageview, this);
        setupImageView(view, attrs);
        setupProgressBar(view);
    }

    private void setupProgressBar(View view) {
        mProgress = (ProgressBar) view.findViewById(R.id.view_progress_bar);

        // The palette stays null when the bitmap was null or recycled, and then the progress
        // drawable keeps its default color.
        if (mPalette != null) {
            mProgress.setVisibility(GONE);
            // The dominant color is multiplied into the spinner drawable, falling back to the
            // accent color resource when Palette finds no dominant swatch.
            mProgress.getIndeterminateDrawable().setColorFilter(
                    mPalette.getDominantColor(
                            ContextCompat.getColor(getContext(), R.color.preference_fallback_accent_color)),
                    PorterDuff.Mode.MULTIPLY);
        }
    }

    private void setupImageView(View view, AttributeSet attrs) {
        mImageView = (ImageView) view.findViewById(R.id.image);

        TypedArray a = null;
        int fallbackColor;
        try {
            a = getContext().obtainStyledAttributes(attrs, R.styleable.IndeterminateProgressImageView, 0, 0);

            // styleable indices: 0 error image, 1 fallback color, 2 progress image, 3 success image
            normalResourceId = a.getResourceId(R.styleable.IndeterminateProgressImageView_progressImage, -1);
            errorResourceId = a.getResourceId(R.styleable.IndeterminateProgressImageView_errorImage, -1);
            successResourceId = a.getResourceId(R.styleable.IndeterminateProgressImageView_successImage, -1);
            fallbackColor = a.getColor(R.styleable.IndeterminateProgressImageView_progressColor, -1);
        } finally {
            if (a != null)
                a.recycle();
        }

        // A value of -1 means the progressImage attribute was absent.
        if (normalResourceId != -1) {
            hasProgressImage = true;

            mImageView.setImageResource(normalResourceId);
            currentResourceId = normalResourceId;

            setupPalette(currentResourceId);
        }else {
            hideImage();

            // Throwing here fails the inflation of any layout that gives neither attribute.
            if (fallbackColor == -1)
                throw new RuntimeException("Must provide at least a progressImage or a color");

            hasProgressImage = false;
            // A solid ColorDrawable yields a single-color bitmap, so the palette's dominant color
            // is that fallback color.
            setupPalette(new ColorDrawable(fallbackColor));
        }

    }

    private void setupPalette(Drawable drawable) {
        setupPalette(GraphicsUtil.drawableToBitmap(drawable));
    }

    private void setupPalette(@DrawableRes int resourceId) {
        setupPalette(GraphicsUtil.getBitmapFromVector(getContext(), resourceId));
    }

    /**
     * A null or recycled bitmap leaves the earlier mPalette in place.
     */
    private void setupPalette(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled())
            mPalette = Palette.from(bitmap).generate();
    }

    public void hideImage(){
        // INVISIBLE, unlike GONE, keeps the image's space in the layout.
        mImageView.setVisibility(INVISIBLE);
    }

    public void showImage(){
        mImageView.setVisibility(VISIBLE);
    }

    private void toggleMargins(boolean show) {
        // The new params copy the current width and height before the margins are replaced.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(mImageView.getLayoutParams());
        // The margin is 12 dp, converted to pixels, while progress runs, and 0 once a result image
        // is shown.
        int margin = ScreenUtil.getPixelsFromDP((show) ? 12f : 0f, getContext());
        p.setMargins(margin, margin, margin, margin);
        mImageView.setLayoutParams(p);
    }

    public void setSuccess() {

        // The spinner is hidden before the result image and its margins change.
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
            // The comparison skips reloading the progress image when it is already displayed.
            if (currentResourceId != normalResourceId) {
                mImageView.setImageResource(normalResourceId);
                currentResourceId = normalResourceId;
            }
        } else {
            // Without a progress image, the image is hidden again, since setSuccess or setError
            // may have shown it.
            hideImage();
        }

        toggleMargins(true);
        mProgress.setVisibility(VISIBLE);
    }

    public void stop() {
        mProgress.setVisibility(GONE);
    }


    public void setProgressImage(@DrawableRes int progressImage) {
        // mPalette is recomputed from the new drawable; start shows this image on its next call
        // when the view was built with a progress image.
        this.normalResourceId = progressImage;
        setupPalette(progressImage);
    }

    public void setSuccessImage(@DrawableRes int successImage) {
        this.successResourceId = successImage;
    }

    public void setErrorImage(@DrawableRes int errorImage) {
        this.errorResourceId = errorImage;
    }
}
