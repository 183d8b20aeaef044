/*
 * Shows up to two entries, privacy policy and terms and conditions, each added only when the
 * network feature config supplies its URL. onCreate captures those URLs and sets up the toolbar
 * and list. A tap on an entry opens the matching URL in a Custom Tab, with a WebViewFallback
 * passed along. With neither URL configured, the list is empty.
 */
package com.dordavio.blueprint.tools;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.ActivitySettingsListBinding;
import com.dordavio.blueprint.network.NetworkFeatureConfigWrapper;
import com.dordavio.blueprint.util.customtabs.CustomTabActivityHelper;
import com.dordavio.blueprint.util.customtabs.CustomTabsHelper;
import com.dordavio.blueprint.util.customtabs.WebViewFallback;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.TitleSummaryAdapter;

import java.util.ArrayList;
import java.util.List;

public class PrivacyLicensesActivity extends CustomerAwareActivity implements TitleSummaryAdapter.OnItemClickListener {

    private ActivitySettingsListBinding mBinding;
    private Toolbar mToolbar;
    /**
     * Each pair holds a title string resource and a null summary; onItemClicked tells the entries
     * apart by the resource id.
     */
    private List<Pair<Integer, String>> mLicenseItems;
    private String mPrivacyPolicyUrl;
    private String mTermsConditionsUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_settings_list);

        // initialize item list
        mLicenseItems = new ArrayList<>();
        // The URL is stored only together with its list entry, so a tap on that entry always finds
        // it set.
        if (NetworkFeatureConfigWrapper.getPrivacyPolicyUrl() != null) {
            mLicenseItems.add(Pair.create(R.string.privacy_policy_title, null));
            mPrivacyPolicyUrl = NetworkFeatureConfigWrapper.getPrivacyPolicyUrl();
        }

        if (NetworkFeatureConfigWrapper.getTermsAndConditionsUrl() != null) {
            mLicenseItems.add(Pair.create(R.string.terms_and_conditions_title, null));
            mTermsConditionsUrl = NetworkFeatureConfigWrapper.getTermsAndConditionsUrl();
        }

        mToolbar = mBinding.toolbar;
        mToolbar.setTitle("Privacy & Licenses");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        mToolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        // The back arrow simply finishes the activity.
        mToolbar.setNavigationOnClickListener(view -> finish());

        TitleSummaryAdapter adapter = new TitleSummaryAdapter(mLicenseItems, this);
        mBinding.items.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mBinding.items.setAdapter(adapter);
    }

    @Override
    public void onItemClicked(Pair<Integer, String> item) {
        // Title ids other than the two known ones are ignored.
        int titleId = item.first;
        if (titleId == R.string.privacy_policy_title) {
            launchPrivacyPolicy();
        } else if (titleId == R.string.terms_and_conditions_title) {
            launchTermsConditions();
        }
    }

    private void launchPrivacyPolicy() {
        Uri uri = Uri.parse(mPrivacyPolicyUrl);

        // Both links use the same tab intent setup and WebViewFallback; only the parsed URL
        // differs.
        CustomTabActivityHelper.openCustomTab(
                this, CustomTabsHelper.createCustomTabIntent(this, true), uri, new WebViewFallback());
    }

    private void launchTermsConditions() {
        Uri uri = Uri.parse(mTermsConditionsUrl);

        CustomTabActivityHelper.openCustomTab(
                this, CustomTabsHelper.createCustomTabIntent(this, true), uri, new WebViewFallback());
    }
}
