/*
 * Base activity for setup screens: a subclass supplies the layout and title, and onCreate binds
 * the layout and styles its toolbar. Toolbar menu handling and the customer and site ids of
 * SetupCallbacks are served here, while page navigation and completion are left to subclasses.
 */
package com.dordavio.blueprint.setup;

import android.os.Bundle;
import android.view.Gravity;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.ScreenUtil;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public abstract class SetupActivity extends CustomerAwareActivity implements SetupCallbacks {

    private ViewDataBinding viewBinding;
    private Toolbar mToolbar;

    protected abstract int getLayoutResource();
    protected abstract String getTitleString();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must contain a toolbar view of this Toolbar type, or the cast below fails.
        viewBinding = DataBindingUtil.setContentView(this, getLayoutResource());
        mToolbar = (Toolbar) findViewById(com.dteenergy.insight.R.id.toolbar);
        mToolbar.setTitle(getTitleString());
        mToolbar.setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL);
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        mToolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        // Routes the arrow through onBackPressed, so subclass back handling also covers the
        // toolbar button.
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        ScreenUtil.setOverflowButtonColor(mToolbar, ContextCompat.getColor(this, R.color.app_bar_title));
        getCustomer();
    }

    @Override public int getCustomerId() {
        // Requires a current customer, and for the site id a selected site, to be available.
        return getCustomer().getId();
    }

    @Override public int getCustomerSiteId() {
        return getSelectedSite().getId();
    }

    public ViewDataBinding getViewBinding() {
        return viewBinding;
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        // An IllegalStateException from saving state is swallowed, so that save simply does not
        // happen.
        try {
            super.onSaveInstanceState(outState);
        } catch (IllegalStateException e) {
            // Failures while saving state are ignored.
        }
    }

    @Override public void inflateMenu(int menuRes) {
        mToolbar.getMenu().clear();
        // -1 means clear the menu and show none.
        if (menuRes != -1) {
            mToolbar.inflateMenu(menuRes);
        }
    }

    @Override public void setOnMenuItemClickListener(androidx.appcompat.widget.Toolbar.OnMenuItemClickListener listener) {
        mToolbar.setOnMenuItemClickListener(listener);
    }

    @Override public String getEventTag() {
        return "Setup";
    }
}
