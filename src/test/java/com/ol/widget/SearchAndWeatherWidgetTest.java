/*
 * Two tests on the shared home-screen helper, with workspace state cleared after each. The first
 * places the search bar through its edit-mode tile, then clicks the bar and checks the started
 * intent. The second places both weather widgets and checks each title in child 1 and each preview
 * in child 0.
 */
package com.ol.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.search.SearchActivity;
import com.ol.launcher.KKWidgetsOnWorkspace;
import com.ol.launcher.Launcher;
import com.ol.widget.search.SearchWidget;
import com.ol.widget.weather.GalaxyWeatherWidget;
import com.ol.widget.weather.YahooWeatherWidget;
import com.welrovan.ol.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search bar (8081) opens the search page; the weather widgets (8094, 8095) show title and preview. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndWeatherWidgetTest {

    @After
    public void tearDown() {
        KKWidgetsOnWorkspace.clear();
    }

    @Test
    public void tapOnTheSearchBarOpensTheSearchPage() {
        Launcher home = KKWidgetsOnWorkspace.startHome();
        // Edit mode places the search bar at once, through its create broadcast.
        KKWidgetsOnWorkspace.tapWidgetTile(home, 8081);
        // The cast fails unless the tile placed a SearchWidget.
        SearchWidget widget = (SearchWidget) KKWidgetsOnWorkspace.find(home, 8081);
        widget.findViewById(R.id.search_widget_bar).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        // The default passed is true, so the check only passes if the extra is present and set to
        // false.
        assertEquals(false, started.getBooleanExtra("extra_drawer_open", true));
    }

    @Test
    public void weatherWidgetsShowTheirTitlesAndPreviews() {
        Launcher home = KKWidgetsOnWorkspace.startHome();
        // Each cast checks that place builds the right class for its id.
        YahooWeatherWidget yahoo = (YahooWeatherWidget) KKWidgetsOnWorkspace.place(home, 8094, -1, 0, 3);
        GalaxyWeatherWidget galaxy = (GalaxyWeatherWidget) KKWidgetsOnWorkspace.place(home, 8095, -1, 1, 2);
        assertEquals("Yahoo weather", ((TextView) yahoo.getChildAt(1)).getText().toString());
        // Compared by the resource id the drawable was created from.
        assertEquals(R.drawable.widget_preview_weather_1_3,
                shadowOf(((ImageView) yahoo.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals("Galaxy style weather", ((TextView) galaxy.getChildAt(1)).getText().toString());
        assertEquals(R.drawable.widget_preview_galaxy_weather,
                shadowOf(((ImageView) galaxy.getChildAt(0)).getDrawable()).getCreatedFromResId());
    }
}
