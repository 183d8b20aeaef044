/*
 * Asks for a device to be shipped to the customer. onCreate reads the optional device item, which
 * decides the title, whether "already have" is shown, and the asset type requested. sendRequest
 * checks the required fields in order and then the terms box. It builds an AssetRequest from the
 * form and posts it on the io scheduler, handling the result on the main thread. On success the
 * request is appended to the site's list and the screen finishes with RESULT_OK. On failure the
 * button is re-enabled. The toolbar's up arrow and the back key both go through
 * captureUpNavigationWithDialog.
 */
package com.dordavio.blueprint.devices.ui.manager.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.ActivityAssetRequestBinding;
import com.dordavio.blueprint.devices.ui.manager.items.DeviceItem;
import com.dordavio.blueprint.domain.customer.Site;
import com.dordavio.blueprint.domain.customer.assets.Asset;
import com.dordavio.blueprint.domain.customer.assets.AssetRequest;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.setup.device.zwave.HaDeviceSetupActivity;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Requests a device (extra "deviceItem") be sent to the customer: name and shipping address, the
 * terms, then the request to the API. "Already have one" goes straight to the device's setup.
 */
public class AssetRequestActivity extends CustomerAwareActivity {

    private static final String EVENT_TAG = "AssetRequest";
    /** US postal codes of the states the shipping address may name. */
    private static final String[] STATES = {
            "AL", "AK", "AZ", "AR", "CA", "CO", "CT", "DE", "DC", "FL", "GA", "HI", "ID", "IL", "IN", "IA",
            "KS", "KY", "LA", "ME", "MD", "MA", "MI", "MN", "MS", "MO", "MT", "NE", "NV", "NH", "NJ", "NM",
            "NY", "NC", "ND", "OH", "OK", "OR", "PA", "RI", "SC", "SD", "TN", "TX", "UT", "VT", "VA", "WA",
            "WV", "WI", "WY"
    };

    private ActivityAssetRequestBinding mBinding;
    private DeviceItem mDeviceItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_asset_request);
        // This is null when no device item was passed. The screen then requests an energy bridge
        // and hides the "already have" option.
        mDeviceItem = getIntent().getParcelableExtra("deviceItem");

        Toolbar toolbar = mBinding.toolbar;
        toolbar.setTitle(mDeviceItem != null ? mDeviceItem.getName() : Asset.Type.ENERGY_BRIDGE.getDescription());
        toolbar.setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL);
        toolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        toolbar.setNavigationOnClickListener(v -> AssetRequestExtensions.captureUpNavigationWithDialog(this));

        // The spinner lists the states in the array's order, so its first entry is preselected.
        mBinding.stateSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, STATES));
        Site site = DordavioApp.getSite();
        // The ZIP field is prefilled from the site only when a site exists, and it stays editable.
        if (site != null) mBinding.requestZipcode.setText(site.getZipCode());

        mBinding.tc.setOnClickListener(v -> mBinding.tc.setChecked(!mBinding.tc.isChecked()));
        mBinding.alreadyHave.setVisibility(mDeviceItem != null ? View.VISIBLE : View.GONE);
        mBinding.alreadyHave.setOnClickListener(v -> {
            // The device item goes on under the same "deviceItem" key, and finish removes this
            // screen so back from setup skips it.
            startActivity(new Intent(this, HaDeviceSetupActivity.class).putExtra("deviceItem", mDeviceItem));
            finish();
        });
        mBinding.sendRequest.setOnClickListener(v -> sendRequest());
    }

    private void sendRequest() {
        // Fields are checked in this order, and the first empty one gets the error and focus. The
        // second address line is optional and is not checked.
        EditText[] required = {mBinding.requestFirstName, mBinding.requestLastName, mBinding.requestAddress,
                mBinding.requestCity, mBinding.requestZipcode};
        for (EditText field : required) {
            if (TextUtils.isEmpty(field.getText())) {
                // The error text is the field's hint when it has one, otherwise "Required".
                field.setError(field.getHint() != null ? field.getHint() : "Required");
                field.requestFocus();
                return;
            }
        }
        if (!mBinding.tc.isChecked()) {
            Toast.makeText(this, "Please accept the terms and conditions.", Toast.LENGTH_SHORT).show();
            return;
        }
        Site site = DordavioApp.getSite();
        // If the customer, the site or the assets service is missing, the method returns here with
        // no message and the form unchanged.
        if (getCustomer() == null || site == null || PowerCore.apiClient().assets() == null) return;

        AssetRequest request = new AssetRequest.Builder()
                .setAssetTypeId(mDeviceItem == null ? Asset.Type.ENERGY_BRIDGE : Asset.Type.ENERGY_METER)
                .setCustomerId(getCustomer().getId())
                .setCustomerSiteId(site.getId())
                .setFirstName(mBinding.requestFirstName.getText().toString())
                .setLastName(mBinding.requestLastName.getText().toString())
                .setStreetAddress(mBinding.requestAddress.getText().toString())
                .setAddressIdentifier(mBinding.requestAddress2.getText().toString())
                .setCity(mBinding.requestCity.getText().toString())
                .setState((String) mBinding.stateSpinner.getSelectedItem())
                .setZipCode(mBinding.requestZipcode.getText().toString())
                .build();

        // The progress view is shown and the button is disabled while the call is in flight, so a
        // second tap cannot send a duplicate request.
        mBinding.progress.setVisibility(View.VISIBLE);
        mBinding.sendRequest.setEnabled(false);
        // Subscribing on io keeps the network call off the main thread. Observing on the main
        // thread lets both callbacks touch views and finish the activity.
        PowerCore.apiClient().assets().createRequest(getCustomer().getId(), request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(created -> {
                    // The created request is added to the site's list of asset requests held in
                    // memory.
                    site.getAssetRequests().add(created);
                    StatTracker.track(EVENT_TAG, "requested");
                    setResult(Activity.RESULT_OK);
                    finish();
                }, throwable -> {
                    // Only the error path restores the button and hides progress, because success
                    // finishes the screen.
                    mBinding.progress.setVisibility(View.GONE);
                    mBinding.sendRequest.setEnabled(true);
                    Toast.makeText(this, "Unable to create request.", Toast.LENGTH_SHORT).show();
                });
    }

    @Override
    public void onBackPressed() {
        // The back key follows the same path as the toolbar's up arrow.
        AssetRequestExtensions.captureUpNavigationWithDialog(this);
    }

    @Override
    public String getEventTag() {
        return EVENT_TAG;
    }
}
