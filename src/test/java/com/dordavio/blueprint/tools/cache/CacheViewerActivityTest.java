/*
 * Writes one JSON file into the app's files folder, opens the cache viewer, and lays out its list
 * so the file's row exists. The row's card opens a popup menu, and its "View" item starts the JSON
 * viewer with the file name as the intent's data. The test then builds that viewer from the
 * captured intent and counts its rows. Each test ends by stopping Koin, the dependency container
 * the app starts on every launch.
 */
package com.dordavio.blueprint.tools.cache;

import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.tools.JsonViewerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The cache viewer lists the app's cached JSON files; "View" on a file's menu opens it in the JSON
 * viewer, which shows its content.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheViewerActivityTest {

    @After
    public void tearDown() {
        // Koin keeps one global container, so the next test's app start needs this one stopped
        // first.
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void aCachedFileOpensInTheJsonViewer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file goes straight into getFilesDir(). Its one device object, pretty-printed, gives
        // the seven lines counted at the end: the outer braces, "devices", the inner braces,
        // "name" and the closing bracket.
        Files.write(new File(app.getFilesDir(), "device-list.json").toPath(),
                "{\"devices\":[{\"name\":\"Porch light\"}]}".getBytes(StandardCharsets.UTF_8));
        // Both activities built in this test get the same skipLru extra.
        CacheViewerActivity activity = Robolectric.buildActivity(CacheViewerActivity.class,
                new Intent(app, CacheViewerActivity.class).putExtra("skipLru", true)).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        // The adapter may be set and filled only after setup returns, so the main looper is idled
        // until there is at least one row. idleUntil gives up without failing after 20 seconds.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // A RecyclerView creates child views only when it is laid out. Measuring it and placing it
        // at 1080 by 2000 gives the loop below rows to search.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        View row = null;
        // Rows are matched by their file_name text, so the test does not depend on list order. If
        // no row matches, row stays null and the click below throws.
        for (int i = 0; i < list.getChildCount(); i++)
            if ("device-list.json".equals(((TextView) list.getChildAt(i).findViewById(R.id.file_name)).getText().toString()))
                row = list.getChildAt(i);
        row.findViewById(R.id.card).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The shadow returns the menu's listener, so the test calls it directly with the "View"
        // item instead of clicking the shown popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_view));

        // getNextStartedActivity returns the intent the listener started. The viewer receives the
        // file name, not the file's content, in JSON_DATA.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(JsonViewerActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("device-list.json", view.getStringExtra(JsonViewerActivity.JSON_DATA));
        JsonViewerActivity viewer = Robolectric.buildActivity(JsonViewerActivity.class, view.putExtra("skipLru", true)).setup().visible().get();
        RecyclerView json = viewer.findViewById(R.id.json);
        assertEquals(7, json.getAdapter().getItemCount()); // the file, pretty-printed
    }
}
