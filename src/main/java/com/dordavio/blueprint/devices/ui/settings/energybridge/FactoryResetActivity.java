/*
 * Shows the reset choices for an energy bridge and hands each tap either to a setup activity
 * started for a result or to a confirmation dialog. Each option is a pair of a string resource id
 * and an optional summary, and the click handler switches on that resource id. The three
 * setup-based choices share one request code. When that activity returns RESULT_OK, this screen
 * passes RESULT_OK back and closes. Remove-from-account goes through the dialog's acknowledgement
 * callback instead, which runs Site.removeEbAndAssociatedDevices followed by
 * DatabaseManager.performFactoryReset, and finishes with RESULT_OK only when both complete.
 */
package com.dordavio.blueprint.devices.ui.settings.energybridge;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.data.db.DatabaseManager;
import com.dordavio.blueprint.databinding.ActivitySettingsListBinding;
import com.dordavio.blueprint.discoveryparent.ble.RxBleDiscoveryManager;
import com.dordavio.blueprint.domain.customer.Site;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.setup.device.energybridge.EbSetupActivity;
import com.dordavio.blueprint.util.SettingsHelper;
import com.dordavio.blueprint.widget.dialog.EnergyBridgeResetDialog;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.TitleSummaryAdapter;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.List;

public class FactoryResetActivity extends CustomerAwareActivity implements TitleSummaryAdapter.OnItemClickListener, EnergyBridgeResetDialog.OnResetAcknowledgementListener {

    private final String LOG_TAG = FactoryResetActivity.class.getSimpleName();
    private final String EVENT_TAG = "MyDevices.EnergyBridge";
    /**
     * Shared by all three setup launches, so onActivityResult can't tell which reset ran, only
     * that one of them finished.
     */
    private final int RESET_REQUEST = 9843;

    // Data Binding
    private ActivitySettingsListBinding mBinding;
    private Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup ViewDataBinding
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_settings_list);
        mToolbar = mBinding.toolbar;
        mToolbar.setTitle("Factory Reset");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        mToolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        mToolbar.setNavigationOnClickListener(view -> finish());

        // Setup Reset Options
        List<Pair<Integer, String>> resetOptions = new ArrayList<>();
        // The resource id is both the displayed title and the key onItemClicked switches on. These
        // three entries have no summary; only the development entry carries one, the broker UUID.
        resetOptions.add(Pair.create(R.string.eb_settings_reset_data_only, null));
        resetOptions.add(Pair.create(R.string.eb_settings_reset_complete, null));
        resetOptions.add(Pair.create(R.string.eb_settings_remove_from_account, null));
        // The identity-reset entry is only listed when development features are on, so otherwise
        // its case in onItemClicked can't be reached.
        if (SettingsHelper.shouldShowDevelopmentFeatures()) {
            resetOptions.add(Pair.create(R.string.eb_settings_reset_remove_identity, MqttManager.sharedManager().getBrokerUuid()));
        }
        TitleSummaryAdapter adapter = new TitleSummaryAdapter(resetOptions, this);
        adapter.setTitleTextSize(14);
        adapter.setSummaryTextSize(12);
        adapter.setItemBackgroundColor(ContextCompat.getColor(this, android.R.color.white));

        // Setup RecyclerView
        mBinding.items.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mBinding.items.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result leaves this screen open, so the user can pick another
        // option after a cancelled or failed setup.
        if (requestCode == RESET_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onItemClicked(Pair<Integer, String> item) {
        // Ids not matched here fall to default and do nothing.
        switch (item.first) {
            case R.string.eb_settings_reset_data_only:
                Intent dataIntent = new Intent(this, EbSetupActivity.class);
                // The three setup cases differ only in the ReasonForConnection value put under
                // "reason_for_setup"; each launches EbSetupActivity with RESET_REQUEST.
                dataIntent.putExtra("reason_for_setup", RxBleDiscoveryManager.ReasonForConnection.HISTORY_RESET);
                startActivityForResult(dataIntent, RESET_REQUEST);
                break;
            case R.string.eb_settings_reset_complete:
                Intent factoryIntent = new Intent(this, EbSetupActivity.class);
                factoryIntent.putExtra("reason_for_setup", RxBleDiscoveryManager.ReasonForConnection.FACTORY_RESET);
                startActivityForResult(factoryIntent, RESET_REQUEST);
                break;
            case R.string.eb_settings_remove_from_account:
                // This option starts no activity. Work continues only if the dialog calls back
                // into onResetAcknowledged.
                EnergyBridgeResetDialog resetDialog = new EnergyBridgeResetDialog(this, EnergyBridgeResetDialog.Reason.RemoveFromAcct);
                resetDialog.setOnResetAcknowledgementListener(this);
                resetDialog.show();
                break;
            case R.string.eb_settings_reset_remove_identity:
                Intent identityIntent = new Intent(this, EbSetupActivity.class);
                identityIntent.putExtra("reason_for_setup", RxBleDiscoveryManager.ReasonForConnection.IDENTITY_RESET);
                startActivityForResult(identityIntent, RESET_REQUEST);
                break;
            default:
                break;
        }
    }

    /**
     * doOnError only prints the stack trace and still passes the error downstream, so the caller's
     * chain sees the failure.
     */
    private Completable removeEb(Site site) {
        return site.removeEbAndAssociatedDevices(this, EVENT_TAG, "remove_eb")
                .doOnError(Throwable::printStackTrace);
    }


    private Completable removeHistory() {
        // Turns the RxJava 1 Single from performFactoryReset into an RxJava 2 Completable,
        // dropping its value, so it can follow removeEb with andThen.
        return Completable.fromSingle(RxJavaInterop.toV2Single(DatabaseManager.performFactoryReset()))
                .doOnError(throwable -> Log.d(LOG_TAG, "History reset was unsuccessful"))
                .doOnComplete(() -> Log.d(LOG_TAG, "History reset was successful"));
    }

    @Override
    public void onResetAcknowledged(EnergyBridgeResetDialog.Reason reason) {
        switch (reason) {
            case RemoveFromAcct:
                // Nothing is removed without a selected site with a real id. Note that the removal
                // below acts on DordavioApp.getSite(), not on getSelectedSite().
                if (getSelectedSite() == null || getSelectedSite().getId() == -1) {
                    break;
                }
                Site site = DordavioApp.getSite();
                if (site != null) {
                    // With andThen, history is only wiped after removeEb completes. If removeEb
                    // errors, the history step never runs, and the error reaches the subscriber's
                    // error handler. That handler only logs, so the screen stays open. Each step
                    // shows its own toast, so the user can tell which step failed.
                    removeEb(site)
                            .doOnError(error -> Toast.makeText(this, "Unable to remove Energy Bridge from account", Toast.LENGTH_SHORT).show())
                            .andThen(removeHistory()
                                    .doOnError(error -> Toast.makeText(this, "Unable to remove history", Toast.LENGTH_SHORT).show()))
                            .subscribe(() -> {
                                setResult(RESULT_OK);
                                finish();
                            }, error -> Log.d(LOG_TAG, "Energy Bridge removal did not complete"));
                }
                // This case is the only one handled; any other Reason leaves the screen as it is.
                break;
        }


    }
}
