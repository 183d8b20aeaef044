/*
 * Robolectric tests that load the app's resources through R and check that they have the kinds,
 * values and shapes the code depends on. Each test reads through one themed context. A failing
 * cast, a missing resource or a changed count or index makes its test fail.
 */
package com.dordavio.blueprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.animation.AnimationUtils;
import android.widget.PopupMenu;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.devices.rules.RuleOperations;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

import java.util.HashSet;
import java.util.Set;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

/**
 * The app's resources as its code reads them, through com.dordavio.blueprint.R: formatted strings
 * and string arrays, colours, dimens, integers, bools, drawables of the type the code casts to,
 * menus with the items the code handles, anims, preference screens, raw files, fonts and assets,
 * and the styleable orders that the views read by index.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppResourcesTest {

  /**
   * A themed context lets theme attributes inside drawables, menus and fonts resolve as they do in
   * the app.
   */
  private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

  @Test
  public void timeBetweenNamesEveryNonZeroUnit() {
    // Joda-Time on Android needs its time-zone data loaded before any DateTime is built.
    JodaTimeAndroid.init(RuntimeEnvironment.getApplication());
    DateTime from = new DateTime(2020, 6, 1, 8, 0, 0);
    assertEquals("1 day 2 hours 3 minutes 4 seconds",
        DateUtil.getTimeBetween(context, from, from.plusDays(1).plusHours(2).plusMinutes(3).plusSeconds(4)));
    // Zero units are dropped and a single unit is singular: 3 hours and 1 second gives "3 hours 1
    // second".
    assertEquals("3 hours 1 second", DateUtil.getTimeBetween(context, from, from.plusHours(3).plusSeconds(1)));
    // A zero span falls back to its own phrase rather than an empty string.
    assertEquals("less than a second", DateUtil.getTimeBetween(context, from, from));
    // The array's length is pinned, so adding or removing an entry fails here first.
    assertEquals(16, context.getResources().getStringArray(R.array.time_between).length);
  }

  @Test
  public void theTestRuleParsesThroughTheRuleReader() {
    Rule rule = RuleOperations.getTestRule(context);
    assertNotNull(rule);
    assertEquals("Weekday morning reminder", rule.getName());
    assertTrue(rule.isActive());
  }

  @Test
  public void valuesDrawablesAndMenusAreOfTheKindsTheCodeReads() throws Exception {
    assertEquals("Step 3", context.getString(R.string.step, 3));
    assertEquals("2 of 5", context.getString(R.string.project_cards_main_num, 2, 5));
    assertEquals("pwly-blueprint", context.getString(R.string.pwly_uri_scheme));
    assertNotEquals(ContextCompat.getColor(context, R.color.tab_active), ContextCompat.getColor(context, R.color.tab_inactive));
    assertTrue(context.getResources().getDimension(R.dimen.barAxisTextSize) > 0);
    assertTrue(context.getResources().getInteger(R.integer.showcase_target_radius) > 0);
    assertTrue(context.getResources().getBoolean(R.bool.eb_selection));

    // The cast throws ClassCastException if the drawable stops being a layer list, and both layer
    // ids must still be present.
    LayerDrawable on = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.device_state_on_button);
    assertNotNull(on.findDrawableByLayerId(R.id.device));
    assertNotNull(on.findDrawableByLayerId(R.id.background));
    assertTrue(ContextCompat.getDrawable(context, R.drawable.eb_binding_locating) instanceof AnimationDrawable);
    assertNotNull(ContextCompat.getDrawable(context, R.drawable.ic_devices_plug));

    // PopupMenu with a null anchor is used only as a way to get an empty Menu to inflate into.
    Menu menu = new PopupMenu(context, null).getMenu();
    new MenuInflater(context).inflate(R.menu.zwave_need_help_menu, menu);
    assertNotNull(menu.findItem(R.id.need_help));
    assertNotNull(AnimationUtils.loadAnimation(context, R.anim.setpoint_shake));
  }

  @Test
  public void preferenceScreensHoldTheKeysTheSettingsLookUp() throws Exception {
    Set<String> keys = new HashSet<>();
    XmlResourceParser parser = context.getResources().getXml(R.xml.advanced_settings);
    for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
      if (e == XmlPullParser.START_TAG) {
        // This returns the default 0 when android:key is a literal string rather than a string
        // reference, so literal keys are skipped and not collected.
        int res = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "key", 0);
        if (res != 0) keys.add(context.getString(res));
      }
    }
    assertTrue(keys.contains(context.getString(R.string.preferences_toast_mqtt_errors_key)));
    assertTrue(keys.contains(context.getString(R.string.preferences_category_beta)));
  }

  @Test
  public void fontsAssetsRawFilesAndStyleablesAreThere() throws Exception {
    assertNotNull(ResourcesCompat.getFont(context, R.font.graphik_medium_app));
    assertNotNull(TypefaceAdapter.getTypeface(context, "graphik_regular.ttf"));
    assertNotNull(TypefaceAdapter.getTypeface(context, "pwrcon.ttf"));
    // Opening throws if the file is missing, and closing at once releases the stream.
    context.getAssets().open("anime_eb_connected.json").close();
    context.getResources().openRawResource(R.raw.mqtt_broker).close();
    context.getResources().openRawResource(R.raw.dr_entry).close();
    // The count and the two indices are positions inside the styleable arrays that the views pass
    // to TypedArray. Any change to these attribute sets moves the numbers and fails the test.
    assertEquals(23, R.styleable.BarChartProStyleable.length);
    assertEquals(1, R.styleable.DeviceStateButton_deviceOnIcon);
    assertEquals(4, R.styleable.CheckableAppCompatButton_defaultCheckedState);
  }
}
