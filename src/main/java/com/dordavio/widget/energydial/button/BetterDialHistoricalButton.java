/*
 * Shows a dial button's usage figure and caption for a past or current day. It is fed two ways: a
 * Handler turns usage messages into a formatted day total, and public update calls set a
 * graph-touch reading, the selected date and a status icon. Drawing reads those fields together
 * with static state on BetterDial (touch flag, date, fuel type, multiplier, units, status), so
 * values set elsewhere change what appears on the next redraw. drawUsageInfo picks usage and
 * caption, or a no-data message when today's dial is not connected, and adds a status icon for
 * gas.
 */
package com.dordavio.widget.energydial.button;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dordavio.commonbits.constants.messages.MessageNames;
import com.dordavio.commonbits.model.ReportType;
import com.dordavio.commonbits.util.BitmapUtils;
import com.dordavio.commonbits.util.DateUtils;
import com.dordavio.commonbits.util.DisplayUtils;
import com.dordavio.commonbits.util.NumberFormatter;
import com.dordavio.graphics.AlphaUtils;
import com.dordavio.widget.R;
import com.dordavio.widget.energydial.BetterDial;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class BetterDialHistoricalButton extends BetterDialButton {

    private Handler mHandler;

    private Bitmap mStatusBitmap;

    private TextPaint mTimeStampPaint;
    private TextPaint mCurrentUsagePaint;
    private TextPaint mSuffixPaint;
    private TextPaint mNoDialSupportPaint;

    private float mRadius;

    /**
     * Formatted day total from the last usage message, shown while the graph is not touched; "0"
     * when no usage data is available.
     */
    private String mTotal;
    /**
     * Formatted reading for the touched graph point, or the marker "MISSING" when that reading is
     * zero or below; set by updateDisplayedUsage.
     */
    private String mRangeUsage;

    /**
     * Granularity of the last usage message; it decides watt units and the caption size while the
     * graph is touched.
     */
    private ReportType mReportType;

    public BetterDialHistoricalButton(Context context) {
        super(context);
    }

    public BetterDialHistoricalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetterDialHistoricalButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Handler getLocalHandler() {
        return mHandler;
    }

    @Override
    protected void init() {
        super.init();

        setupPaints();

        drawButtonForUsage = true;

        // Only message 102 is consumed and returns true; other codes return false and fall through
        // to the Handler's own handling. A usage list is summed and scaled by
        // BetterDial.multiplier before formatting.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                log(MessageNames.getName(msg.what));
                boolean handled = false;
                switch (msg.what) {
                    case 102: // usage update
                        if (BetterDial.mHasUsageData) {
                            if (msg.getData().getSerializable("usage") != null) {
                                // report_type falls back to the MINUTELY id when the bundle lacks
                                // it.
                                mReportType = ReportType.lookup(msg.getData().getInt("report_type", ReportType.MINUTELY.getId()));
                                double sum = BetterDial.sumUsage((List) msg.getData().getSerializable("usage"));
                                Double total = sum * BetterDial.multiplier;
                                if (BetterDial.isElectric()) {
                                    mTotal = String.valueOf(NumberFormatter.format(total));
                                } else if (BetterDial.isGas() && total < 10) {
                                    // Gas totals below 10, e.g. 4.25, go through formatDecimal; a
                                    // gas total of 12 and every electric total use format.
                                    mTotal = NumberFormatter.formatDecimal(total.floatValue());
                                } else {
                                    mTotal = NumberFormatter.format(total);
                                }
                            } else {
                                // A null usage list and a dial with no usage data both reset to an
                                // hourly report with a total of "0".
                                mReportType = ReportType.HOURLY;
                                mTotal = "0";
                            }
                        } else {
                            mReportType = ReportType.HOURLY;
                            mTotal = "0";
                        }
                        handled = true;
                        break;
                }
                return handled;
            }
        });
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the view width; buildNoSupportLayout uses it, so it stays 0 until the first size
        // pass.
        mRadius = w / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void setupPaints() {
        mTimeStampPaint = new TextPaint();
        mTimeStampPaint.setAntiAlias(true);
        mTimeStampPaint.setColor(Color.BLACK);
        mTimeStampPaint.setTypeface(mGraphikRegularTypeface);
        mTimeStampPaint.setAlpha(AlphaUtils.toAlpha(0.38f));
        mTimeStampPaint.setTextAlign(Paint.Align.CENTER);
        mTimeStampPaint.setTextSize(DisplayUtils.spToPx(12, getContext()));

        mCurrentUsagePaint = new TextPaint();
        mCurrentUsagePaint.setAntiAlias(true);
        mCurrentUsagePaint.setColor(Color.BLACK);
        mCurrentUsagePaint.setTypeface(mGraphikMediumTypeface);
        mCurrentUsagePaint.setAlpha(AlphaUtils.toAlpha(0.87f));
        mCurrentUsagePaint.setTextSize(DisplayUtils.spToPx(26, getContext()));
        mCurrentUsagePaint.setTextAlign(Paint.Align.CENTER);

        mSuffixPaint = new TextPaint();
        mSuffixPaint.setAntiAlias(true);
        mSuffixPaint.setColor(Color.BLACK);
        mSuffixPaint.setTypeface(mGraphikRegularTypeface);
        mSuffixPaint.setAlpha(AlphaUtils.toAlpha(0.54f));
        mSuffixPaint.setTextSize(DisplayUtils.spToPx(14, getContext()));
        mSuffixPaint.setTextAlign(Paint.Align.CENTER);

        mNoDialSupportPaint = new TextPaint();
        mNoDialSupportPaint.setAntiAlias(true);
        mNoDialSupportPaint.setColor(Color.BLACK);
        mNoDialSupportPaint.setTypeface(mGraphikMediumTypeface);
        mNoDialSupportPaint.setAlpha(AlphaUtils.toAlpha(0.87f));
        mNoDialSupportPaint.setTextSize(DisplayUtils.spToPx(10, getContext()));
        mNoDialSupportPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void drawUsageInfo(Canvas canvas) {
        super.drawUsageInfo(canvas);

        // Today's figures are drawn only while connected; past days always show usage and caption.
        if (isToday) {
            if (BetterDial.getStatus() == BetterDial.Status.CONNECTED) {
                drawUsage(canvas);
                drawTime(canvas);
            } else {
                drawNoDataAvailable(canvas);
            }
        } else {
            drawUsage(canvas);
            drawTime(canvas);
        }

        if (BetterDial.isGas()) {
            drawStatus(canvas);
        }
    }

    private void drawNoDataAvailable(Canvas canvas) {
        StaticLayout noDataAvailableLayout;

        canvas.save();
        // Joins the two strings with a space in the device locale; save and restore keep the
        // translate from shifting later drawing.
        noDataAvailableLayout = buildNoSupportLayout(String.format(Locale.getDefault(), "%s %s", getContext().getString(R.string.no_data),
                getContext().getString(R.string.available)), mNoDialSupportPaint);
        canvas.translate(mCenterX, mCenterY - DisplayUtils.dpToPx(16f, getContext()));
        noDataAvailableLayout.draw(canvas);
        canvas.restore();
    }

    private StaticLayout buildNoSupportLayout(CharSequence s, TextPaint textPaint) {
        // Text wraps at mCenterX + mRadius pixels, so the width depends on onSizeChanged having
        // run.
        float maxWidth = mCenterX + mRadius;
        return new StaticLayout(s, textPaint, (int) maxWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
    }

    private void drawStatus(Canvas canvas) {
        if (mStatusBitmap != null) {
            // Centred horizontally; the top edge sits 25dp plus one bitmap height below the dial
            // center.
            canvas.drawBitmap(mStatusBitmap,
                    getWidth() / 2 - mStatusBitmap.getWidth() / 2,
                    mDialCenterY + DisplayUtils.dpToPx(25f, getContext()) + mStatusBitmap.getHeight(),
                    null);
        }
    }

    private void drawUsage(Canvas canvas) {
        String total = null;
        String units = BetterDial.units;
        boolean drawUnits = true;

        // While the graph is touched, the touched reading replaces the day total; if none has been
        // set yet, total stays null and "---" is drawn.
        if (BetterDial.mTouchingGraph) {
            if (mRangeUsage != null) {
                // A "MISSING" reading is drawn as that text with no unit line under it.
                boolean hasUsage = !mRangeUsage.equals("MISSING");
                drawUnits = hasUsage;
                total = mRangeUsage;
                if (BetterDial.isElectric() && mReportType == ReportType.MINUTELY) {
                    // Minutely electric readings use WATT for exactly ±1 and WATTS otherwise, e.g.
                    // "2" gives WATTS.
                    units = (Math.abs(NumberFormatter.parse(total)) != 1 ? "watts" : "watt").toUpperCase();
                }
            }
        } else {
            total = mTotal;
        }

        String TOTAL = total == null ? null : total;
        // Null and empty totals both fall back to "---".
        if (TextUtils.isEmpty(TOTAL)) {
            TOTAL = "---";
        }

        canvas.drawText(TOTAL, mCenterX, mCenterY, mCurrentUsagePaint);

        if (drawUnits) {
            // Units go under the figure, twice padding plus availableHeight below the dial center,
            // using the dial's own center X.
            canvas.drawText(units, mDialCenterX, (mDialCenterY + (2f * padding) + availableHeight), mSuffixPaint);
        }
    }

    private void drawTime(Canvas canvas) {
        // The shared timestamp paint is shrunk to 10sp for this one draw and then restored, so
        // later frames keep the 12sp set in setupPaints.
        if (mReportType != ReportType.MINUTELY && BetterDial.mTouchingGraph) { // touching graph, and not minutely - make text smaller
            float previousSize = mTimeStampPaint.getTextSize();
            mTimeStampPaint.setTextSize(DisplayUtils.spToPx(10, getContext()));
            canvas.drawText(getTimeStringForDate(BetterDial.mDate), mCenterX, mCenterY - DisplayUtils.dpToPx(30f, getContext()), mTimeStampPaint);
            mTimeStampPaint.setTextSize(previousSize);
        } else { // using the default size
            canvas.drawText(getTimeStringForDate(BetterDial.mDate), mCenterX, mCenterY - DisplayUtils.dpToPx(30f, getContext()), mTimeStampPaint);
        }
    }

    public void updateDisplayedUsage(Float index) {
        // Scales the touched graph value by BetterDial.multiplier; electric values are then
        // divided by 1000, e.g. index 2500 with multiplier 1 gives 2.5. A result of zero or below
        // becomes "MISSING".
        Float usage = index * (float) BetterDial.multiplier;

        if (BetterDial.isGas()) {
            // Gas readings below 10 use formatDecimal, as the day total does.
            if (usage < 10) {
                mRangeUsage = usage > 0 ? NumberFormatter.formatDecimal(usage) : "MISSING";
            } else {
                mRangeUsage = usage > 0 ? NumberFormatter.format(usage) : "MISSING";
            }
        } else {
            usage = usage / 1000f;
            mRangeUsage = usage > 0 ? NumberFormatter.format((Number) usage) : "MISSING";
        }

        invalidate();
    }

    private String getTimeStringForDate(DateTime date) {
        String text;

        // Touching the graph shows the touched point's time formatted for the report type;
        // otherwise a fixed label for past days or today.
        if (BetterDial.mTouchingGraph) {
            text = DateUtils.formatTime(getContext(), date.getMillis(), mReportType);
        } else if (!isToday) {
            text = "Total";
        } else {
            text = "Used Today";
        }
        return text;
    }

    public void updateDisplayedTime(DateTime date) {
        // Writes the shared static date, so every view that reads BetterDial.mDate, including
        // PulseView's today check, sees the new value.
        BetterDial.mDate = date;
        invalidate();
    }

    public void handleStatusChange(BetterDial.Status status) {
        mStatusBitmap = getBitmapForStatus(status);
        // The icon is always replaced, but a redraw is requested only when redrawCallback is set.
        if (redrawCallback != null) {
            invalidate();
        }
    }

    private Bitmap getBitmapForStatus(BetterDial.Status status) {
        Bitmap bitmap;
        // CONNECTED maps to the gas icon, DISCONNECTED and PROBLEM share the problem icon, and
        // LOADING gets the loading icon; any other status yields null, which drawStatus skips.
        switch (status) {
            case CONNECTED:
                bitmap = BitmapUtils.getBitmap(getContext(), com.dordavio.widget.energydial.R.drawable.ic_dial_gas);
                break;
            case DISCONNECTED:
            case PROBLEM:
                bitmap = BitmapUtils.getBitmap(getContext(), com.dordavio.widget.energydial.R.drawable.status_problem);
                break;
            case LOADING:
                bitmap = BitmapUtils.getBitmap(getContext(), com.dordavio.widget.energydial.R.drawable.status_loading);
                break;
            default:
                bitmap = null;
                break;
        }
        return bitmap;
    }
}
