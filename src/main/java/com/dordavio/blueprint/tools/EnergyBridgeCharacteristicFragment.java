/*
 * Reads the device's Bluetooth characteristics one after another and shows each decoded value as a
 * read-only row under a single Characteristics header. When the setup flow resumes its UI,
 * tryResume subscribes to the characteristic stream and drops the Wi-Fi setup one. It reads each
 * remaining characteristic in turn and stores the value from the discovery manager in mMap. Every
 * stored value triggers updateList, which rebuilds all rows from the map, sorts them by title and
 * hands them to the adapter created in onCreate. None of the adapter's click callbacks act on
 * anything.
 */
package com.dordavio.blueprint.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.rx.RxHelpers;
import com.dordavio.blueprint.databinding.FragmentBleScannerListBinding;
import com.dordavio.blueprint.devices.ui.settings.adapter.SettingsAdapter;
import com.dordavio.blueprint.devices.ui.settings.items.Item;
import com.dordavio.blueprint.discoveryparent.ble.RxBleDiscoveryManager;
import com.dordavio.blueprint.discoveryparent.discovery.models.ZigbeeNetworkState;
import com.dordavio.blueprint.mqtt.energybridge.WifiStatus;
import com.dordavio.blueprint.setup.pages.BaseSetupFragment;
import com.dordavio.blueprint.widgetsnew.recyclerview.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import java8.util.stream.StreamSupport;

/**
 * Fragment listing the values read from the EnergyBridge's Bluetooth characteristics.
 */
public class EnergyBridgeCharacteristicFragment extends BaseSetupFragment implements SettingsAdapter.OnItemClickListener {

    private FragmentBleScannerListBinding mBinding;
    private SettingsAdapter mAdapter;
    /**
     * Holds one entry per characteristic, so reading the same characteristic again overwrites its
     * value instead of adding a row.
     */
    private HashMap<RxBleDiscoveryManager.BluetoothCharacteristic, Object> mMap;

    public static EnergyBridgeCharacteristicFragment newInstance() {
        return new EnergyBridgeCharacteristicFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMap = new HashMap<>();
        // The adapter starts empty and is created before the view exists, so onCreateView can
        // attach it straight away.
        mAdapter = new SettingsAdapter(getActivity(), new ArrayList<>(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_ble_scanner_list, container, false);

        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mBinding.items.setLayoutManager(llm);
        mBinding.items.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL,
                ContextCompat.getColor(getContext(), R.color.grey1)));
        // With no item animator, replacing the whole list after each read shows no change
        // animations.
        mBinding.items.setItemAnimator(null);
        mBinding.items.setAdapter(mAdapter);

        return mBinding.getRoot();
    }

    @Override
    public void tryResume(boolean onlyUI) {
        super.tryResume(onlyUI);
        // Reading only happens when onlyUI is true; other resumes just run the base class.
        if (onlyUI) {
            RxBleDiscoveryManager rxble = RxBleDiscoveryManager.sharedInstance(getContext());
            // concatMap waits for each read to finish before starting the next. The read's output
            // is swapped back for the characteristic itself, since the value is fetched from the
            // manager afterwards.
            rxble.getCharacteristics()
                    .compose(bindToLifecycle())
                    .compose(RxHelpers.obBackground())
                    .filter(this::duds)
                    .concatMap((characteristic) -> rxble.readCharacteristic(characteristic).map((b) -> characteristic))
                    .subscribe(characteristic -> {
                        // The list is rebuilt after every single read, so with five
                        // characteristics the adapter receives five successively longer lists.
                        mMap.put(characteristic, rxble.getValueForCharacteristic(characteristic));
                        updateList();
                    }, e -> {
                        // An error ends the subscription, so any characteristics not yet read stay
                        // missing until the next resume.
                        e.printStackTrace();
                    });
        }
    }

    // Leaves the Wi-Fi setup characteristic out of the list
    private boolean duds(RxBleDiscoveryManager.BluetoothCharacteristic characteristic) {
        return characteristic != RxBleDiscoveryManager.BluetoothCharacteristic.WIFI_SETUP;
    }

    private void updateList() {
        List<Bundle> items = new ArrayList<>();

        StreamSupport.stream(mMap.entrySet())
                .forEach(entry -> {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", Item.LayoutType.READ_ONLY_CLIPPY.getTypeId());
                    // A SERIAL_NUMBER entry, for example, is titled with its identifier followed
                    // by "(SERIAL_NUMBER)". Sorting on this title therefore orders rows by
                    // identifier first.
                    bundle.putString("title", String.format(Locale.US, "%s (%s)", entry.getKey().getIdentifier(), entry.getKey().name()));

                    // Each case casts the stored value to the type its summary needs. A
                    // characteristic without a case still gets a row, just with no summary.
                    switch (entry.getKey()) {
                        case ZIGBEE_MAC_ADDRESS:
                        case ZIGBEE_INSTALL_CODE:
                        case SERIAL_NUMBER:
                        case IPV4:
                        case IPV6:
                        case NUCLEUS_VERSION:
                        case POLLING_MODE:
                        case BUILD_CHANNEL:
                            bundle.putString("summary", (String) entry.getValue());
                            break;

                        case UUID:
                            bundle.putString("summary", ((java.util.UUID) entry.getValue()).toString());
                            break;

                        case WIFI_STATUS:
                            bundle.putString("summary", ((WifiStatus) entry.getValue()).getWpaState().getDescription());
                            break;

                        case ZIGBEE_STATE:
                            bundle.putString("summary", ((ZigbeeNetworkState) entry.getValue()).toString());
                            break;

                        // TAPPED always shows "true"; the stored value is not read.
                        case TAPPED:
                            bundle.putString("summary", "true");
                            break;
                    }
                    items.add(bundle);
                });

        // The rows are sorted before the header is inserted, so the header stays on top whatever
        // its title.
        Collections.sort(items, new BundleTitleComparator(items));

        items.add(0, createHeaderBundle("Characteristics"));

        mAdapter.setItems(items);
    }

    /**
     * Header rows use the HEADER layout type and carry only a title.
     */
    private Bundle createHeaderBundle(String title) {
        Bundle headerBundle = new Bundle();
        headerBundle.putInt("type", Item.LayoutType.HEADER.getTypeId());
        headerBundle.putString("title", title);
        return headerBundle;
    }

    /**
     * This and the callbacks below all return false without acting on the item.
     */
    @Override
    public boolean onSettingClicked(Bundle itemBundle) {
        return false;
    }

    @Override
    public boolean onSettingLongClicked(Bundle itemBundle) {
        return false;
    }

    @Override
    public boolean onCheckedChange(Bundle bundle, boolean newState) {
        return false;
    }

    @Override
    public boolean onSpinnerItemSelected(Bundle itemBundle, int newValue) {
        return false;
    }

    @Override
    public void onInterfaceUpdated() {
        return;
    }

    /**
     * Orders row bundles by their title string.
     */
    private class BundleTitleComparator implements Comparator<Bundle> {
        List<Bundle> items;

        BundleTitleComparator(List<Bundle> items) {
            this.items = items;
        }

        @Override
        public int compare(Bundle b1, Bundle b2) {
            // If either bundle or its title is null, the pair counts as equal. Otherwise
            // String.compareTo orders by character code, so "Z" sorts before "a".
            String s1 = null;
            String s2 = null;
            if (b1 != null) {
                s1 = b1.getString("title", null);
            }
            if (b2 != null) {
                s2 = b2.getString("title", null);
            }

            if (s1 == null || s2 == null) {
                return 0;
            }

            return s1.compareTo(s2);
        }
    }
}
