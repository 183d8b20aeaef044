/*
 * Small dial circle that draws only when BetterDial's shared date is today: a white disc, then
 * either a filled pulse-coloured disc for CONNECTED or a centred, 60%-scaled status icon for other
 * statuses. It sizes itself from the ripple constants and starts invisible; BetterDialPulseView
 * animates its scale and alpha and sets its status and opacity.
 */
package com.dordavio.widget.energydial.pulse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.dordavio.commonbits.util.BitmapUtils;
import com.dordavio.commonbits.util.DateUtils;
import com.dordavio.commonbits.util.DisplayUtils;
import com.dordavio.widget.energydial.AbsBetterDialView;
import com.dordavio.widget.energydial.BetterDial;
import com.dordavio.widget.energydial.R;

public class PulseView extends AbsBetterDialView {

    private Integer mRadius;
    private Paint mPaint;
    private Paint mWhitePaint;
    private float mRippleRadius;
    private float mRippleStrokeWidth;
    private float mOpacity;

    private BetterDial.Status mStatus;

    private Bitmap mStatusBitmap;

    public PulseView(Context context) {
        this(context, null);
    }

    public PulseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PulseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void init() {
        super.init();
        setVisibility(INVISIBLE);
        // Consumes no messages; every message returns false.
        mDialHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.energydial_button_pulse));

        mWhitePaint = new Paint();
        mWhitePaint.setAntiAlias(true);
        mWhitePaint.setStyle(Paint.Style.FILL);
        mWhitePaint.setColor(ContextCompat.getColor(getContext(), android.R.color.white));

        // Disc radius is 10dp by default; drawn discs are inset by the 2dp stroke width, so 10dp
        // draws as 8dp and the 6dp override draws as 4dp.
        mRadius = DisplayUtils.dpToPx(10f, getContext());
        mRippleRadius = DisplayUtils.dpToPx(15f, getContext());
        mRippleStrokeWidth = DisplayUtils.dpToPx(2f, getContext());

        mStatus = BetterDial.Status.CONNECTED;
        mStatusBitmap = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // adding the strokeWidth here so we don't clip the ripple circle
        int desiredWidth = (int) (2 * (mRippleRadius + mRippleStrokeWidth));
        int desiredHeight = (int) (2 * (mRippleRadius + mRippleStrokeWidth));

        // The requested size is ignored: the view is always 2 × (15dp + 2dp) = 34dp square.
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    public void setRadius(int radius) {
        this.mRadius = radius;
    }

    public void setOpacity(float opactiy) {
        // mOpacity keeps the last set value even when alpha animators later change the view's
        // alpha.
        this.mOpacity = opactiy;
        setAlpha(mOpacity);
    }

    public float getOpacity() {
        return mOpacity;
    }

    /**
     * Package-private, so only code in this package sets it; the bitmap is rebuilt each time, and
     * a redraw is requested only once redrawCallback exists.
     */
    void setStatus(BetterDial.Status status) {
        mStatus = status;
        mStatusBitmap = getBitmapForStatus(mStatus);
        if (redrawCallback != null) {
            invalidate();
        }
    }

    public BetterDial.Status getStatus() {
        return mStatus;
    }

    private Bitmap getBitmapForStatus(BetterDial.Status status) {
        Bitmap bitmap;
        switch (status) {
            case DISCONNECTED:
                bitmap = BitmapUtils.getBitmap(getContext(), R.drawable.status_disconnected);
                break;
            case LOADING:
                bitmap = BitmapUtils.getBitmap(getContext(), R.drawable.status_loading);
                break;
            case PROBLEM:
                bitmap = BitmapUtils.getBitmap(getContext(), R.drawable.status_problem);
                break;
            default:
                bitmap = null;
                break;
        }

        // Icons are shrunk to 60% of their size, e.g. 50×50 px becomes 30×30; CONNECTED and
        // unknown statuses keep null.
        if (bitmap != null) {
            float multiplier = 0.6f;
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * multiplier),
                    (int) (bitmap.getHeight() * multiplier), false);
        }

        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn unless the shared date is set and falls on today.
        if (BetterDial.mDate != null && DateUtils.isToday(BetterDial.mDate)) {
            // The white disc goes first so the status icon sits on white; for CONNECTED the
            // coloured disc of the same radius covers it.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, mRadius - mRippleStrokeWidth, mWhitePaint);

            switch (mStatus) {
                case CONNECTED:
                    canvas.drawCircle(getWidth() / 2, getHeight() / 2, mRadius - mRippleStrokeWidth, mPaint);
                    break;
                case DISCONNECTED:
                case LOADING:
                case PROBLEM:
                    // A missing icon leaves just the white disc.
                    if (mStatusBitmap != null) {
                        canvas.drawBitmap(mStatusBitmap,
                                getWidth() / 2 - mStatusBitmap.getWidth() / 2,
                                getHeight() / 2 - mStatusBitmap.getHeight() / 2,
                                null);
                    }
                    break;
            }
        }
    }
}
