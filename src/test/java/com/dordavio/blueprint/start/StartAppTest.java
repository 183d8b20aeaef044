package com.dordavio.blueprint.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import com.dordavio.blueprint.R;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.paho.android.service.MqttService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start, with Robolectric as its host: Robolectric creates the application that the manifest
 * names, this test points the app's own settings at this machine's servers (as its developer settings would),
 * hands out the binder of the manifest's MqttService to whoever binds it, starts the launcher activity the
 * manifest names, starts each activity that the app asks for in turn, as Android would, then prints the screen
 * that the app reached and saves a PNG of it (target/start/screen.png).
 * Settings: -Dstart.api (default http://127.0.0.1:8090), -Dstart.mqtt (default 127.0.0.1, the broker host; the app uses TLS on 8883),
 * -Dstart.seconds (default 20); with -Dstart.email and -Dstart.password it signs in on the login screen, as a user would.
 * Robolectric has no Play Services: the advertising id that it would give is the one the app saved earlier (-Dstart.adid).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

  @After
  public void tearDown() {
    GlobalContextExtKt.stopKoin();
  }

  @Test
  public void startsTheLauncherAndShowsAScreen() throws Exception {
    android.app.Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    prefs.edit()
        .putString("api_env", System.getProperty("start.api", "http://127.0.0.1:8090"))
        .putString("mqtt_broker_env", System.getProperty("start.mqtt", "127.0.0.1"))
        .commit();
    app.getSharedPreferences("ID", android.content.Context.MODE_PRIVATE).edit()
        .putString("UNIQUE_ID", System.getProperty("start.adid", "start-device")).commit();
    String email = System.getProperty("start.email");

    // Android keeps the last connectivity change sticky, and hands it to each new listener.
    app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    // Android hands the binder of the manifest's Paho service to whoever binds it.
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
        Robolectric.setupService(MqttService.class).onBind(new Intent()));
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertNotNull("the manifest names a launcher activity", launch);
    Activity current = start(launch);
    long end = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 20);
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Intent next = shadowOf(current).getNextStartedActivity();
      if (next == null) next = shadowOf(app).getNextStartedActivity();
      if (next != null && next.getComponent() != null) {
        current = start(next);
        continue;
      }
      if (email != null && current.getClass().getName().endsWith(".LoginActivity")) {
        signIn(current, email, System.getProperty("start.password", ""));
        email = null;
      }
      Thread.sleep(100);
    }
    shadowOf(Looper.getMainLooper()).idle();
    report(current);
    // A fresh install has no account: the app asks the user to sign in; after a sign-in, the home screen.
    assertEquals(System.getProperty("start.email") == null ? "com.dordavio.blueprint.login.view.LoginActivity"
        : "com.dordavio.blueprint.HomeActivity", current.getClass().getName());
  }

  private static void signIn(Activity login, String email, String password) {
    ((EditText) login.findViewById(R.id.username)).setText(email);
    ((EditText) login.findViewById(R.id.login_password)).setText(password);
    shadowOf(Looper.getMainLooper()).idle();
    login.findViewById(R.id.login_button).performClick();
  }

  private static Activity start(Intent intent) throws Exception {
    @SuppressWarnings("unchecked")
    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
    return controller.setup().get();
  }

  private static void report(Activity activity) throws Exception {
    View root = activity.getWindow().getDecorView();
    List<String> texts = new ArrayList<>();
    List<String> buttons = new ArrayList<>();
    collect(root, texts, buttons);
    System.out.println("=== screen: " + activity.getClass().getName());
    System.out.println("texts: " + texts);
    System.out.println("buttons: " + buttons);
    int w = root.getWidth() > 0 ? root.getWidth() : 1080;
    int h = root.getHeight() > 0 ? root.getHeight() : 1920;
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File out = new File("target/start/screen.png");
    out.getParentFile().mkdirs();
    try (FileOutputStream stream = new FileOutputStream(out)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    System.out.println("picture: " + out.getAbsolutePath());
  }

  private static void collect(View view, List<String> texts, List<String> buttons) {
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView) {
      CharSequence text = ((TextView) view).getText();
      if (text != null && text.length() > 0) (view instanceof Button ? buttons : texts).add(text.toString());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts, buttons);
    }
  }
}
