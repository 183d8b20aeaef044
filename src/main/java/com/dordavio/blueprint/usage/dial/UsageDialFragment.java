/*
 * Drives a one-day usage dial at minute resolution. loadUsageData reads the day's usage from
 * UsageDatabase, fills a Bundle for the dial, then loads daily weather and converts temperatures
 * when Celsius is selected. For electricity it also records whether HVAC disaggregation exists.
 * For today, with an energy bridge present, it applies live summation and instant-demand readings
 * to the stored usage and the dial. Always-on and HVAC series are computed by loadDialData and
 * kept, with the selected bucket, in static fields shared across instances; onBucketSelected sends
 * them to the host. A nested handler maps message codes to host calls and reloads, and the parent
 * fragment must implement DialHost.
 */
package com.dordavio.blueprint.usage.dial;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import androidx.core.util.Pair;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import com.dteenergy.insight.R;
import com.dordavio.analytics.AnalyticsTracker;
import com.dordavio.analytics.events.AnalyticsEvents;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.data.db.UsageDatabase;
import com.dordavio.blueprint.data.model.UsagePeriod;
import com.dordavio.blueprint.devices.model.energybridge.EnergyBridge;
import com.dordavio.blueprint.usage.UsageBus;
import com.dordavio.blueprint.usage.UsageTargets;
import com.dordavio.commonbits.messaging.DelayedMessenger;
import com.dordavio.commonbits.model.DisaggBucket;
import com.dordavio.commonbits.model.ReportType;
import com.dordavio.commonbits.model.UsageData;
import com.dordavio.commonbits.model.UsageType;
import com.dordavio.commonbits.settings.UnitSettings;
import com.dordavio.commonbits.time.DateUtils;
import com.dordavio.commonbits.weather.DailyWeather;
import com.dordavio.commonbits.weather.HourlyWeather;
import com.dordavio.events.AppEvents;
import com.dordavio.logging.Logger;
import com.dordavio.mqtt.connection.ConnectionState;
import com.dordavio.mqtt.device.metadata.Type;
import com.dordavio.rx.RxActions;
import com.dordavio.rx.schedulers.IoSchedulers;
import com.dordavio.units.temperature.TemperatureUnits;
import com.dordavio.widget.energydial.BetterDial;

import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class UsageDialFragment extends BaseUsageDialFragment {

	static final String TAG = "UsageDialFragment";
	/**
	 * Both the constructor and newInstance overwrite this, so getInstance returns the most
	 * recently constructed fragment and creates one only when none exists.
	 */
	private static UsageDialFragment instance;
	private EnergyBridge energyBridge;

	private Subscription summationSubscription;
	/**
	 * Selected disaggregation bucket. Being static, it is shared by all instances; it is saved and
	 * restored under "disagg_bucket" and nulled in onDestroyView.
	 */
	static DisaggBucket bucket;
	/**
	 * Per-epoch series written by computeBucketData; each computation replaces the arrays rather
	 * than editing them.
	 */
	static double[] alwaysOnData, hvacData;
	static boolean totalChanged;
	/**
	 * HVAC sum from the previous computation, starting at 0.0, so a first computation whose sum is
	 * zero reports no change in totalChanged.
	 */
	static double lastTotal;
	/**
	 * Rebuilt by every loadUsageData, then filled by onUsageLoaded and applyBucketData before
	 * being handed to the dial.
	 */
	static Bundle dialBundle;
	/**
	 * Set asynchronously once the HVAC disaggregation query returns, and false until then; it is
	 * copied into HVAC bundles.
	 */
	boolean disaggregated;

	public UsageDialFragment() {
		instance = this;
	}

	public static UsageDialFragment newInstance() {
		instance = new UsageDialFragment();
		return instance;
	}

	DialHost dialHost;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The parent fragment must implement DialHost or this cast throws. With no parent
		// fragment, dialHost is null and later host calls fail.
		dialHost = (DialHost) getParentFragment();
	}

	public static BaseUsageDialFragment getInstance() {
		if (instance == null) {
			instance = newInstance();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each new fragment starts on today at midnight.
		date = DateUtils.now().withTimeAtStartOfDay();
		handler = new DialHandler(this);
		if (savedInstanceState != null) {
			bucket = (DisaggBucket) savedInstanceState.getSerializable("disagg_bucket");
		}
		energyBridge = DordavioApp.getEnergyBridge();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("disagg_bucket", bucket);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			bucket = (DisaggBucket) savedInstanceState.getSerializable("disagg_bucket");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (energyBridge != null) {
			// The reading's second value is the demand.
			subscriptions.add(energyBridge.onInstantDemandUpdated()
					.subscribeOn(IoSchedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.flatMap(reading -> {
						double demand = reading.second;
						// Live readings only apply to today's dial while the bridge is online
						if (DateUtils.isToday(date) && connectionState == ConnectionState.ONLINE) {
							// A reading for another day, or one received while offline, passes
							// through without touching the dial.
							dial.addInstantDemandReading((float) demand);
						}
						// The values are only passed along; the subscriber ignores them, and the
						// work happens in this flatMap.
						return Observable.just(reading);
					})
					.subscribe(RxActions.ignoreNext(), Throwable::printStackTrace));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Drops pending what-1 messages, which the handler turns into loadUsageData, and what-0
		// messages, so no reload fires while paused.
		handler.removeMessages(0);
		handler.removeMessages(1);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Since bucket is static, this clears the selection for every instance, not only this
		// view.
		bucket = null;
	}

	@Override
	protected void loadUsageData(boolean showProgress) {
		if (showProgress) {
			progressView.setVisibility(View.VISIBLE);
		}
		long requestedTimestamp = DateUtils.toQueryDate(date).getMillis();

		if (getUsageType() == UsageType.Electricity) {
			// At most one summation subscription is live; the previous one is cancelled before a
			// new load may start another.
			if (summationSubscription != null && !summationSubscription.isUnsubscribed()) {
				summationSubscription.unsubscribe();
			}

			// On error, onErrorComplete leaves disaggregated at its previous value.
			UsageDatabase.isDisaggregated(Type.HVAC_AGGREGATE)
					.compose(lifecycleBinder().bind())
					.subscribeOn(IoSchedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.map(isDisagg -> {
						disaggregated = isDisagg;
						return isDisagg;
					})
					.toCompletable()
					.onErrorComplete()
					.subscribe(RxActions.ignoreCompletion());

			// Live summation only applies to today's dial.
			if (DateUtils.isToday(this.date) && energyBridge != null) {
				summationSubscription = observeSummationChanges().subscribe();
				subscriptions.add(summationSubscription);
			}
		}
		dialBundle = new Bundle();

		subscriptions.add(UsageDatabase.getUsage(getUsageSource(), getAggregationInterval(), requestedTimestamp)
				.compose(this.lifecycleBinder().bind())
				.observeOn(AndroidSchedulers.mainThread())
				.toObservable()
				.filter(usage -> {
					// An empty epoch list makes get(0) throw, and a first epoch on another day is
					// filtered out; either way toSingle then errors, progress is hidden and the
					// rest of the chain is skipped.
					long firstEpoch = (Long) usage.getEpochs().get(0);
					boolean sameDay = DateUtils.isSameDay(new DateTime(firstEpoch), date);
					Logger.debug(TAG, "same day: " + sameDay);
					return sameDay;
				})
				.toSingle()
				.doOnError(error -> progressView.setVisibility(View.GONE))
				.flatMap(this::onUsageLoaded)
				.flatMap(usage -> {
					// The electricity bucket data loads on its own in onUsageLoaded and may call
					// setData again later with the series added.
					dial.setData(dialBundle);
					return UsageDatabase.getWeather(UsagePeriod.Daily, getAggregationInterval(), requestedTimestamp);
				})
				.flatMap(this::onWeatherLoaded)
				.subscribe(weather -> {
				}, Throwable::printStackTrace));
	}

	private Single<UsageData> onUsageLoaded(UsageData usage) {
		// Stored usageData is what applySummation edits in place and computeBucketData reads.
		usageData = usage;
		Logger.debug(TAG, usageData.toString());
		progressView.setVisibility(View.GONE);
		targetUsage = UsageTargets.getDailyTarget(getUsageSource(),
				UsageTargets.getTargetSetting(getContext(), getUsageType()));
		dialBundle.putSerializable("epochs", (Serializable) usage.getEpochs());
		dialBundle.putSerializable("usage", (Serializable) usage.getUsage());
		// -1 tells the dial that no target is shown.
		dialBundle.putFloat("target", isTargetEnabled() ? targetUsage.floatValue() : -1f);
		dialBundle.putLong("date", date.getMillis());
		dialBundle.putInt("report_type", usage.getReportType().getId());
		dialBundle.putFloat("scale", usage.getScale().floatValue());
		dialBundle.putInt("fuelType", getFuelType().getId());
		if (getUsageType() == UsageType.Electricity) {
			// Runs independently of the returned Single, so the bucket series may reach the dial
			// after this chain's setData.
			loadDialData()
					.compose(lifecycleBinder().bind())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(this::applyBucketData, Throwable::printStackTrace);
		}
		return Single.just(usage);
	}

	private void applyBucketData(DialData dialData) {
		// With no bucket, or with ALL, the bundle carries no series; a bucket other than HVAC or
		// ALWAYS_ON puts a null array.
		if (bucket != null && getUsageType() == UsageType.Electricity) {
			dialBundle.putInt("disagg_bucket", bucket.getValue());
			if (bucket != DisaggBucket.ALL) {
				double[] bucketData = null;
				switch (bucket) {
					case HVAC:
						bucketData = hvacData;
						break;
					case ALWAYS_ON:
						bucketData = alwaysOnData;
						break;
					default:
						break;
				}
				dialBundle.putDoubleArray("disagg_dial_bucket_data", bucketData);
				dial.setData(dialBundle);
			}
		}
	}

	private Single<List<DailyWeather>> onWeatherLoaded(List<DailyWeather> weatherList) {
		// Only the first list element is treated as today's weather; an empty or null list, or a
		// null first entry, clears the dial's weather.
		if (weatherList != null && !weatherList.isEmpty()) {
			DailyWeather today = weatherList.get(0);
			if (today != null) {
				if (UnitSettings.isCelsius()) {
					// Each conversion blocks the calling thread until the IO-scheduled result
					// arrives. The high and low are truncated to int before conversion and rounded
					// after it.
					double high = TemperatureUnits.Converter.convert(today.getHigh().intValue())
							.subscribeOn(IoSchedulers.io()).toBlocking().first();
					double low = TemperatureUnits.Converter.convert(today.getLow().intValue())
							.subscribeOn(IoSchedulers.io()).toBlocking().first();
					today.setHigh((int) Math.round(high));
					today.setLow((int) Math.round(low));
				}
				// Hourly values are rewritten only while the fragment is active;
				// convertHourlyTemperature checks the Celsius setting itself.
				if (today.getHourly() != null && isActive()) {
					today.setHourly(StreamSupport.stream(today.getHourly())
							.peek(UsageDialFragment::convertHourlyTemperature)
							.collect(Collectors.toList()));
				}
				dial.setWeather(today.getDialWeather());
			} else {
				dial.setWeather(null);
			}
		} else {
			dial.setWeather(null);
		}
		return Single.just(weatherList);
	}

	/**
	 * In Fahrenheit the temperature is only truncated to its int value; in Celsius it is converted
	 * by a blocking call and rounded to the nearest int.
	 */
	static void convertHourlyTemperature(HourlyWeather hourly) {
		double temperature = hourly.getTemperature().intValue();
		hourly.setTemperature((int) Math.round(UnitSettings.isCelsius()
				? TemperatureUnits.Converter.convert(hourly.getTemperature().intValue())
						.subscribeOn(IoSchedulers.io()).toBlocking().first()
				: temperature));
	}

	/**
	 * Each reading is first applied to the data and dial, then triggers a bucket refresh.
	 */
	private Observable<Pair<Long, Double>> observeSummationChanges() {
		return energyBridge.onSummationChanged()
				.subscribeOn(IoSchedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map(this::applySummation)
				.doOnNext(this::refreshBucket);
	}

	private Pair<Long, Double> applySummation(Pair<Long, Double> reading) {
		long epoch = reading.first;
		double summation = reading.second;
		// While the dial animates, the reading is skipped for the data and dial but still passed
		// on, so refreshBucket runs anyway.
		if (!dial.isAnimating()) {
			if (usageData != null && usageData.getEpochs() != null) {
				// The epoch is boxed and matched by equals; an epoch not in the list updates only
				// the dial, not usageData.
				int index = usageData.getEpochs().indexOf(epoch);
				if (index >= 0) {
					usageData.getUsage().set(index, summation);
				}
			}
			dial.updateData(epoch, summation);
			dialHost.setSummation(summation);
		}
		return reading;
	}

	/**
	 * HVAC first reloads and processes the minutely disaggregation, while ALWAYS_ON recomputes the
	 * series directly. Both then call onBucketSelected, which for HVAC only sends data when the
	 * total changed.
	 */
	private void refreshBucket(Pair<Long, Double> reading) {
		if (bucket != null) {
			switch (bucket) {
				case HVAC: {
					UsageDatabase.loadDisaggregation(date.withTimeAtStartOfDay().getMillis(),
							Type.HVAC_AGGREGATE, ReportType.MINUTELY)
							.subscribeOn(Schedulers.io())
							.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
							.flatMap(result -> UsageDatabase.processDisaggregation(result, Type.HVAC_AGGREGATE, ReportType.MINUTELY))
							.subscribe(result -> {
								// The result is ignored if the fragment is no longer active when
								// processing finishes.
								if (isActive()) {
									dialHost.setBucket(bucket);
									subscriptions.add(loadDialData()
											.compose(lifecycleBinder().bind())
											.observeOn(AndroidSchedulers.mainThread())
											.subscribe(dialData -> {
												if (bucket != null) {
													onBucketSelected(bucket);
												}
											}, Throwable::printStackTrace));
								}
							}, Throwable::printStackTrace);
					break;
				}
				case ALWAYS_ON:
					dialHost.setBucket(bucket);
					subscriptions.add(loadDialData()
							.compose(lifecycleBinder().bind())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(dialData -> {
								if (bucket != null) {
									onBucketSelected(bucket);
								}
							}, Throwable::printStackTrace));
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Total usage and HVAC device usage are queried in parallel, zipped into DialData on the IO
	 * scheduler, and then turned into the static series on that same thread.
	 */
	final Single<DialData> loadDialData() {
		final long requestedTimestamp = DateUtils.toQueryDate(date).getMillis();

		return Single.zip(
				UsageDatabase.getTotalUsage(getUsageSource(), getAggregationInterval(), requestedTimestamp),
				UsageDatabase.getDeviceUsage(Type.HVAC_AGGREGATE, getAggregationInterval(), requestedTimestamp),
				DialData::new)
				.subscribeOn(IoSchedulers.io())
				.map(this::computeBucketData);
	}

	/**
	 * Builds the always-on and HVAC series for the dial and records whether
	 * the HVAC total changed since the last computation.
	 */
	private DialData computeBucketData(DialData dialData) {
		// Requires usageData to be set; its usage list decides the series length, which is 0 for a
		// null list.
		List<Double> usage = usageData.getUsage();
		int size;
		if (usage != null) {
			size = usageData.getUsage().size();
		} else {
			size = 0;
		}
		if (dialData != null) {
			double[] alwaysOn = new double[size];
			for (int i = 0; i < size; i++) {
				// An epoch gets the always-on value only when its epoch is positive and its usage
				// is non-null and positive. For usage [0.2, null, 0.0] the series is [a, 0, 0],
				// where a is the always-on value.
				boolean hasUsage = (Long) usageData.getEpochs().get(i) > 0L
						&& usageData.getUsage().get(i) != null
						&& usageData.getUsage().get(i) > 0.0;
				alwaysOn[i] = hasUsage ? dialData.getAlwaysOnValue() : 0.0;
			}
			alwaysOnData = alwaysOn;

			// Sized from the total series, this array stays that long when the HVAC list is
			// shorter, and its unfilled entries become 0.0. For size 3 and HVAC [1.0, 2.0] the
			// result is [1.0, 2.0, 0.0]; a longer HVAC list keeps its own length.
			Double[] hvacValues = dialData.getHvacUsage().getUsage().toArray(new Double[size]);
			double[] hvac = new double[hvacValues.length];
			for (int i = 0; i < hvacValues.length; i++) {
				hvac[i] = hvacValues[i] != null ? hvacValues[i].doubleValue() : 0.0;
			}
			double total = 0.0;
			for (double value : hvac) {
				total += value;
			}
			// Exact double comparison, so any difference in the HVAC sum counts as a change.
			totalChanged = lastTotal != total;
			lastTotal = total;
			hvacData = hvac;
			return dialData;
		}
		return dialData;
	}

	@Override
	protected ReportType getAggregationInterval() {
		return ReportType.MINUTELY;
	}

	/**
	 * Fades the weather overlay in while the dial shows weather,
	 * hides it otherwise.
	 */
	@Override
	public void showWeatherOverlay() {
		// The host is prepared even when no active fragment exists.
		dialHost.prepareWeather();

		// Acts on whichever fragment is currently active, which need not be this one.
		BaseUsageDialFragment dialFragment = BaseUsageDialFragment.getActiveFragmentRef().get();
		if (dialFragment != null) {
			// The dial's static flag, not dialHost, decides whether the overlay fades in or is
			// hidden.
			if (BetterDial.mIsShowingWeather) {
				dialFragment.weatherView.setAlpha(0f);
				dialFragment.weatherView.setVisibility(View.VISIBLE);
				ObjectAnimator weatherAnimation = ObjectAnimator.ofFloat(dialFragment.weatherView, View.ALPHA, 0f, 1f);
				weatherAnimation.setDuration(200);
				weatherAnimation.start();
				dialFragment.weatherView.setOnClickListener(view -> UsageBus.post(AppEvents.weatherDetailsRequested()));

				AnalyticsTracker.getInstance()
						.event(AnalyticsEvents.AnalyticsEvent.DIAL_WEATHER_VIEWED)
						.screen(dialFragment.getAnalyticsScreen())
						.track();
			} else {
				dialFragment.weatherView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Holds the fragment through WeakHandler and ignores messages once the fragment is gone or
	 * detached.
	 */
	private static class DialHandler extends WeakHandler {
		DialHandler(BaseUsageDialFragment fragment) {
			super(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseUsageDialFragment fragment = getFragmentRef().get();
			if (fragment == null || !fragment.isAdded()) {
				return;
			}
			// Assumes the active fragment is a UsageDialFragment; any other subclass makes this
			// cast throw.
			DialHost dialHost = ((UsageDialFragment) fragment).dialHost;
			switch (msg.what) {
				case 109:
					dialHost.enlargeDial();
					return;
				case 105:
					// Toggles the weather: a shown overlay is hidden through the host, otherwise
					// the overlay is shown.
					if (dialHost.isWeatherShown()) {
						dialHost.setWeatherShown(false);
					} else {
						fragment.showWeatherOverlay();
					}
					return;
				case 126:
					dialHost.refreshDial();
					return;
				case 1:
					if (msg.getData() == null) {
						fragment.loadUsageData(true);
					} else {
						// Shows progress by default, when the message has no data or no
						// "showProgress" key.
						boolean showProgressBar = msg.getData().getBoolean("showProgress", true);
						fragment.loadUsageData(showProgressBar);
					}
					return;
				case 300:
					dialHost.setDialData(msg.getData());
					return;
				case 106:
					AnalyticsTracker.getInstance()
							.screen(fragment.getAnalyticsScreen())
							.event(AnalyticsEvents.AnalyticsEvent.DIAL_MAGNIFIED)
							.track();
			}
		}
	}

	/**
	 * Only the weather item is consumed. It returns true even when the dial is not ready, so the
	 * tap is then swallowed without effect.
	 */
	private Toolbar.OnMenuItemClickListener menuClickListener = item -> {
		if (item.getItemId() != R.id.action_weather) {
			return false;
		}
		if (dial.isInteractionReady()) {
			// Sends a press and release to the dial before marking weather as shown.
			dial.onDialButtonPressDown();
			dial.onDialButtonRelease();
			dialHost.setWeatherShown(true);
			showWeatherOverlay();
			if (dialHost.hasWeatherData()) {
				AnalyticsTracker.getInstance()
						.event(AnalyticsEvents.AnalyticsEvent.BUTTON_WEATHER_VIEWED)
						.screen(getAnalyticsScreen())
						.track();
			}
		}
		return true;
	};

	/**
	 * Callbacks the parent fragment implements; the handler, the summation path and the menu
	 * listener drive the dial through it.
	 */
	public interface DialHost {

		void setDialData(Bundle data);

		void setBucket(DisaggBucket bucket);

		void setSummation(Double summation);

		void setWeatherShown(boolean shown);

		void refreshDial();

		boolean isWeatherShown();

		boolean hasWeatherData();

		void prepareWeather();

		void enlargeDial();
	}

	@Override
	public void onBucketSelected(DisaggBucket bucket) {
		if (bucket != null && usageData != null) {
			boolean updateBucketView;
			switch (bucket) {
				case HVAC:
					// HVAC is re-sent only when its total changed, while other buckets always are;
					// a new bucket is sent in any case.
					updateBucketView = totalChanged;
					break;
				default:
					updateBucketView = true;
			}
			// Compares with the static selection, since the parameter hides the field of the same
			// name.
			boolean updateDial = UsageDialFragment.bucket != bucket;

			if (updateBucketView || updateDial) {
				UsageDialFragment.bucket = bucket;
				// Code 300 is the same code DialHandler treats as dial data passed to
				// dialHost.setDialData.
				DelayedMessenger.send(300, buildDialBundle(bucket));
			}
		}
	}

	/**
	 * Every bundle carries the bucket id and usage. HVAC adds its series and the disaggregated
	 * flag, ALWAYS_ON adds only its series, and ALL adds nothing more.
	 */
	private Bundle buildDialBundle(DisaggBucket bucket) {
		Bundle bundle = new Bundle();
		bundle.putInt("disagg_bucket", bucket.getValue());
		bundle.putParcelable("usage", usageData);
		switch (bucket) {
			case HVAC:
				bundle.putDoubleArray("disagg_dial_bucket_data", UsageDialFragment.hvacData);
				bundle.putBoolean("disagged", disaggregated);
				break;
			case ALWAYS_ON:
				bundle.putDoubleArray("disagg_dial_bucket_data", UsageDialFragment.alwaysOnData);
				break;
		}
		return bundle;
	}

	@Override
	public Toolbar.OnMenuItemClickListener getMenuItemClickListener() {
		return menuClickListener;
	}
}
