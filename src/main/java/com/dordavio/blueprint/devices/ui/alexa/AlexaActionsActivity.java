/*
 * Shows a bulleted list of sample command phrases for the selected site, built from its devices
 * that allow control, and may show a button that opens a web page in a custom tab. onCreate reads
 * the hide flag from the intent extras and inflates the layout. onResume rebuilds the list each
 * time the screen comes back, so device changes are picked up. It then decides the button's
 * visibility from a flag that buildUtterances sets as a side effect. The toolbar's back arrow
 * finishes the activity.
 */
package com.dordavio.blueprint.devices.ui.alexa;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.NumberUtil;
import com.dordavio.blueprint.databinding.ActivityAlexaActionsBinding;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.util.SettingsHelper;
import com.dordavio.blueprint.util.customtabs.CustomTabActivityHelper;
import com.dordavio.blueprint.util.customtabs.CustomTabsHelper;
import com.dordavio.blueprint.util.customtabs.WebViewFallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class AlexaActionsActivity extends CustomerAwareActivity implements View.OnClickListener {

    /**
     * Intent extra key; when its boolean is true, the try-it-out button stays hidden even where it
     * would otherwise show.
     */
    public static final String EXTRA_HIDE_TRY_IT_OUT = "try_it_out";

    /**
     * Cap on the phrases shown; with more phrases than this, a random five appear, followed by an
     * extra line.
     */
    private final int MAX_UTTERANCES = 5;

    private boolean mHideTryItOut;
    /**
     * Set by buildUtterances when the selected site has at least one device, and read by onResume.
     */
    private boolean mHasAtLeastOne;
    private Toolbar mToolbar;
    private ActivityAlexaActionsBinding mBinding;

    public AlexaActionsActivity() {}

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The extra is read only when present; otherwise the flag keeps its false default.
        if (getIntent() != null
                && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey(EXTRA_HIDE_TRY_IT_OUT)) {
            mHideTryItOut = getIntent().getExtras().getBoolean(EXTRA_HIDE_TRY_IT_OUT, false);
        }
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_alexa_actions);
        setupToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupToolbar();

        // determine state based on site devices
        mBinding.stepSummary.setText(buildUtterances());
        // This check relies on buildUtterances having run on the line above, since that call is
        // what sets mHasAtLeastOne. Development features must be on, the intent must not ask to
        // hide the button, and the site must have devices.
        if (SettingsHelper.shouldShowDevelopmentFeatures() && !mHideTryItOut && mHasAtLeastOne) {
            mBinding.tryItOut.setVisibility(View.VISIBLE);
            mBinding.tryItOut.setOnClickListener(this);
        } else {
            mBinding.tryItOut.setVisibility(View.GONE);
            mBinding.tryItOut.setOnClickListener(null);
        }
    }

    @Override protected void onStop() { super.onStop(); }

    /**
     * Called from both onCreate and onResume; it reapplies the title, colors and back arrow to the
     * bound toolbar each time.
     */
    private void setupToolbar() {
        mToolbar = mBinding.toolbar;
        mToolbar.setTitle("Ask Alexa");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        mToolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        mToolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        mToolbar.setNavigationOnClickListener(v -> finish());
    }

    /**
     * Returns the summary text, or null when no site is selected. With no devices it returns a
     * single prompt line. Otherwise it builds one phrase per device that allows control, shuffles
     * them and joins up to MAX_UTTERANCES of them with newlines.
     */
    private String buildUtterances() {
        if (getSelectedSite() != null) {
            List<String> utterances = new ArrayList<>();

            if (getSelectedSite().getDevices().size() == 0) {
                utterances.add("\u2022 Add devices to get started!");
                return utterances.get(0);
            } else {
                mHasAtLeastOne = true;
            }

            // Worked example: a dimmable light named Kitchen gives "set the Kitchen to N%
            // brightness", with N from NumberUtil.randomInt(1, 99). A plug that isOn gives "turn
            // off the …", so the phrase asks for the opposite of the current state.
            utterances = StreamSupport.stream(getSelectedSite().getDevices())
                    .filter(Device::isControlAllowed)
                    .map(device -> {
                        StringBuilder utterance = new StringBuilder("\u2022 Alexa, ");
                        switch (device.getType()) {
                            case INDOOR_LIGHTING:
                                if (device.isMultiLevelSwitch()) {
                                    utterance.append("set the ")
                                            .append(device.getName())
                                            .append(" to ")
                                            .append(NumberUtil.randomInt(1, 99))
                                            .append("% brightness");
                                    break;
                                }
                                // non-dimmable lights fall through to the on/off utterance

                            case PLUG:
                                // Reached for plugs and, by fall-through, for lights that are not
                                // multi-level switches.
                                boolean on = device.isOn();
                                utterance.append("turn ")
                                        .append(on ? "off the " : "on the ")
                                        .append(device.getName());
                                break;

                            case DOOR_LOCK:
                                utterance.append("lock")
                                        .append(" the ")
                                        .append(device.getName());
                                break;

                            case THERMOSTAT:
                                utterance.append("set the ")
                                        .append(device.getName())
                                        .append(" to 72 degrees");
                                break;
                        }
                        // For a device type with no case, the string is still the bare bullet
                        // prefix; the filter that follows removes exactly those, so they never
                        // appear.
                        return utterance.toString();
                    })
                    .filter(device -> !device.equals("\u2022 Alexa, "))
                    .collect(Collectors.toList());

            // Shuffling before the limit makes the chosen five vary between resumes. For example,
            // seven phrases give five lines plus "... and more", while exactly five give five
            // lines with no suffix.
            Collections.shuffle(utterances);
            String returnedUtterances = StreamSupport.stream(utterances).limit(MAX_UTTERANCES).collect(Collectors.joining("\n"));
            if (utterances.size() > MAX_UTTERANCES) {
                returnedUtterances = returnedUtterances.concat("\n")
                        .concat("... and more");
            }
            return returnedUtterances;
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        // Only the try-it-out view gets this listener, and only when onResume made it visible. The
        // page opens in a custom tab, with a WebViewFallback handed to openCustomTab.
        if (view.getId() == R.id.try_it_out) {
            CustomTabActivityHelper.openCustomTab(
                    this,
                    CustomTabsHelper.createCustomTabIntent(this, true),
                    Uri.parse("https://echosim.io/"),
                    new WebViewFallback());
        }
    }
}
