package com.dordavio.blueprint.devices.ui.manager;

import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.find;
import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.open;
import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.texts;
import static com.dordavio.blueprint.tools.SignedInStandIn.await;
import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dordavio.blueprint.HomeActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.devices.ui.manager.constants.Status;
import com.dordavio.blueprint.devices.ui.manager.add.request.view.EnergyBridgeRequestActivity;
import com.dordavio.blueprint.devices.ui.manager.items.DeviceItem;
import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.subscription.activities.selection.view.SubscriptionPlanSelectionActivity;
import com.dordavio.blueprint.tools.MqttStandIn;
import com.dordavio.blueprint.tools.SignedInStandIn;
import com.dordavio.blueprint.widget.navigation.NavigationTab;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Devices tab's calls to action, each opened where the tab reaches it: without a bridge, against
 * the API stand-in, the bridge request, the device request and the "already have one" choice; with
 * the bridge stand-in (MqttStandIn), the voice-assistant phrases.
 */
@RunWith(RobolectricTestRunner.class)
public class CallToActionTest {
    private SignedInStandIn api;
    private MqttStandIn mqtt;
    /**
     * Kept only by the no-bridge set-up, so that a link can be fed back to the running home screen
     * with newIntent.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @After
    public void stop() throws Exception {
        // Only withBridge sets mqtt; when it is set, its stop runs and the three calls below are
        // skipped.
        if (mqtt != null) {
            mqtt.stop();
            return;
        }
        MqttManager.sharedManager().disconnect(true);
        api.server.stop();
        GlobalContextExtKt.stopKoin();
    }

    /** Signed in on the stand-in's data as the change leaves it, no bridge: the tab's request panel. */
    private void withoutBridge(Consumer<JsonObject> change) throws Exception {
        api = new SignedInStandIn(change);
        // The service-network call must finish before the home screen is built.
        await(PowerCore.apiClient().getServiceNetwork());
        // The broadcast is sticky, so a receiver registered later, when the home screen starts,
        // still gets it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        controller = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        home = controller.get();
        home.getTabSwitcher().invoke(NavigationTab.DEVICES);
        // findViewById alone would pass while the panel is still hidden, so the wait also requires
        // the button to be shown.
        idleUntil(() -> home.findViewById(R.id.btn_learnMoreEBButton) != null && home.findViewById(R.id.btn_learnMoreEBButton).isShown());
    }

    /** On the live-usage plan, as the change leaves it, with the bridge stand-in's devices listed. */
    private void withBridge(Consumer<JsonObject> change) throws Exception {
        mqtt = new MqttStandIn();
        // livePlan runs before the test's own change, so a change can add to or replace what the
        // plan set.
        AppState.setCustomerId(mqtt.signedIn("0C:1C:57:00:00:71", db -> { MqttStandIn.livePlan(db); change.accept(db); }, false).getId());
        await(PowerCore.apiClient().getServiceNetwork());
        Passthrough.updateLocationOverride(new LatLng(42.33, -83.05), 50.0, 15f);
        home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.getTabSwitcher().invoke(NavigationTab.DEVICES);
        // The wait ends once a "Lights" row is shown, that is, once the bridge's devices have
        // reached the list.
        idleUntil(() -> texts(home.getWindow().getDecorView(), new ArrayList<>()).contains("Lights"));
    }

    /**
     * Polls until the activity has asked for another screen, then pops that intent, so the next
     * call sees the start after it.
     */
    private Intent next(Activity from) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private JsonArray requests() {
        return api.site().getAsJsonArray("AssetRequests");
    }

    @Test
    public void theRequestButtonOpensTheBridgeRequestWhichTheApiReceives() throws Exception {
        withoutBridge(db -> { });
        home.findViewById(R.id.btn_learnMoreEBButton).performClick();
        // the app's own link, which comes back to the home screen
        controller.newIntent(next(home));
        Intent request = next(home);
        assertEquals(EnergyBridgeRequestActivity.class.getName(), request.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(EnergyBridgeRequestActivity.class, request).setup().visible().get();
        // Confirm stays disabled until the screen is ready, so the click waits for it.
        idleUntil(() -> screen.findViewById(R.id.confirm).isEnabled());
        screen.findViewById(R.id.confirm).performClick();
        // One entry means the request arrived; the bridge request sends AssetTypeID 0 and the
        // thermostat request below sends 1.
        idleUntil(() -> requests().size() == 1);
        JsonObject sent = requests().get(0).getAsJsonObject();
        assertEquals(0, sent.get("AssetTypeID").getAsInt());
        // Nothing is typed on this screen, so these values come from the signed-in customer's
        // data.
        assertEquals(List.of("Pat", "Doe", "12 Elm Street"), List.of(sent.get("FirstName").getAsString(),
                sent.get("LastName").getAsString(), sent.get("Address1").getAsString()));
    }

    @Test
    public void aThermostatNotYetRequestedOpensTheDeviceRequestWhichTheApiReceives() throws Exception {
        withoutBridge(db -> { });
        ((DeviceManagerFragment) home.findVisibleFragment()).onClick(new DeviceItem.Builder().setDeviceType(Type.THERMOSTAT)
                .setName("Thermostat").addStatusFlag(Status.NOT_YET_REQUESTED).build());
        Activity screen = Robolectric.buildActivity(com.dordavio.blueprint.devices.ui.manager.add.AssetRequestActivity.class, next(home)).setup().visible().get();
        ((EditText) screen.findViewById(R.id.request_first_name)).setText("Pat");
        ((EditText) screen.findViewById(R.id.request_last_name)).setText("Doe");
        ((EditText) screen.findViewById(R.id.request_address)).setText("12 Elm Street");
        ((EditText) screen.findViewById(R.id.request_city)).setText("Springfield");
        screen.findViewById(R.id.tc).performClick();
        screen.findViewById(R.id.send_request).performClick();
        // The screen finishing is the sign that the request has gone out, so requests() is read
        // only after that.
        idleUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        JsonObject sent = requests().get(0).getAsJsonObject();
        assertEquals(1, sent.get("AssetTypeID").getAsInt());
        assertEquals("48226", sent.get("ZipCode").getAsString());
    }

    @Test
    public void alreadyHavingAnOlderBridgeLeadsToTheUpgradeOptions() throws Exception {
        withoutBridge(db -> { });
        // the panel keeps this link hidden in every state that it reaches; its handler is the tab's
        ((DeviceManagerFragment) home.findVisibleFragment()).onClick(home.findViewById(R.id.tv_learnMoreHaveEb));
        // The segue screen is built from the intent that the tab's handler started.
        Activity segue = Robolectric.buildActivity(com.dordavio.blueprint.devices.ui.energybridge.segue.view.EnergyBridgeSegueSelectionActivity.class, next(home)).setup().visible().get();
        // Continue stays disabled until an option is chosen.
        assertTrue(!segue.findViewById(R.id.continue_segue).isEnabled());
        segue.findViewById(R.id.image_option_one).performClick();
        segue.findViewById(R.id.continue_segue).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("View upgrade options", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The upgrade screen is started on the application, so it is read from the application's
        // shadow, not the segue screen's.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(SubscriptionPlanSelectionActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The segue screen closes itself once it has handed off.
        assertTrue(segue.isFinishing());
    }

    @Test
    public void theAlexaRowSuggestsPhrasesForTheBridgesDevices() throws Exception {
        // The change adds an Alexa device to the first site of the first account after livePlan
        // has run, so the tab lists an Alexa row.
        withBridge(db -> {
            JsonObject echo = new JsonObject();
            echo.addProperty("DeviceTypeName", "Alexa");
            echo.addProperty("Name", "Kitchen Echo");
            echo.addProperty("Uuid", "6f1c2a10-0000-4000-8000-0000000000e1");
            db.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("Sites").get(0).getAsJsonObject()
                    .getAsJsonArray("Devices").add(echo);
        });
        Activity alexa = open(home, "Alexa");
        String phrases = ((TextView) alexa.findViewById(R.id.stepSummary)).getText().toString();
        // Each phrase starts with a bullet character and names a bridge device; the assertion
        // message prints the whole text on failure.
        assertTrue(phrases, phrases.contains("\u2022 Alexa, lock the Front Door Lock"));
        assertTrue(phrases, phrases.contains("\u2022 Alexa, set the Hallway Thermostat to 72 degrees"));
    }
}
