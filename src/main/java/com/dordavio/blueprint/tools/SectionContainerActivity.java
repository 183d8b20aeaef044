/*
 * Hosts a single screen chosen by a Section id passed in the launching intent, with a toolbar
 * styled for that section. onCreate resolves the Section and reads optional title and URL values
 * from a nested bundle under EXTRAS. It then styles the toolbar and asks getFragmentForSection for
 * the fragment to place in the container. If either the Section or its fragment cannot be found, a
 * toast is shown and the activity finishes before any fragment is added.
 */
package com.dordavio.blueprint.tools;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription;
import com.dordavio.blueprint.apiclient.models.access.Feature;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.challenges.ChallengesFragment;
import com.dordavio.blueprint.devices.rules.RulesFragment;
import com.dordavio.blueprint.domain.Section;
import com.dordavio.blueprint.domain.customer.features.ChannelManager;
import com.dordavio.blueprint.tools.help.HelpCenterFragment;
import com.dordavio.blueprint.web.HomeProfileWebViewFragment;
import com.dordavio.blueprint.web.WebViewFragment;
import com.dordavio.blueprint.web.bce.BceWebViewFragment;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;
import com.dordavio.blueprint.zendesksupport.chat.ChatManager;

import java.util.List;

public class SectionContainerActivity extends CustomerAwareActivity {

    /**
     * Key of the nested bundle that holds EXTRA_TITLE and EXTRA_URL; EXTRA_SECTION is read from
     * the intent's own extras instead.
     */
    public static final String EXTRAS = "extras";
    public static final String EXTRA_SECTION = "section";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    private String title;
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);

        // With no intent extras the lookup gets -1. If extras exist but lack the section key,
        // Bundle.getInt returns 0, so lookup receives 0 instead.
        Section section = Section.lookup(getIntent() != null && getIntent().getExtras() != null ?
                getIntent().getExtras().getInt(EXTRA_SECTION) : -1);
        if (section == null) {
            Toast.makeText(this, "Unable to find Section for given request", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Falls back to an empty bundle, so the later getString calls never run on null.
        extras = getIntent() != null && getIntent().getBundleExtra(EXTRAS) != null ?
                getIntent().getBundleExtra(EXTRAS) : new Bundle();

        // This must be set before getFragmentForSection, because SUBSCRIPTION_LEARN_MORE looks up
        // its subscription by this title.
        title = extras.getString(EXTRA_TITLE, getString(section.getNameResource()));

        Toolbar toolbar = findViewById(com.dteenergy.insight.R.id.toolbar);
        toolbar.setTitle(title);

        // Check if we use a custom theme override.
        switch (section) {
            // Only green power enrollment gets a dark title and arrow on a white bar; every other
            // section uses the light title on the primary color.
            case GREEN_POWER_ENROLLMENT:
                toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title_dark));
                toolbar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
                toolbar.setNavigationIcon(R.drawable.back_arrow_material_dark);
                break;
            default:
                toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
                toolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
                break;
        }
        // Navigation goes through onBackPressed, the same path as the system back button, rather
        // than finishing directly.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        toolbar.setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL);

        Fragment fragment = getFragmentForSection(section);
        if (fragment == null) {
            Toast.makeText(this, "Unable to find fragment for given section", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // replace removes whatever fragment was in the container before adding this one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    public Fragment findVisibleFragment() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        // Takes the first fragment the manager reports, or null when none has been added yet.
        return fragmentList.isEmpty() ? null : fragmentList.get(0);
    }

    /**
     * Returns null for any section without a case here, which makes onCreate show a toast and
     * finish.
     */
    private Fragment getFragmentForSection(Section section) {
        switch (section) {
            case COACHING_FEED:
                return WebViewFragment.newInstance(WebViewFragment.ADVISOR_FEED);
            case USER_SURVEY:
                return WebViewFragment.newInstance("https://dordavio.typeform.com/to/Z5IGrY",
                        6);
            case USAGE_USER_SURVEY:
                return WebViewFragment.newInstance("https://dordavio.typeform.com/to/QfGwf3",
                        7);
            case SUBSCRIPTION_LEARN_MORE:
                // The title comes from EXTRA_TITLE or the section name, so a title matching no
                // subscription yields null and the activity closes.
                CustomerSubscription s = AppState.subscriptionByName(title);
                return s != null ? WebViewFragment.newInstance(s.getLearnMoreUrl(), 4) : null;
            case BILL_PAY:
                return WebViewFragment.newInstance(WebViewFragment.BILL_PAY);
            case EB_PURCHASE:
                return WebViewFragment.newInstance(WebViewFragment.EB_PURCHASE);
            case REFERRALS:
                return WebViewFragment.newInstance(WebViewFragment.REFERRALS);
            case SHOP:
                return WebViewFragment.newInstance(WebViewFragment.SHOP);
            case OUTAGE_MAP:
                return WebViewFragment.newInstance(WebViewFragment.OUTAGE_MAP);
            case GREEN_POWER_ENROLLMENT:
                return WebViewFragment.newInstance(WebViewFragment.GREEN_POWER);
            case UTILITY_FAQ:
                return WebViewFragment.newInstance(WebViewFragment.UTILITY_FAQ);
            case WEBVIEW_CONTENT:
                // Without an EXTRA_URL value, this case shows the home profile fragment instead.
                String url = extras.getString(EXTRA_URL);
                return url != null ? WebViewFragment.newInstance(url, 4) : HomeProfileWebViewFragment.newInstance();
            case CHALLENGES:
                // The NewChallenges feature toggle decides between BceWebViewFragment and
                // ChallengesFragment.
                if (AppState.isFeatureToggleEnabled(Feature.NewChallenges)) {
                    return BceWebViewFragment.newInstance();
                } else {
                    return ChallengesFragment.newInstance();
                }
            case RULES:
                return RulesFragment.newInstance();
            case HOME_PROFILE:
                return HomeProfileWebViewFragment.newInstance();
            case HELP_CENTER: {
                final boolean hasChat = ChatManager.getInstance().hasKey() &&
                        ChannelManager.getInstance().isFeatureEnabled(Feature.InAppChat, true);
                return hasChat ? HelpCenterFragment.newInstance() : HelpCenterFragment.newInstance();
            }

            default:
                return null;
        }
    }
}
