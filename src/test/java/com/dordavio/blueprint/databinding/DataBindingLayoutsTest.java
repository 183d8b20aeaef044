/*
 * Inflates layouts through androidx DataBindingUtil and checks the generated binding classes. The
 * first test walks R.layout by reflection, keeps each layout whose mapper key maps back to its id,
 * and checks that the binding class name matches the layout name, collecting every failure so that
 * one run reports all of them. It also pins how many layouts the mapper knows. The second test
 * checks one layout with includes and how its nested bindings attach.
 */
package com.dordavio.blueprint.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.ContextThemeWrapper;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import org.robolectric.RuntimeEnvironment;

import com.dordavio.blueprint.DataBinderMapperImpl;
import com.dordavio.blueprint.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Every layout that the app's data-binding mapper knows inflates through DataBindingUtil into the
 * binding class that the mapper creates for it (the layout name in camel case + "BindingImpl"),
 * with each view of the class that the binding casts it to and includes bound as the binding
 * expects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBindingLayoutsTest {

  @Test
  public void everyMapperLayoutInflatesToTheBindingThatTheMapperNames() throws Exception {
    // Wrapping the application in the app theme lets theme attributes used by the layouts resolve.
    LayoutInflater inflater = LayoutInflater.from(
        new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
    DataBinderMapperImpl mapper = new DataBinderMapperImpl();
    List<String> failures = new ArrayList<>();
    int count = 0;
    for (Field field : R.layout.class.getFields()) {
      String name = field.getName();
      int id = field.getInt(null);
      // The key is "layout/<name>_0", and layouts whose key gives another id are skipped.
      if (mapper.getLayoutId("layout/" + name + "_0") != id) {
        continue;
      }
      count++;
      // For example, activity_eb_request expects ActivityEbRequestBindingImpl.
      String expected = camel(name) + "BindingImpl";
      // Catching Throwable turns one bad layout into a single failure line, and the loop goes on.
      try {
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, id, null, false);
        if (binding == null || !binding.getClass().getSimpleName().equals(expected)) {
          failures.add(name + ": expected " + expected + ", got " + binding);
        } else {
          // The root view maps back to this same binding object.
          assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
        }
      } catch (Throwable t) {
        failures.add(name + ": " + t);
      }
    }
    // Adding or removing a bound layout changes this count.
    assertEquals("layouts in the mapper", 185, count);
    assertTrue(failures.size() + " layouts fail:\n" + String.join("\n", failures), failures.isEmpty());
  }

  @Test
  public void includedLayoutsAreBoundThroughTheParentBinding() {
    LayoutInflater inflater = LayoutInflater.from(
        new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
    ActivityEbRequestBinding binding = DataBindingUtil.inflate(inflater, R.layout.activity_eb_request, null, false);
    assertTrue(binding.shippingInfo instanceof EbRequestShippingInfoBindingImpl);
    // Views inside the included layouts are reached through their own nested bindings.
    assertTrue(binding.deliveryEdit.editZipcode != null && binding.deliverySummary.learnMore != null);
    // The included root hangs directly under the parent binding's root.
    assertSame(binding.root, binding.deliveryEdit.getRoot().getParent());
  }

  private static String camel(String name) {
    StringBuilder out = new StringBuilder();
    for (String part : name.split("_")) {
      // An empty part, as from a doubled underscore, throws at charAt(0).
      out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
    }
    return out.toString();
  }
}
