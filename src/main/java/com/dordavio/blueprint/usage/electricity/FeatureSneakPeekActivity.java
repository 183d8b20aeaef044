/*
 * Shows a preview screen for a fuel type read from the launching intent. It sets up a toolbar
 * whose back arrow closes the screen and places a FeatureSneakPeekFragment built for that fuel
 * type into the layout's container. It also sends page-view analytics under a page name picked
 * from the fuel type: ENTER on every resume and EXIT on every stop, so a pause and resume without
 * a stop sends ENTER twice.
 */
package com.dordavio.blueprint.usage.electricity;

import androidx.databinding.DataBindingUtil;
import android.os.Bundle;
import androidx.core.content.ContextCompat;

import com.dteenergy.insight.R;
import com.dordavio.analytics.AnalyticsTracker;
import com.dordavio.analytics.event.AnalyticsEvents.AnalyticsEvent;
import com.dordavio.analytics.event.AnalyticsEvents.EventAction;
import com.dordavio.blueprint.databinding.ActivityCoordinatorDefaultBinding;
import com.dordavio.commonbits.model.UsageType;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class FeatureSneakPeekActivity extends RxAppCompatActivity {

    ActivityCoordinatorDefaultBinding binding;
    private UsageType fuelType;
    private String pageName;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The extra holds the fuel type's internal integer. A launch without the extra defaults to
        // Electricity's own value, and with no intent at all Electricity is used directly.
        fuelType = getIntent() != null ? UsageType.lookup(getIntent().getIntExtra("fuel_type", UsageType.Electricity.getInternalValue())) : UsageType.Electricity;
        // The lookup returns null for an integer that matches no type, so an unknown value also
        // falls back to Electricity.
        if (fuelType == null) fuelType = UsageType.Electricity;

        switch (fuelType) {
            case Electricity:
                pageName = "ElectricityUsage.Gathering.SneakPeek";
                break;
            case Gas:
                pageName = "ElectricityUsage.Gathering.SneakPeek";
                break;
        }

        // The layout must be inflated first, because the toolbar and the fragment container are
        // reached through this binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_coordinator_default);
        binding.toolbar.setTitle("Energy Bridge Features");
        binding.toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        binding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        binding.toolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        binding.toolbar.setNavigationOnClickListener(view -> finish());
        binding.toolbar.setGravityForElement(Toolbar.Element.Title, 1);
        getSupportFragmentManager()
                .beginTransaction()
                .b(com.dordavio.widget.R.id.container, FeatureSneakPeekFragment.newInstance(fuelType))
                .c();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.newEvent()
                .setName(pageName)
                .setType(AnalyticsEvent.PAGE_VIEW)
                .setAction(EventAction.ENTER)
                .setTimestamp(System.currentTimeMillis())
                .setEnabled(true)
                .send();
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.newEvent()
                .setName(pageName)
                .setType(AnalyticsEvent.PAGE_VIEW)
                .setAction(EventAction.EXIT)
                .setEnabled(true)
                .send();
    }
}
