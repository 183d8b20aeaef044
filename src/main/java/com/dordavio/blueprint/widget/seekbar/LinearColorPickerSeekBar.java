/*
 * A SeekBar that works as a colour picker: its track shows a rainbow gradient across the COLORS
 * stops. A progress value maps to a colour by blending linearly between neighbouring stops.
 * Padding and gradient stop positions differ by API level. Before Lollipop the gradient is drawn
 * as the progress drawable; from Lollipop on, the progress tints are made transparent so the
 * background gradient shows through. A registered listener gets the colour right away and then on
 * each user-driven progress change.
 */
package com.dordavio.blueprint.widget.seekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.Arrays;

public class LinearColorPickerSeekBar extends SeekBar {

    /**
     * Eleven stops. Repeated entries (yellow, cyan, magenta) hold that colour flat over one
     * segment. The count must equal the length of each positions array in init, as LinearGradient
     * requires.
     */
    private final int[] COLORS = new int[]{
            0xFFFF0000,//Red
            0xFFFF8800,//Orange
            0xFFFFFF00,//Yellow
            0xFFFFFF00,
            0xFF00FF00,//Green
            0xFF00FFFF,//Cyan
            0xFF00FFFF,
            0xFF0000FF,//Blue
            0xFFFF00FF,//Magenta
            0xFFFF00FF,
            0xFFFF0000 //Red
    };

    private OnDragStopListener mOnDragStopListener;

    public LinearColorPickerSeekBar(Context context) {
        super(context);
        init();
    }

    public LinearColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearColorPickerSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    void init() {
        // 11 stops × 20 gives a max of 220 progress steps.
        setMax(COLORS.length * 20);
        setUpBackgroundGradient();

        ShapeDrawable mSeekbar = new ShapeDrawable(new RectShape());
        mSeekbar.getPaint().setAntiAlias(true);

        // The shader spans the display width minus padding, not the view's measured width.
        float width = getContext().getResources().getDisplayMetrics().widthPixels;
        width = width - (getPaddingStart() + getPaddingEnd());
        float[] positions;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            positions = new float[]{
                    -0.3f,
                    .01f,
                    .115f,
                    .23f,
                    .32f,
                    .45f,
                    .56f,
                    .673f,
                    .783f,
                    .9f,
                    1f,
            };
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            positions = new float[]{
                    .0f,
                    .035f,
                    .145f,
                    .247f,
                    .362f,
                    .450f,
                    .552f,
                    .656f,
                    .757f,
                    .848f,
                    1f,
            };
        } else {
            positions = new float[]{
                    0.0f,
                    0.045f,
                    0.155f,
                    0.252f,
                    0.370f,
                    0.460f,
                    0.558f,
                    0.660f,
                    0.762f,
                    0.855f,
                    1f,
            };
        }

        Shader shader = new LinearGradient(0f, 0f, width, 0, COLORS, positions, Shader.TileMode.CLAMP);
        mSeekbar.getPaint().setShader(shader);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setProgressDrawable(mSeekbar);
        } else {
            makeProgressBarTransparent();
        }

        // Reports the starting colour if a listener is already set.
        if (mOnDragStopListener != null) {
            mOnDragStopListener.onDragStop(calculateColor(getProgress()));
        }
    }


    /**
     * Make background for panel LEFT_RIGHT
     */
    private void setUpBackgroundGradient() {
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, COLORS);
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The corner radius and the padding below are raw pixels, not dp.
        gradient.setCornerRadius(20f);


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setPadding(68, 0, 68, 0);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            setPadding(58, 0, 58, 0);
        } else {
            setPadding(66, 0, 66, 0);
        }

        setBackground(gradient);
    }

    private void makeProgressBarTransparent() {
        // The last, empty state set matches any state. All four colours are fully transparent, so
        // both track tints vanish.
        int[][] states = {{android.R.attr.state_enabled}, // enabled
                {android.R.attr.state_pressed}, // pressed
                {-android.R.attr.state_enabled},
                {}
        };

        int[] mColor = new int[4];
        Arrays.fill(mColor, 0x00000000);
        ColorStateList colorList = new ColorStateList(states, mColor);

        setProgressBackgroundTintList(colorList);
        setProgressTintList(colorList);
    }


    /**
     * Set up on progress changed listener
     */
    void setUpListener() {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only touch-driven changes notify. Despite the name, it fires on every change
                // during a drag, not only when tracking stops.
                if (fromUser && mOnDragStopListener != null) {
                    mOnDragStopListener.onDragStop(calculateColor(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Each non-null call installs a fresh change listener, replacing any earlier one, and reports
     * the current colour at once. Passing null only clears the field, and the existing change
     * listener then skips its callback.
     */
    public void setOnDragStopListener(OnDragStopListener onDragStopListener) {
        mOnDragStopListener = onDragStopListener;
        if (mOnDragStopListener != null) {
            setUpListener();
            mOnDragStopListener.onDragStop(calculateColor(getProgress()));
        }
    }

    /**
     * Blends one 0–255 channel: ratio 0 gives color1, ratio 1 gives color2, with rounding in
     * between.
     */
    private int average(int color1, int color2, float ratio) {
        return color1 + Math.round(ratio * (color2 - color1));
    }

    /**
     * Finds the segment by scaling the ratio over the 10 gaps between stops. For example, progress
     * 33 of 220 gives ratio 0.15 and a = 1.5. That blends orange and yellow halfway: green = 136 +
     * round(59.5) = 196.
     */
    public int calculateColor(float progress) {
        float ratio = progress / getMax();

        // The end cases return fixed colours. They also prevent reading COLORS[b + 1] past the end
        // when ratio is 1 (b = 10).
        if (ratio <= 0) {
            return Color.argb(255, Color.red(COLORS[0]), Color.green(COLORS[0]), Color.blue(COLORS[0]));
        } else if (ratio >= 1) {
            return Color.argb(
                    255,
                    Color.red(COLORS[COLORS.length - 1]),
                    Color.green(COLORS[COLORS.length - 1]),
                    Color.blue(COLORS[COLORS.length - 1])
            );
        }

        float a = ratio * (COLORS.length - 1);
        int b = (int) a;
        float distance = a - b;
        return Color.argb(
                255,
                average(Color.red(COLORS[b]), Color.red(COLORS[b + 1]), distance),
                average(Color.green(COLORS[b]), Color.green(COLORS[b + 1]), distance),
                average(Color.blue(COLORS[b]), Color.blue(COLORS[b + 1]), distance)
        );
    }

    public interface OnDragStopListener {
        void onDragStop(int color);
    }
}
