/*
 * Lets the user pick one icon from an int array passed in the launching intent, and returns the
 * chosen icon as the activity result. onCreate checks the extras and finds the start position by
 * searching the array for the preselected icon. onResume builds the adapter with that position.
 * finish reads the adapter's current choice and puts it in a RESULT_OK intent.
 */
package com.dordavio.blueprint.devices.ui.control;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.ActivityDeviceIconSelectionBinding;
import com.dordavio.blueprint.domain.Section;

public class DeviceIconSelectionActivity extends CustomerAwareActivity {

    public static final String EXTRA_ICONS = "icons";
    public static final String EXTRA_SELECTED_ICON = "selected_icon";

    ActivityDeviceIconSelectionBinding mBinding;

    private IconSelectorAdapter mAdapter;

    private int[] mIcons;
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_device_icon_selection);
        Toolbar toolbar = mBinding.toolbar;

        toolbar.setTitle(Section.ICON_SELECTOR.getNameResource());
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        toolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        toolbar.setNavigationOnClickListener(v -> finish());

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            throw new RuntimeException("Must provide icons");
        }
        if (extras.getIntArray(EXTRA_ICONS) == null) {
            throw new RuntimeException("Must provide icons");
        }

        mIcons = extras.getIntArray(EXTRA_ICONS);

        // -1 means no preselection, so a preselected icon whose value is -1 is treated as none.
        // With icons {a, b, c}, preselecting b gives position 1, and a value not in the array
        // falls back to position 0.
        if (extras.getInt(EXTRA_SELECTED_ICON, -1) != -1) {
            int selectedIcon = extras.getInt(EXTRA_SELECTED_ICON);

            int found = -1;
            for (int i = 0; i < mIcons.length; i++) {
                if (mIcons[i] == selectedIcon) {
                    found = i;
                    break;
                }
            }

            mPosition = found >= 0 ? found : 0;
        } else {
            mPosition = 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is created only once, so a later resume keeps the user's current choice
        // instead of resetting it to mPosition.
        if (mAdapter == null) {
            mAdapter = new IconSelectorAdapter(mIcons, mPosition);
            mBinding.icons.setAdapter(mAdapter);
        }
    }

    @Override
    public void finish() {
        // Every exit, including the toolbar back arrow, goes through here, so the result is always
        // RESULT_OK carrying the adapter's current choice.
        int selected = mAdapter.getSelectedIcon();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SELECTED_ICON, selected);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
