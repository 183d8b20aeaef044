/*
 * Draws the static backdrop of the energy dial: a filled inner disc, a stroked outer ring, eight
 * radial markers joined by a circle through their midpoints, and eight time labels on the ring,
 * with optional sun and moon bitmaps at top and bottom. Nothing is drawn until the handler
 * receives message 100, which sets isDrawEnabled and invalidates. onSizeChanged stores the size
 * and recomputes the text sizes, stroke widths and positions that onDraw reuses. Markers and
 * labels are drawn once at the top and placed around the dial by rotating the canvas 45 degrees
 * per step.
 */
package com.dordavio.widget.energydial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.dordavio.commonbits.util.DisplayUtils;
import com.dordavio.util.AlphaUtils;

/**
 * Background for {@link BetterDial}.
 */

public class BetterDialBackground extends AbsBetterDialView {

    /**
     * Used only as sample text to measure a text height, for both the ring width and the label
     * height.
     */
    private static final String mOuterTimesText = "12PM3PM6PM9PM12AM3AM6AM9AM";

    private Paint mClockMarkersPaint;
    private Paint mOuterArcMeasurePaint;
    private Paint mOuterGrayCirclePaint;
    private Paint mOuterTextPaint;
    private Paint mInnerBackgroundPaint;
    private Paint mSpikePaint;
    private Paint mWhitePaint;

    private int mWidth;
    private int mHeight;

    //initial Y positions
    private float mTextY;
    /**
     * Baseline for the bottom-half labels, which are drawn on a canvas turned a further 180
     * degrees.
     */
    private float mInvTextY;

    // Width of the outer arc
    private float mOuterArcWidth;

    private float mStartX;
    private float mStartY;
    private float mEndX;
    private float mEndY;
    private float mTextX;

    private final String[] times = {"12AM", "3AM", "6AM", "9AM", "12PM", "3PM", "6PM", "9PM"};
    /**
     * Entry i is drawn i*45 degrees clockwise from the top, so 12PM sits at the top (i=0) and 12AM
     * at the bottom (i=4).
     */
    private final String[] invertedTimes = {"12PM", "3PM", "6PM", "9PM", "12AM", "3AM", "6AM", "9AM"};

    public BetterDialBackground(Context context) {
        super(context);
    }

    public BetterDialBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetterDialBackground(Context context,
                                AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void init() {
        super.init();
        // Only message 100 is handled, and returns true; any other message returns false and
        // changes nothing.
        mDialHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int msgId = msg.what;
                boolean result = false;
                switch (msgId) {
                    // Message 100 starts drawing the dial
                    case 100:
                        log("MSG_INITIAL_ANIM_START received");
                        isDrawEnabled = true;
                        invalidate();
                        result = true;
                        break;
                }
                return result;
            }
        });

        mWhitePaint = new Paint();
        mWhitePaint.setColor(Color.WHITE);
        mWhitePaint.setStyle(Paint.Style.FILL);

        // Only used to measure the width of the outer arc
        mOuterArcMeasurePaint = new Paint();
        mOuterArcMeasurePaint.setFakeBoldText(true);
        mOuterArcMeasurePaint.setTextAlign(Paint.Align.CENTER);

        mOuterGrayCirclePaint = new Paint();
        // Color of the "ring" around the outer edge
        mOuterGrayCirclePaint.setColor(ContextCompat.getColor(getContext(), R.color.energydial_outer_ring));
        mOuterGrayCirclePaint.setStyle(Paint.Style.STROKE);

        // Color of the lines around the dial (1 line every 3 hours)
        mClockMarkersPaint = new Paint();
        mClockMarkersPaint.setColor(ContextCompat.getColor(getContext(), R.color.energydial_background_spike));
        mClockMarkersPaint.setStrokeWidth(getResources().getDimension(R.dimen.dial_hour_lines_width));
        mClockMarkersPaint.setStyle(Paint.Style.STROKE);

        mInnerBackgroundPaint = new Paint();
        // Background of the dial
        mInnerBackgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.energydial_chart_background));
        mInnerBackgroundPaint.setStyle(Paint.Style.FILL);

        mSpikePaint = new Paint();
        mSpikePaint.setColor(Color.WHITE);
        // Stroke is being set manually
        mSpikePaint.setStyle(Paint.Style.STROKE);

        mOuterTextPaint = new Paint();
        mOuterTextPaint.setTextAlign(Paint.Align.CENTER);
        mOuterTextPaint.setTypeface(mGraphikRegularTypeface);
        mOuterTextPaint.setColor(Color.WHITE);
        mOuterTextPaint.setAlpha(AlphaUtils.toAlpha(0.54f));

        //Needed to initialize to 0 for the scale animation
        setScaleX(0f);
        setScaleY(0f);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = w;
        mHeight = h;

        initialCalculations();
    }


    /**
     * All sizes scale with the view; for example, a width of 720 gives a measuring text size of
     * 24, a label text size of 20 and a ring width of the measured text height plus 6.
     */
    private void initialCalculations() {
        mDialCenterX = mWidth/2;
        mDialCenterY = mHeight/2;

        mOuterArcMeasurePaint.setTextSize(0.033333333333f * mWidth);
        mSpikePaint.setStrokeWidth(0.003500f * mHeight);
        mOuterTextPaint.setTextSize(0.027777777778f * mWidth);

        mOuterArcWidth = DisplayUtils.getTextHeight(mOuterTimesText, mOuterArcMeasurePaint) + 0.008333334f * mWidth;
        mOuterGrayCirclePaint.setStrokeWidth(mOuterArcWidth);

        // Height of the time labels
        float rad = DisplayUtils.getTextHeight(mOuterTimesText, mOuterTextPaint);


        mStartX = mDialCenterX;
        // Each marker runs from 45% to 96% of the dial radius above the centre, and is rotated
        // into place in onDraw.
        mStartY = mDialCenterY - mDialRadius * 0.45f;
        mEndX = mDialCenterX;
        mEndY = mDialCenterY - mDialRadius * 0.96f;

        //set initial positions
        mTextY = mTextX = mDialCenterX;
        // Adding half the label height to the ring radius centres the text vertically on the ring
        // stroke, since text is drawn above its baseline.
        mTextY = mDialCenterY - mDialRadius + rad / 2f;
        // Mirrors the top baseline below the centre, so that after the extra 180-degree turn the
        // text again sits centred on the ring.
        mInvTextY = mDialCenterY + mDialRadius + rad / 2f;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stays blank until message 100 enables drawing.
        if( !isDrawEnabled ) {
            return;
        }
        super.onDraw(canvas);

        // The inner disc stops at 96% of the radius, the same point where the markers end; the
        // ring stroke is centred on the full radius.
        canvas.drawCircle(mDialCenterX, mDialCenterY, mDialRadius * 0.96f, mInnerBackgroundPaint);

        // Draw circle outside of dial
        canvas.drawCircle(mDialCenterX, mDialCenterY, mDialRadius, mOuterGrayCirclePaint);

        canvas.save();
        // Lines around the middle of the dial every 3 hours
        for( int hour = 0 ; hour < 24 ; hour += 3 ) {
            canvas.drawLine( mStartX, mStartY, mEndX, mEndY, mClockMarkersPaint);
            canvas.rotate(360/8f, mDialCenterX, mDialCenterY);
        }
        canvas.restore();

        //Draw circle inside dial
        float midMarkersRadius = mDialCenterY - ((mStartY + mEndY) / 2);
        canvas.drawCircle(mDialCenterX, mDialCenterY, midMarkersRadius, mClockMarkersPaint);

        canvas.save();
        //Small times on the outside of dial
        for( int i = 0 ; i < times.length; i++ ) {
            // Labels 3 to 5 fall on the lower half, so they are turned another 180 degrees to read
            // upright and drawn at mInvTextY.
            if( i > 2 && i < 6 ){
                canvas.save();
                canvas.rotate(180, mDialCenterX, mDialCenterY);

                //if theres an image, dont draw text
                if( !BetterDial.mShowImagesForTransitions || i != 4 ) {
                    canvas.drawText(invertedTimes[i], mTextX, mInvTextY, mOuterTextPaint);
                }
                canvas.restore();
            } else {
                //if there is an image, dont draw the text
                if( !BetterDial.mShowImagesForTransitions || i != 0) {
                    canvas.drawText(invertedTimes[i], mTextX, mTextY, mOuterTextPaint);
                }
            }

            canvas.rotate(360/8f, mDialCenterX, mDialCenterY);
        }
        canvas.restore();

        // draw the image if necessary
        if( BetterDial.mShowImagesForTransitions ) {
            Bitmap bitmap1 = BetterDial.mSunBitmap;
            Bitmap bitmap2 = BetterDial.mMoonBitmap;
            // Both bitmaps must be present; if either is null, neither is drawn.
            if( bitmap1 != null && bitmap2 != null ) {
                float bmx1 = (mWidth - bitmap1.getWidth()) / 2;
                // The expression reduces to centre minus radius minus half the bitmap height,
                // which centres the sun vertically on the top of the ring.
                float bmy1 = mDialCenterY - mDialRadius - (mOuterGrayCirclePaint.getStrokeWidth() / 2f) + (mOuterGrayCirclePaint.getStrokeWidth() - bitmap1.getHeight()) / 2f;

                float bmx2 = (mWidth - bitmap2.getWidth()) / 2;
                // In the same way, this reduces to centre plus radius minus half the bitmap
                // height, which centres the moon on the bottom of the ring.
                float bmy2 = mDialCenterY + mDialRadius - (mOuterGrayCirclePaint.getStrokeWidth() / 2f) + (mOuterGrayCirclePaint.getStrokeWidth() - bitmap2.getHeight()) / 2f;

                canvas.drawBitmap(bitmap1, bmx1, bmy1, null);
                canvas.drawBitmap(bitmap2, bmx2, bmy2, null);

            }
        }

    }
}
