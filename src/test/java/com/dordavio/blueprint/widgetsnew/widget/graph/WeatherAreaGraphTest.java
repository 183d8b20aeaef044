/*
 * Inflates the graph from the thermostat card layout, gives it 28 hourly readings and a reference
 * time, and lays it out 1080px wide. It then checks the vertical mapping through
 * getYValueFromUsage and checks drawing by capturing Canvas calls. Every expected value assumes
 * this size, so each test measures and lays out the graph before it reads or draws anything.
 */
package com.dordavio.blueprint.widgetsnew.widget.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.koin.core.context.GlobalContextExtKt.stopKoin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.commons.weather.HourlyWeather;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The thermostat card's weather graph is 2.55 times as wide as high; the lowest temperature sits
 * at the axis top, lowered 3px per whole scale step, higher ones rise over the axis height; it
 * labels six points four hours apart from the forecast's hour ("NOW" for this hour) with the
 * temperatures at those hours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherAreaGraphTest {

    /**
     * Clears the global Koin context between tests.
     */
    @After
    public void tearDown() {
        stopKoin();
    }

    /**
     * Draws onto a Canvas subclass whose drawText only records the string, and returns the labels
     * in drawing order. Only this drawText overload is captured; the bitmap just gives the canvas
     * its size.
     */
    private static List<String> texts(View graph) {
        List<String> texts = new ArrayList<>();
        graph.draw(new Canvas(Bitmap.createBitmap(1080, 424, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void temperaturesMapToPointsAndLabelEveryFourHours() {
        WeatherAreaGraph graph = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
                .inflate(R.layout.fragment_hvac_control_cardview, null).findViewById(R.id.weatherAreaGraph);
        List<HourlyWeather> forecast = new ArrayList<>();
        // Readings run from 50° at index 0 to 77° at index 27, one degree higher per entry.
        for (int hour = 0; hour < 28; hour++) forecast.add(new HourlyWeather(50 + hour, hour, "clear-day"));
        // The reference time is 13:30, so the first hour label is "1pm".
        graph.setTemperatureData(forecast, new DateTime(2020, 6, 1, 13, 30, DateUtil.getCurrentTimeZone()));
        graph.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        graph.layout(0, 0, 1080, graph.getMeasuredHeight());
        // 1080 / 2.55 is about 423.5, and the graph comes out 424px high.
        assertEquals(424, graph.getHeight());

        // 50°, the lowest reading, maps to y 61.
        assertEquals(61f, graph.getYValueFromUsage(50.0), 0.01);
        // 73.1° lies above the top of the axis, so its y is negative: 127.48px above the minimum's
        // 61.
        assertEquals(-66.48f, graph.getYValueFromUsage(73.1), 0.01);
        // Six hour labels four hours apart come first, then six temperatures that rise by 4, one
        // degree per reading across four readings. 53° is the reading at index 3.
        assertEquals(Arrays.asList("1pm", "5pm", "9pm", "1am", "5am", "9am", "53°", "57°", "61°", "65°", "69°", "73°"), texts(graph));

        // With the current time as reference, the first label drawn is "NOW" instead of an hour.
        graph.setTemperatureData(forecast, DateUtil.getCurrentTime());
        assertEquals("NOW", texts(graph).get(0));
    }

    @Test
    public void eachLabelShowsTheIconOfItsOwnHour() {
        WeatherAreaGraph graph = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
                .inflate(R.layout.fragment_hvac_control_cardview, null).findViewById(R.id.weatherAreaGraph);
        List<HourlyWeather> forecast = new ArrayList<>();
        // Only entries with hour % 4 == 3 are rain, which are the entries whose temperatures are
        // labelled above (53°, 57°, …). All six captured icons matching rain shows that each label
        // uses its own hour's icon.
        for (int hour = 0; hour < 28; hour++) forecast.add(new HourlyWeather(50 + hour, hour, hour % 4 == 3 ? "rain" : "clear-day"));
        graph.setTemperatureData(forecast, new DateTime(2020, 6, 1, 13, 30, DateUtil.getCurrentTimeZone()));
        graph.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        graph.layout(0, 0, 1080, graph.getMeasuredHeight());

        List<Bitmap> icons = new ArrayList<>();
        // Records each bitmap passed to this drawBitmap overload in place of drawing it.
        graph.draw(new Canvas(Bitmap.createBitmap(1080, 424, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                icons.add(bitmap);
            }
        });
        // The rain icon at scale 1.0 is the reference; sameAs compares size and pixels.
        Bitmap rain = GraphicsUtil.getWeatherIcon(graph.getContext(), "weather_graph_icon_", "rain", 1.0f);
        assertEquals(6, icons.size());
        // Exactly six icons are drawn, one per label.
        for (Bitmap icon : icons) assertTrue(icon.sameAs(rain));
    }

    @Test
    public void aZeroDegreeReadingStaysTheMinimum() {
        WeatherAreaGraph graph = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
                .inflate(R.layout.fragment_hvac_control_cardview, null).findViewById(R.id.weatherAreaGraph);
        List<HourlyWeather> forecast = new ArrayList<>();
        // One reading is 0° and all the others are 10° or more, so 0 must count as the minimum and
        // not be skipped as an empty value.
        for (int hour = 0; hour < 28; hour++) forecast.add(new HourlyWeather(hour == 1 ? 0 : 10 + hour, hour, "snow"));
        // 0° maps to y 49, 12px above where a 50° minimum sat, so the minimum's own value sets how
        // far it is lowered.
        graph.setTemperatureData(forecast, new DateTime(2020, 1, 1, 6, 0, DateUtil.getCurrentTimeZone()));
        graph.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        graph.layout(0, 0, 1080, graph.getMeasuredHeight());

        // the coldest hour, 0°F, sits at the axis top (y 49)
        assertEquals(49f, graph.getYValueFromUsage(0.0), 0.01);
    }
}
