/*
 * Draws one bar per day for a month-long range of usage values, with a baseline, Sunday
 * day-of-month labels and vertical lines, a dashed daily target line, unit and temperature label
 * columns, and a balloon over the selected bar. setNewChartData is the entry point: it resizes the
 * static bar count and widths, rebuilds the per-bar arrays with initObjects, recomputes geometry
 * with calcDimensions, derives the vertical scale and labels, assigns a paint to each bar and
 * starts the roll-out animation. The animators move the shared barsAnimatePercent between 0 and
 * 3.25 and set paint alphas in proportion to it, and onDraw reads that state on every frame.
 * Releasing a bar reports that day's millis to a JumpToDayListener.
 */
package com.dordavio.widget.usagegraph;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;

import com.dordavio.LabelRenderer;
import com.dordavio.commonbits.f.UsageType;
import com.dordavio.commonbits.g.ArrayUtils;
import com.dordavio.commonbits.g.DateUtils;
import com.dordavio.commonbits.g.NumberFormatter;
import com.dordavio.commonbits.g.DisplayUtils;
import com.dordavio.commonbits.i.TemperatureUnit;
import com.dordavio.g.AlphaUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.YearMonth;

public class DailyBarChartView extends BarChartBaseView {

  /**
   * Overwritten with numOfDays in setNewChartData before initObjects sizes the per-bar arrays;
   * being static, a new value is seen by every instance of this class.
   */
  static int BARS_COUNT = 31;
  /**
   * Replaced in setNewChartData by 2dp converted to pixels.
   */
  static float BAR_SPACER_WIDTH = 0.3f;
  /**
   * Replaced in setNewChartData by the per-bar slot width minus 1 pixel and the spacer.
   */
  static float BAR_WIDTH = 2.6f;
  static final float ROUNDED_BARS_RADIUS = 0.3f;
  static final float TEMP_LINE_STROKE = 0.3f;
  static final float BALLOON_LINE_STROKE = 0.17f;
  /**
   * These sizes are multiplied by scaleFactor in calcDimensions.
   */
  static final float LABELS_HEIGHT = 6.f;
  static final float CHART_CEILING = 6.f;
  static final float BALLOON_LINE_HEIGHT = 4.8f;
  /**
   * calcDimensions picks one of these balloon line heights, checking TV density first, then high
   * density, then tablet with extra-high density.
   */
  static final float BALLOON_LINE_HEIGHT_HIGH_DENSITY_TABLET = 5.175f;
  static final float BALLOON_LINE_HEIGHT_TV_DENSITY_TABLET = 4.3017f;
  static final float BALLOON_LINE_HEIGHT_XHIGH_DENSITY_TABLET = 3.799835f;

  static final float CHART_MARGIN_WIDTH = 2.4f;
  static final float CHART_MARGIN_WIDTH_XHIGH_DENSITY_TABLET = 2.7f;
  static final float UNIT_LABELS_RIGHT_MARGIN = 0.55f;
  static final float UNIT_LABELS_RIGHT_MARGIN_XHIGH_DENSITY_TABLET = 0.275f;

  /**
   * Final alphas that the roll-out animation scales toward as barsAnimatePercent reaches 3.25.
   */
  static final int UNDER_CHART_LABELS_ALPHA = AlphaUtils.toAlpha(0.54f);
  static final int GRID_LINE_ALPHA = AlphaUtils.toAlpha(0.2f);
  static final int UNIT_LABELS_ALPHA = AlphaUtils.toAlpha(0.54f);
  static final int BALLOON_DATE_ALPHA = AlphaUtils.toAlpha(0.54f);
  static final int POPUP_LINE_ALPHA = AlphaUtils.toAlpha(0.2f);
  static final int TARGET_LINE_ALPHA = AlphaUtils.toAlpha(0.54f);

  /**
   * Set in calcDimensions from the height of the "10" text bounds.
   */
  float monthlyLabelsLineHeight;

  /**
   * Filled by setNewChartData: index 0 holds the unit abbreviation, 1 the top of the scale, 2 its
   * half and 3 zero.
   */
  protected String[] unitLabels = new String[4];
  String currentMonth = "";

  @SuppressLint("UseSparseArrays")
  HashMap<Integer, Integer> sundaysList = new HashMap<>();
  /**
   * When false, onTouchEvent consumes every event without acting on it.
   */
  private boolean mUserInteractionAllowed = true;
  /**
   * The display flags are read once in init and choose margins and balloon line heights in
   * calcDimensions.
   */
  private boolean mIsTablet = false;
  private boolean mIsXHighDensity = false;
  private boolean mIsHighDensity = false;
  private boolean mIsTVDensity = false;
  private JumpToDayListener mListener;

  public interface JumpToDayListener {
    void onJumpToDay(long date);
  }

  /**
   * Used by setSelectedDate and by setNewChartData to choose which bar starts out selected.
   */
  private DateTime mSelectedDate;

  public DailyBarChartView(Context context) {
    super(context);
    startGridLinesRollOut();
    init();
  }

  public DailyBarChartView(Context context, AttributeSet attrs) {
    super(context, attrs);
    startGridLinesRollOut();
    init();
  }

  public DailyBarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    startGridLinesRollOut();
    init();
  }

  public void setJumpToDayListener(JumpToDayListener listener) {
    mListener = listener;
  }

  @Override
  void initObjects() {
    viewHeightRatio = 40.f;
    balloonTitles = new String[BARS_COUNT];
    touchAreas = new RectF[BARS_COUNT];
    roundedBars = new RectF[BARS_COUNT];
    avgTemps = new float[BARS_COUNT];
    highTemps = new float[BARS_COUNT];
    lowTemps = new float[BARS_COUNT];
    roundedBarsPaints.clear();

    for (int day = 0; day < BARS_COUNT; day++) {
      roundedBarsPaints.add(new PaintSet());
      roundedBars[day] = new RectF();
    }

    releaseToViewEnabled = true;
    alwaysShowBalloon = true;
    preventMissingBalloon = false;
    reflectDisaggBucket = true;
  }

  @Override
  protected void init() {
    super.init();

    targetLinePaint.setAntiAlias(true);
    targetLinePaint.setColor(Color.WHITE);
    targetLinePaint.setStyle(Paint.Style.STROKE);

    underChartLabelsPaint.setTypeface(mGraphikRegularTypeface);
    underChartLabelsPaint.setAlpha(AlphaUtils.toAlpha(0.54f));
    underChartLabelsPaint.setTextAlign(Paint.Align.CENTER);

    balloonDatePaint.setTypeface(mGraphikRegularTypeface);
    balloonDatePaint.setAlpha(AlphaUtils.toAlpha(0.54f));
    balloonDatePaint.setTextAlign(Paint.Align.CENTER);

    balloonTextPaint.setTypeface(mGraphikRegularTypeface);
    balloonTextPaint.setTextAlign(Paint.Align.CENTER);

    popUpPaint.setColor(ContextCompat.getColor(getContext(), R.color.date_flag_background));
    popUpLinePaint.setColor(Color.WHITE);

    unitLabelsPaint.setTypeface(mGraphikRegularTypeface);
    unitLabelsPaint.setAlpha(AlphaUtils.toAlpha(0.54f));
    tempLabelsPaint.setTypeface(mGraphikRegularTypeface);
    tempLabelsPaint.setAlpha(AlphaUtils.toAlpha(0.54f));

    gridLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.grid_line));
    gridLinePaint.setAlpha(GRID_LINE_ALPHA);

    // These flags must be set before calcDimensions runs, because it chooses margins and balloon
    // line heights from them.
    mIsTablet = DisplayUtils.isTablet(getContext());
    mIsXHighDensity = DisplayUtils.isXHighDensity(getContext());
    mIsHighDensity = DisplayUtils.isHighDensity(getContext());
    mIsTVDensity = DisplayUtils.isTVDensity(getContext());
  }

  public boolean isUserInteractionAllowed() {
    return mUserInteractionAllowed;
  }

  public void setUserInteractionAllowed(boolean userInteractionAllowed) {
    mUserInteractionAllowed = userInteractionAllowed;
  }

  /**
   * Adds a summation, converted to display units, onto today's bar; a null value for today counts
   * as 0, so today 3.0 plus a converted 0.5 becomes 3.5. Nothing happens without data or when no
   * bar is today, and summation must not be null because it is unboxed.
   */
  public void updateSummation(Double summation) {
    if ((data != null) && (todayIndex != -1)) {
      Double today = data.get(todayIndex);
      if (today == null) {
        today = 0.0;
      }
      data.set(todayIndex, today + NumberFormatter.toDisplayUnit(summation.doubleValue()));
      invalidate();
    }
  }

  /**
   * Selects a bar by its day offset from the start of initDate. For example, initDate on the 1st
   * and a selected date on the 5th give index 4. drawBalloon draws only when that index falls
   * inside both data and touchAreas.
   */
  public void setSelectedDate(long date) {
    mSelectedDate = DateUtils.toDateTime(date);
    if (initDate != null) {
      DateTime firstDay = initDate.withTimeAtStartOfDay();
      DateTime selectedDay = DateUtils.startOfDay(mSelectedDate);
      touchedBarIndex = Days.daysBetween(firstDay, selectedDay).getDays();
      lastViewedIndex = touchedBarIndex;
    }
    invalidate();
  }

  @Override
  public void clearData() {
    super.clearData();
    sundaysList.clear();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Caches the measured size that calcDimensions and the drawing code use.
    mHeight = getMeasuredHeight();
    mWidth = getMeasuredWidth();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.save();
    drawGridLines(canvas);

    float y = drawBars(canvas);
    canvas.restore();

    drawLabels(canvas);
    drawTargetLine(canvas);
    drawWeather(canvas);
    drawBalloon(canvas, y);
  }

  @Override
  public void rollBarsIn() {
    int duration;
    float startVal = 3.25f;

    if (!isChartReady) {

      if ((barsRollOutAnimator != null) && barsRollOutAnimator.isRunning()) {
        barsRollOutAnimator.cancel();
      }
      // The duration is computed before startVal is overwritten, because it divides by the full
      // 3.25 range.
      duration = Math.round((600 * barsAnimatePercent) / startVal);

      startVal = barsAnimatePercent;
    } else {
      duration = 600;
    }

    isChartReady = false;

    barsRollInAnimator = ValueAnimator.ofFloat(startVal, 0.f);
    barsRollInAnimator.setDuration(duration);
    barsRollInAnimator.addUpdateListener(valueAnimator -> {
      barsAnimatePercent = (float) valueAnimator.getAnimatedValue();
      // At half way, with a value of 1.625, the active alpha is round(127.5) = 128 and the
      // inactive alpha is 24.
      labelsActivePaintAlpha = Math.round((barsAnimatePercent / 3.25f) * 255);
      labelsInactivePaintAlpha = Math.round((barsAnimatePercent / 3.25f) * 48);
      int gridLinesAlpha = Math.round((barsAnimatePercent / 3.25f) * GRID_LINE_ALPHA);
      if (inTempMode) {
        unitLabelsPaint.setAlpha(labelsInactivePaintAlpha);
        tempLabelsPaint.setAlpha(labelsActivePaintAlpha);
        targetLinePaint.setAlpha(0);
      } else {
        unitLabelsPaint.setAlpha(labelsActivePaintAlpha);
        tempLabelsPaint.setAlpha(labelsInactivePaintAlpha);
        hintPaintAlpha = labelsActivePaintAlpha;
        targetLinePaint.setAlpha(labelsActivePaintAlpha);
      }
      hiTempPaint.setAlpha(labelsActivePaintAlpha);
      lowTempPaint.setAlpha(labelsActivePaintAlpha);
      gridLinePaint.setAlpha(gridLinesAlpha);
      underChartLabelsPaint.setAlpha(labelsActivePaintAlpha);
      balloonTextPaint.setAlpha(labelsActivePaintAlpha);
      balloonDatePaint.setAlpha(labelsActivePaintAlpha);
      popUpLinePaint.setAlpha(labelsActivePaintAlpha);
      // Data is cleared only once the bars are fully retracted, so it remains available for
      // drawing until the last frame.
      if (barsAnimatePercent == 0.0f) {
        clearData();
      }
      invalidate();
    });
    startRollDownTime = System.currentTimeMillis();
    barsRollInAnimator.start();
  }

  @Override
  void startBarsRollOutAnim() {
    processWeatherData();
    isChartReady = false;

    barsRollOutAnimator = ValueAnimator.ofFloat(0.f, 3.25f);
    barsRollOutAnimator.setDuration(600);
    barsRollOutAnimator.addUpdateListener(valueAnimator -> {
      barsAnimatePercent = (float) valueAnimator.getAnimatedValue();
      if (barsAnimatePercent == 3.25f) {
        barsRolledOut = true;
        isChartReady = true;
      }

      labelsActivePaintAlpha = Math.round((barsAnimatePercent / 3.25f) * 255);
      labelsInactivePaintAlpha = Math.round((barsAnimatePercent / 3.25f) * 48);

      // In temperature mode the unit labels and target line stay hidden, and only the temperature
      // labels fade in.
      if (inTempMode) {
        unitLabelsPaint.setAlpha(0);
        tempLabelsPaint.setAlpha(Math.round((barsAnimatePercent / 3.25f) * UNIT_LABELS_ALPHA));
        targetLinePaint.setAlpha(0);
      } else {
        unitLabelsPaint.setAlpha(Math.round((barsAnimatePercent / 3.25f) * UNIT_LABELS_ALPHA));
        tempLabelsPaint.setAlpha(0);
        hintPaintAlpha = labelsActivePaintAlpha;
        targetLinePaint.setAlpha(
            Math.round((barsAnimatePercent / 3.25f) * TARGET_LINE_ALPHA));
      }
      gridLinePaint.setAlpha(Math.round((barsAnimatePercent / 3.25f) * GRID_LINE_ALPHA));

      hiTempPaint.setAlpha(labelsActivePaintAlpha);
      lowTempPaint.setAlpha(labelsActivePaintAlpha);
      underChartLabelsPaint.setAlpha(
          Math.round((barsAnimatePercent / 3.25f) * UNDER_CHART_LABELS_ALPHA));
      balloonTextPaint.setAlpha(labelsActivePaintAlpha);
      balloonDatePaint.setAlpha(Math.round((barsAnimatePercent / 3.25f) * BALLOON_DATE_ALPHA));
      popUpLinePaint.setAlpha(Math.round((barsAnimatePercent / 3.25f) * POPUP_LINE_ALPHA));
      invalidate();
    });
    barsRollOutAnimator.start();
  }

  @Override
  void startTempModeOnAnimation() {
    inTempMode = true;

    ValueAnimator barAnimator = ValueAnimator.ofFloat(0.f, 1.f);
    barAnimator.setDuration(150);
    barAnimator.addUpdateListener(valueAnimator -> {
      float val = (float) valueAnimator.getAnimatedValue();

      int barPaintAlpha = Math.round(255 * val);
      int unitLabelAlpha = Math.round((barsAnimatePercent / 3.25f) * UNIT_LABELS_ALPHA);
      int gridLineAlpha = Math.round(val * AlphaUtils.toAlpha(0.25f));

      hiTempPaint.setAlpha(barPaintAlpha);
      lowTempPaint.setAlpha(barPaintAlpha);
      hintPaintAlpha = 255 - barPaintAlpha;
      targetLinePaint.setAlpha(hintPaintAlpha);
      unitLabelsPaint.setAlpha(0);
      tempLabelsPaint.setAlpha(unitLabelAlpha);

      underTargetBarFadedPaint.setAlpha(gridLineAlpha);
      overTargetFadedPaint.setAlpha(gridLineAlpha);
      noTargetFadedPaint.setAlpha(gridLineAlpha);
      invalidate();
    });
    barAnimator.start();
  }

  @Override
  void startTempModeOffAnimation() {
    inTempMode = false;
    AnimatorSet propertyAnim = new AnimatorSet();
    ValueAnimator fadeTempAnimator = ValueAnimator.ofFloat(1.f, 0.f);
    fadeTempAnimator.setDuration(150);
    fadeTempAnimator.addUpdateListener(valueAnimator -> {
      float val = (float) valueAnimator.getAnimatedValue();
      int barPaintAlpha = Math.round(255 * val);
      int unitLabelAlpha = Math.round((barsAnimatePercent / 3.25f) * UNIT_LABELS_ALPHA);
      hiTempPaint.setAlpha(barPaintAlpha);
      lowTempPaint.setAlpha(barPaintAlpha);
      hintPaintAlpha = 255 - barPaintAlpha;
      targetLinePaint.setAlpha(hintPaintAlpha);
      unitLabelsPaint.setAlpha(unitLabelAlpha);
      tempLabelsPaint.setAlpha(0);
      invalidate();
    });

    ValueAnimator fadeBarsAnimator = ValueAnimator.ofFloat(0.f, 1.f);
    fadeBarsAnimator.setDuration(150);
    fadeBarsAnimator.addUpdateListener(valueAnimator -> {
      float val = (float) valueAnimator.getAnimatedValue();
      int gridLinesAlpha = Math.round(val * AlphaUtils.toAlpha(0.7f));
      underTargetBarFadedPaint.setAlpha(gridLinesAlpha);
      overTargetFadedPaint.setAlpha(gridLinesAlpha);
      noTargetFadedPaint.setAlpha(gridLinesAlpha);
    });

    propertyAnim.playTogether(fadeTempAnimator, fadeBarsAnimator);
    propertyAnim.start();
  }

  @Override
  void drawGridLines(Canvas canvas) {
    if (backgroundGridAnimatedIn) {
      gridLinePath.reset();
      gridLinePath.moveTo(roundedBars[0].left, mHeight * maxBottomOfBar);
      gridLinePath.lineTo(getChartWidth() - unitLabelsRightMargin, mHeight * maxBottomOfBar);
      canvas.drawPath(gridLinePath, gridLinePaint);
    }
  }

  @Override
  public void showDisaggFor(Bundle args, DateTime initDate) {
    super.showDisaggFor(args, initDate);
  }

  @Override
  void drawBalloon(Canvas canvas, float barsAnimatePercent) {
    if ((data == null) || (touchedBarIndex == -1) || (touchedBarIndex >= data.size())
        || !backgroundGridAnimatedIn || !ArrayUtils.hasIndex(touchAreas, touchedBarIndex)) {
      return;
    }

    RectF balloonBarRect = touchAreas[touchedBarIndex];
    float left = balloonBarRect.centerX() - (balloonWidth / 2.f);
    float right = left + balloonWidth;
    float top = DisplayUtils.dpToPx(8.0f, getContext());

    // keep the balloon inside the view horizontally
    if ((left + balloonWidth) > viewWidth) {
      // On right overflow, left moves back by 1.3 times the overflow and right is pinned 2dp from
      // the edge; for example, with viewWidth 100 and right 110, diff is -10 and left moves 13 to
      // the left.
      float diff = viewWidth - right;
      int margin = DisplayUtils.dpToPx(2.0f, getContext());
      left += (diff * 1.3f);
      right = getWidth() - margin;
    } else if (left < 0) {
      int margin = DisplayUtils.dpToPx(2.0f, getContext());
      left += Math.abs(left) + margin;
      right = left + balloonWidth;
    }

    // While the jump-to-day state shows, balloonRectF keeps its previous bounds.
    if (!jumpToDayShowing) {
      balloonRectF.set(left, top, right, top + balloonHeight);
    }

    // The paints are copied so that the fade applies only to this draw and leaves the shared
    // paints' alphas for the animators.
    Paint fadedPopUpPaint = new Paint(popUpPaint);
    fadedPopUpPaint.setAlpha((int) (fadedPopUpPaint.getAlpha() * barsAnimatePercent));
    fadedPopUpPaint.setStyle(Paint.Style.STROKE);
    fadedPopUpPaint.setColor(popUpLinePaint.getColor());
    Paint fadedPopUpDatePaint = new Paint(balloonDatePaint);
    fadedPopUpDatePaint.setAlpha((int) (fadedPopUpDatePaint.getAlpha() * barsAnimatePercent));
    fadedPopUpDatePaint.setTypeface(mGraphikRegularTypeface);
    Paint fadedPopUpTextPaint = new Paint(balloonTextPaint);
    fadedPopUpTextPaint.setAlpha((int) (fadedPopUpTextPaint.getAlpha() * barsAnimatePercent));
    fadedPopUpTextPaint.setTypeface(mGraphikRegularTypeface);
    Paint popUpLinePaintCopy = new Paint(popUpLinePaint);
    popUpLinePaintCopy.setAlpha((int) (popUpLinePaint.getAlpha() * barsAnimatePercent));

    canvas.drawRoundRect(balloonRectF, balloonHeight / 2.f, balloonHeight / 2.f, fadedPopUpPaint);
    float topPos = mHeight * maxBottomOfBar;
    if (isUsageDataAvailable(touchedBarIndex)) {
      double barUsage = data.get(touchedBarIndex) * barsAnimatePercent;
      topPos = getTopPosFromUsageValue(barUsage);
    }
    canvas.drawLine(balloonBarRect.centerX(), balloonRectF.bottom, balloonBarRect.centerX(), topPos,
        popUpLinePaintCopy);

    // In the jump-to-day state only the title is drawn, left-aligned by balloonDateRightMargin at
    // mDateY, and the usage text is skipped.
    if (jumpToDayShowing) {
      if (balloonTitles[touchedBarIndex] != null) {
        canvas.drawText(balloonTitles[touchedBarIndex], left + balloonDateRightMargin, mDateY,
            fadedPopUpDatePaint);
      }
      return;
    }
    balloonTextPaint.setColor(Color.WHITE);
    balloonTextPaint.setTypeface(mGraphikRegularTypeface);
    // This default text stays when a day has no usable value: PENDING for today or a pending day,
    // MISSING otherwise.
    String barUsageText =
        initDate != null && (DateUtils.isToday(initDate.plusDays(touchedBarIndex)) || DateUtils
            .isPending(initDate.plusDays(touchedBarIndex))) ? "PENDING" : "MISSING";
    if (isUsageDataAvailable(touchedBarIndex)) {
      // With disaggregation reflected, the bucket value replaces the text only when the index lies
      // inside the buckets array.
      if (shouldReflectDisagg() && hasUsageForBucket()) {
        double[] buckets = getUsageForBucket();
        if ((buckets != null) && (touchedBarIndex <= (buckets.length - 1))) {
          barUsageText = formatUsageForDisplay(buckets[touchedBarIndex]);
        }
      } else {
        // Negative usage keeps the default text.
        if (data.get(touchedBarIndex) >= 0) {
          barUsageText = formatUsageForDisplay(data.get(touchedBarIndex));
        }
      }
    }

    if (balloonTitles[touchedBarIndex] != null) {
      canvas.drawText(balloonTitles[touchedBarIndex].toUpperCase(), balloonRectF.centerX(),
          balloonLineHeight, fadedPopUpDatePaint);
    }

    // The usage line sits at 1.75 times balloonLineHeight, below the title line.
    canvas.drawText(barUsageText, balloonRectF.centerX(), balloonLineHeight * 1.75f,
        fadedPopUpTextPaint);
  }

  @Override
  void drawVerticalLines(Canvas canvas) {
    if (sundaysList.size() == 0) {
      return;
    }

    for (int i = 0; i < roundedBars.length; i++) {
      if (sundaysList.get(i) != null) {
        canvas.drawLine(roundedBars[i].centerX(), topGridSpacerHeight,
            roundedBars[i].centerX(), chartHeight + 15, gridLinePaint);
      }
    }
  }

  private String formatUsageForDisplay(Double usage) {
    // Electricity is formatted with formatElectricity, and every other usage type with
    // formatOtherUsage on the float value.
    if (mUsageType == UsageType.Electricity) {
      return String.format(Locale.getDefault(), "", NumberFormatter.formatElectricity(usage), units);
    }
    return String.format(Locale.getDefault(), "", NumberFormatter.formatOtherUsage(usage.floatValue()), units);
  }

  /**
   * Writes each Sunday's day of month under its bar at mHeight × textBaseLine. It then draws the
   * unit and temperature label columns to the right of the chart; their paint alphas decide which
   * column shows.
   */
  private void drawLabels(Canvas canvas) {
    if (!backgroundGridAnimatedIn || (data == null)) {
      return;
    }

    for (int day = 0; day < roundedBars.length; day++) {
      if (sundaysList.get(day) != null) {
        canvas.drawText(String.valueOf(sundaysList.get(day)), roundedBars[day].centerX(), mHeight * textBaseLine,
            underChartLabelsPaint);
      }
    }
    LabelRenderer.drawLabelSet(canvas, chartRight + unitLabelsRightMargin,
        new float[0],
        Pair.create(unitLabels, unitLabelsPaint),
        Pair.create(tempLabels, tempLabelsPaint));
  }

  @Override
  void drawTargetLine(Canvas canvas) {
    if (!backgroundGridAnimatedIn || allDaysAreInLastMonth || (dailyTargetVal == null)) {
      return;
    }

    targetPath.reset();
    targetPath.moveTo(roundedBars[0].left, getTopPosFromUsageValue(dailyTargetVal));
    targetPath.lineTo(getChartWidth() - unitLabelsRightMargin,
        getTopPosFromUsageValue(dailyTargetVal));
    canvas.drawPath(targetPath, targetLinePaint);
  }

  float getUnitLabelsMarginMultiplier() {
    // Tablets with extra-high or TV density use the smaller margin.
    return mIsTablet && (mIsXHighDensity || mIsTVDensity) ?
        UNIT_LABELS_RIGHT_MARGIN_XHIGH_DENSITY_TABLET :
        UNIT_LABELS_RIGHT_MARGIN;
  }

  float getChartMarginWidth() {
    return mIsTablet && (mIsXHighDensity || mIsTVDensity) ?
        CHART_MARGIN_WIDTH_XHIGH_DENSITY_TABLET :
        CHART_MARGIN_WIDTH;
  }

  @Override
  void calcDimensions() {
    gridLineThickness = Math.round(scaleFactor * 0.3f);
    // Rounds the thickness up to an even number: scaleFactor 10 gives round(3) = 3, which becomes
    // 4. That leads to a grid stroke of about 2.67, a target stroke of 2 and 4-on, 4-off dashes.
    gridLineThickness = (gridLineThickness & 1) != 0 ? gridLineThickness + 1 : gridLineThickness;
    unitLabelsRightMargin = scaleFactor * getUnitLabelsMarginMultiplier();
    chartLeft = scaleFactor * getChartMarginWidth();
    chartRight = viewWidth - getChartMarginWidth() - chartLeft;
    labelsHeight = scaleFactor * LABELS_HEIGHT;
    barWidth = BAR_WIDTH;
    barSpacerWidth = BAR_SPACER_WIDTH;
    float balloonLineDp = BALLOON_LINE_HEIGHT;
    if (mIsTVDensity) {
      balloonLineDp = BALLOON_LINE_HEIGHT_TV_DENSITY_TABLET;
    } else if (mIsHighDensity) {
      balloonLineDp = BALLOON_LINE_HEIGHT_HIGH_DENSITY_TABLET;
    } else if (mIsTablet && mIsXHighDensity) {
      balloonLineDp = BALLOON_LINE_HEIGHT_XHIGH_DENSITY_TABLET;
    }

    balloonWidth = mWidth * balloonWidthMultiplier;
    balloonHeight = mHeight * balloonHeightMultiplier;
    balloonDateRightMargin = scaleFactor * 1.5f;
    balloonLineHeight = scaleFactor * balloonLineDp;

    // Each bar's touch area runs from its start position across barWidth and covers the chart plus
    // the label row.
    for (int i = 0; i < touchAreas.length; i++) {
      float left = getBarStartPosition(i);
      touchAreas[i] = new RectF(left, 0, left + barWidth, chartHeight + labelsHeight);
    }

    underChartLabelsPaint.getTextBounds("10", 0, "10".length(), underChartLabelsBounds);
    monthlyLabelsLineHeight =
        underChartLabelsRect.centerY() + (underChartLabelsBounds.height() / 4);

    unitLabelsVOffset = scaleFactor * 1.f;
    underChartLabelsRect.set(unitLabelsRightMargin, chartHeight, viewWidth - unitLabelsRightMargin,
        chartHeight + labelsHeight);
    hintPos = chartHeight + labelsHeight + scaleFactor * 3.f;
    hintBoxSize = scaleFactor * 3.3f;
    hintBoxLeft.set(unitLabelsRightMargin, hintPos, unitLabelsRightMargin + hintBoxSize,
        hintPos + hintBoxSize);
    hintBoxRight.set(40 * scaleFactor, hintPos, 40 * scaleFactor + hintBoxSize,
        hintPos + hintBoxSize);

    chartCeiling = Math.round(scaleFactor * CHART_CEILING);
    chartFloor = Math.round(scaleFactor * 52.6f);
    roundedBarsRadius = scaleFactor * ROUNDED_BARS_RADIUS;
    tempPointRadius = scaleFactor * 0.0375f;
    underChartLabelsPaint.setTextSize(mWidth * chartLabelFontSize);
    unitLabelsPaint.setTextSize(mWidth * chartLabelFontSize);
    balloonTextPaint.setTextSize(mWidth * chartLabelFontSize);
    tempLabelsPaint.setTextSize(mWidth * chartLabelFontSize);
    balloonDatePaint.setTextSize(mWidth * chartLabelFontSize);
    hintTextPaint.setTextSize(scaleFactor * 3.4f);
    hiTempPaint.setStrokeWidth(scaleFactor * TEMP_LINE_STROKE);
    lowTempPaint.setStrokeWidth(scaleFactor * TEMP_LINE_STROKE);
    popUpLinePaint.setStrokeWidth(scaleFactor * BALLOON_LINE_STROKE);
    hintTextPaint.setStrokeWidth(gridLineThickness / 1.5f);
    gridLinePaint.setStrokeWidth(gridLineThickness / 1.5f);
    targetLinePaint.setPathEffect(new DashPathEffect(
        new float[] { gridLineThickness, gridLineThickness }, 0));
    targetLinePaint.setStrokeWidth(gridLineThickness / 2);

    // Places the temperature-mode switch as a square in the bottom-right corner, inset by the
    // button margin.
    float right = viewWidth - getIntDimen(R.dimen.usage_weekly_btn_margin);
    float left = right - getIntDimen(R.dimen.usage_weekly_btn_size);
    float bottom = viewHeight;
    float top = bottom - getIntDimen(R.dimen.usage_weekly_btn_size);
    tempModeSwitch.set(left, top, right, bottom);
  }

  @Override
  void startOnTouchFadeInAnimation() {
    ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.f, 1.f);
    alphaAnimator.setDuration(150);
    alphaAnimator.addUpdateListener(valueAnimator -> {
      float val = (float) valueAnimator.getAnimatedValue();
      int alpha = Math.round(val * 255);
      if (!alwaysShowBalloon) {
        popUpPaint.setAlpha(alpha);
        balloonTextPaint.setAlpha(alpha);
        balloonDatePaint.setAlpha(alpha);
        popUpLinePaint.setAlpha(alpha);
      }
    });
    alphaAnimator.start();
  }

  @Override
  void onTapToView(int index) {
  }

  @Override
  void onReleaseToView(int index) {
    if (initDate == null) {
      return;
    }

    DateTime day = initDate.plusDays(index);
    if (mListener != null) {
      mListener.onJumpToDay(day.getMillis());
      performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }
  }

  @Override
  float getWeatherPos(int tempVal) {
    if (TemperatureUnit.fromUnitLocale() == TemperatureUnit.CELSIUS) {
      tempVal = celciusToFahrenheit(tempVal);
    }

    float topPos = barChartRectangle.top;
    float bottomPos = barChartRectangle.bottom;
    return (float) (bottomPos - (tempVal * (bottomPos - topPos) / 100.0));
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // swallow touches while interaction is disabled
    if (!mUserInteractionAllowed) {
      // Returning true consumes the event, so it does not reach other handlers while interaction
      // is off.
      return true;
    }

    // Touches are ignored until the roll-out has finished and data exists.
    if (!isChartReady || (data == null)) {
      return false;
    }

    return super.onTouchEvent(event);
  }

  @Override
  synchronized void setNewChartData(List<Double> dataValues, Double newTargetVal) {
    Log.d("", "setNewChartData() called with: dataValues = [" + dataValues + "], newTargetVal = ["
        + newTargetVal + "]");
    backgroundGridAnimatedIn = true;
    targetVal = newTargetVal;
    todayIndex = -1;
    touchedBarIndex = -1;
    data = dataValues;
    BARS_COUNT = numOfDays;
    BAR_SPACER_WIDTH = DisplayUtils.dpToPx(2, getContext());
    float totalBarAndSpacerTotalWidth = (getChartWidth() - (scaleFactor * getChartMarginWidth()));
    float barWidth = totalBarAndSpacerTotalWidth / BARS_COUNT;
    BAR_WIDTH = barWidth - 1 - BAR_SPACER_WIDTH;

    // initObjects must follow the BARS_COUNT change so the arrays match it, and calcDimensions
    // must come next to rebuild touch areas with the new widths.
    initObjects();
    calcDimensions();
    // The target is spread evenly over 30 days, so a target of 300 gives 10 per day.
    dailyTargetVal = hasTarget() ? targetVal / 30.0 : null;
    // The scale top leaves headroom over both the highest usage, with nulls counted as 0, and the
    // daily target: a maximum of 11 gives 11.55, a daily target of 10 gives 12, and the larger
    // value, 12, is used.
    final Double maxUsage = Collections.max(
        StreamSupport.stream(dataValues).map(d -> d == null ? 0.0 : d).collect(Collectors.toList()));
    final float scaledMaxUsage = maxUsage.floatValue() * 1.05f;
    final float scaledTarget = dailyTargetVal != null ? dailyTargetVal.floatValue() * 1.2f : 0.0f;
    highestDataPoint = Math.max(scaledMaxUsage, scaledTarget);

    handleHighestDataPoint();

    // With a top of 12, the labels read 12, 6 and 0.
    float half = (float) (highestDataPoint / 2.0);
    unitLabels[0] = mUsageType.getUnitAbbreviation();
    unitLabels[1] = formatUsageLabel((float) highestDataPoint);
    unitLabels[3] = formatUsageLabel(0.f);
    unitLabels[2] = formatUsageLabel(half);
    currentMonth = new YearMonth(initDate.getYear(), initDate.getMonthOfYear()).toString("MMM");

    allDaysAreInLastMonth = true;
    // A bar matching mSelectedDate always becomes selected; otherwise today's bar is selected only
    // if nothing was chosen earlier in the loop. Each title is "Today" or the short weekday
    // followed by month/day.
    for (int day = 0; day < Math.min(data.size(), balloonTitles.length); day++) {
      DateTime currentDay = initDate.plusDays(day);
      String balloonTitle;
      boolean dayIsToday = DateUtils.isToday(currentDay);

      if ((mSelectedDate != null) && DateUtils.isSameDay(currentDay, mSelectedDate)) {
        touchedBarIndex = day;
        lastTouchIndex = touchedBarIndex;
      } else if (dayIsToday && (touchedBarIndex == -1)) {
        touchedBarIndex = day;
      }

      if (dayIsToday) {
        todayIndex = day;
      }

      final YearMonth barDateMonth =
          new YearMonth(currentDay.getYear(), currentDay.getMonthOfYear());
      final DateTime.Property balloonDayOfWeek = currentDay.dayOfWeek();
      balloonTitle = dayIsToday ? "Today" : balloonDayOfWeek.getAsShortText()
          + " " + barDateMonth.getMonthOfYear() + "/" + currentDay.getDayOfMonth();

      balloonTitles[day] = balloonTitle;
      if (currentDay.dayOfWeek().get() == DateTimeConstants.SUNDAY) {
        sundaysList.put(day, currentDay.getDayOfMonth());
      }

      // With a target in the current period, a bar uses the under-target paint (gas uses its own)
      // only when its usage is below the daily target; null usage falls into the over-target
      // branch.
      if (mCurrent && hasTarget()) {
        allDaysAreInLastMonth = false;
        roundedBarsPaints.get(day).currentMonth = true;
        Double usage = data.get(day);

        if ((usage != null) && (usage < dailyTargetVal)) {
          if (mUsageType == UsageType.Gas) {
            roundedBarsPaints.get(day).paint = gasBarPaint;
            roundedBarsPaints.get(day).fadedPaint = gasBarFadedPaint;
          } else {
            roundedBarsPaints.get(day).paint = underTargetBarPaint;
            roundedBarsPaints.get(day).fadedPaint = underTargetBarFadedPaint;
          }
        } else {
          roundedBarsPaints.get(day).paint = overTargetBarPaint;
          roundedBarsPaints.get(day).fadedPaint = overTargetFadedPaint;
        }
        hintBoxLeftPaint.setColor(colorBarUnderTarget);
      } else {
        if (mUsageType == UsageType.Gas) {
          roundedBarsPaints.get(day).paint = gasBarPaint;
          roundedBarsPaints.get(day).fadedPaint = gasBarFadedPaint;
          roundedBarsPaints.get(day).currentMonth = mCurrent;
          roundedBarsPaints.get(day).today = false;
        } else {
          roundedBarsPaints.get(day).paint = noTargetBarPaint;
          roundedBarsPaints.get(day).fadedPaint = noTargetFadedPaint;
          roundedBarsPaints.get(day).currentMonth = mCurrent;
          roundedBarsPaints.get(day).today = false;
        }

        hintBoxLeftPaint.setColor(colorBarNoTarget);
      }
    }

    // Both remembered indices start at the bar chosen in the loop, which is -1 if no bar was
    // chosen.
    lastViewedIndex = touchedBarIndex;
    lastTouchIndex = touchedBarIndex;
    if (!inTempMode) {
      hintPaintAlpha = 255;
    }
    // backgroundGridAnimatedIn was set true at the top, so the roll-out starts whenever data is
    // non-null.
    if (backgroundGridAnimatedIn && (this.data != null)) {
      startBarsRollOutAnim();
    }
  }

  /**
   * The chart height is the pixel distance between the top and bottom bar fractions of the view
   * height, and mtScaleFactor gives pixels per usage unit. For example, height 400 with fractions
   * 0.1 and 0.9 gives 320, and a top of 12 gives about 26.67 pixels per unit.
   */
  private void handleHighestDataPoint() {
    mChartHeight = (mHeight * maxBottomOfBar) - (mHeight * maxTopOfBar);
    mtScaleFactor = (float) (mChartHeight / highestDataPoint);

    barChartRectangle.set(0, mHeight * maxTopOfBar, mWidth, mHeight * maxBottomOfBar);
  }
}
