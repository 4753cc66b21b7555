package com.ol.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.search.SearchActivity;
import com.ol.widget.search.SearchWidget;
import com.ol.widget.weather.GalaxyWeatherWidget;
import com.ol.widget.weather.YahooWeatherWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search bar (8081) opens the search page; the weather widgets (8094, 8095) show their titles. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndWeatherWidgetTest {

    @Test
    public void tapOnTheSearchBarOpensTheSearchPage() {
        Activity home = Robolectric.setupActivity(Activity.class);
        SearchWidget widget = new SearchWidget(home);
        home.setContentView(widget);
        widget.findViewById(com.welrovan.ol.R.id.search_widget_bar).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(false, started.getBooleanExtra("extra_drawer_open", true));
    }

    @Test
    public void weatherWidgetsShowTheirTitles() {
        Activity home = Robolectric.setupActivity(Activity.class);
        assertEquals("Yahoo weather", ((TextView) new YahooWeatherWidget(home).getChildAt(1)).getText().toString());
        assertEquals("Galaxy style weather",
                ((TextView) new GalaxyWeatherWidget(home).getChildAt(1)).getText().toString());
    }
}
