/*
 * Inflates every file under src/main/res/layout into a fresh FrameLayout set as the content view
 * of a live AppCompatActivity. Each view is measured at an exact 1080 px width with unbounded
 * height, laid out and drawn into a bitmap, using native graphics. Errors are collected by layout
 * name and reported together, so one run lists every failing layout.
 */
package com.dordavio.blueprint.widget;

import static org.junit.Assert.assertTrue;
import static org.koin.core.context.GlobalContextExtKt.stopKoin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dordavio.blueprint.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Every layout of the app, with the custom views it names and their attributes, inflates in the
 * app's theme inside a parent, measures at a phone's width and draws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutsDrawTest {

    @After
    public void tearDown() {
        stopKoin();
    }

    @Test
    public void everyLayoutInflatesAndDraws() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();
        List<String> failures = new ArrayList<>();
        // The path is relative, so it resolves against the working directory the test runs in.
        String[] files = new File("src/main/res/layout").list();
        // Confirms that the listing actually found the layout directory and not a near-empty one.
        assertTrue(files.length > 200);
        for (String file : files) {
            // Drops the ".xml" extension to get the R.layout field name; every file listed is
            // taken to end with it.
            String name = file.substring(0, file.length() - ".xml".length());
            FrameLayout parent = new FrameLayout(activity);
            // A new parent is set as the content view each time, so the previous layout is
            // detached before the next inflates.
            activity.setContentView(parent);
            try {
                // The layout's id is looked up by name through reflection on the R.layout class.
                View view = inflater.inflate(R.layout.class.getField(name).getInt(null), parent, true);
                view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // The height is at least 1, because Bitmap.createBitmap rejects a zero height and
                // an empty layout can measure to 0.
                view.layout(0, 0, 1080, Math.max(1, view.getMeasuredHeight()));
                view.draw(new Canvas(Bitmap.createBitmap(1080, Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888)));
            } catch (Throwable t) {
                while (t.getCause() != null) t = t.getCause();
                // The deepest cause is recorded, since inflation errors usually wrap the real one.
                failures.add(name + ": " + t);
            }
        }
        assertTrue(failures.size() + " layouts fail:\n" + String.join("\n", failures), failures.isEmpty());
    }
}
