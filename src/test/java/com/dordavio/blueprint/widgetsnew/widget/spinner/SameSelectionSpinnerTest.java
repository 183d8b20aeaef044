/*
 * Builds one settings row holding a spinner through the real SettingsAdapter inside a Robolectric
 * activity, records each index the adapter passes to its listener, and selects items on the
 * spinner itself. Idling the main looper after setup and after each selection lets posted layout
 * and selection callbacks run before the recorded picks are checked.
 */
package com.dordavio.blueprint.widgetsnew.widget.spinner;

import static org.junit.Assert.assertEquals;
import static org.koin.core.context.GlobalContextExtKt.stopKoin;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.devices.ui.settings.adapter.SettingsAdapter;
import com.dordavio.blueprint.devices.ui.settings.items.Item;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A device setting's spinner row: picking the item that is already chosen still reports it, once,
 * and picking another item reports that item once.
 */
@RunWith(RobolectricTestRunner.class)
public class SameSelectionSpinnerTest {

    @After
    public void tearDown() {
        // Koin's context is global to the process, so it is stopped after each test and a later
        // start does not find it already running.
        stopKoin();
    }

    @Test
    public void eachPickIsReportedOnceEvenTheSameItem() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle row = new Bundle();
        row.putInt(SettingsAdapter.EXTRA_TYPE, Item.LayoutType.LINK_TO_SPINNER.getTypeId());
        row.putString(SettingsAdapter.EXTRA_TITLE, "Fan");
        row.putStringArrayList(SettingsAdapter.EXTRA_SPINNER_ITEMS, new ArrayList<>(Arrays.asList("Auto", "Low", "High")));
        // Index 1, "Low", is the row's stored choice, which the bound spinner shows.
        row.putInt(SettingsAdapter.EXTRA_SPINNER_SELECTED_ITEM, 1);
        List<Integer> picks = new ArrayList<>();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new SettingsAdapter(activity, new ArrayList<>(Collections.singletonList(row)),
                new SettingsAdapter.NoopOnItemClickListener() {
                    @Override
                    public boolean onSpinnerItemSelected(Bundle extras, int selectedItemIndex) {
                        picks.add(selectedItemIndex);
                        return true;
                    }
                }));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SameSelectionSpinner spinner = list.findViewById(R.id.spinner);
        assertEquals(1, spinner.getSelectedItemPosition());

        spinner.setSelection(1, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only one pick: binding the row with its stored choice reported nothing, and choosing the
        // already shown "Low" again reported it once.
        assertEquals(Collections.singletonList(1), picks);
        spinner.setSelection(2, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList(1, 2), picks);
    }
}
