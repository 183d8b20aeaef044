/*
 * Draws an animated daily usage bar chart on a Canvas, with grid lines, a target line, an optional
 * temperature overlay and a touch balloon that shows one day's usage. Subclasses build the
 * geometry in initObjects and calcDimensions, filling arrays such as roundedBars, touchAreas,
 * gridLinesLevels and the temperature arrays that the draw methods here read. Data comes in
 * through with, setUsageData (which waits for a running roll-in), setWeather and showDisaggFor.
 * Roll-out and roll-in animators move barsAnimatePercent between 0 and BARS_ROLL_STAGES and fade
 * the label paints with it. Touches pick a bar index and fade the other bars, and a release may
 * show a tap-to-view prompt or call onTapToView or onReleaseToView.
 */
package com.dordavio.widget.usagegraph;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.dordavio.commonbits.model.DisaggBucket;
import com.dordavio.commonbits.model.UsageType;
import com.dordavio.commonbits.util.BitmapUtils;
import com.dordavio.commonbits.util.DateUtils;
import com.dordavio.commonbits.util.DisplayUtils;
import com.dordavio.commonbits.weather.BundleMapper;
import com.dordavio.commonbits.weather.TemperatureUnit;
import com.dordavio.util.AlphaUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.joda.time.DateTime;

/**
 * Base view for the daily usage bar chart.
 */

public abstract class BarChartBaseView extends View implements Draggable {

	/**
	 * Set by with(); when true, handleTouchBarChange never returns an index past todayIndex and
	 * falls back to todayIndex.
	 */
	protected boolean mCurrent = false;

	/**
	 * Index of today's bar counted from initDate; it is the default touch target, the start of the
	 * dashed forecast segments in drawTemp and the upper clamp when mCurrent is set.
	 */
	protected int todayIndex;

	public static final int GRID_LINES_ANIM_DURATION = 500;

	public static final int ROLL_IN_OUT_ANIM_DURATION = 600;

	public static final int FADE_IN_OUT_ANIM_DURATION = 150;

	/**
	 * Extra milliseconds that setUsageData adds to the roll-in duration before new data is
	 * applied.
	 */
	public static final int ANIM_MARGIN = 150;
	/**
	 * Alpha out of 255 for whichever label set is inactive; the temp-mode fades ramp between this
	 * and 255 using the 207 stored in INACTIVE_PAINT_REVERSE_ALPHA.
	 */
	public static final int INACTIVE_PAINT_ALPHA = 48;
	final float INACTIVE_PAINT_REVERSE_ALPHA = 255 - INACTIVE_PAINT_ALPHA;

	static final float CHART_CEILING = 5f;
	static final float CHART_FLOOR = 52.6f;
	static final float CHART_MARGIN_WIDTH = 15f;

	static final float LABELS_FONT_SIZE = 2.9f;
	static final float UNDER_CHART_LABELS_FONT_SIZE = 2.8f;
	static final float HINT_FONT_SIZE = 3.4f;
	static final float HINT_BOX_SIZE = 3.3f;
	static final float HINT_V_SPACING = 3f;

	static final float HINT_BOX2_H_POS = 40f;
	static final float UNIT_LABELS_RIGHT_MARGIN = 8.6f;
	static final float UNIT_LABELS_V_OFFSET = 1f;
	static final float BALLOON_DATE_RIGHT_MARGIN = 1.5f;
	static final float TOP_GRID_SPACER_HEIGHT = 3f;
	static final float REGULAR_GRID_SPACER_HEIGHT = 12f;

	static final float BAR_SPACER_WIDTH = 1.4f;

	static final float BALLOON_HEIGHT = 11f;
	static final float BALLOON_LINE_HEIGHT = 3.3f;

	static final float BALLOON_WIDTH = 21f;
	static final float BALLOON_LINE_STROKE = 0.6f;

	/**
	 * End value of the roll animators: drawBar spreads bar start points over 2.25 of it and gives
	 * each bar one unit to grow, so the last bar reaches full height exactly at 3.25.
	 */
	public static final float BARS_ROLL_STAGES = 3.25f;

	static final float GRID_LINE_THICKNESS = 0.3f;
	/**
	 * Sizes unitLabels, tempLabels and gridLinesLevels, so every grid-line array must hold this
	 * many entries.
	 */
	static final int HORIZONTAL_GRID_LINE_COUNT = 5;
	/**
	 * Starting bounds that processWeatherData widens with the highest high and lowest low it sees.
	 */
	static final int DEFAULT_TEMP_CEILING = 50;
	static final int DEFAULT_TEMP_FLOOR = 1;

	/**
	 * setFuelType copies one of these into defaultUsageCeil according to the usage type.
	 */
	private static final float DEFAULT_KWH_CEILING = 22.8f;
	private static final float DEFAULT_CCF_CEILING = 5f;

	/**
	 * True while a touch is selecting a bar; drawBalloon draws nothing while it is false.
	 */
	private boolean viewDragged;

	/**
	 * Disaggregation updates and the tap-to-view timeout are posted here; ACTION_DOWN calls
	 * removeCallbacksAndMessages(null), which drops every pending post, queued showDisaggFor and
	 * hideDisagg updates included.
	 */
	final Handler mHandler = new Handler();

	/**
	 * Raw-coordinate y values that onTouchEvent uses to test whether a touch lies above the bottom
	 * of the chart plus its labels.
	 */
	int topOfView;
	float touchHeight;


	int regularGridSpacerHeight;
	int topGridSpacerHeight;

	Typeface mGraphikLightTypeface;
	Typeface mGraphikRegularTypeface;

	protected int colorBarGrey;
	protected int colorBarGreyFaded;
	protected int colorBarOverTarget;
	protected int colorBarUnderTarget;
	protected int colorBarNoTarget;
	protected int colorBarOverTargetFaded;
	protected int colorBarUnderTargetFaded;
	protected int colorBarNoTargetFaded;
	protected int colorBarPrevious;
	protected int colorBarCurrent;
	protected int colorBarDisaggBase;

	String dailyUsage;
	String over;
	String under;
	String target;
	String avgTemp;

	int viewHeight;
	int viewWidth;
	int chartHeight;
	float viewHeightRatio;
	/**
	 * mDateY is the baseline of the date line in tap-to-view mode and lineStart tracks the
	 * shrinking balloon bottom; tapToViewListener writes both.
	 */
	float mDateY;
	float lineStart;

	/**
	 * Chosen again for each bar inside drawBar: barPaint fills the part above the target,
	 * overBarPaint the lower part, and todayPaint is a lighter copy made during the draw.
	 */
	Paint barPaint;
	Paint overBarPaint;
	Paint todayPaint;

	float hintPos;
	float hintBoxSize;
	/**
	 * Legend alpha; drawHints skips the usage legend when it is 0.
	 */
	int hintPaintAlpha;

	int gridLineThickness;

	float tempPointRadius;

	private String tapToViewText;

	/**
	 * Bar chosen by the latest touch; onTouchEvent ignores every event while it is outside [0,
	 * data.size()).
	 */
	protected int lastTouchIndex;
	/**
	 * Last index passed to onReleaseToView, so releasing on the same day again does not report it
	 * twice.
	 */
	protected int lastViewedIndex;
	/**
	 * Runs the 0 to 1 tap-to-view animation: if the balloon is taller than balloonHeight -
	 * balloonLineHeight, its bottom rises by up to one line height, while the date baseline moves
	 * from one to two line heights down and the text alpha rises from 0 to 255.
	 */
	private ValueAnimator.AnimatorUpdateListener tapToViewListener = new ValueAnimator.AnimatorUpdateListener() {

		private boolean animateHeight;

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			// Decided only on the first frame, because once the rect shrinks a later frame would
			// see a short balloon and stop animating halfway.
			if (animation.getAnimatedFraction() == 0f) {
				animateHeight = balloonRectF.height() > (balloonHeight - balloonLineHeight);
			}
			int balloonTextAlpha = Math.round(255 * animation.getAnimatedFraction());
			// The alpha is computed first, but nothing is applied without a touched bar.
			if (touchedBarIndex == -1) {
				return;
			}
			// Keeps the balloon centered over the touched bar's hit area.
			float leftPos = touchAreas[touchedBarIndex].centerX() - balloonWidth / 2;
			if (animateHeight) {
				balloonRectF.set(leftPos, 0, leftPos + balloonWidth, balloonHeight - balloonLineHeight * animation.getAnimatedFraction());
				lineStart = balloonRectF.bottom;
			}
			// For example, at fraction 0.5 with a line height of 30 the date baseline is at 30 +
			// 15 = 45.
			mDateY = balloonLineHeight + balloonLineHeight * animation.getAnimatedFraction();
			// The color and typeface set here stay on the shared text paint; the normal branch of
			// drawBalloon sets them back to white and light.
			balloonTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.usage_notarget_default_faded));
			balloonTextPaint.setTypeface(mGraphikRegularTypeface);
			balloonTextPaint.setAlpha(balloonTextAlpha);
			invalidate();
		}
	};
	/**
	 * 300 ms decelerating 0 to 1 animation, configured in init and started from onTouchEvent on a
	 * release.
	 */
	ValueAnimator tapToViewAnim = ValueAnimator.ofFloat(0f, 1f);
	/**
	 * tapToViewEnabled and releaseToViewEnabled choose what onTouchEvent does when a finger is
	 * lifted; if both are set, tap-to-view wins.
	 */
	boolean tapToViewEnabled = false;
	boolean releaseToViewEnabled = false;
	/**
	 * When set, the touch fades leave the balloon paints' alpha unchanged.
	 */
	boolean alwaysShowBalloon = false;
	/**
	 * When set, handleTouchBarChange moves touches on out-of-range or empty days to the default
	 * bar.
	 */
	boolean preventMissingBalloon = false;
	boolean reflectDisaggBucket = false;
	/**
	 * Set on ACTION_DOWN; true only when the tap-to-view prompt is showing and the touch lands
	 * within 8 dp of the balloon.
	 */
	boolean mValidBalloonBounds = false;

	/**
	 * Milliseconds the tap-to-view prompt stays before the drag ends and the bars fade back.
	 */
	private long TAP_TO_VIEW_TIME = 1600;
	/**
	 * True while the balloon shows the tap-to-view prompt; it freezes the balloon rect in
	 * drawBalloon and blocks MOVE handling, and the end or cancel of the fade-out clears it.
	 */
	boolean jumpToDayShowing = false;

	/**
	 * dailyTargetVal is the per-day threshold that splits a bar in drawBar; targetVal only feeds
	 * hasTarget for the legend.
	 */
	protected Double dailyTargetVal;
	protected Double targetVal;
	/**
	 * Roll progress from 0 to BARS_ROLL_STAGES, read by drawBar for each bar's height.
	 */
	float barsAnimatePercent = 0.0f;
	/**
	 * When true, drawTargetLine draws nothing and the legend shows only the daily usage label.
	 */
	boolean allDaysAreInLastMonth = true;
	int numOfDays;
	/**
	 * Grid roll-out value, running from -0.5 to 1; once it reaches 1, backgroundGridAnimatedIn is
	 * set and the bars and target line start drawing.
	 */
	float backgroundGridAnimatePercent = 0.0f;
	boolean backgroundGridAnimatedIn;
	/**
	 * Set once roll-out completes; drawBar then reverses the stage order, so the first bar to grow
	 * is also the first to shrink during roll-in.
	 */
	boolean barsRolledOut = false;
	DateTime lastSetDate;
	/**
	 * Time the last roll-in started; setUsageData measures elapsed time from it.
	 */
	long startRollDownTime;
	/**
	 * Date of bar 0; bar i is initDate plus i days.
	 */
	DateTime initDate;
	RectF balloonRectF = new RectF();
	Path balloonTrPath = new Path();
	UsageType mUsageType;

	/**
	 * The balloon shows data times multiplier, followed by units.
	 */
	double multiplier;
	String units;

	// TEMPERATURE LINE
	float[] avgTemps;
	float[] highTemps;
	float[] lowTemps;
	/**
	 * Bounds computed by processWeatherData from the defaults and the weather extremes.
	 */
	int tempFloor = DEFAULT_TEMP_FLOOR;
	int tempCeiling = DEFAULT_TEMP_CEILING;
	boolean inTempMode;

	float usageCeiling = DEFAULT_KWH_CEILING;

	// Calculated rects / paths
	Path targetPath = new Path();
	Path verticalLinePath = new Path();
	Path gridLinePath = new Path();
	RectF tempModeSwitch = new RectF();
	List<Double> data;
	/**
	 * -1 means no bar is selected; drawBar fades the others and drawBalloon skips drawing while it
	 * is -1.
	 */
	int touchedBarIndex = -1;
	/**
	 * One PaintSet per bar, read by index in drawBar.
	 */
	ArrayList<PaintSet> roundedBarsPaints = new ArrayList<>();
	List<BundleMapper> weather;
	boolean isChartReady;
	DisaggBucket mBucket;

	/**
	 * Per-day bucket usage keyed by bucket and period date; lookups use getInitDate(), so only
	 * arrays stored under the current initDate are drawn.
	 */
	HashMap<Pair<DisaggBucket, DateTime>, double[]> mBucketUsage;

	RectF hintBoxLeft = new RectF();
	Paint hintBoxLeftPaint = new Paint();
	Paint hintBoxRightPaint = new Paint();
	Paint hintTextPaint = new Paint();
	RectF hintBoxRight = new RectF();

	Paint unitLabelsPaint = new Paint();
	Paint tempLabelsPaint = new Paint();
	/**
	 * One label per grid line, starting empty in init; tempLabels[0] holds the temperature unit
	 * symbol instead of a number.
	 */
	String[] unitLabels = new String[HORIZONTAL_GRID_LINE_COUNT];
	float[] gridLinesLevels = new float[HORIZONTAL_GRID_LINE_COUNT];

	String[] tempLabels = new String[HORIZONTAL_GRID_LINE_COUNT];
	Paint gridLinePaint = new Paint();
	Paint underChartLabelsPaint = new Paint();
	Paint targetLinePaint = new Paint();
	Paint labelBackgroundPaint = new Paint();
	Paint previousBarPaint = new Paint();
	Paint previousBarFadedPaint = new Paint();
	Paint currentBarPaint = new Paint();
	Paint currentBarFadedPaint = new Paint();
	Paint noTargetBarPaint = new Paint();
	Paint noTargetFadedPaint = new Paint();
	Paint underTargetBarPaint = new Paint();
	Paint underTargetBarFadedPaint = new Paint();
	Paint overTargetBarPaint = new Paint();
	Paint overTargetFadedPaint = new Paint();
	Paint grayBarPaint = new Paint();
	Paint grayBarFadedPaint = new Paint();
	Paint disaggBasePaint = new Paint();
	Paint disaggBucketPaint = new Paint();

	Paint gasBarPaint = new Paint();
	Paint gasBarFadedPaint = new Paint();
	Paint balloonDatePaint = new Paint();
	Paint balloonTextPaint = new Paint();
	Paint popUpPaint = new Paint();
	Paint popUpLinePaint = new Paint();
	Paint tempDot = new Paint();
	Paint hiTempPaint = new Paint();
	Paint lowTempPaint = new Paint();

	/**
	 * Kept in fields so rollBarsIn can cancel an unfinished roll-out and setWeather can check
	 * whether roll-in is running.
	 */
	ValueAnimator barsRollOutAnimator;
	ValueAnimator barsRollInAnimator;

	float maxBottomOfBar = 0.9f;
	float middleOfBar = 0.7f;
	float maxTopOfBar = 0.5f;
	float textBaseLine = 0.99f;

	int chartCeiling;
	int chartFloor;
	float unitLabelsRightMargin;
	float unitLabelsVOffset;

	float chartLabelFontSize = 0.027f;
	/**
	 * Label alphas scaled by roll progress; the inactive one tops out at INACTIVE_PAINT_ALPHA.
	 */
	int labelsActivePaintAlpha;
	int labelsInactivePaintAlpha;
	/**
	 * Per-bar title drawn in the balloon; a null entry skips the title.
	 */
	String[] balloonTitles;

	Rect underChartLabelsBounds = new Rect();
	RectF underChartLabelsRect = new RectF();
	float balloonWidth;
	float balloonHeight;
	float balloonLineHeight;
	float balloonDateRightMargin;
	float balloonWidthMultiplier = 0.25f;
	float balloonHeightMultiplier = 0.25f;
	float disclaimerYPosition;
	float chartLeft;
	float chartRight;
	float labelsHeight;

	/**
	 * Per-bar hit rectangles; their centers also anchor the balloon and the temperature points.
	 */
	RectF[] touchAreas;
	float barWidth;
	float mWidth = 0.0f;
	float mHeight = 0.0f;

	/**
	 * One percent of the measured width, set in onMeasure; a 1080 px wide view gives 10.8.
	 */
	float scaleFactor;

	float mtScaleFactor = 0.0f;

	/**
	 * Per-bar rectangles overwritten on every draw; drawGridLines reads the first one's left edge.
	 */
	RectF[] roundedBars;
	RectF barChartRectangle = new RectF();
	float mChartHeight = 0.0f;
	/**
	 * Usage value placed at the top of barChartRectangle by getTopPosFromUsageValue.
	 */
	double highestDataPoint = 0.0;

	float roundedBarsRadius, barSpacerWidth, defaultUsageCeil;


	/**
	 * Reused by getTopOfView on every touch.
	 */
	private Rect viewRect = new Rect();

	/**
	 * Every constructor ends in init(), which sets up paints, strings and the tap-to-view
	 * animator.
	 */
	public BarChartBaseView(Context context) {
		super(context);
		init();
	}

	public BarChartBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BarChartBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Uses multiplier 1 and the fuel's own abbreviation as the units.
	 */
	public void setFuelType(FuelType fuel) {
		mUsageType = UsageType.lookup(fuel.id);
		setFuelType(fuel, 1.0f, fuel.getAbbreviation());
	}

	/**
	 * Types other than Electricity and Gas leave defaultUsageCeil unchanged.
	 */
	public void setFuelType(FuelType fuel, double multiplier, String units) {
		mUsageType = UsageType.lookup(fuel.id);

		switch (mUsageType) {
			case Electricity:
				defaultUsageCeil = DEFAULT_KWH_CEILING;
				break;

			case Gas:
				defaultUsageCeil = DEFAULT_CCF_CEILING;
				break;
		}
		this.units = units;
		this.multiplier = multiplier;
	}

	/**
	 * The id is passed to UsageType.lookup, and the abbreviation is the default unit text.
	 */
	public enum FuelType {
		Electricity(1, "kWh"), Gas(2, "cf");

		private int id;
		private String abbreviation;

		FuelType(int id, String abbreviation) {
			this.id = id;
			this.abbreviation = abbreviation;
		}

		public int getId() {
			return id;
		}

		public String getAbbreviation() {
			return abbreviation;
		}
	}

	/**
	 * Converts the Date to a DateTime in DateUtils' time zone before delegating.
	 */
	public void showDisaggFor(Bundle bucketBundle, Date initDate){
		showDisaggFor(bucketBundle, new DateTime(initDate.getTime(), DateUtils.getTimeZone()));
	}

	/**
	 * The update is posted so that it runs on the handler's thread after the current work; a null
	 * bundle only forces a redraw with the current bucket. Month data is stored, and the overlay
	 * paint is recolored, only for a bucket other than ALL.
	 */
	public void showDisaggFor(Bundle bucketBundle, DateTime disaggDate) {
		mHandler.post(() -> {
			if (bucketBundle != null) {
				mBucket = DisaggBucket.lookup(bucketBundle.getInt("disagg_bucket"));

				if(shouldReflectDisagg()) {
					if(bucketBundle.getDoubleArray("disagg_month_bucket_data") != null) {
						setBucketUsage(bucketBundle.getDoubleArray("disagg_month_bucket_data"), disaggDate);
					}
					disaggBucketPaint.setColor(ContextCompat.getColor(getContext(), mBucket.getColorId()));
				}
			}
			invalidate();
		});
	}

	/**
	 * Switching to ALL makes shouldReflectDisagg false, so bars go back to their normal paints;
	 * stored bucket arrays are kept.
	 */
	public void hideDisagg() {
		mHandler.post(() -> {
			mBucket = DisaggBucket.ALL;
			invalidate();
		});
	}

	/**
	 * Both null and ALL mean that bars are drawn normally.
	 */
	protected boolean shouldReflectDisagg(){
		return mBucket != null && mBucket != DisaggBucket.ALL;
	}

	/**
	 * True only when a non-empty array was stored for the current bucket under a date equal to
	 * initDate; Joda's DateTime.equals also compares chronology, so the same instant in another
	 * zone does not match.
	 */
	protected boolean hasUsageForBucket(){
		if(mBucket == null)
			return false;

		double[] bucketUsage = mBucketUsage.get(Pair.create(mBucket, getInitDate()));

		return bucketUsage != null && bucketUsage.length > 0;
	}

	protected double[] getUsageForBucket(){
		if(mBucket == null) {
			return null;
		}

		return mBucketUsage.get(Pair.create(mBucket, getInitDate()));
	}

	/**
	 * Empty or null arrays are ignored; a new array replaces any earlier one stored for the same
	 * bucket and date.
	 */
	protected void setBucketUsage(double[] bucketUsage, DateTime disaggDate){
		if(mBucket == null || bucketUsage == null || bucketUsage.length == 0) {
			return;
		}

		mBucketUsage.put(Pair.create(mBucket, disaggDate), bucketUsage);
	}

	/**
	 * Keeps the measured size, sets scaleFactor to one percent of the width, then lets the
	 * subclass recompute its layout on every measure pass.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		viewWidth = getMeasuredWidth();
		scaleFactor = viewWidth / 100.0f;
		viewHeight = getMeasuredHeight();

		setMeasuredDimension(viewWidth, viewHeight);

		calcDimensions();
	}

	/**
	 * Linear map from usage to y; zero goes 5 px below the chart bottom, outside the clip set in
	 * drawBars, so no bar shows. With top 100, bottom 500 and highestDataPoint 20, usage 5 gives
	 * 500 - 5 / 20 * 400 = 400. The chart edges are cut to int first.
	 */
	float getTopPosFromUsageValue(double usage) {
		if (usage == 0) {
			return barChartRectangle.bottom + 5;
		}

		int chartTop = (int) barChartRectangle.top, chartBottom = (int) barChartRectangle.bottom;

		return (float) ((chartBottom - (usage / highestDataPoint * (chartBottom - chartTop))));
	}

	public long getStartRollDownTime() {
		return startRollDownTime;
	}

	public DateTime getInitDate() {
		return initDate;
	}

	/**
	 * Must run before setWeather, which drops weather whose date does not equal initDate.
	 */
	public void with(long startDate, int numberOfDays, boolean current) {
		initDate = DateUtils.toDateTime(startDate);
		numOfDays = numberOfDays;
		mCurrent = current;
	}

	public DateTime getLastSetDate() {
		return lastSetDate;
	}

	/*
	 * Calculates the height location for Temp data based on the temperature value
	 *
	 * @param temp
	 *            the y-axis temp value
	 *
	 * @return the height the y-axis value was placed at
	 */
	float getWeatherPos(int temp) {
		int val;
		int fahrenheit = temp;
		int celsius = fahrenheit;
		TemperatureUnit tempMeasurement = TemperatureUnit.fromUnitLocale();

		if (tempMeasurement == TemperatureUnit.CELSIUS) {
			celsius = celciusToFahrenheit(fahrenheit);
		}
		val = celsius;

		int ceiling = chartCeiling;
		int floor = (int) underChartLabelsRect.top;

		return (float) (floor - unitLabelsVOffset - val * (floor - ceiling) / 100.0);
	}

	/**
	 * Runs from -0.5 to 1 over 500 ms; the final frame delivers the end value exactly, so the
	 * equality test sets backgroundGridAnimatedIn.
	 */
	void startGridLinesRollOut() {
		ValueAnimator gridLinesRollOutAnimator = ValueAnimator.ofFloat(-.5f, 1f);
		gridLinesRollOutAnimator.setDuration(500);
		gridLinesRollOutAnimator.addUpdateListener(animation -> {
			backgroundGridAnimatePercent = (float) animation.getAnimatedValue();
			if (backgroundGridAnimatePercent == 1)
				backgroundGridAnimatedIn = true;
			invalidate();
		});
		gridLinesRollOutAnimator.start();
	}

	/**
	 * Recomputes temperature positions, then blocks touches until the value reaches
	 * BARS_ROLL_STAGES. Labels fade in with progress: halfway, at 1.625, active alpha is
	 * round(127.5) = 128 and inactive alpha is round(24) = 24. In temp mode the usage labels are
	 * inactive and the target line is hidden; otherwise temperature labels are inactive and the
	 * legend follows the active alpha.
	 */
	void startBarsRollOutAnim() {
		processWeatherData();
		isChartReady = false;
		barsRollOutAnimator = ValueAnimator.ofFloat(0f, BARS_ROLL_STAGES);
		barsRollOutAnimator.setDuration(ROLL_IN_OUT_ANIM_DURATION);
		barsRollOutAnimator.addUpdateListener(animation -> {
			barsAnimatePercent = (float) animation.getAnimatedValue();
			if (barsAnimatePercent == BARS_ROLL_STAGES) {
				barsRolledOut = true;
				isChartReady = true;
			}

			labelsActivePaintAlpha = Math.round(barsAnimatePercent / BARS_ROLL_STAGES * 255);
			labelsInactivePaintAlpha = Math.round(barsAnimatePercent / BARS_ROLL_STAGES * INACTIVE_PAINT_ALPHA);
			if (isInTempMode()) {
				unitLabelsPaint.setAlpha(labelsInactivePaintAlpha);
				tempLabelsPaint.setAlpha(labelsActivePaintAlpha);
				targetLinePaint.setAlpha(0);
			} else {
				unitLabelsPaint.setAlpha(labelsActivePaintAlpha);
				tempLabelsPaint.setAlpha(labelsInactivePaintAlpha);
				hintPaintAlpha = labelsActivePaintAlpha;
				targetLinePaint.setAlpha(labelsActivePaintAlpha);
			}
			gridLinePaint.setAlpha(labelsActivePaintAlpha);
			hiTempPaint.setAlpha(labelsActivePaintAlpha);
			lowTempPaint.setAlpha(labelsActivePaintAlpha);
			underChartLabelsPaint.setAlpha(labelsActivePaintAlpha);
			popUpPaint.setAlpha(labelsActivePaintAlpha);
			balloonTextPaint.setAlpha(labelsActivePaintAlpha);
			balloonDatePaint.setAlpha(labelsActivePaintAlpha);
			popUpLinePaint.setAlpha(labelsActivePaintAlpha);

			invalidate();
		});
		barsRollOutAnimator.start();
	}

	/**
	 * Shrinks the bars back to 0 and then clears the data. If roll-out is unfinished it is
	 * cancelled and roll-in starts from the current progress with a matching share of the time:
	 * progress 1.3 gives round(1.3 * 600 / 3.25) = 240 ms.
	 */
	public void rollBarsIn() {

		float startingValue = BARS_ROLL_STAGES;
		int animDuration = ROLL_IN_OUT_ANIM_DURATION;

		if (!isChartReady) {
			if (barsRollOutAnimator != null && barsRollOutAnimator.isRunning()) {
				barsRollOutAnimator.cancel();
			}
			int percentDurTaken = Math.round(barsAnimatePercent * ROLL_IN_OUT_ANIM_DURATION / BARS_ROLL_STAGES);
			/*
			 * Calculate how much time should remain in rollin transition and set startingValue
			 */
			animDuration = percentDurTaken;
			startingValue = barsAnimatePercent;
		}
		// Touches stay ignored until a new roll-out finishes.
		isChartReady = false;
		barsRollInAnimator = ValueAnimator.ofFloat(startingValue, 0f);
		barsRollInAnimator.setDuration(animDuration);
		barsRollInAnimator.addUpdateListener(animation -> {
			barsAnimatePercent = (float) animation.getAnimatedValue();

			labelsActivePaintAlpha = Math.round(barsAnimatePercent / BARS_ROLL_STAGES * 255);
			labelsInactivePaintAlpha = Math.round(barsAnimatePercent / BARS_ROLL_STAGES * INACTIVE_PAINT_ALPHA);
			if (isInTempMode()) {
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
			gridLinePaint.setAlpha(labelsActivePaintAlpha);
			underChartLabelsPaint.setAlpha(labelsActivePaintAlpha);
			popUpPaint.setAlpha(labelsActivePaintAlpha);
			balloonTextPaint.setAlpha(labelsActivePaintAlpha);
			balloonDatePaint.setAlpha(labelsActivePaintAlpha);
			popUpLinePaint.setAlpha(labelsActivePaintAlpha);

			// At the last frame the data, target and paths are cleared, ready for setUsageData.
			if (barsAnimatePercent == 0f) {
				clearData();
			}

			invalidate();
		});
		// setUsageData waits for the roll-in time plus ANIM_MARGIN, counted from this moment.
		startRollDownTime = System.currentTimeMillis();
		barsRollInAnimator.start();
	}

	void drawGridLines(Canvas canvas) {
		canvas.drawLine(roundedBars[0].left, gridLinesLevels[0], getWidth() - unitLabelsRightMargin, gridLinesLevels[0], gridLinePaint);
		for (int i = 1; i < HORIZONTAL_GRID_LINE_COUNT; i++) {
			float rightSide;
			if (backgroundGridAnimatedIn) {
				rightSide = getChartWidth() - unitLabelsRightMargin;
			} else {
				float temp = 7f * (((HORIZONTAL_GRID_LINE_COUNT - i)) / 100f);
				temp = backgroundGridAnimatePercent + temp;
				rightSide = (getChartWidth() - unitLabelsRightMargin) * temp;
			}
			canvas.drawLine(roundedBars[0].left, gridLinesLevels[i], rightSide, gridLinesLevels[i], gridLinePaint);
		}
	}

	float getChartWidth() {
		return chartRight - chartLeft;
	}

	/**
	 * The clip to barChartRectangle stays on the canvas after this returns. Nothing is drawn until
	 * the grid has animated in, and only min(data size, bar count) bars are drawn; the result is
	 * the last bar's growth fraction, or 0 if none was drawn.
	 */
	float drawBars(Canvas canvas) {
		canvas.clipRect(barChartRectangle);
		float percent = 0f;
		if (backgroundGridAnimatedIn && data != null) {
			int listSize = Math.min(data.size(), roundedBars.length);
			for (int i = 0; i < listSize; i++) {
				float barPosition = getBarStartPosition(i);
				percent = drawBar(canvas, i, barPosition);
			}
		}
		return percent;
	}

	/**
	 * Each bar grows during its own window of the roll: with 30 bars the stage is 0.075, so bar 0
	 * grows from progress 0.075 to 1.075 and bar 29 from 2.25 to 3.25. The fraction scales the
	 * usage value, so the bar top rises linearly.
	 */
	float drawBar(Canvas canvas, int index, float barPosition) {
		float stage = 2.25f / ((float) data.size());
		int stageIndex = (barsRolledOut && barsAnimatePercent != BARS_ROLL_STAGES) ? data.size() - 1 - index : index;
		float stageOffset = stage * stageIndex;
		stageOffset += stage;
		float percent;
		if (barsAnimatePercent >= stageOffset && barsAnimatePercent <= stageOffset + 1) {
			percent = barsAnimatePercent - stageOffset;
		} else if (barsAnimatePercent <= stageOffset) {
			percent = 0;
		} else {
			percent = 1;
		}

		float topPos;
		// A day without usable data is drawn at zero height, below the clip.
		if (isUsageDataAvailable(index)) {
			topPos = getTopPosFromUsageValue(data.get(index) * percent);
		} else {
            /*
            If a day has no usage data, treat it like 0 usage and don't draw a bar.
             */
			topPos = getTopPosFromUsageValue(0f);
		}

		// The bar runs from its top down to mHeight; the clip trims the bottom.
		roundedBars[index].set(barPosition, topPos, barPosition + barWidth, mHeight);

		// In disaggregation mode the whole bar uses the base paint and the bucket overlay uses the
		// bucket paint, at 70 percent alpha when a different bar is touched.
		if (shouldReflectDisagg()) {

			barPaint = disaggBasePaint;
			overBarPaint = disaggBucketPaint;

			if(touchedBarIndex != -1 && index != touchedBarIndex){
				overBarPaint.setAlpha(AlphaUtils.toAlpha(0.7f));
			}else{
				overBarPaint.setAlpha(AlphaUtils.toAlpha(1.0f));
			}
		} else{

			// With no selection or on the selected bar, the bar's own paint is used; other bars
			// get their faded paint. The lower part uses the under-target paint for electricity
			// and the gas paint for any other type.
			if (touchedBarIndex == -1 || index == touchedBarIndex){
				barPaint = roundedBarsPaints.get(index).paint;

				if (mUsageType == UsageType.Electricity) {
					overBarPaint = underTargetBarPaint;
				} else {
					overBarPaint = gasBarPaint;
				}
			} else{
				barPaint = roundedBarsPaints.get(index).fadedPaint;

				if (mUsageType == UsageType.Electricity) {
					overBarPaint = underTargetBarFadedPaint;
				} else {
					overBarPaint = gasBarFadedPaint;
				}

			}
		}

		if(shouldReflectDisagg()){
			canvas.drawRoundRect(roundedBars[index], roundedBarsRadius, roundedBarsRadius, barPaint);

			// The bucket overlay is a square-cornered rect from the bucket usage height down,
			// drawn only where the bucket array covers this index.
			if(hasUsageForBucket()){

				double[] bucketUsage = getUsageForBucket();

				if (bucketUsage != null && index < bucketUsage.length) {
					topPos = getTopPosFromUsageValue(bucketUsage[index] * percent);
					roundedBars[index].set(barPosition, topPos, barPosition + barWidth, mHeight);
					canvas.drawRect(roundedBars[index], overBarPaint);
				}
			}
		} else if (dailyTargetVal == null || !isUsageDataAvailable(index) || data.get(index) <= dailyTargetVal
				|| !roundedBarsPaints.get(index).currentMonth) {
			canvas.drawRoundRect(roundedBars[index], roundedBarsRadius, roundedBarsRadius, barPaint);
		} else {
			/*
			 * Draw target area of the bar if different color
			 */
			topPos = getTopPosFromUsageValue(dailyTargetVal * percent);
			// The rounded bar is clipped to the area above the target y, so only the part over the
			// target uses barPaint; the part below it is then drawn as a plain rect in
			// overBarPaint.
			canvas.save();
			canvas.clipRect(0, 0, viewWidth, topPos);
			canvas.drawRoundRect(roundedBars[index], roundedBarsRadius, roundedBarsRadius, barPaint);
			canvas.restore();
			canvas.clipRect(barChartRectangle);
			roundedBars[index].set(barPosition, topPos, barPosition + barWidth, mHeight);

			if (roundedBarsPaints.get(index).today) {
				// Today's lower part uses a copy of the paint blended with white at ratio 0.7
				// through BitmapUtils.blendColors, leaving the shared paint untouched.
				todayPaint = new Paint(overBarPaint);
				todayPaint.setColor(BitmapUtils.blendColors(overBarPaint.getColor(), ContextCompat.getColor(getContext(), android.R.color.white), 0.7f));
				canvas.drawRect(roundedBars[index], todayPaint);
			} else {
				canvas.drawRect(roundedBars[index], overBarPaint);
			}
		}

		return percent;
	}


	/**
	 * Draws only in temp mode with usage and weather present. Each step draws a segment from the
	 * previous day's point, so count starts at 1; the loop stops before the last index of the high
	 * and low arrays, and -1 entries are skipped.
	 */
	void drawWeather(Canvas canvas) {
		if (data == null || !isInTempMode() || (weather == null)) {
			return;
		}
		for (int count = 1; count < weather.size(); count++) {
			if (count >= highTemps.length - 1) {
				break;
			}

			if (count >= lowTemps.length - 1) {
				break;
			}

			if (highTemps[count] != -1) {
				drawNextHiTemp(canvas, count);
			}

			if (lowTemps[count] != -1) {
				drawNextLoTemp(canvas, count);
			}
		}
	}

	private void drawNextHiTemp(Canvas canvas, int count) {
		drawTemp(canvas, count, highTemps, hiTempPaint);
	}

	private void drawNextLoTemp(Canvas canvas, int count) {
		drawTemp(canvas, count, lowTemps, lowTempPaint);
	}

	/**
	 * Segments ending on or after the start of today, taken as initDate plus todayIndex, are
	 * dashed with dashes 3 and gaps 2 grid-line thicknesses long; earlier ones are solid. The
	 * Paint parameter is whichever high or low paint the caller passes.
	 */
	private void drawTemp(Canvas canvas, int count, float[] temps, Paint hiTempPaint) {
		long today = initDate.plusDays(todayIndex).withTimeAtStartOfDay().getMillis();
		if (weather.get(count).getDate().withTimeAtStartOfDay().getMillis() >= today) {
			Paint forecastPaint = new Paint(hiTempPaint);
			DashPathEffect dashPathEffect = new DashPathEffect(new float[]{gridLineThickness * 3,
					gridLineThickness * 2}, 0);
			forecastPaint.setPathEffect(dashPathEffect);

			Path p = new Path();
			p.moveTo(touchAreas[count - 1].centerX(), temps[count - 1]);
			p.lineTo(touchAreas[count].centerX(), temps[count]);
			canvas.drawPath(p, forecastPaint);
		} else {
			canvas.drawLine(touchAreas[count - 1].centerX(), temps[count - 1],
					touchAreas[count].centerX(), temps[count], hiTempPaint);
		}

		drawTempDot(canvas, temps, count, hiTempPaint);
	}

	/**
	 * A white filled dot, then a ring in the line paint on top of it, so the point covers the line
	 * ends.
	 */
	private void drawTempDot(Canvas canvas, float[] temps, int count, Paint hiTempPaint) {
		canvas.drawCircle(touchAreas[count].centerX(), temps[count], tempPointRadius, tempDot);
		canvas.drawCircle(touchAreas[count].centerX(), temps[count], tempPointRadius, hiTempPaint);
	}

	/**
	 * Needs the grid fully in, at least one day in the current month and a daily target;
	 * targetPath itself is built elsewhere.
	 */
	void drawTargetLine(Canvas canvas) {
		if (!backgroundGridAnimatedIn || allDaysAreInLastMonth || dailyTargetVal == null) {
			return;
		}
		canvas.drawPath(targetPath, targetLinePaint);
	}

	/**
	 * Needs an active drag and a touched index inside the data. The balloon sits at the top of the
	 * view, centered on the bar, except in tap-to-view mode, where tapToViewListener owns its
	 * rect.
	 */
	void drawBalloon(Canvas canvas, float percent) {
		if (data == null || touchedBarIndex == -1 || touchedBarIndex >= data.size() || !viewDragged) {
			return;
		}
		float touchXPos = touchAreas[touchedBarIndex].centerX();
		float leftPos = touchXPos - balloonWidth / 2;

		if (!jumpToDayShowing)
			balloonRectF.set(leftPos, 0, leftPos + balloonWidth, balloonHeight);

		canvas.drawRoundRect(balloonRectF, 15f, 15f, popUpPaint);

		balloonTrPath.reset();
		// The pointer triangle is 4.9 percent of the width wide and reaches from 0.25 percent
		// above the balloon bottom to 3 percent below it.
		balloonTrPath.moveTo(balloonRectF.centerX() - 2.45f * scaleFactor, balloonRectF.bottom - .25f * scaleFactor);
		balloonTrPath.lineTo(balloonRectF.centerX() + (2.45f * scaleFactor), balloonRectF.bottom - .25f * scaleFactor);
		balloonTrPath.lineTo(balloonRectF.centerX(), balloonRectF.bottom + (3f * scaleFactor));
		balloonTrPath.close();
		canvas.drawPath(balloonTrPath, popUpPaint);

		float startY;
		if (isUsageDataAvailable(touchedBarIndex)) {
			// The connector line ends at the bar's current animated top, so it follows the roll.
			startY = getTopPosFromUsageValue(data.get(touchedBarIndex) * percent);
		} else {
			/*
			 * If a day has no usage data, treat it like 0 usage and draw balloon line to bottom of chart
			 */
			startY = chartHeight - gridLineThickness;
		}

		canvas.drawLine(touchXPos, balloonRectF.bottom + scaleFactor * 2.7f, touchXPos, startY, popUpLinePaint);
		if (jumpToDayShowing) {
			// In tap-to-view mode the prompt takes the first line and the title moves to the
			// animated mDateY.
			canvas.drawText(tapToViewText, balloonDateRightMargin + leftPos, balloonLineHeight, balloonTextPaint);
			if (balloonTitles[touchedBarIndex] != null)
				canvas.drawText(balloonTitles[touchedBarIndex], balloonDateRightMargin + leftPos, mDateY, balloonDatePaint);
		} else {
			// Restores the white light text that tapToViewListener may have changed.
			balloonTextPaint.setColor(Color.WHITE);
			balloonTextPaint.setTypeface(mGraphikLightTypeface);
			String usageString = "0";
			if (isUsageDataAvailable(touchedBarIndex)) {
				if (data.get(touchedBarIndex) >= 0) {
					// One decimal in the default locale: 12.34 kWh with multiplier 1 shows as 12.3
					// kWh.
					usageString = String.format(Locale.getDefault(), "%.1f %s", data.get(touchedBarIndex) * multiplier, units);
				} else {
					usageString = "MISSING";
				}
			}
			if (balloonTitles[touchedBarIndex] != null) {
				canvas.drawText(balloonTitles[touchedBarIndex], leftPos + balloonDateRightMargin, balloonLineHeight, balloonDatePaint);
			}
			canvas.drawText(usageString, leftPos + balloonDateRightMargin, balloonLineHeight * 2, balloonTextPaint);
		}
	}

	/**
	 * Empty hook; subclasses in this package may override it.
	 */
	void drawVerticalLines(Canvas canvas) {}

	/**
	 * Called from the constructors, so it runs before any subclass field initializers;
	 * initObjects, called from here, sees those fields unset.
	 */
	protected void init() {
		mBucketUsage = new HashMap<>();
		mGraphikRegularTypeface = AlphaUtils.getTypeface(getContext(), "graphik_regular.ttf");
		mGraphikLightTypeface = AlphaUtils.getTypeface(getContext(), "graphik_regular.ttf");
		// Setting the start 500 ms ahead makes setUsageData, right after construction, compute 750
		// + 500 = 1250 ms, which it clamps to 750.
		startRollDownTime = System.currentTimeMillis() + 500;
		// Runs before the colors and paints below are set up.
		initObjects();
		colorBarGrey = ContextCompat.getColor(getContext(), R.color.bar_grey);
		colorBarGreyFaded = ContextCompat.getColor(getContext(), R.color.bar_grey_faded);
		colorBarPrevious = getResources().getColor(R.color.usage_notarget_default);
		colorBarCurrent = getContext().getResources().getColor(R.color.usage_notarget_light);
		colorBarOverTarget = ContextCompat.getColor(getContext(), R.color.bar_above_target_usage_selected);
		colorBarNoTarget = ContextCompat.getColor(getContext(), R.color.bar_no_target_usage_selected);
		colorBarUnderTarget = ContextCompat.getColor(getContext(), R.color.bar_below_target_usage_selected);
		colorBarOverTargetFaded = ContextCompat.getColor(getContext(), R.color.bar_above_target_usage_unselected);
		colorBarUnderTargetFaded = ContextCompat.getColor(getContext(), R.color.bar_below_target_usage_unselected);
		colorBarNoTargetFaded = ContextCompat.getColor(getContext(), R.color.bar_no_target_usage_unselected);
		colorBarDisaggBase = ContextCompat.getColor(getContext(), R.color.bar_disagg_base);
		over = getContext().getString(R.string.usage_graph_over);
		under = getContext().getString(R.string.usage_graph_under);

		target = getContext().getString(R.string.usage_graph_target);
		avgTemp = getContext().getString(R.string.usage_graph_avg_temp);
		dailyUsage = getContext().getString(R.string.usage_graph_daily_usage);

		hintBoxLeftPaint.setAntiAlias(true);
		hintBoxRightPaint.setAntiAlias(true);
		hintBoxRightPaint.setColor(colorBarOverTarget);
		popUpPaint.setAntiAlias(true);
		popUpPaint.setColor(0xFF1A1919);
		popUpLinePaint.setAntiAlias(true);
		popUpLinePaint.setStyle(Paint.Style.STROKE);
		popUpLinePaint.setColor(0xFF1A1919);
		hintTextPaint.setAntiAlias(true);
		hintTextPaint.setColor(0xFF1A1919);
		hintTextPaint.setTypeface(mGraphikLightTypeface);

		/*
		 * Paint initialization for the different temperature data point paints used
		 */
		tempDot.setAntiAlias(true);
		tempDot.setColor(Color.WHITE);
		tempDot.setStyle(Paint.Style.FILL);

		hiTempPaint.setAntiAlias(true);
		hiTempPaint.setStyle(Paint.Style.STROKE);
		hiTempPaint.setColor(ContextCompat.getColor(getContext(), R.color.hi_temp));
		lowTempPaint.setAntiAlias(true);
		lowTempPaint.setStyle(Paint.Style.STROKE);
		lowTempPaint.setColor(ContextCompat.getColor(getContext(), R.color.low_temp));

		previousBarPaint.setAntiAlias(true);
		previousBarPaint.setColor(colorBarPrevious);

		previousBarFadedPaint.setAntiAlias(true);
		previousBarFadedPaint.setColor(colorBarPrevious);

		currentBarPaint.setAntiAlias(true);
		currentBarPaint.setColor(colorBarCurrent);

		currentBarPaint.setAntiAlias(true);
		currentBarPaint.setColor(colorBarCurrent);

		underTargetBarPaint.setAntiAlias(true);
		underTargetBarPaint.setColor(colorBarUnderTarget);
		underTargetBarFadedPaint.setAntiAlias(true);
		underTargetBarFadedPaint.setColor(colorBarUnderTargetFaded);

		noTargetBarPaint.setAntiAlias(true);
		noTargetBarPaint.setColor(colorBarNoTarget);
		noTargetFadedPaint.setAntiAlias(true);
		noTargetFadedPaint.setColor(colorBarNoTargetFaded);

		overTargetBarPaint.setAntiAlias(true);
		overTargetBarPaint.setColor(colorBarOverTarget);
		overTargetFadedPaint.setAntiAlias(true);
		overTargetFadedPaint.setColor(colorBarOverTargetFaded);

		grayBarPaint.setAntiAlias(true);
		grayBarPaint.setColor(ContextCompat.getColor(getContext(), R.color.bar_grey));
		grayBarFadedPaint.setAntiAlias(true);
		grayBarFadedPaint.setColor(ContextCompat.getColor(getContext(), R.color.bar_grey_faded));

		gasBarPaint.setAntiAlias(true);
		gasBarPaint.setColor(ContextCompat.getColor(getContext(), R.color.gas_usage));
		gasBarFadedPaint.setAntiAlias(true);
		gasBarFadedPaint.setColor(ContextCompat.getColor(getContext(), R.color.gas_usage_unselected));

		unitLabelsPaint.setAntiAlias(true);
		unitLabelsPaint.setColor(ContextCompat.getColor(getContext(), R.color.units_label));
		unitLabelsPaint.setTextAlign(Paint.Align.RIGHT);
		unitLabelsPaint.setTypeface(mGraphikRegularTypeface);

		tempLabelsPaint.setAntiAlias(true);
		tempLabelsPaint.setTextAlign(Paint.Align.RIGHT);
		tempLabelsPaint.setColor(ContextCompat.getColor(getContext(), R.color.temps_label));
		tempLabelsPaint.setTypeface(mGraphikRegularTypeface);

		balloonDatePaint.setAntiAlias(true);
		balloonDatePaint.setColor(ContextCompat.getColor(getContext(), R.color.flag_date));
		balloonDatePaint.setTypeface(mGraphikLightTypeface);

		balloonTextPaint.setAntiAlias(true);
		balloonTextPaint.setColor(Color.WHITE);
		balloonTextPaint.setTypeface(mGraphikLightTypeface);

		underChartLabelsPaint.setAntiAlias(true);
		underChartLabelsPaint.setColor(ContextCompat.getColor(getContext(), R.color.x_axis_label));
		gridLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.grid_line));
		gridLinePaint.setStyle(Paint.Style.STROKE);

		targetLinePaint.setAntiAlias(true);
		targetLinePaint.setColor(Color.BLACK);
		targetLinePaint.setStyle(Paint.Style.STROKE);

		disaggBasePaint.setAntiAlias(true);
		disaggBasePaint.setColor(colorBarDisaggBase);

		disaggBucketPaint.setAntiAlias(true);

		labelBackgroundPaint.setColor(ContextCompat.getColor(getContext(), android.R.color.transparent));

		// Labels start empty so drawing never meets a null string.
		for (int i = 0; i < unitLabels.length; i++) {
			unitLabels[i] = "";
		}

		for (int i = 0; i < tempLabels.length; i++) {
			tempLabels[i] = "";
		}

		tempLabels[0] = TemperatureUnit.fromUnitLocale().getSymbol();
		setTempLabels();

		// Configured once here; later start() calls reuse this animator and its listener.
		tapToViewAnim.setDuration(300);
		tapToViewAnim.setInterpolator(new DecelerateInterpolator());
		tapToViewAnim.addUpdateListener(tapToViewListener);
		tapToViewText = getResources().getString(R.string.usage_tap_to_view);
	}

	public int getIntDimen(int dimenRes) {
		return Math.round(getResources().getDimension(dimenRes));
	}

	/**
	 * clearData
	 */
	public void clearData() {
		this.data = null;
		this.dailyTargetVal = null;
		barsRolledOut = false;
		barsAnimatePercent = 0.0f;
		targetPath.reset();
		verticalLinePath.reset();
		invalidate();
	}

	/**
	 * Converts the Date through DateUtils.toDateTime before delegating.
	 */
	public void setWeather(List<Bundle> weather, Date initDate) {
		setWeather(weather, DateUtils.toDateTime(initDate.getTime()));
	}

	/**
	 * Weather for a different period than initDate, or an empty list, is ignored and any previous
	 * weather is kept. Positions are recomputed now outside temp mode; in temp mode only when a
	 * roll-in animator exists and is not running, and otherwise the next roll-out recomputes them.
	 */
	public void setWeather(List<Bundle> weather, DateTime initDate) {
		if (!initDate.equals(this.initDate)) return;

		if (weather == null || weather.isEmpty()) return;

		this.weather = StreamSupport.stream(weather).map(BundleMapper::new).collect(Collectors.toList());

		if (!isInTempMode()) {
			processWeatherData();
		} else if (barsRollInAnimator != null && !barsRollInAnimator.isRunning()) {
			/*
			 * Only process the weather data if the bars are not rolling in
			 */
			processWeatherData();
		}
	}

	/**
	 * Expects the three temperature arrays to be at least as long as touchAreas. The first pass
	 * widens the temperature bounds; the second turns each day's average, high and low into y
	 * positions, and bars with no weather entry get -1.
	 */
	void processWeatherData() {
		if (weather == null) return;

		tempCeiling = DEFAULT_TEMP_CEILING;
		tempFloor = DEFAULT_TEMP_FLOOR;

		for (int count = 0; count < weather.size(); count++) {
            /*
             * If we are missing weather info, this check guarantees we do not get a NPE
             */
			if (weather.get(count) != null) {
				final Integer highTemp = weather.get(count).getHighTemp();
				final Integer lowTemp = weather.get(count).getLowTemp();

				if (highTemp != null) {
					if (tempCeiling < highTemp) {
						tempCeiling = highTemp;
					}
				}
				if (lowTemp != null) {
					if (tempFloor > lowTemp) {
						tempFloor = lowTemp;
					}
				}

			}
		}

		setTempLabels();
		for (int i = 0; i < touchAreas.length; i++) {

			if (i < weather.size()) {
				if (weather.get(i) != null) {
					if (weather.get(i).getAvgTemp() != null) {
						avgTemps[i] = getWeatherPos(weather.get(i).getAvgTemp());
					} else {
						avgTemps[i] = -1f;
					}

					if (weather.get(i).getHighTemp() != null) {
						highTemps[i] = getWeatherPos(weather.get(i).getHighTemp());
					} else {
						highTemps[i] = -1f;
					}

					if (weather.get(i).getLowTemp() != null) {
						lowTemps[i] = getWeatherPos(weather.get(i).getLowTemp());
					} else {
						lowTemps[i] = -1f;
					}
				}
			} else {
                /*
                 * Initialize all of weather values to a non-location value if there is no weather data for the current bar.
                 */
				avgTemps[i] = -1f;
				highTemps[i] = -1f;
				lowTemps[i] = -1f;
			}
		}

		invalidate();
	}

	/**
	 * Labels for 75, 50, 25 and 0 on the 0 to 100 Fahrenheit scale that getWeatherPos uses. In
	 * Celsius the first three are converted and cut toward zero: 75 F gives 23, 50 F gives 10 and
	 * 25 F gives -3.
	 */
	void setTempLabels() {
		final TemperatureUnit tempMeasurement = TemperatureUnit.fromUnitLocale();
		if (tempMeasurement == TemperatureUnit.CELSIUS) {
			tempLabels[1] = String.valueOf(fahrenheitToCelsius(75.0));
			tempLabels[2] = String.valueOf(fahrenheitToCelsius(50.0));
			tempLabels[3] = String.valueOf(fahrenheitToCelsius(25.0));
			tempLabels[4] = String.valueOf(0);
		} else {
			tempLabels[1] = String.valueOf(75);
			tempLabels[2] = String.valueOf(50);
			tempLabels[3] = String.valueOf(25);
			tempLabels[4] = String.valueOf(0);
		}
	}

	/**
	 * Called from init during construction to create per-bar arrays and paint sets.
	 */
	abstract void initObjects();

	/**
	 * Called after every measure pass, once scaleFactor and the view size are set.
	 */
	abstract void calcDimensions();

	/**
	 * Called on release when the tap-to-view balloon was pressed and tapToViewEnabled is set.
	 */
	abstract void onTapToView(int barIndex);

	/**
	 * Called when release-to-view is on and a different day from the last one viewed is released.
	 */
	abstract void onReleaseToView(int barIndex);

	@Override
	public boolean isViewDragged() {
		return viewDragged;
	}

	/**
	 * Clearing the drag also drops the selection, so the balloon and the fading disappear on the
	 * next draw.
	 */
	@Override
	public void setViewDragged(boolean viewDragged) {
		if(!viewDragged){
			touchedBarIndex = -1;
		}
		this.viewDragged = viewDragged;
		invalidate();
	}

	/** Show an event in the LogCat view, for debugging */
	private void dumpEvent(MotionEvent event) {
		String[] names = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
				"POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
		StringBuilder sb = new StringBuilder();
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		sb.append("event ACTION_" ).append(names[actionCode]);
		if (actionCode == MotionEvent.ACTION_POINTER_DOWN
				|| actionCode == MotionEvent.ACTION_POINTER_UP) {
			sb.append("(pid " ).append(
					action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
			sb.append(")" );
		}
		sb.append("[" );
		for (int i = 0; i < event.getPointerCount(); i++) {
			sb.append("#" ).append(i);
			sb.append("(pid " ).append(event.getPointerId(i));
			sb.append(")=" ).append((int) event.getX(i));
			sb.append("," ).append((int) event.getY(i));
			if (i + 1 < event.getPointerCount())
				sb.append(";" );
		}
		sb.append("]" );
		Log.d("View" , sb.toString());
	}

	/**
	 * Top of the view's visible rectangle from getGlobalVisibleRect; onTouchEvent compares it with
	 * raw touch y values.
	 */
	private int getTopOfView() {
		getGlobalVisibleRect(viewRect);
		return viewRect.top;
	}

	/**
	 * While the view is disabled, the chart is not ready or no data is set, every event is
	 * consumed. ACTION_DOWN above the bottom of the chart and labels starts a drag, unless it
	 * lands on a showing tap-to-view balloon, in which case the decision waits for the release.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (!isEnabled()) {
			return true;
		}

		if (!isChartReady || data == null) {
			return true;
		}

		boolean eventHandled = false;
		if (lastTouchIndex < 0 || (lastTouchIndex >= data.size())) {
			return true;
		}

		int action = event.getAction() & MotionEvent.ACTION_MASK;

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				topOfView = getTopOfView();
				touchHeight = event.getRawY();
				if (touchHeight < topOfView + chartHeight + labelsHeight) {
					final float x = event.getX();
					// Converted to view-relative y, less half the label height, before testing
					// against the balloon rect.
					final float y = event.getRawY() - topOfView - labelsHeight / 2f;


					boolean xBounds = x >= (balloonRectF.left - DisplayUtils.dpToPx(8f, getContext())) && x <= (balloonRectF.right + DisplayUtils.dpToPx(8f, getContext()));
					boolean yBounds = y >= (balloonRectF.top - DisplayUtils.dpToPx(8f, getContext())) && y <= (balloonRectF.bottom + DisplayUtils.dpToPx(8f, getContext()));

					mValidBalloonBounds = jumpToDayShowing && xBounds && yBounds;

					// A fresh touch cancels any tap-to-view prompt and its pending timeout before
					// starting the drag.
					if (!mValidBalloonBounds) {
						if (tapToViewAnim.isRunning()) {
							tapToViewAnim.cancel();
						}
						jumpToDayShowing = false;

						mHandler.removeCallbacksAndMessages(null);
						viewDragged = true;
						/*
						 * Start on touch fade in animation.
						 */
						startOnTouchFadeInAnimation();
						// The down position sets both the selection and the last touch index.
						lastTouchIndex = touchedBarIndex = handleTouchBarChange(event);
						performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
						eventHandled = true;
					}
				}

				break;
			case MotionEvent.ACTION_MOVE:
				// While dragging, the selection follows the finger, with haptic feedback each time
				// it moves to another bar.
				if (!jumpToDayShowing && viewDragged) {
					touchedBarIndex = handleTouchBarChange(event);
					if (lastTouchIndex != touchedBarIndex) {
						performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
					}
					lastTouchIndex = touchedBarIndex;
					eventHandled = true;
				}
				if (!eventHandled) {
					Log.d("View", "onTouchEvent: being consumed");
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Second touch on the prompt: a release above the chart bottom clears the prompt,
				// and if the down landed on the balloon, the day is opened through the tap or
				// release callback.
				if (jumpToDayShowing) {
					topOfView = getTopOfView();
					touchHeight = event.getRawY();
					if(touchHeight < topOfView + chartHeight + labelsHeight) {
						jumpToDayShowing = false;
						mHandler.removeCallbacksAndMessages(null);
						if (!mValidBalloonBounds) {
							break;
						}

						if (tapToViewEnabled) {
							onTapToView(lastTouchIndex);
						} else if (releaseToViewEnabled && lastTouchIndex != lastViewedIndex) {
							onReleaseToView(lastTouchIndex);
							lastViewedIndex = lastTouchIndex;
						}
					}
				} else if(initDate != null) {
					// First release: past days and today show the tap-to-view prompt and fade
					// after TAP_TO_VIEW_TIME, while future days fade at once.
					if (tapToViewEnabled) {
						DateTime currentDate = initDate.plusDays(lastTouchIndex);
						if (DateUtils.isPast(currentDate) || DateUtils.isToday(currentDate)) {
							jumpToDayShowing = true;
							tapToViewAnim.start();
							mHandler.postDelayed(() -> {
								viewDragged = false;
								startOnTouchFadeOutAnimation();
							}, TAP_TO_VIEW_TIME);
						} else {
							viewDragged = false;
							startOnTouchFadeOutAnimation();
						}
					} else if (releaseToViewEnabled) {
						// Release-to-view leaves the drag on, so the balloon stays up after the
						// callback.
						mHandler.post(() -> {
							if (lastTouchIndex != lastViewedIndex) {
								onReleaseToView(lastTouchIndex);
								lastViewedIndex = lastTouchIndex;
							}
						});
					} else {
						viewDragged = false;
 						startOnTouchFadeOutAnimation();
					}
				} else{
					viewDragged = false;
					startOnTouchFadeOutAnimation();
				}
				break;
		}

		/*
         * Keep the touched bar index within the data.
         */
		if (touchedBarIndex != -1 && touchedBarIndex >= data.size()) {
			touchedBarIndex = (data.size()) - 1;
		}
		invalidate();
		// True only when ACTION_DOWN started a drag or a MOVE updated it; the early returns above
		// report true too.
		return eventHandled;
	}

	/**
	 * The fallback bar is todayIndex in the current period, and otherwise the current selection.
	 * With preventMissingBalloon, touches on out-of-range dates, at x 0 or less, outside the data,
	 * or on empty days other than today fall back; without it only a miss (-1) does. In the
	 * current period the result is clamped: todayIndex 12 and a finger on bar 20 give 12.
	 */
	private int handleTouchBarChange(MotionEvent event) {
		int touchedBarIndex = getTouchedBarIndexIgnoreSpacing(event);
		int defaultBarIndex = mCurrent ? todayIndex : this.touchedBarIndex;

		if (preventMissingBalloon) {
			if (DateUtils.isOutOfRange(initDate.plusDays(touchedBarIndex)) || !(event.getX(0) > 0)
					|| touchedBarIndex >= data.size() || touchedBarIndex < 0
					|| (!isUsageDataAvailable(touchedBarIndex) && touchedBarIndex != todayIndex)) {
				/*
				 * Touch is outside graph bounds or on a day without usage data,
				 * in all cases fall back to the default bar
				 */
				touchedBarIndex = defaultBarIndex;
			}
		} else {
			/*
			 * Expected event, but didn't touch anything, keep old balloon
			 */
			if (touchedBarIndex == -1) touchedBarIndex = defaultBarIndex;
		}

		/*
		 * Ensure that the chart doesn't attempt to scroll too far into the future
		 */
		return (mCurrent && touchedBarIndex > todayIndex) ? todayIndex : touchedBarIndex;
	}

	public boolean isInTempMode() {
		return inTempMode;
	}

	protected void setInTempMode(boolean inTempMode){
		this.inTempMode = inTempMode;
	}

	/**
	 * The mode flag flips at the start of the animation, so isInTempMode already reports the new
	 * mode during the fade.
	 */
	public void toggleTempMode() {
		if (isInTempMode()) {
			startTempModeOffAnimation();
		} else {
			startTempModeOnAnimation();
		}
		invalidate();
	}

	@Override
	public RectF getTempSwitchRect() {
		return tempModeSwitch;
	}

	public boolean isChartReady() {
		return isChartReady;
	}
	public void setChartReady(boolean enabled) {
		isChartReady = enabled;
	}

	/**
	 * Over 150 ms the temperature lines go from 0 to 255, usage labels from 255 to 48, temperature
	 * labels and the three target bar paints from 48 to 255, and the legend and target line from
	 * 255 to 0. At 0.5, usage is 255 - round(103.5) = 151 and temperature is 48 + 104 = 152.
	 */
	void startTempModeOnAnimation() {
		setInTempMode(true);
		ValueAnimator btnValueAnimator = ValueAnimator.ofFloat(0f, 1f);
		btnValueAnimator.setDuration(FADE_IN_OUT_ANIM_DURATION);
		btnValueAnimator.addUpdateListener(animation -> {
			float percent = (float) animation.getAnimatedValue();
			int highTempPaintAlpha = Math.round(255 * percent);
			int usagePaintAlpha = 255 - Math.round(INACTIVE_PAINT_REVERSE_ALPHA * percent);

			int tempPaintAlpha = 48 + Math.round(INACTIVE_PAINT_REVERSE_ALPHA * percent);
			hiTempPaint.setAlpha(highTempPaintAlpha);
			lowTempPaint.setAlpha(highTempPaintAlpha);
			hintPaintAlpha = 255 - highTempPaintAlpha;
			targetLinePaint.setAlpha(hintPaintAlpha);
			unitLabelsPaint.setAlpha(usagePaintAlpha);
			tempLabelsPaint.setAlpha(tempPaintAlpha);
			underTargetBarPaint.setAlpha(tempPaintAlpha);
			overTargetBarPaint.setAlpha(tempPaintAlpha);
			noTargetBarPaint.setAlpha(tempPaintAlpha);

			invalidate();
		});
		btnValueAnimator.start();
	}

	/**
	 * Runs the same ramps backwards, except that the three target bar paints get an alpha scaled
	 * by roll progress: at full roll-out it equals AlphaUtils.toAlpha(0.25f), and with no bars
	 * rolled out it is 0.
	 */
	void startTempModeOffAnimation() {
		setInTempMode(false);
		ValueAnimator btnValueAnimator = ValueAnimator.ofFloat(1f, 0f);
		btnValueAnimator.setDuration(FADE_IN_OUT_ANIM_DURATION);
		btnValueAnimator.addUpdateListener(animation -> {
			float percent = (float) animation.getAnimatedValue();
			int hiTempPaintAlpha = Math.round(255 * percent);
			int usagePaintAlpha = 255 - Math.round(INACTIVE_PAINT_REVERSE_ALPHA * percent);

			int tempPaintAlpha = 48 + Math.round(INACTIVE_PAINT_REVERSE_ALPHA * percent);

			/**
			 * Bar paint alpha follows the roll-out progress
			 */
			int barPaintAlpha = Math.round(barsAnimatePercent / BarChartBaseView.BARS_ROLL_STAGES * AlphaUtils.toAlpha(0.25f));

			hiTempPaint.setAlpha(hiTempPaintAlpha);
			lowTempPaint.setAlpha(hiTempPaintAlpha);
			hintPaintAlpha = 255 - hiTempPaintAlpha;
			targetLinePaint.setAlpha(hintPaintAlpha);
			unitLabelsPaint.setAlpha(usagePaintAlpha);
			tempLabelsPaint.setAlpha(tempPaintAlpha);
			underTargetBarPaint.setAlpha(barPaintAlpha);
			overTargetBarPaint.setAlpha(barPaintAlpha);
			noTargetBarPaint.setAlpha(barPaintAlpha);
			invalidate();
		});
		btnValueAnimator.start();
	}

	/**
	 * Fades the balloon paints in from 0 to 255 unless alwaysShowBalloon is set, and blends the
	 * faded bar paints, used for the bars not touched, from their normal colors toward the faded
	 * colors, or toward faded grey in temp mode.
	 */
	void startOnTouchFadeInAnimation() {
		ValueAnimator btnValueAnimator = ValueAnimator.ofFloat(0f, 1f);
		btnValueAnimator.setDuration(FADE_IN_OUT_ANIM_DURATION);
		btnValueAnimator.addUpdateListener(animation -> {
			float percent = (float) animation.getAnimatedValue();
			int alphaVal = Math.round(255 * percent);
			if (!alwaysShowBalloon) {
				popUpPaint.setAlpha(alphaVal);
				balloonTextPaint.setAlpha(alphaVal);
				balloonDatePaint.setAlpha(alphaVal);
				popUpLinePaint.setAlpha(alphaVal);
			}
			if (!isInTempMode()) {
				currentBarFadedPaint.setColor(BitmapUtils.blendColors(colorBarCurrent, colorBarNoTargetFaded, percent));
				previousBarFadedPaint.setColor(BitmapUtils.blendColors(colorBarPrevious, colorBarNoTargetFaded, percent));
				underTargetBarFadedPaint.setColor(BitmapUtils.blendColors(colorBarUnderTargetFaded, colorBarUnderTargetFaded, percent));
				overTargetFadedPaint.setColor(BitmapUtils.blendColors(colorBarOverTargetFaded, colorBarOverTargetFaded, percent));
				noTargetFadedPaint.setColor(BitmapUtils.blendColors(colorBarNoTargetFaded, colorBarNoTargetFaded, percent));
			} else {
				currentBarFadedPaint.setColor(BitmapUtils.blendColors(colorBarCurrent, colorBarGreyFaded, percent));
				previousBarFadedPaint.setColor(BitmapUtils.blendColors(colorBarPrevious, colorBarGreyFaded, percent));
				underTargetBarFadedPaint.setColor(BitmapUtils.blendColors(colorBarUnderTarget, colorBarGreyFaded, percent));
				overTargetFadedPaint.setColor(BitmapUtils.blendColors(colorBarOverTarget, colorBarGreyFaded, percent));
				noTargetFadedPaint.setColor(BitmapUtils.blendColors(colorBarNoTarget, colorBarGreyFaded, percent));
			}

			invalidate();
		});
		btnValueAnimator.start();
	}

	/**
	 * Runs the touch fade backwards; ending or cancelling it clears jumpToDayShowing, so the
	 * tap-to-view state always ends with this fade.
	 */
	@Override
	public void startOnTouchFadeOutAnimation() {
		ValueAnimator btnValueAnimator = ValueAnimator.ofFloat(1f, 0f);
		btnValueAnimator.setDuration(FADE_IN_OUT_ANIM_DURATION);
		btnValueAnimator.addUpdateListener(animation -> {
			float percent = (float) animation.getAnimatedValue();
			int alphaVal = Math.round(255 * percent);
			if (!alwaysShowBalloon) {
				popUpPaint.setAlpha(alphaVal);
				balloonTextPaint.setAlpha(alphaVal);
				balloonDatePaint.setAlpha(alphaVal);
				popUpLinePaint.setAlpha(alphaVal);
			}
			if (!isInTempMode()) {
				currentBarFadedPaint.setColor(BitmapUtils.blendColors(colorBarNoTargetFaded, colorBarCurrent, 1f - percent));
				previousBarFadedPaint.setColor(BitmapUtils.blendColors(colorBarNoTargetFaded, colorBarPrevious, 1f - percent));
				underTargetBarFadedPaint.setColor(BitmapUtils.blendColors(colorBarUnderTargetFaded, colorBarUnderTarget, 1f - percent));
				overTargetFadedPaint.setColor(BitmapUtils.blendColors(colorBarOverTargetFaded, colorBarOverTarget, 1f - percent));
				noTargetFadedPaint.setColor(BitmapUtils.blendColors(colorBarNoTargetFaded, colorBarNoTarget, 1f - percent));
			} else {
				/**
				 * When temp is active in the graph, fade out to inactive grey
				 * colors and alpha
				 */
				currentBarFadedPaint.setColor(BitmapUtils.blendColors(colorBarGreyFaded, colorBarGrey, 1f - percent));
				previousBarFadedPaint.setColor(BitmapUtils.blendColors(colorBarGreyFaded, colorBarGrey, 1f - percent));
				underTargetBarFadedPaint.setColor(BitmapUtils.blendColors(colorBarGreyFaded, colorBarGrey, 1f - percent));
				overTargetFadedPaint.setColor(BitmapUtils.blendColors(colorBarGreyFaded, colorBarGrey, 1f - percent));
				noTargetFadedPaint.setColor(BitmapUtils.blendColors(colorBarGreyFaded, colorBarGrey, 1f - percent));
			}
			invalidate();
		});
		btnValueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				jumpToDayShowing = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				jumpToDayShowing = false;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		btnValueAnimator.start();
	}

	/**
	 * Exact hit test on both x and y; returns the first matching bar or -1, and expects touchAreas
	 * to be at least as long as the data.
	 */
	int getTouchedBarIndex(MotionEvent event) {
		for (int i = 0; i < data.size(); i++) {
			if (touchAreas[i].contains(event.getX(0), event.getY(0))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Tests x only, widening each area by half a spacer on each side so that gaps still select a
	 * bar; the first bar also takes everything to its left and the last bar everything to its
	 * right. With a spacer of 10 and areas 70 to 100 and 110 to 140, x 104 gives bar 0 and x 106
	 * gives bar 1. A touch at exactly (0, 0) counts as none.
	 */
	int getTouchedBarIndexIgnoreSpacing(MotionEvent event) {
		if (event.getX(0) == 0 && event.getY(0) == 0) {
			return -1;
		}

		float rightSpaceEdges = barSpacerWidth / 2;
		for (int i = 0; i < touchAreas.length; i++) {
			if (i == 0) {
				if (event.getX(0) < (touchAreas[i].right + rightSpaceEdges)) {
					return 0;
				}
			} else if (i == touchAreas.length - 1) {
				if (event.getX(0) > (touchAreas[i].left - rightSpaceEdges)) {
					return i;
				}
			} else {
				boolean inLeftSpace = event.getX(0) < (touchAreas[i].right + rightSpaceEdges);
				boolean inRightSpace = event.getX(0) > (touchAreas[i].left - rightSpaceEdges);
				if (inLeftSpace & inRightSpace) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Truncates toward zero: 10 degrees Celsius gives 50 and -1.5 gives 29.
	 */
	public int celciusToFahrenheit(double c) {
		return (int) ((9.0 * c / 5.0) + 32);
	}

	/**
	 * Truncates toward zero: 75 F gives 23.
	 */
	public int fahrenheitToCelsius(double f) {
		return (int) ((f - 32) * (5.0 / 9.0));
	}

	/**
	 * A target of zero or less counts as no target.
	 */
	protected boolean hasTarget() {
		return targetVal != null && targetVal > 0;
	}

	/**
	 * The legend shows one box with the daily usage label when all days are in the previous month
	 * or there is no target; otherwise it shows under-target and over-target boxes, with each
	 * label underlined only under the width of its first word. In temp mode the
	 * average-temperature legend is drawn over the left box in the high-temperature paint.
	 */
	void drawHints(Canvas canvas) {
		if (hintPaintAlpha > 0) {
			hintBoxLeftPaint.setAlpha(hintPaintAlpha);
			hintBoxRightPaint.setAlpha(hintPaintAlpha);
			hintTextPaint.setAlpha(hintPaintAlpha);
			float intervalDenominator = hintBoxSize / 10f;
			canvas.drawRoundRect(hintBoxLeft, intervalDenominator, intervalDenominator, hintBoxLeftPaint);


			if (allDaysAreInLastMonth || !hasTarget()) {
				canvas.drawText(dailyUsage, hintBoxLeft.right + (hintBoxSize / 3f), hintPos + hintBoxSize - intervalDenominator, hintTextPaint);
			} else {
				canvas.drawText(under + " " + target, hintBoxLeft.right + (hintBoxSize / 3f), hintPos + hintBoxSize - intervalDenominator, hintTextPaint);
				float hintLinePosition = hintPos + hintBoxSize + (hintBoxSize / 15f);
				canvas.drawLine(hintBoxLeft.right + (hintBoxSize / 3f), hintLinePosition, hintBoxLeft.right + (hintBoxSize / 3f) + hintTextPaint.measureText(under), hintLinePosition, hintTextPaint);
				canvas.drawRoundRect(hintBoxRight, intervalDenominator, intervalDenominator, hintBoxRightPaint);
				canvas.drawText(over + " " + target, hintBoxRight.right + (hintBoxSize / 3f), hintPos + hintBoxSize - intervalDenominator, hintTextPaint);
				canvas.drawLine(hintBoxRight.right + (hintBoxSize / 3f), hintLinePosition, hintBoxRight.right + (hintBoxSize / 3f) + hintTextPaint.measureText(over), hintLinePosition, hintTextPaint);
			}
		}
		if (isInTempMode() && (weather != null)) {
			float intervalDenominator = hintBoxSize / 10f;
			canvas.drawRoundRect(hintBoxLeft, intervalDenominator, intervalDenominator, hiTempPaint);
			canvas.drawText(avgTemp, hintBoxLeft.right + (hintBoxSize / 3f), hintPos + hintBoxSize - intervalDenominator, hiTempPaint);
		}
	}

	/**
	 * True only for an index inside the weather list whose entry and average temperature are both
	 * non-null.
	 */
	boolean isTempDataAvailable(int i) {
		return weather != null && (weather.size() - 1 >= i) && weather.get(i) != null && weather.get(i).getAvgTemp() != null;
	}

	/**
	 * True only when initDate is set and the index holds a non-null value above zero, so zero and
	 * negative days count as missing whatever the date.
	 */
	boolean isUsageDataAvailable(int i) {
		if(initDate != null) {
			boolean isCurrentMonth = DateUtils.isToday(initDate.plusDays(i))
					|| DateUtils.isFuture(initDate.plusDays(i));
			boolean isUsageAvailable = data != null && (data.size() - 1 >= i) && data.get(i) != null;
			if (isUsageAvailable) {
				isUsageAvailable = data.get(i) > 0;
			}

			if(isCurrentMonth && isUsageAvailable){
				return true;
			} else
			if(isUsageAvailable) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * With chartLeft 40, barWidth 20 and a spacer of 5, bar 3 starts at 40 + 25 * 3 = 115.
	 */
	float getBarStartPosition(int usageIndex) {
		float position = chartLeft;
		position += (barWidth + barSpacerWidth) * usageIndex;
		return position;
	}

	/**
	 * No decimals, in the default locale, so 12.6 becomes 13.
	 */
	String formatUsageLabel(float usage) {
		return String.format(Locale.getDefault(), "%.0f", usage);
	}


	/**
	 * Delays applying the data until the roll-in plus ANIM_MARGIN has passed, clamped to between 0
	 * and 750 ms: if roll-in began 300 ms ago, the delay is 600 + 150 - 300 = 450 ms. The delay
	 * starts when the outer post runs on the calling thread's looper.
	 */
	public void setUsageData(List<Double> data, Double dailyTargetVal) {
		long durationUntilSet = getRollInOutDuration() + ANIM_MARGIN - (System.currentTimeMillis() - getStartRollDownTime());
		if (durationUntilSet < 0) {
			durationUntilSet = 0;
		} else if (durationUntilSet > ROLL_IN_OUT_ANIM_DURATION + ANIM_MARGIN) {
			durationUntilSet = ROLL_IN_OUT_ANIM_DURATION + ANIM_MARGIN;
		}
		List<Double> finalData = data;
		Double finalDailyTargetVal = dailyTargetVal;
		if (durationUntilSet == 0) {
			setNewChartData(finalData, finalDailyTargetVal);
		} else {
			Runnable runMe = () -> {
				setNewChartData(finalData, finalDailyTargetVal);
			};
			final Handler timer = new Handler();
			long finalDurationUntilSet = durationUntilSet;
			timer.post(() -> timer.postDelayed(runMe, finalDurationUntilSet));
		}
	}

	/*
	 * Applies new chart data; subclasses provide the implementation
	 */
	synchronized void setNewChartData(List<Double> data, Double dailyTargetVal) {}

	public static int getRollInOutDuration() {
		return ROLL_IN_OUT_ANIM_DURATION;
	}

	/**
	 * Per-bar paints: paint when the bar is selected or nothing is selected, and fadedPaint
	 * otherwise. currentMonth false keeps the bar in one piece, and today lightens the part below
	 * the target.
	 */
	class PaintSet {
		Paint paint;
		Paint fadedPaint;
		boolean currentMonth;
		boolean today;
	}

	/**
	 * Each constant carries an int id, a display label, a color resource id, a dialSupport flag
	 * and an avgUsage value; the public name field is separate from Enum.name(), which still
	 * returns identifiers such as ALWAYS_ON.
	 */
	public enum Disaggregation{
		OTHER(-1, "Other", com.dordavio.commonbits.R.color.disagg_bucket_other, false, -1),
		ALL(0, "All", -1, false, -1),
		ALWAYS_ON(1, "Always-On", com.dordavio.commonbits.R.color.disagg_bucket_always_on, true, 280),
		HVAC(2, "HVAC", com.dordavio.commonbits.R.color.disagg_bucket_hvac, true, -1),
		FRIDGE(3, "Fridge", com.dordavio.commonbits.R.color.disagg_bucket_fridge, false, 1500);

		public int value;
		public String name;
		public int colorId;
		public boolean dialSupport;
		public double avgUsage;

		Disaggregation(int value, String name, int colorId, boolean dialSupport, double avgUsage){
			this.value = value;
			this.name = name;
			this.colorId = colorId;
			this.dialSupport = dialSupport;
			this.avgUsage = avgUsage;
		}
	}
}
