/*
 * Runs the reset step of a bridge setup wizard: it writes a reset command to the bridge over
 * Bluetooth, optionally cleans up site and history data, and shows the outcome. The host activity,
 * cast to EbSetupCallbacks, supplies the reset kind, the customer id and the completion callbacks.
 * tryResume starts tryReset, which moves the page from READY to RESETTING and then to SUCCESS or
 * ERROR when the combined Completable ends. setupUiForState redraws the shared binding for each
 * state, and onClick routes action button taps by the current state. The binding must be inflated
 * in onCreateView before any state change.
 */
package com.dordavio.blueprint.setup.pages.energybridge;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.data.db.DatabaseManager;
import com.dordavio.blueprint.databinding.FragmentWizardStepBinding;
import com.dordavio.blueprint.discoveryparent.ble.RxBleDiscoveryManager;
import com.dordavio.blueprint.domain.Section;
import com.dordavio.blueprint.domain.customer.Site;
import com.dordavio.blueprint.setup.device.energybridge.EbSetupCallbacks;
import com.dordavio.blueprint.setup.pages.BaseSetupFragment;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.tools.SectionContainerActivity;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;

public class ResetFragment extends BaseSetupFragment implements View.OnClickListener {

	private static final String LOG_TAG = ResetFragment.class.getSimpleName();
	/**
	 * Event category passed to StatTracker with every success and failure tag below.
	 */
	private static final String EVENT_TAG = "MyDevices.EnergyBridge";
	/**
	 * Holds the host activity this instance is attached to; it is set in onAttach.
	 */
	private EbSetupCallbacks mCallbacks;
	/**
	 * Inflated in onCreateView; every setupUiForState call writes through it, so it must exist
	 * before tryResume or any click runs.
	 */
	private FragmentWizardStepBinding mBinding;

	/**
	 * Page flow: READY moves to RESETTING in tryReset, then to SUCCESS or ERROR when the reset
	 * chain ends; a retry tap in ERROR goes back through READY.
	 */
	private enum State {
		READY,
		RESETTING,
		SUCCESS,
		ERROR
	}

	/**
	 * Read by tryReset's guard and by onClick, so it is always assigned before any view changes.
	 */
	private State mState;

	public ResetFragment() {
	}

	public static ResetFragment newInstance() {
		return new ResetFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement EbSetupCallbacks.
		mCallbacks = (EbSetupCallbacks) activity;
	}

	@Override @SuppressWarnings("ConstantConditions")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_wizard_step, container, false);

		mBinding.delegateAction.setText(R.string.contact_customer_service);
		// This lambda replaces any click listener on the help link, so help taps end the flow with
		// RESULT_CANCELED and hand the host an intent for the help center section.
		mBinding.delegateAction.setOnClickListener(view -> {
			Intent helpIntent = new Intent(getContext(), SectionContainerActivity.class);
			helpIntent.putExtra("section", Section.HELP_CENTER.getInternalValue());
			mCallbacks.complete(helpIntent, Activity.RESULT_CANCELED);
		});

		// The page only shows READY here; the reset itself waits for tryResume(true).
		setupUiForState(State.READY);

		return mBinding.getRoot();
	}

	/**
	 * Sets up the various UI elements for the specified {@link State}.
	 */
	private void setupUiForState(State state) {
		mState = state;

		switch (mState) {
			case READY:
				mBinding.fullImage.setImageResource(R.drawable.ic_eb_factory_reset);
				mBinding.delegateAction.setVisibility(View.GONE);
				break;

			case RESETTING:
				mBinding.statusIcon.setVisibility(View.VISIBLE);
				mBinding.statusIcon.start();
				mBinding.delegateAction.setVisibility(View.GONE);

				// Title and summary are chosen per reset kind; any other reason leaves the
				// layout's texts as they were.
				switch (mCallbacks.getReasonForConnection()) {
					case FACTORY_RESET:
						mBinding.stepTitle.setText(R.string.eb_binding_reset_factory_perform_title);
						mBinding.stepSummary.setText(R.string.eb_binding_reset_factory_confirm_summary);
						break;

					case HISTORY_RESET:
						mBinding.stepTitle.setText(R.string.eb_binding_reset_history_perform_title);
						mBinding.stepSummary.setText(R.string.eb_binding_reset_history_confirm_summary);
						break;

					case IDENTITY_RESET:
						mBinding.stepTitle.setText(R.string.eb_binding_reset_identity_perform_title);
						mBinding.stepSummary.setText(R.string.eb_binding_reset_identity_confirm_summary);
						break;

					case ZWAVE_RESET:
						mBinding.stepTitle.setText(R.string.eb_binding_reset_zwave_perform_title);
						mBinding.stepSummary.setText(R.string.eb_binding_reset_zwave_confirm_summary);
						break;

					case ZIGBEE_RESET:
						mBinding.stepTitle.setText(R.string.eb_binding_reset_zigbee_perform_title);
						mBinding.stepSummary.setText(R.string.eb_binding_reset_zigbee_confirm_summary);
						break;
				}

				mBinding.statusIcon.hideImage();

				// The button is disabled and greyed while the write runs, so no second reset can
				// start; the listener set here stays in place for the SUCCESS and ERROR states.
				mBinding.actionButton.setText(R.string.eb_binding_button_resetting);
				GraphicsUtil.tintViewBackground(mBinding.actionButton,
						ContextCompat.getColor(getContext(), R.color.button_disable));
				mBinding.actionButton.setEnabled(false);

				mBinding.actionButton.setOnClickListener(this);
				break;

			case SUCCESS:
				// resetTag stays null for FACTORY_RESET, so only the other four kinds send a
				// success event.
				String resetTag = null;
				mBinding.statusIcon.setSuccess();
				mBinding.delegateAction.setVisibility(View.GONE);

				switch (mCallbacks.getReasonForConnection()) {
					case FACTORY_RESET:
						mBinding.stepTitle.setText(R.string.eb_binding_reset_factory_success_title);
						mBinding.stepSummary.setText(R.string.eb_binding_reset_factory_success_summary);
						mBinding.actionButton.setText(R.string.eb_binding_button_my_devices);
						break;

					case HISTORY_RESET:
						mBinding.stepTitle.setText(R.string.eb_binding_reset_history_success_title);
						mBinding.stepSummary.setText(R.string.eb_binding_reset_history_success_summary);
						mBinding.actionButton.setText(R.string.eb_binding_button_finish);
						resetTag = "factory_reset_history_success";
						break;

					case IDENTITY_RESET:
						mBinding.stepTitle.setText(R.string.eb_binding_reset_identity_success_title);
						mBinding.stepSummary.setText(R.string.eb_binding_reset_identity_success_summary);
						mBinding.actionButton.setText(R.string.eb_binding_button_my_devices);
						resetTag = "factory_reset_identity_success";
						break;

					case ZWAVE_RESET:
						mBinding.stepTitle.setText(R.string.eb_binding_reset_zwave_success_title);
						mBinding.stepSummary.setText(R.string.eb_binding_reset_zwave_success_summary);
						mBinding.actionButton.setText(R.string.eb_binding_button_my_devices);
						resetTag = "factory_reset_zwave_success";
						break;

					case ZIGBEE_RESET:
						mBinding.stepTitle.setText(R.string.eb_binding_reset_zigbee_success_title);
						mBinding.stepSummary.setText(R.string.eb_binding_reset_zigbee_success_summary);
						mBinding.actionButton.setText(R.string.eb_binding_button_finish);
						resetTag = "factory_reset_zigbee_success";
						break;
				}

				if (resetTag != null) StatTracker.track(EVENT_TAG, resetTag);

				GraphicsUtil.tintViewBackground(mBinding.actionButton,
						ContextCompat.getColor(getContext(), R.color.button_color));
				mBinding.actionButton.setEnabled(true);
				break;

			case ERROR:
				// errorTag stays null for ZWAVE_RESET, so that kind sends no failure event.
				String errorTag = null;
				mBinding.statusIcon.setError();
				// The help link is shown only in ERROR; every other state hides it.
				mBinding.delegateAction.setVisibility(View.VISIBLE);

				switch (mCallbacks.getReasonForConnection()) {
					case FACTORY_RESET:
						mBinding.stepTitle.setText(R.string.eb_binding_reset_factory_error_title);
						mBinding.stepSummary.setText(R.string.eb_binding_reset_factory_error_summary);
						errorTag = "factory_reset_full_failed";
						break;

					case HISTORY_RESET:
						mBinding.stepTitle.setText(R.string.eb_binding_reset_history_error_title);
						mBinding.stepSummary.setText(R.string.eb_binding_reset_history_error_summary);
						errorTag = "factory_reset_history_failed";
						break;

					case IDENTITY_RESET:
						mBinding.stepTitle.setText(R.string.eb_binding_reset_identity_error_title);
						mBinding.stepSummary.setText(R.string.eb_binding_reset_identity_error_summary);
						errorTag = "factory_reset_identity_failed";
						break;

					case ZWAVE_RESET:
						mBinding.stepTitle.setText(R.string.eb_binding_reset_zwave_error_title);
						mBinding.stepSummary.setText(R.string.eb_binding_reset_zwave_error_summary);
						break;

					case ZIGBEE_RESET:
						mBinding.stepTitle.setText(R.string.eb_binding_reset_zigbee_error_title);
						mBinding.stepSummary.setText(R.string.eb_binding_reset_zigbee_error_summary);
						errorTag = "factory_reset_zigbee_failed";
						break;
				}

				if (errorTag != null) StatTracker.track(EVENT_TAG, errorTag);

				// The re-enabled button becomes a retry; onClick sends the page back to READY and
				// calls tryReset.
				mBinding.actionButton.setText(R.string.eb_binding_button_try_again);
				GraphicsUtil.tintViewBackground(mBinding.actionButton,
						ContextCompat.getColor(getContext(), R.color.button_color));
				mBinding.actionButton.setEnabled(true);
				break;
		}
	}

	@Override
	public void tryResume(boolean shouldDoTheCurrentTask) {
		// A false flag leaves the page idle in READY without touching the bridge.
		if (shouldDoTheCurrentTask) {
			tryReset();
		}
	}

	//region Reset

	/**
	 * Writes a value to {@link RxBleDiscoveryManager.BluetoothCharacteristic#RESET}. Only runs
	 * while the page is in the {@link State#READY} state.
	 */
	private void tryReset() {
		// Makes repeated tryResume calls or retry taps a no-op while a reset is running or has
		// finished.
		if (mState != State.READY) return;

		// The UI enters RESETTING before the reason is mapped, so an unmapped reason still passes
		// through RESETTING on its way to ERROR.
		setupUiForState(State.RESETTING);

		RxBleDiscoveryManager.ResetReason resetReason = null;

		switch (mCallbacks.getReasonForConnection()) {
			case FACTORY_RESET:
				resetReason = RxBleDiscoveryManager.ResetReason.Full;
				break;

			case HISTORY_RESET:
				resetReason = RxBleDiscoveryManager.ResetReason.History;
				break;

			case IDENTITY_RESET:
				resetReason = RxBleDiscoveryManager.ResetReason.Identity;
				break;

			case ZWAVE_RESET:
				resetReason = RxBleDiscoveryManager.ResetReason.ZWave;
				break;

			case ZIGBEE_RESET:
				resetReason = RxBleDiscoveryManager.ResetReason.ZigBee;
				break;
		}

		// An unmapped reason shows the error state without any Bluetooth write.
		if (resetReason == null) {
			displayError();
			return;
		}

		// No-op cleanup, kept when there is no customer, no site, or the reason is Identity or
		// ZigBee.
		Completable cleanupCompletable = Completable.complete();

		//If the EB is associated to an account, perform some site cleanup
		if (mCallbacks.getCustomerId() != -1) {
			Site site = DordavioApp.getSite();

			if (site != null) {
				// Full removes the bridge and its devices and then clears history; ZWave removes
				// only devices; History only clears history.
				switch (resetReason) {
					case Full:
						cleanupCompletable = removeEbAndDevices(site)
								.andThen(removeHistory());
						break;
					case ZWave:
						cleanupCompletable = removeDevices(site);
						break;
					case History:
						cleanupCompletable = removeHistory();
						break;
				}
			}
		}

		// Cleanup runs only after the device write completes, so a failed write skips it. A
		// failure in either step calls displayError instead of displaySuccess. Work runs on the io
		// scheduler and results arrive on the main thread because both handlers change views. The
		// subscription is held in the inherited disposables container.
		disposables.add(
				reset(resetReason)
						.andThen(cleanupCompletable)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.doOnComplete(this::displaySuccess)
						.subscribe(() -> {

						}, throwable -> displayError()));
	}

	/**
	 * Attempts to perform a reset of the bridge for the specified {@link RxBleDiscoveryManager.ResetReason}.
	 *
	 * @param resetReason the {@link RxBleDiscoveryManager.ResetReason} that indicates the operation that is being done. See
	 * {@link RxBleDiscoveryManager.ResetReason} for a list of valid options
	 *
	 * @return a {@link Completable} that signals if a reset was either a success or failure
	 */
	private Completable reset(RxBleDiscoveryManager.ResetReason resetReason) {
		Log.d(LOG_TAG, "Attempting reset for " + resetReason.getReason());

		// The payload is the reason string encoded with the platform default charset.
		byte[] resetBytes = resetReason.getReason().getBytes();

		// The write result is converted to a Single and bridged to RxJava 2 so it chains with the
		// other Completables; errors are printed and then passed on.
		return RxJavaInterop.toV2Single(RxBleDiscoveryManager.sharedInstance(AppState.context)
				.writeCharacteristic(RxBleDiscoveryManager.BluetoothCharacteristic.RESET, resetBytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT).toSingle())
				.doOnError(Throwable::printStackTrace)
				.flatMapCompletable(bytes -> {
					// The returned bytes are decoded as UTF-8 and lowercased. Any reply containing
					// "unlikely" counts as a failure: for example, "Reset UNLIKELY" becomes "reset
					// unlikely" and errors. Every other reply completes.
					String byteString;

					try {
						byteString = new String(bytes, "UTF-8");
						byteString = byteString.toLowerCase();

						if (byteString.contains("unlikely")) {
							return Completable.error(new Throwable("Error"));
						}
					} catch (UnsupportedEncodingException e) {
						// UTF-8 support is required on every Java platform, so this branch only
						// satisfies the checked exception.
						return Completable.error(new Throwable("Error"));
					}

					return Completable.complete();
				});
	}

	private Completable removeEbAndDevices(Site site) {
		return site.removeEbAndAssociatedDevices(getContext(), "mydevices.energybridge", "remove_eb");
	}

	private Completable removeDevices(Site site) {
		return site.removeAssociatedDevices();
	}

	private Completable removeHistory() {
		// Bridges DatabaseManager.performFactoryReset to RxJava 2 and discards its value, keeping
		// only success or failure; both outcomes are logged, and an error reaches tryReset's error
		// handler.
		return Completable.fromSingle(RxJavaInterop.toV2Single(DatabaseManager.performFactoryReset()))
				.doOnError(throwable -> Log.d(LOG_TAG, "History reset was unsuccessful"))
				.doOnComplete(() -> Log.d(LOG_TAG, "History reset was successful"));
	}

	private void displaySuccess() {
		// The site is flagged with setBridgeReset only when the host reports the reset was
		// suggested and a site exists; otherwise only the UI changes.
		if (mCallbacks.wasResetSuggested()) {
			Site site = DordavioApp.getSite();
			if (site != null) {
				site.setBridgeReset();
			}
		}

		setupUiForState(State.SUCCESS);
	}

	private void displayError() {
		setupUiForState(State.ERROR);
	}

	//endregion

	private void finish() {
		// Factory and identity resets end the whole flow with RESULT_OK; the other three kinds
		// advance to the host's next page.
		switch (mCallbacks.getReasonForConnection()) {
			case FACTORY_RESET:
			case IDENTITY_RESET:
				mCallbacks.complete(null, Activity.RESULT_OK);
				break;

			case HISTORY_RESET:
			case ZWAVE_RESET:
			case ZIGBEE_RESET:
				mCallbacks.onNext();
				break;
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.delegate_action:
				Intent intent = new Intent(getActivity(), SectionContainerActivity.class);
				intent.putExtra("section", Section.HELP_CENTER.getInternalValue());
				startActivity(intent);
				break;

			case R.id.action_button:
				// Only ERROR and SUCCESS respond; in RESETTING the button is disabled, and READY
				// taps do nothing.
				switch (mState) {
					case ERROR:
						// Returning to READY first is required, or tryReset's guard would return
						// at once.
						setupUiForState(State.READY);
						tryReset();
						break;

					case SUCCESS:
						finish();
						break;
				}
				break;
		}
	}

}
