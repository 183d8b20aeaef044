/*
 * Shows one row per Logger.Filter in a vertical list with dividers, under a toolbar whose back
 * arrow finishes the activity. The activity is passed to LogSettingsAdapter as its
 * OnFilterToggledListener, and onFilterToggled reports a filter's state as Logger currently gives
 * it.
 */
package com.dordavio.blueprint.settings;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.logger.Logger;
import com.dordavio.blueprint.databinding.ActivityLogSettingsBinding;
import com.dordavio.blueprint.settings.notifications.LogSettingsAdapter;
import com.dordavio.blueprint.widgetsnew.recyclerview.decoration.DividerItemDecoration;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Arrays;
import java.util.List;

public class LogSettingsActivity extends RxAppCompatActivity implements LogSettingsAdapter.OnFilterToggledListener {
    private ActivityLogSettingsBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_log_settings);

        Toolbar toolbar = mBinding.toolbar;
        toolbar.setTitle("Log Settings");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        toolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        toolbar.setNavigationOnClickListener(view -> finish());

        // Built from every enum constant in declaration order, so a newly added filter appears
        // here with no other change.
        List<Logger.Filter> filters = Arrays.asList(Logger.Filter.values());
        LogSettingsAdapter adapter = new LogSettingsAdapter(filters, this);
        mBinding.filters.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mBinding.filters.addItemDecoration(new DividerItemDecoration(this, 1, ContextCompat.getColor(this, R.color.grey1)));
        // With no item animator, rows redraw in place without change animations when a filter is
        // toggled.
        mBinding.filters.setItemAnimator(null);
        mBinding.filters.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onFilterToggled(Logger.Filter filter) {
        // The state comes from Logger.isFilterEnabled at the moment of the toast, not from a value
        // passed in, so the message shows whatever Logger holds after the toggle.
        Toast.makeText(this, filter.name() + " toggled " + (Logger.isFilterEnabled(filter) ? "on" : "off"), Toast.LENGTH_SHORT).show();
    }
}
