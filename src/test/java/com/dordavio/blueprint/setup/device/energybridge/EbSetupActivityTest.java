package com.dordavio.blueprint.setup.device.energybridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.texts;
import static com.dordavio.blueprint.tools.SignedInStandIn.await;
import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.graphics.Rect;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.HomeActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.apiclient.helpers.EndpointHelper;
import com.dordavio.blueprint.apiclient.models.LoginModel;
import com.dordavio.blueprint.apiclient.models.access.CustomerLookupData;
import com.dordavio.blueprint.apiclientrx.ApiClientRx;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.devices.ui.energybridge.segue.interactor.EbSegueInteractor;
import com.dordavio.blueprint.discoveryparent.ble.RxBleDiscoveryManager;
import com.dordavio.blueprint.domain.customer.DordavioCustomer;
import com.dordavio.blueprint.domain.customer.DordavioCustomerCache;
import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.extensions.SiteExtensions;
import com.dordavio.blueprint.login.interactor.LoginInteractor;
import com.dordavio.blueprint.network.PowerCoreApiClient;
import com.dordavio.blueprint.setup.pages.Page;
import com.dordavio.blueprint.tools.MqttStandIn;
import com.dordavio.blueprint.tools.SignedInStandIn;
import com.dordavio.blueprint.widget.navigation.NavigationTab;
import com.dordavio.blueprint.widgetsnew.wifi.WifiDialog;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.android.service.MqttService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

import apiserver.ApiServer;
import bridgeble.EnergyBridgeBle;
import energybridge.EnergyBridgeLan;
import io.reactivex.subjects.Subject;

/**
 * A full bridge setup over Bluetooth, started through the setup screen's own intent, against the
 * API stand-in and the bridge stand-in: each page's own action, tapped as a user taps it, moves to
 * the next page. Once registered, the app reaches the bridge through its TLS connection to mosquitto
 * (MqttStandIn), and the bridge's first live demand confirms the meter bind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class EbSetupActivityTest {
    private MqttStandIn mqtt;
    private ApiServer server;
    private EnergyBridgeBle bridge;
    private EnergyBridgeLan lan;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        mqtt = new MqttStandIn().tls();
        // on the live-usage plan: the bind is confirmed by the bridge's live demand, which the app takes
        // in only on a plan with real time (the Basic plan has none)
        server = SignedInStandIn.apiServer(MqttStandIn::livePlan);
        DordavioApp app = (DordavioApp) RuntimeEnvironment.getApplication();
        EndpointHelper.saveEnvironment(app, "http://127.0.0.1:" + server.port());
        PowerCoreApiClient client = PowerCoreApiClient.create(app);
        AppState.apiClient = client;
        // the service network that the launch loads first
        await(client.getServiceNetwork());
        LoginModel login = new LoginModel("pat.doe@example.com", "Sunny-Day-42");
        CustomerLookupData lookup = await(ApiClientRx.lookup(login, client));
        String token = await(ApiClientRx.invalidateAuthToken(login, client));
        // signed in as the login screen does: the account holds the credentials and, later, the bridge's identity
        await(new LoginInteractor(null).finishLoginSuccessfully("pat.doe@example.com", "Sunny-Day-42", token, lookup));
        DordavioCustomer customer = await(client.getCustomer(0));
        DordavioCustomerCache.getInstance().put(customer.getId(), customer);
        // what the launch does once the customer is loaded
        SiteExtensions.handleSiteLaunchUpdates(customer.getSelectedSite(), false);
        // the home zone placed on the map: the bridge is told its locale without a geocoding, which
        // Robolectric's Geocoder answers only with its 15 s timeout, while it holds up MQTT's messages
        Passthrough.updateLocationOverride(new LatLng(42.33, -83.05), 50.0, 15f);

        bridge = new EnergyBridgeBle("0C:1C:57:00:00:01", -30, "EB0001234", "04214c0000abcdef",
                "83FED3407A93972397FC", "1.3.0");
        RxBleDiscoveryManager.sharedInstance(app);
        Field bleClient = RxBleDiscoveryManager.class.getDeclaredField("mBleClient");
        bleClient.setAccessible(true);
        bleClient.set(null, bridge);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        if (home != null) KoinJavaComponent.get(MqttAndroidClient.class).disconnect();
        mqtt.stop();
        if (lan != null) lan.stop();
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        RxBleDiscoveryManager.destroy();
        server.stop();
        Passthrough.updateLocationOverride(null, null, null);
        // signed out: the account this sign-in left behind goes
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        for (Account account : accounts.getAccounts()) accounts.removeAccountExplicitly(account);
    }



    private static Page shown(EbSetupActivity activity) {
        return activity.getPageList().get(activity.getViewPager().getCurrentItem());
    }

    private static void press(Page page) {
        tap(page.getFragment().getView().findViewById(R.id.action_button));
    }

    /** A user's tap: on a view that is shown and has an area on the window (not on a page beside the one in view). */
    private static void tap(View view) {
        Rect area = new Rect();
        idleUntil(() -> view.isShown() && view.getGlobalVisibleRect(area) && !area.isEmpty());
        assertTrue(view + " is not on the screen", view.isShown() && view.getGlobalVisibleRect(area) && !area.isEmpty());
        view.performClick();
    }

    /** The completion page waits for the person to go on, to the home screen whose Devices page lists the bridge. */
    private void devicesPageShowsTheBridge(EbSetupActivity activity) {
        idleUntil(2_000, activity::isFinishing);
        assertEquals(Page.COMPLETE, shown(activity));
        assertFalse(activity.isFinishing());
        press(Page.COMPLETE);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // the host binds the Paho service that the home screen's own connection talks to
        MqttService service = Robolectric.setupService(MqttService.class);
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity.getApplication(), MqttService.class), service.onBind(new Intent()));
        home = Robolectric.buildActivity(HomeActivity.class, next).setup().visible().get();
        home.getTabSwitcher().invoke(NavigationTab.DEVICES);
        View root = home.getWindow().getDecorView();
        idleUntil(() -> texts(root, new ArrayList<>()).contains("Energy bridge"));
        assertTrue(texts(root, new ArrayList<>()).toString(), texts(root, new ArrayList<>()).contains("Energy bridge"));
    }

    @Test
    public void fullSetupFromTheDevicesJourneyToCompletion() throws Exception {
        // the Devices tab's "I have an energy bridge" ends, for a customer with no plan to choose, in the setup
        new EbSegueInteractor().launchEbSetup();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EbSetupActivity.class.getName(), intent.getComponent().getClassName());
        EbSetupActivity activity = Robolectric.buildActivity(EbSetupActivity.class, intent).setup().get();
        idleUntil(() -> false == activity.isFinishing() && shown(activity) == Page.WELCOME);
        assertEquals(Page.WELCOME, shown(activity));

        pairOverBluetooth(activity);

        // Wi-Fi: the phone's scan lists the home network; its password goes to the bridge encrypted
        press(Page.BLUETOOTH);
        idleUntil(() -> shown(activity) == Page.WIFI);
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setScanResults(
                Arrays.asList(ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -50, 2437),
                        ShadowScanResult.newInstance("Upstairs5G", "00:11:22:33:44:66", "[WPA2-PSK-CCMP]", -40, 5180)));
        RecyclerView networks = Page.WIFI.getFragment().getView().findViewById(R.id.wifi_networks);
        idleUntil(() -> {
            activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            return networks.getAdapter() != null;
        });
        idleUntil(() -> networks.getLayoutManager().findViewByPosition(0) != null);
        View home = networks.getLayoutManager().findViewByPosition(0);
        assertEquals("HomeNet", ((TextView) home.findViewById(R.id.ssid)).getText().toString());
        tap(home);
        WifiDialog dialog = (WifiDialog) ShadowDialog.getLatestDialog();
        EditText password = findPassword(dialog.getWindow().getDecorView());
        password.setText("correct horse");
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        idleUntil(() -> "correct horse".equals(bridge.getPassword()));
        assertEquals("HomeNet", bridge.getSsid());
        assertEquals("correct horse", bridge.getPassword());

        // once the page has read that the bridge joined, it says so and shows its next step: the site
        // has a smart meter, so the bridge is bound to it next, with the account's credentials
        TextView status = Page.WIFI.getFragment().getView().findViewById(R.id.status);
        idleUntil(30_000, () -> "Connected to HomeNet network".equals(status.getText().toString()));
        assertEquals("Connected to HomeNet network", status.getText().toString());
        press(Page.WIFI);
        idleUntil(() -> shown(activity) == Page.BIND);
        assertEquals(Page.BIND, shown(activity));
        press(Page.BIND);
        idleUntil(() -> shown(activity) == Page.CHECK_STATUS);
        assertEquals(Page.CHECK_STATUS, shown(activity));
        assertEquals(2, bindStatus());

        // bound to the meter, the bridge (with the identity it was given) publishes its demand: the
        // first live demand over the app's own connection shows that the bind took
        mqtt.join(DordavioApp.getEnergyBridge().getUuid());
        idleUntil(45_000, () -> shown(activity) == Page.COMPLETE);
        assertEquals(Page.COMPLETE, shown(activity));
        idleUntil(() -> bindStatus() == 8);
        assertEquals(8, bindStatus());
        devicesPageShowsTheBridge(activity);
    }

    /** Welcome to the Bluetooth page, where the bridge is tapped, read and registered. */
    private void pairOverBluetooth(EbSetupActivity activity) throws Exception {
        press(Page.WELCOME);
        idleUntil(() -> shown(activity) == Page.PLUG_IN);
        assertEquals(Page.PLUG_IN, shown(activity));

        press(Page.PLUG_IN);
        idleUntil(() -> shown(activity) == Page.BLUETOOTH_INTRO);
        assertEquals(Page.BLUETOOTH_INTRO, shown(activity));

        press(Page.BLUETOOTH_INTRO);
        idleUntil(() -> shown(activity) == Page.BLUETOOTH);
        assertEquals(Page.BLUETOOTH, shown(activity));

        // the bridge is found and connected; a tap on it, once the page listens for taps, confirms it is the one in the home
        Field notifications = EnergyBridgeBle.class.getDeclaredField("notifications");
        notifications.setAccessible(true);
        Subject<?> tapped = (Subject<?>) ((Map<?, ?>) notifications.get(bridge)).get(EnergyBridgeBle.characteristic("0000eb04"));
        idleUntil(tapped::hasObservers);
        bridge.tap();
        // the page reads the bridge's Zigbee credentials, then registers the bridge with the API
        idleUntil(() -> activity.getZigbeeProvisioning() != null);
        assertEquals("04214c0000abcdef", activity.getZigbeeProvisioning().getMacAddress().toString());
        // registered with the API: its certificate is written to the bridge as its identity
        TextView action = Page.BLUETOOTH.getFragment().getView().findViewById(R.id.action_button);
        idleUntil(() -> action.isEnabled());
        assertEquals(activity.getString(R.string.eb_binding_button_setup_wifi), action.getText().toString());
        assertNotNull(bridge.getCertificate());
    }

    private int bindStatus() {
        return server.data().getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("Sites")
                .get(0).getAsJsonObject().getAsJsonObject("EnergyBridge").get("EnergyBridgeBindStatusID").getAsInt();
    }

    @Test
    public void wiredSetupFindsTheBridgeOnTheHomeNetworkAndCompletes() throws Exception {
        // a phone without Bluetooth sets the bridge up over the home network
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        lan = new EnergyBridgeLan("04214c0000abcdef", "83FED3407A93972397FC");
        // the bridge's address on the home network, one of this machine's loopback addresses (another copy of the
        // suite running beside this one takes another); its service is on the port the app knows
        InetAddress address = InetAddress.getByAddress(new byte[]{127, 0, (byte) (1 + new Random().nextInt(254)), 44});
        lan.start(address.getHostAddress(), 8888);
        EbSetupActivity activity = Robolectric.buildActivity(EbSetupActivity.class).setup().get();
        idleUntil(() -> shown(activity) == Page.WELCOME);
        press(Page.WELCOME);
        idleUntil(() -> shown(activity) == Page.PLUG_IN);
        press(Page.PLUG_IN);
        idleUntil(() -> shown(activity) == Page.LOCATE);
        assertEquals(Page.LOCATE, shown(activity));

        // the bridge answers the search on the home network
        press(Page.LOCATE);
        NsdManager nsd = (NsdManager) activity.getSystemService(Context.NSD_SERVICE);
        idleUntil(() -> shadowOf(nsd).getDiscoveryListeners("_workstation._tcp") != null
                && !shadowOf(nsd).getDiscoveryListeners("_workstation._tcp").isEmpty());
        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName("STUB-0c1c57000001");
        found.setServiceType("_workstation._tcp");
        shadowOf(nsd).getDiscoveryListeners("_workstation._tcp").get(0).onServiceFound(found);
        idleUntil(() -> shadowOf(nsd).getResolveListeners(found) != null && !shadowOf(nsd).getResolveListeners(found).isEmpty());
        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setServiceName(found.getServiceName());
        resolved.setServiceType(found.getServiceType());
        resolved.setHost(address);
        resolved.setPort(8888);
        shadowOf(nsd).getResolveListeners(found).get(0).onServiceResolved(resolved);
        TextView locate = Page.LOCATE.getFragment().getView().findViewById(R.id.action_button);
        idleUntil(() -> activity.getString(R.string.eb_binding_button_next_step).equals(locate.getText().toString()));
        assertEquals("04214c0000abcdef", activity.getZigbeeProvisioning().getMacAddress().toString());

        // registered with the account; the identity it issues is installed on the bridge
        press(Page.LOCATE);
        idleUntil(() -> shown(activity) == Page.CONNECT_ACCOUNT);
        press(Page.CONNECT_ACCOUNT);
        TextView connect = Page.CONNECT_ACCOUNT.getFragment().getView().findViewById(R.id.action_button);
        idleUntil(() -> activity.getString(R.string.eb_binding_button_next_step).equals(connect.getText().toString()));
        JsonObject registered = server.data().getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("Sites")
                .get(0).getAsJsonObject().getAsJsonObject("EnergyBridge");
        assertEquals(registered.get("Uuid").getAsString(), lan.getIdentity());
        assertEquals(3, bindStatus());
        // with its identity the bridge joins the broker, and stays online while it is bound
        mqtt.join(registered.get("Uuid").getAsString());
        press(Page.CONNECT_ACCOUNT);
        idleUntil(() -> shown(activity) == Page.BIND);
        assertEquals(Page.BIND, shown(activity));

        // bound to the meter, the bridge's next live demand confirms the bind
        press(Page.BIND);
        idleUntil(() -> shown(activity) == Page.CHECK_STATUS);
        idleUntil(45_000, () -> shown(activity) == Page.COMPLETE);
        assertEquals(Page.COMPLETE, shown(activity));
        devicesPageShowsTheBridge(activity);
    }

    @Test
    public void wiredInsteadOfWifiAsksToDisconnectTheBridgeThenBinds() throws Exception {
        EbSetupActivity activity = Robolectric.buildActivity(EbSetupActivity.class).setup().get();
        idleUntil(() -> shown(activity) == Page.WELCOME);
        pairOverBluetooth(activity);
        press(Page.BLUETOOTH);
        idleUntil(() -> shown(activity) == Page.WIFI);
        // the list's last row keeps the bridge on its cable: its Wi-Fi is reset and the page to disconnect it follows
        RecyclerView networks = Page.WIFI.getFragment().getView().findViewById(R.id.wifi_networks);
        idleUntil(() -> {
            activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            return networks.getAdapter() != null;
        });
        idleUntil(() -> networks.getLayoutManager().findViewByPosition(networks.getAdapter().getItemCount() - 1) != null);
        View wired = networks.getLayoutManager().findViewByPosition(networks.getAdapter().getItemCount() - 1);
        assertEquals("Continue with wired connection", ((TextView) wired.findViewById(R.id.ssid)).getText().toString());
        tap(wired);
        idleUntil(() -> shown(activity) == Page.DISCONNECT_ETH && !bridge.getResets().isEmpty());
        assertEquals(Page.DISCONNECT_ETH, shown(activity));
        assertEquals(Arrays.asList("wifi"), bridge.getResets());

        press(Page.DISCONNECT_ETH);
        idleUntil(() -> shown(activity) == Page.BIND);
        assertEquals(Page.BIND, shown(activity));
    }

    @Test
    public void afterGoingBackAPauseResumesOnThatPage() {
        // wired setup: its list lacks the Bluetooth pages, so its positions are not those of all pages
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ActivityController<EbSetupActivity> controller = Robolectric.buildActivity(EbSetupActivity.class).setup();
        EbSetupActivity activity = controller.get();
        idleUntil(() -> shown(activity) == Page.WELCOME);
        activity.jumpTo(Page.CONNECT_ACCOUNT);
        idleUntil(() -> shown(activity) == Page.CONNECT_ACCOUNT);
        // the bridge's Zigbee details were lost: the page goes back to locate it again
        press(Page.CONNECT_ACCOUNT);
        idleUntil(() -> shown(activity) == Page.LOCATE);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Page.LOCATE, shown(activity));
    }

    @Test
    public void aSmartMeterBindResetEndsOnItsSuccess() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EbSetupActivity.class)
                .putExtra("reason_for_setup", RxBleDiscoveryManager.ReasonForConnection.ZIGBEE_RESET);
        EbSetupActivity activity = Robolectric.buildActivity(EbSetupActivity.class, intent).setup().get();
        idleUntil(() -> shown(activity) == Page.BLUETOOTH_INTRO);
        press(Page.BLUETOOTH_INTRO);
        idleUntil(() -> shown(activity) == Page.BLUETOOTH);
        Field notifications = EnergyBridgeBle.class.getDeclaredField("notifications");
        notifications.setAccessible(true);
        Subject<?> tapped = (Subject<?>) ((Map<?, ?>) notifications.get(bridge)).get(EnergyBridgeBle.characteristic("0000eb04"));
        idleUntil(tapped::hasObservers);
        bridge.tap();
        TextView found = Page.BLUETOOTH.getFragment().getView().findViewById(R.id.action_button);
        idleUntil(found::isEnabled);
        press(Page.BLUETOOTH);
        idleUntil(() -> shown(activity) == Page.RESET_ACKNOWLEDGEMENT);
        // the reset is confirmed by holding its button down until it fills
        Page.RESET_ACKNOWLEDGEMENT.getFragment().getView().findViewById(R.id.action_button)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idleUntil(() -> shown(activity) == Page.RESET);
        TextView button = Page.RESET.getFragment().getView().findViewById(R.id.action_button);
        idleUntil(button::isEnabled);
        assertEquals(Arrays.asList("zigbee"), bridge.getResets());
        TextView title = Page.RESET.getFragment().getView().findViewById(R.id.step_title);
        assertEquals("Reset complete", title.getText().toString());
        assertEquals("Finish", button.getText().toString());
    }

    private static EditText findPassword(View view) {
        if (view instanceof EditText && view.getVisibility() == View.VISIBLE) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findPassword(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
