/*
 * Shows the removal options for one device of the selected site and carries out the one the user
 * picks. onCreate looks the device up by the UUID passed in the launching intent and builds a
 * title/summary list whose rows depend on the device kind. onItemClicked switches on each row's
 * title resource to revoke, exclude through the setup screen, or remove. remove and revoke both
 * show an indefinite progress snack, wait one second, then run a DeviceHelper call on the
 * background scheduler and handle the outcome on the main thread. The result is RESULT_OK after a
 * removal or revoke, and RESULT_CANCELED when the user backs out or no device is found.
 */
package com.dordavio.blueprint.devices.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.databinding.ActivitySettingsListBinding;
import com.dordavio.blueprint.devices.DeviceHelper;
import com.dordavio.blueprint.devices.InclusionExclusionException;
import com.dordavio.blueprint.extensions.Extensions;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.setup.device.DeviceItemHelper;
import com.dordavio.blueprint.setup.device.zwave.HaDeviceSetupActivity;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.TitleSummaryAdapter;
import com.dordavio.blueprint.widgetsnew.snack.IndeterminateProgressSnack;
import com.dordavio.blueprint.widgetsnew.snack.Snack;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import java8.util.stream.StreamSupport;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.CompositeException;

/**
 * Acts as its own list click listener, so every row tap arrives in onItemClicked with that row's
 * pair.
 */
public class RemoveDeviceActivity extends CustomerAwareActivity implements TitleSummaryAdapter.OnItemClickListener {

    /**
     * Intent extra key; its value must be a Serializable UUID, which onCreate matches against the
     * selected site's devices.
     */
    public static final String EXTRA_DEVICE_UUID = "deviceUuid";

    private ActivitySettingsListBinding mBinding;
    /**
     * Device being removed; it stays null when the extra is absent or no site device has that
     * UUID, and onCreate then finishes before building the list.
     */
    private Device mDevice;
    private Toolbar mToolbar;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the extras hold no UUID, mDevice stays null and the null check further down shows
        // the toast and finishes.
        if (getIntent() != null && getIntent().getExtras() != null) {
            UUID deviceUuid = (UUID) getIntent().getExtras().getSerializable(EXTRA_DEVICE_UUID);
            if (deviceUuid != null) {
                mDevice = getSelectedSite().getDeviceWithUuid(deviceUuid);
            }
        } else {
            Toast.makeText(this, "No device found", Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_settings_list);
        // Keeps the screen on for as long as this window is shown, including while a removal call
        // is pending.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mToolbar = mBinding.toolbar;
        mToolbar.setTitle("Remove");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        mToolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        mToolbar.setNavigationOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });

        // Each pair holds a string resource id, used both as the row title and as the action key
        // in onItemClicked, plus the resolved summary text. A device that is none of ecobee,
        // Z-Wave or Zigbee gets an empty list.
        List<Pair<Integer, String>> items = new ArrayList<>();

        if (mDevice == null) {
            Toast.makeText(this, "No device found", Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        } else if (mDevice.isEcobee()) {
            items.add(Pair.create(
                    R.string.device_ecobee_revoke_title,
                    getString(R.string.device_ecobee_revoke_summary)));
        } else if (mDevice.isZWave()) {
            // Z-Wave devices get two rows: a normal exclusion that opens the setup screen, and a
            // forced remove guarded by a confirmation dialog.
            items.add(Pair.create(
                    R.string.device_exclude_title,
                    getString(R.string.device_exclude_summary)));
            items.add(Pair.create(
                    R.string.device_remove_title,
                    getString(R.string.device_remove_summary)));
        } else if (mDevice.isZigbee()) {
            items.add(Pair.create(
                    R.string.device_exclude_zigbee_title,
                    getString(R.string.device_exclude_zigbee_summary)));
        }

        TitleSummaryAdapter adapter = new TitleSummaryAdapter(items, this);
        adapter.setTitleTextSize(16);
        adapter.setSummaryTextSize(13);
        adapter.setItemBackgroundColor(ContextCompat.getColor(this, android.R.color.white));

        mBinding.items.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mBinding.items.setAdapter(adapter);
    }

    @Override
    public void onItemClicked(Pair<Integer, String> item) {
        // Switching on the title resource id ties each case to an id added in onCreate; a row
        // whose id has no case does nothing.
        switch (item.first) {
            case R.string.device_ecobee_revoke_title:
                revoke();
                break;
            case R.string.device_exclude_title: {
                Intent intent = new Intent(RemoveDeviceActivity.this, HaDeviceSetupActivity.class);
                // Opens the setup screen in exclusion mode, with "inclusion" set to false and the
                // device converted to a device item, then closes this screen without setting a
                // result.
                intent.putExtra("deviceItem", DeviceItemHelper.toDeviceItem(RemoveDeviceActivity.this, mDevice));
                intent.putExtra("inclusion", false);
                startActivity(intent);
                RemoveDeviceActivity.this.finish();
                break;
            }
            case R.string.device_remove_title: {
                AlertDialog.Builder alert = new AlertDialog.Builder(RemoveDeviceActivity.this, R.style.AppTheme_Dialog_Alert);
                alert.setTitle(R.string.force_remove_device_dialog_title);
                alert.setMessage(R.string.force_remove_device_dialog_summary);
                alert.setNegativeButton(android.R.string.cancel, null);
                // Forced removal runs only after the user confirms; the cancel button just closes
                // the dialog.
                alert.setPositiveButton(R.string.force_remove_device_confirmation, (dialog, which) -> {
                    remove(true);
                });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
                // Runs after show(), because an AlertDialog's buttons exist only once it has been
                // shown.
                Extensions.alertDialogButtonsToSpec(alertDialog);
                break;
            }
            case R.string.device_exclude_zigbee_title: {
                // Force the removal unless the summary mentions Zigbee
                boolean force = !item.second.contains("Zigbee");
                remove(force);
                break;
            }
        }
    }

    /**
     * forceExclude is passed unchanged to DeviceHelper.exclude. Success, or an error saying the
     * device was not found, ends in finishExclusion. An error saying exclusion is required offers
     * the normal exclusion flow. Any other error only dismisses the progress snack and leaves the
     * screen open.
     */
    private void remove(boolean forceExclude) {
        IndeterminateProgressSnack snack = IndeterminateProgressSnack.make(mBinding.coordinatorLayout, Snackbar.LENGTH_INDEFINITE);
        snack.setText("Attempting to remove device...");
        snack.show();
        // When the snack is first about to draw, its CoordinatorLayout behavior is cleared so it
        // cannot be swiped away while the call runs; the listener removes itself, so this happens
        // once.
        snack.getView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override public boolean onPreDraw() {
                snack.getView().getViewTreeObserver().removeOnPreDrawListener(this);
                ((CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams()).setBehavior(null);
                // Returning true lets the current frame draw.
                return true;
            }
        });

        // The exclusion call starts one second after the snack is shown, and the timer's callback
        // runs on the main thread.
        Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> {
                    // Runs the exclusion on the background scheduler and handles both outcomes
                    // back on the main thread, where the snack and toasts can be touched.
                    DeviceHelper.exclude(mDevice, forceExclude)
                            .subscribeOn(BackgroundScheduler.instance())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> {
                                snack.dismiss();
                                finishExclusion();
                            }, throwable -> {
                                snack.dismiss();
                                // A CompositeException bundles several errors. Only the first
                                // InclusionExclusionException among them decides the outcome, and
                                // a null or empty list ends handling with just the snack
                                // dismissed.
                                if (throwable instanceof CompositeException) {
                                    List<Throwable> throwableList = ((CompositeException)throwable).getExceptions();
                                    if (throwableList == null || throwableList.isEmpty()) {
                                        return;
                                    }

                                    StreamSupport.stream(throwableList)
                                            .filter(t -> t instanceof InclusionExclusionException)
                                            .findFirst()
                                            .ifPresent(exception -> {
                                                if (exception instanceof InclusionExclusionException.ExclusionRequiredException) {
                                                    showExcludeSnack();
                                                } else if (exception instanceof InclusionExclusionException.ExclusionDeviceNotFoundException) {
                                                    finishExclusion();
                                                }
                                            });

                                } else if (throwable instanceof InclusionExclusionException) {
                                    // A lone InclusionExclusionException is handled the same way
                                    // as one found inside a composite.
                                    if (throwable instanceof InclusionExclusionException.ExclusionRequiredException) {
                                        showExcludeSnack();
                                    } else if (throwable instanceof InclusionExclusionException.ExclusionDeviceNotFoundException) {
                                        finishExclusion();
                                    }
                                }
                            });
                }, e -> e.printStackTrace());
    }

    /**
     * Indefinite snack that stays up until "Ok" is tapped; the tap opens the setup screen in
     * exclusion mode for the same device and closes this screen, just as the exclude row does.
     */
    private void showExcludeSnack() {
        Snack excludeSnack = Snack.make(mBinding.coordinatorLayout, Snackbar.LENGTH_INDEFINITE);
        excludeSnack.setText("Device is reachable, please exclude normally");
        excludeSnack.setAction("Ok", v -> {
            Intent intent = new Intent(RemoveDeviceActivity.this, HaDeviceSetupActivity.class);
            intent.putExtra("deviceItem", DeviceItemHelper.toDeviceItem(RemoveDeviceActivity.this, mDevice));
            intent.putExtra("inclusion", false);
            startActivity(intent);
            RemoveDeviceActivity.this.finish();
            excludeSnack.dismiss();
        });
        excludeSnack.show();
    }

    /**
     * Follows the same snack-and-delay pattern as remove, but calls DeviceHelper.revokeEcobee.
     * Success shows a toast and finishes with RESULT_OK; failure shows a toast and keeps the
     * screen open.
     */
    private void revoke() {
        IndeterminateProgressSnack snack = IndeterminateProgressSnack.make(mBinding.coordinatorLayout, Snackbar.LENGTH_INDEFINITE);
        snack.setText("Attempting to remove ecobee authentication...");
        snack.show();
        snack.getView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override public boolean onPreDraw() {
                snack.getView().getViewTreeObserver().removeOnPreDrawListener(this);
                ((CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams()).setBehavior(null);
                return true;
            }
        });

        Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> {
                    DeviceHelper.revokeEcobee()
                            .subscribeOn(BackgroundScheduler.instance())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> {
                                Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
                                setResult(Activity.RESULT_OK);
                                finish();
                            }, throwable -> {
                                Toast.makeText(this, "Unable to complete revoke process", Toast.LENGTH_SHORT).show();
                            });
                }, e -> e.printStackTrace());
    }

    /**
     * Shared end of each path that removes the device: a toast, RESULT_OK, then finish.
     */
    private void finishExclusion() {
        Toast.makeText(this, "Device removed.", Toast.LENGTH_SHORT).show();
        setResult(Activity.RESULT_OK);
        finish();
    }

}
