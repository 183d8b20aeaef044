package com.dordavio.blueprint.tools;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.apiclient.helpers.EndpointHelper;
import com.dordavio.blueprint.apiclient.models.LoginModel;
import com.dordavio.blueprint.apiclientrx.ApiClientRx;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.domain.customer.DordavioCustomer;
import com.dordavio.blueprint.domain.customer.DordavioCustomerCache;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.network.PowerCoreApiClient;
import com.dordavio.blueprint.util.AccountManagerHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import apiserver.ApiServer;
import io.reactivex.Maybe;

/**
 * The API stand-in in-process on a copy of its data (which a test may change first), with
 * pat.doe signed in, with the app's account, and loaded as the app's customer, as the launch
 * leaves it.
 */
public final class SignedInStandIn {

    public final ApiServer server;
    public final DordavioCustomer customer;

    public SignedInStandIn(Consumer<JsonObject> change) throws Exception {
        this(change, false);
    }

    /**
     * For the home screen, the launch loads the service network first, and the app holds the sign-in
     * without the account (whose saved certificate would start the home screen's second connection).
     */
    public SignedInStandIn(Consumer<JsonObject> change, boolean home) throws Exception {
        server = apiServer(change);
        DordavioApp app = (DordavioApp) RuntimeEnvironment.getApplication();
        EndpointHelper.saveEnvironment(app, "http://127.0.0.1:" + server.port());
        PowerCoreApiClient client = PowerCore.apiClient();
        if (home) await(client.getServiceNetwork());
        LoginModel login = new LoginModel("pat.doe@example.com", "Sunny-Day-42");
        await(ApiClientRx.lookup(login, client));
        await(ApiClientRx.invalidateAuthToken(login, client));
        customer = await(client.getCustomer(0));
        // the account that the sign-in screen leaves behind
        if (!home) AccountManagerHelper.storePersonalData("Sunny-Day-42", AppState.getLookupData(), customer.getId(),
                AccountManager.get(app), new Account("pat.doe@example.com", app.getString(R.string.account_type)));
        DordavioCustomerCache.getInstance().put(customer.getId(), customer);
        AppState.setCustomerId(customer.getId());
        AppState.setCustomerSiteId(client.getCustomerSiteId());
    }

    /** The API stand-in started on a copy of its data, which a test may change first. */
    public static ApiServer apiServer(Consumer<JsonObject> change) throws Exception {
        Path data = Files.createTempDirectory("api").resolve("powercore.json");
        JsonObject db = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/api-server/data/powercore.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(db);
        Files.write(data, db.toString().getBytes(StandardCharsets.UTF_8));
        ApiServer server = new ApiServer(data);
        server.start(0);
        return server;
    }

    /** pat.doe's first site in the stand-in's data. */
    public JsonObject site() {
        return server.data().getAsJsonArray("accounts").get(0).getAsJsonObject()
                .getAsJsonArray("Sites").get(0).getAsJsonObject();
    }

    public static void idleUntil(BooleanSupplier done) {
        idleUntil(20_000, done);
    }

    public static void idleUntil(long millis, BooleanSupplier done) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    public static <T> T await(Maybe<T> maybe) {
        AtomicReference<Object> result = new AtomicReference<>();
        maybe.subscribe(result::set, result::set);
        idleUntil(() -> result.get() != null);
        if (result.get() instanceof Throwable) throw new AssertionError((Throwable) result.get());
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }
}
