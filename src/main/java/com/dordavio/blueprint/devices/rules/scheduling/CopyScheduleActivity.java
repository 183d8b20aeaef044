/*
 * Lets the user choose other weekdays to receive a copy of one day's schedule. onCreate reads the
 * source day index, titles the toolbar with a prompt naming that day, and init lists the full name
 * of every WeekdaysTabLayout.Days value for CopyWeekAdapter, along with the index. save wraps the
 * adapter's selection map in a SparseBooleanArrayParcelable under COPY_MAP and returns RESULT_OK;
 * the back arrow returns RESULT_CANCELED.
 */
package com.dordavio.blueprint.devices.rules.scheduling;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.ActivityCopyScheduleBinding;
import com.dordavio.blueprint.devices.rules.scheduling.adapters.CopyWeekAdapter;
import com.dordavio.blueprint.util.SparseBooleanArrayParcelable;
import com.dordavio.blueprint.widgetsnew.recyclerview.decoration.DividerItemDecoration;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;
import com.dordavio.blueprint.widgetsnew.widget.layout.WeekdaysTabLayout;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CopyScheduleActivity extends RxAppCompatActivity {

    /**
     * Holds a rule day id, resolved through lookupRuleDayId.
     */
    public static final String SELECTED_DAY_INDEX = "selectedDayIndex";
    public static final String COPY_MAP = "copyMap";

    private ActivityCopyScheduleBinding mBinding;

    private RecyclerView mRecycler;

    private CopyWeekAdapter mAdapter;

    private int mScheduleDayIndex;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_copy_schedule);

        mBinding.toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        mBinding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        mBinding.toolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        mBinding.toolbar.setNavigationOnClickListener(view -> cancel());
        mBinding.toolbar.setTextSizeForElement(Toolbar.Element.Title, 14);

        mRecycler = mBinding.recycler;
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        divider.setColor(ContextCompat.getColor(this, R.color.grey6));
        mRecycler.addItemDecoration(divider);

        if (getIntent() != null && getIntent().getExtras() != null) {
            // Defaults to 1 when the extra is absent. With no extras at all, the field keeps 0.
            mScheduleDayIndex = getIntent().getExtras().getInt(CopyScheduleActivity.SELECTED_DAY_INDEX, 1);
        }

        // The title is null when the day id can't be resolved.
        mBinding.toolbar.setTitle(getCopyPromptDay(mScheduleDayIndex));

        init();
    }

    private void init() {
        List<String> days = new ArrayList<>();
        // The list follows the enum's declaration order.
        for (WeekdaysTabLayout.Days day : WeekdaysTabLayout.Days.values()) {
            days.add(day.getFullDayName());
        }
        mAdapter = new CopyWeekAdapter(days, mScheduleDayIndex);
        mRecycler.setAdapter(mAdapter);

        mBinding.saveSchedule.setOnClickListener(view -> save());
    }

    /**
     * Formats the prompt with the day's full name. If lookupRuleDayId returns null, the
     * NullPointerException is caught and null is returned.
     */
    private String getCopyPromptDay(int day) {
        String prompt = null;
        try {
            prompt = String.format(
                    Locale.getDefault(),
                    getString(R.string.apply_schedule_to_other_days),
                    WeekdaysTabLayout.Days.lookupRuleDayId(day).getFullDayName()
            );
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
        return prompt;
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void save() {
        Intent intent = new Intent();

        Bundle data = new Bundle();
        // The adapter's selection map is wrapped so it can travel in the result Bundle as a
        // Parcelable.
        data.putParcelable(COPY_MAP, new SparseBooleanArrayParcelable(mAdapter.getMapToCopyTo()));

        intent.putExtras(data);
        setResult(RESULT_OK, intent);
        finish();
    }
}
