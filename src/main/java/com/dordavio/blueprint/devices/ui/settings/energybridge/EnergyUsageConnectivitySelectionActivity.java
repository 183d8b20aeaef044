/*
 * Lists the site's metering devices, plus a smart meter row when the site has AMI, and lets the
 * user set or remove one as the home electric source. Each row is a Bundle whose device_uuid holds
 * either a real device UUID or the AMI_METER marker. Clicking a row opens a bottom sheet with a
 * single option; picking it calls updateMeteringDevice. For a device, that toggles its whole-home
 * flag; for the smart meter, it clears the flag on every non-failed metering device. On success
 * the site's device list is pulled again, and the resulting device-list events rebuild the rows
 * while the screen is registered between onResume and onStop.
 */
package com.dordavio.blueprint.devices.ui.settings.energybridge;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.rx.RxHelpers;
import com.dordavio.blueprint.commons.utils.AnimUtil;
import com.dordavio.blueprint.commons.utils.Patterns;
import com.dordavio.blueprint.databinding.ActivityDefaultRecyclerBinding;
import com.dordavio.blueprint.devices.model.Plug;
import com.dordavio.blueprint.devices.ui.manager.add.AddDeviceActivity;
import com.dordavio.blueprint.devices.ui.settings.adapter.SettingsAdapter;
import com.dordavio.blueprint.devices.ui.settings.items.Item;
import com.dordavio.blueprint.domain.customer.Site;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.SimpleStringAdapter;
import com.dordavio.blueprint.widgetsnew.snack.IndeterminateProgressSnack;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import java8.util.stream.StreamSupport;

import rx.Completable;
import rx.Observable;
import rx.Single;

public class EnergyUsageConnectivitySelectionActivity extends CustomerAwareActivity implements SettingsAdapter.OnItemClickListener, Site.DeviceListListener {
    /**
     * Stat tag used only by the add-device button.
     */
    private final String EVENT_TAG = "ElectricSource";

    /**
     * Placed in the AMI row's device_uuid so onSettingClicked can tell it apart from a device
     * UUID.
     */
    private static final String AMI_METER = "AMI METER";

    private final String SET_AS_SOURCE = "Set as Home Energy Source";
    private final String REMOVE_AS_SOURCE = "Remove as Home Energy Source";

    private SettingsAdapter mAdapter;
    private ActivityDefaultRecyclerBinding mBinding;
    /**
     * A new dialog is created on every row click. The option callback dismisses whichever sheet is
     * current.
     */
    private BottomSheetDialog mSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_default_recycler);
        mBinding.toolbar.setTitle("Energy Usage Connectivity");
        mBinding.toolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        mBinding.toolbar.setNavigationOnClickListener((v) -> finish());
        mBinding.toolbar.setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL);

        // Opens the add-device flow with whole_home_meter set to true.
        mBinding.fab.setOnClickListener((v) -> {
            StatTracker.track(EVENT_TAG, "add_new");
            Intent intent = new Intent(this, AddDeviceActivity.class);
            intent.putExtra("whole_home_meter", true);
            startActivity(intent);

        });
        AnimUtil.scaleFabIn(this, mBinding.fab, 300, -1L);

        mAdapter = new SettingsAdapter(this, new ArrayList<>(), this);
        mAdapter.setTitleTextSize(14);
        mAdapter.setSummaryTextSize(12);
        mBinding.recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // With no item animator, the full list replacement on each device-list event redraws
        // without change animations.
        mBinding.recycler.setItemAnimator(null);
        mBinding.recycler.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are rebuilt on every resume, before the listener is registered for later changes.
        mAdapter.setItems(getDeviceBundles());
        if (DordavioApp.getSite() != null) {
            DordavioApp.getSite().addDeviceListListener(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (DordavioApp.getSite() != null) {
            DordavioApp.getSite().removeDeviceListListener(this);
        }
    }

    /**
     * Returns an empty list when there is no site. Device rows come first, then the optional smart
     * meter row.
     */
    private List<Bundle> getDeviceBundles() {
        List<Bundle> bundles = new ArrayList<>();

        if (DordavioApp.getSite() != null) {
            StreamSupport.stream(DordavioApp.getSite().getDevicesThatMeter()).forEach(meter -> {
                Bundle bundle = new Bundle();
                bundle.putInt("type", Item.LayoutType.LINK_TO_BOTTOM_SHEET.getTypeId());
                bundle.putString("title", meter.getName());
                bundle.putString("device_uuid", meter.getUuid().toString());
                // Only the current source gets a summary; other rows show the title alone.
                if (meter.isWholeHomeMeter()) {
                    bundle.putString("summary", "Current Home Electric Source");
                }
                bundle.putInt("chevron_visibility", View.VISIBLE);
                bundles.add(bundle);
            });

            // The smart meter row is labelled as the source when no device is a whole-home meter.
            // For example, with two meters and neither flagged, this row shows "Current Home
            // Electric Source". This row sets no chevron_visibility.
            if (DordavioApp.getSite().hasAmi()) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", Item.LayoutType.LINK_TO_BOTTOM_SHEET.getTypeId());
                bundle.putString("title", "Smart Meter Connection");
                bundle.putString("device_uuid", AMI_METER);
                if (DordavioApp.getSite().getWholeHomeMeteringDevices().size() == 0) {
                    bundle.putString("summary", "Current Home Electric Source");
                }
                bundles.add(bundle);
            }
        }
        return bundles;
    }

    @Override
    public boolean onSettingClicked(Bundle data) {
        String uuidOrAmi = data.getString("device_uuid");
        // Objects.equals handles a missing device_uuid without throwing.
        boolean isAmi = Objects.equals(uuidOrAmi, AMI_METER);

        // The click needs at least one metering device. A site with AMI but no metering devices
        // returns false here, even for the smart meter row.
        if (DordavioApp.getSite() != null && (DordavioApp.getSite().getDevicesThatMeter().size() > 0) && (isAmi || !Patterns.findMatches(Patterns.UUID, uuidOrAmi).isEmpty())) {
            List<String> options = new ArrayList<>();

            if (DordavioApp.getSite() != null) {
                final Device meterDevice;
                if (isAmi) {
                    // With no whole-home metering devices the option is REMOVE_AS_SOURCE,
                    // otherwise SET_AS_SOURCE.
                    boolean amiNotWholeHomeMeteringDevice = DordavioApp.getSite().getWholeHomeMeteringDevices().size() == 0;
                    options.add(amiNotWholeHomeMeteringDevice ? REMOVE_AS_SOURCE : SET_AS_SOURCE);
                    meterDevice = null;
                } else {
                    meterDevice = DordavioApp.getSite().getDeviceWithUuid(UUID.fromString(uuidOrAmi));
                    // If no device has this UUID, the option list stays empty and no sheet is
                    // shown, but the click still returns true.
                    if (meterDevice != null) {
                        options.add(meterDevice.isWholeHomeMeter() ? REMOVE_AS_SOURCE : SET_AS_SOURCE);
                    }
                }

                if (!options.isEmpty()) {
                    // The position is ignored because the list has one option. For the smart meter
                    // row, null is passed, which updateMeteringDevice treats as clearing every
                    // device.
                    SimpleStringAdapter sheetAdapter = new SimpleStringAdapter(options, position -> {
                        mSheet.dismiss();
                        updateMeteringDevice(isAmi ? null : meterDevice);
                    });
                    View sheetContainer = LayoutInflater.from(this).inflate(R.layout.login_bottom_sheet, null);

                    RecyclerView loginSheetRecycler = sheetContainer.findViewById(com.dteenergy.insight.R.id.recyclerView);
                    loginSheetRecycler.setHasFixedSize(true);
                    loginSheetRecycler.setLayoutManager(new LinearLayoutManager(this));
                    loginSheetRecycler.setAdapter(sheetAdapter);

                    mSheet = new BottomSheetDialog(this);
                    mSheet.setContentView(sheetContainer);
                    mSheet.setCancelable(true);

                    // The behavior is read from the container's parent, the view into which
                    // setContentView placed it.
                    BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(((View) sheetContainer.getParent()));
                    bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                        @Override
                        public void onStateChanged(@NonNull View bottomSheet, int newState) {
                            // When the sheet is swiped hidden, the behavior is set back to
                            // collapsed and the dialog is dismissed.
                            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                mSheet.dismiss();
                            }
                        }

                        @Override
                        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                        }
                    });

                    if (mSheet != null && !mSheet.isShowing()) {
                        mSheet.show();
                    }
                }
            }
            // true means the click was consumed once the checks passed, whether or not a sheet
            // opened.
            return true;
        }

        return false;
    }

    /**
     * A null device means the smart meter path, and the toast names "Smart Meter Connection".
     */
    private void toastFailure(IndeterminateProgressSnack snack, Device meterDevice) {
        if (snack != null) {
            snack.dismiss();
        }
        StatTracker.track(getAddEventTagFor(meterDevice), "added_failure");
        Toast.makeText(this, "Unable to set/remove " + (meterDevice == null ? "Smart Meter Connection" : meterDevice.getName()) + " as energy source.", Toast.LENGTH_SHORT).show();
    }

    private void updateMeteringDevice(Device meterDevice) {
        IndeterminateProgressSnack snack = IndeterminateProgressSnack.make(mBinding.coordinatorLayout, -2);
        snack.setText("Selecting electric source...");
        snack.show();
        // The listener removes itself on the first pre-draw, so it runs once. Clearing the
        // behavior leaves the coordinator layout with no behavior attached to the snack; returning
        // true lets that frame draw.
        snack.getView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                snack.getView().getViewTreeObserver().removeOnPreDrawListener(this);
                ((CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams()).setBehavior(null);
                return true;
            }
        });

        // Null means the smart meter was chosen: every metering device loses its whole-home flag.
        if (meterDevice == null) {
            Completable c = disableAll();
            // On completion the device list is pulled and the snack closed. On error, toastFailure
            // closes the snack and reports the smart meter.
            c.subscribe(() -> {
                if (DordavioApp.getSite() != null) {
                    DordavioApp.getSite().pullDeviceList();
                }
                snack.dismiss();
            }, (e) -> {
                toastFailure(snack, meterDevice);
            });
        } else {
            // A failed device is not contacted; the failure toast is shown at once.
            if (meterDevice.isFailed()) {
                toastFailure(snack, meterDevice);
            } else {
                // The flag is toggled: a device that is the source now is sent false, and any
                // other is sent true.
                Single<Boolean> s = meterDevice.setWholeHomeMeter(!meterDevice.isWholeHomeMeter());
                // The pull and the snack dismissal run only on success. On error they are skipped
                // and toastFailure dismisses the snack instead.
                s.flatMap((aBoolean) -> {
                    if (DordavioApp.getSite() != null) {
                        DordavioApp.getSite().pullDeviceList();
                    }
                    snack.dismiss();
                    return Single.<Boolean>just(aBoolean);
                }).subscribe((aBoolean) -> {
                    StatTracker.track(getAddEventTagFor(meterDevice), "add_success");
                }, (e) -> {
                    toastFailure(snack, meterDevice);
                });
            }
        }
    }

    /**
     * Each non-failed metering device gets setWholeHomeMeter(false). Each result becomes a
     * Completable that ignores its own error, so one failing device does not fail the merge, which
     * completes once all have finished. Without a site, an already completed Completable is
     * returned.
     */
    private Completable disableAll() {
        if (DordavioApp.getSite() != null) {
            CopyOnWriteArrayList<Device> devices = DordavioApp.getSite().getDevicesThatMeter();
            List<Single<Boolean>> singles = new ArrayList<>();
            StreamSupport.stream(devices).filter((device -> !device.isFailed())).forEach((btDevice) -> {
                singles.add(btDevice.setWholeHomeMeter(false));
            });

            Observable observable = Observable.from(singles);
            observable = observable.map((single) -> {
                return ((Single<Boolean>) single).toCompletable().onErrorComplete();
            });
            return observable.toList().flatMapCompletable((completables -> {
                return Completable.merge((List<Completable>) completables);
            })).compose(RxHelpers.obBackground()).toCompletable();
        }
        return Completable.complete();
    }

    /**
     * Plugs map to "add_load_controller" or "add_plug", clamps to "add_clamp", and anything else,
     * or a null device or type, to "add_device".
     */
    private String getAddEventTagFor(Device device) {
        String eventTag = "add_device";
        if (device != null && device.getType() != null) {
            switch (device.getType()) {
                case PLUG:
                    Plug plug = (Plug) device;
                    eventTag = plug.isLoadController() ? "add_load_controller" : "add_plug";
                    break;
                case CLAMP:
                    eventTag = "add_clamp";
                    break;
            }
        }
        return eventTag;
    }

    @Override
    public void onDeviceListEvent(Site.DeviceListEvent deviceListEvent) {
        if (deviceListEvent != null) {
            // Updated, parsed and failed-pull events rebuild the rows; other events are ignored.
            switch (deviceListEvent) {
                case UPDATED:
                case PARSED:
                case PULL_FROM_BRIDGE_FAILED:
                    if (mAdapter != null) {
                        mAdapter.setItems(getDeviceBundles());
                    }
                    break;
            }
        }
    }

    @Override
    public void onInterfaceUpdated() {
        // Do nothing
    }

    @Override
    public boolean onCheckedChange(Bundle data, boolean isChecked) {
        return false;
    }

    @Override
    public boolean onSpinnerItemSelected(Bundle data, int position) {
        return false;
    }

    @Override
    public boolean onSettingLongClicked(Bundle data) {
        return false;
    }
}
