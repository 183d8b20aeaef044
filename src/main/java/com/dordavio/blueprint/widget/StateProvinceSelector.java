package com.dordavio.blueprint.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.dordavio.blueprint.databinding.StateProvinceSelectorBinding;

import java.util.Arrays;
import java.util.List;

/**
 * The state or province field of an address form (state_province_selector): a spinner of the US
 * state and Canadian province codes, read and set as the region code.
 */
public class StateProvinceSelector extends RelativeLayout {

    private static final List<String> REGIONS = Arrays.asList(
            "AL", "AK", "AZ", "AR", "CA", "CO", "CT", "DE", "DC", "FL", "GA", "HI", "ID", "IL", "IN", "IA",
            "KS", "KY", "LA", "ME", "MD", "MA", "MI", "MN", "MS", "MO", "MT", "NE", "NV", "NH", "NJ", "NM",
            "NY", "NC", "ND", "OH", "OK", "OR", "PA", "RI", "SC", "SD", "TN", "TX", "UT", "VT", "VA", "WA",
            "WV", "WI", "WY", "AB", "BC", "MB", "NB", "NL", "NS", "NT", "NU", "ON", "PE", "QC", "SK", "YT");

    private final StateProvinceSelectorBinding mBinding;

    public StateProvinceSelector(Context context) {
        this(context, null);
    }

    public StateProvinceSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBinding = StateProvinceSelectorBinding.inflate(LayoutInflater.from(context), this, true);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, REGIONS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mBinding.stateSpinner.setAdapter(adapter);
    }

    /**
     * The selected region code, e.g. "MI".
     */
    public String getRegion() {
        return (String) mBinding.stateSpinner.getSelectedItem();
    }

    /**
     * Selects the given region code; an unknown or null code leaves the selection as it is.
     */
    public void setRegion(String region) {
        int index = region == null ? -1 : REGIONS.indexOf(region.trim().toUpperCase());
        if (index >= 0) {
            mBinding.stateSpinner.setSelection(index);
        }
    }
}
