/*
 * Builds a dialog that lists a device's metrics as text rows. When a positive daily average is
 * given, it also adds a sentence comparing that average with its bucket's average. init inflates
 * the container layout and adds one row per metric through getBindingForMetric. It then adds a
 * daily-average row if no USAGE_PER_DAY metric supplied one, and finally the comparison row built
 * by getEfficiencyRating. As getBindingForMetric meets the per-cycle, cycle-length and
 * cycles-per-day metric types, it also records their values into fields.
 */
package com.dordavio.blueprint.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.usage.Bucket;
import com.dordavio.blueprint.commons.utils.NumberUtil;
import com.dordavio.blueprint.databinding.DeviceMetricAlertDialogBinding;
import com.dordavio.blueprint.databinding.DeviceMetricDialogTextItemBinding;
import com.dordavio.blueprint.extensions.Extensions;
import com.dordavio.blueprint.mqttdevices.device.metrics.Metric;
import com.dordavio.blueprint.mqttdevices.device.metrics.Type;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * An {@link AlertDialog} that displays the values of a device's {@link Metric}s
 * and how its average usage compares to the average for its {@link Bucket}.
 */
public class DeviceMetricsAlertDialog extends AlertDialog {

    /**
     * May be null, in which case init adds no metric rows.
     */
    private List<Metric> mMetrics;
    private Bucket mBucket;
    private LayoutInflater mInflater;
    /**
     * Filled in by getBindingForMetric as matching metrics are found; init resets all three to
     * zero before the loop.
     */
    private double mUsagePerCycle;
    private double mCyclesPerDay;
    private double mCycleLength;
    /**
     * Daily average in kWh; a null constructor argument becomes 0.0, which hides both the average
     * row and the comparison row.
     */
    private double mDeviceAverage;
    private Context mContext;
    /**
     * Greedy, so on a row such as "Cycle Length: 12 minutes" it matches everything up to and
     * including the last colon on the line; it is the span pattern for every metric row and the
     * average row.
     */
    private Pattern beforeColonPattern = Pattern.compile("(.*):");

    public DeviceMetricsAlertDialog(Context context, Bucket bucket, List<Metric> metrics, Double deviceAverage) {
        super(context, R.style.AppTheme_Dialog_Alert);

        mContext = context;
        mBucket = bucket;
        mMetrics = metrics;
        mDeviceAverage = deviceAverage != null ? deviceAverage.doubleValue() : 0.0;

        init();
    }

    private void init() {
        // Initialize vars
        mUsagePerCycle = 0.0;
        mCyclesPerDay = 0.0;
        mCycleLength = 0.0;

        setTitle(String.format(Locale.getDefault(), "%s Details", mBucket.getName()));

        mInflater = LayoutInflater.from(getContext());
        DeviceMetricAlertDialogBinding binding = DataBindingUtil.inflate(mInflater,
                R.layout.device_metric_alert_dialog, null, false);

        // Stays null until a USAGE_PER_DAY metric is seen, then becomes true; it is never set to
        // false, so null means the list had no daily usage entry.
        Boolean hasUsagePerDay = null;

        if (mMetrics != null) {
            DeviceMetricDialogTextItemBinding deviceMetric;
            for (Metric m : mMetrics) {
                if (m.getMetricType() == Type.USAGE_PER_DAY) {
                    if (hasUsagePerDay == null) {
                        hasUsagePerDay = m.getMetricType() == Type.USAGE_PER_DAY;
                    }
                }

                // Rows are added in list order, so the dialog shows metrics in the order the
                // caller supplied them.
                deviceMetric = getBindingForMetric(m);
                binding.container.addView(deviceMetric.getRoot());
            }
        }

        // Show the daily average even if the metrics don't include it
        if ((hasUsagePerDay == null || !hasUsagePerDay) && mDeviceAverage > 0) {
            // A USAGE_PER_DAY metric already produced this same row inside the loop; without this
            // step a device with a known average but no such metric would show no daily figure.
            DeviceMetricDialogTextItemBinding averageDaily = getAverageDailyBinding();
            binding.container.addView(averageDaily.getRoot());
        }

        // Update message
        if (mDeviceAverage > 0) {
            // Added last, so the comparison sentence always sits below every metric row.
            DeviceMetricDialogTextItemBinding metricComparisonSummaryBinding = getComparisonSummaryBinding();
            binding.container.addView(metricComparisonSummaryBinding.getRoot());
        }

        setView(binding.getRoot());

        // Handle positive button click
        setButton(AlertDialog.BUTTON_POSITIVE, mContext.getString(android.R.string.ok), (DialogInterface dialog, int which) -> {
            // Dismiss the dialog
            dismiss();
        });
    }

    /**
     * For USAGE_PER_DAY it returns the average row, which prints mDeviceAverage rather than the
     * metric's own value. Any type without a case here leaves the row text empty.
     */
    private DeviceMetricDialogTextItemBinding getBindingForMetric(Metric m) {
        DeviceMetricDialogTextItemBinding metricBinding = DataBindingUtil.inflate(mInflater,
                R.layout.device_metric_dialog_text_item, null, false);
        String metricString = "";

        switch (m.getMetricType()) {
            case USAGE_PER_DAY:
                return getAverageDailyBinding();
            case USAGE_WHILE_ON:
                mUsagePerCycle = m.getValue();
                // The value is truncated with intValue before formatting, so 1499.9 W shows as
                // 1499 W.
                metricString = String.format(Locale.getDefault(), "%s: %s W", m.getMetricType().getDescription(), m.getValue().intValue());
                break;
            case CYCLE_LENGTH:
                mCycleLength = m.getValue();
                metricString = String.format(Locale.getDefault(), "%s: %d minutes", m.getMetricType().getDescription(), m.getValue().intValue());
                break;
            case CYCLES_PER_DAY:
                mCyclesPerDay = m.getValue();
                metricString = String.format(Locale.getDefault(), "%s: %d", m.getMetricType().getDescription(), m.getValue().intValue());
                break;
        }

        // The pattern selects the label up to the colon, and the styled text keeps the title
        // view's current color.
        metricBinding.title.setText(TypefaceAdapter.applyTypefaceToPattern(metricString, beforeColonPattern, TypefaceAdapter.getTypeface(getContext(), "graphik_medium.ttf"), metricBinding.title.getCurrentTextColor()));

        return metricBinding;
    }

    private DeviceMetricDialogTextItemBinding getAverageDailyBinding() {
        DeviceMetricDialogTextItemBinding metricBinding = DataBindingUtil.inflate(mInflater,
                R.layout.device_metric_dialog_text_item, null, false);
        // For an average of 2.34 the row reads "Avg. Daily Usage: ", then whatever
        // NumberUtil.formatToSinglePrecision returns for 2.34, then " kWh".
        String metricString = String.format(Locale.getDefault(), "Avg. Daily Usage: %s kWh", NumberUtil.formatToSinglePrecision(mDeviceAverage));

        metricBinding.title.setText(TypefaceAdapter.applyTypefaceToPattern(metricString, beforeColonPattern, TypefaceAdapter.getTypeface(getContext(), "graphik_medium.ttf"), metricBinding.title.getCurrentTextColor()));

        return metricBinding;
    }

    private DeviceMetricDialogTextItemBinding getComparisonSummaryBinding() {
        DeviceMetricDialogTextItemBinding metricBinding = DataBindingUtil.inflate(mInflater,
                R.layout.device_metric_dialog_text_item, null, false);
        // Lower-cased so the name reads inside a sentence, e.g. a bucket named "Dryer" gives "Your
        // dryer uses ...".
        String bucketName = mBucket.getName().toLowerCase();
        String metricString = String.format(Locale.getDefault(), "%s", getEfficiencyRating(bucketName));

        metricBinding.title.setText(metricString);

        return metricBinding;
    }

    private String getEfficiencyRating(String bucketName) {
        // Parsed back from the same formatted string the average row prints, so the percentage is
        // computed from the displayed figure rather than the raw double.
        double thisDeviceAverage = Double.parseDouble(NumberUtil.formatToSinglePrecision(mDeviceAverage));
        // Convert goal from wh to kwh
        double otherDeviceGoal = mBucket.getAverageUsage() / 1000.0;
        // Example: a bucket average of 2000 Wh becomes 2.0 kWh. A device at 2.5 kWh gives (2.5 −
        // 2.0) / 2.0 × 100 = 25, so the text says 25% more; at 1.5 kWh it gives −25 and says 25%
        // less.
        double percentDiff = ((thisDeviceAverage - otherDeviceGoal) / otherDeviceGoal) * 100;

        // Only an exact zero takes this branch; a difference of 0.4% goes to the other branch and
        // rounds to "uses 0% more".
        if (percentDiff == 0) {
            return String.format(Locale.getDefault(), "\nYour %s uses about the same energy as the average %s.", bucketName, bucketName);
        } else {
            boolean lessNotMore = percentDiff < 0;

            // Math.round of the absolute value returns a long, which fits the %d conversion; the
            // leading newline in both messages starts the sentence on its own line.
            return String.format(Locale.getDefault(), "\nYour %s uses %d%% %s energy than the average %s.", bucketName, Math.round(Math.abs(percentDiff)), lessNotMore ? "less" : "more", bucketName);
        }
    }

    @Override
    public void show() {
        // Button styling runs only after super.show(), once the dialog has created its buttons.
        super.show();
        Extensions.alertDialogButtonsToSpec(this);
    }
}
