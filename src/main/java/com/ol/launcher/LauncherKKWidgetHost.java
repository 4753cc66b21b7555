/*
 * Static lookup tables for the launcher's built-in widgets, keyed by integer ids in appWidgetId.
 * For a given id they build the view and return the minimum cell span, the preview drawable and
 * the title string; they also list the entries offered for picking. Each lookup is its own switch,
 * so the handled ids differ between them. An id missing from a switch gives null from createView,
 * a 1x1 span, or 0 for the preview and title. The Launcher passed to the constructor is only
 * stored.
 */
package com.ol.launcher;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.welrovan.ol.R;
import com.ol.analytics.EventLogger;
import com.ol.switchwidget.SwitchWidget;
import com.ol.widget.BatteryManageHolder;
import com.ol.widget.ClearViewIconCircle;
import com.ol.widget.DigitalClockView;
import com.ol.widget.clock.AnalogClockWidget;
import com.ol.widget.freestyle.FreeStyleWidget;
import com.ol.widget.rahmen.FrameWidget;
import com.ol.widget.search.SearchWidget;
import com.ol.widget.weather.GalaxyWeatherWidget;
import com.ol.widget.weather.YahooWeatherWidget;

import java.util.ArrayList;

public final class LauncherKKWidgetHost
{
	/**
	 * In these Points, x feeds minSpanX (columns) and y feeds minSpanY (rows).
	 */
	public static final Point MINSPAN_SWITCH_WIDGET = new Point(3, 1);
	private static final Point MINSPAN_CLEANER_WIDGET = new Point(1, 1);
	private static final Point MINSPAN_GOOGLE_SEARCH_WIDGET = new Point(2, 1);
	private static final Point MINSPAN_PICKS_WIDGET = new Point(3, 1);
	public static final Point MINSPAN_DIGITAL_CLOCK_WIDGET = new Point(2, 1);
	public static final Point MINSPAN_WIDGET = new Point(1, 1);
	private static final Point MINSPAN_WEATHER_WIDGET = new Point(3, 1);
	public static final Point MINSPAN_YAHOO_WEATHER = new Point(3, 1);
	public static final Point MINSPAN_S8_WEATHER = new Point(2, 1);


	Launcher mLauncher;

	public LauncherKKWidgetHost(Launcher launcher)
	{
		this.mLauncher = launcher;
	}

	public static void GARemoveKKAppWidget(int appWidgetId, Context context) {
		// Only ids 8092 and 8093 log a removal event; any other id is ignored.
		switch (appWidgetId) {
		case 8092:
			EventLogger.logEvent(context, "RemoveKKAppWidget", "KKBoost");
			break;
		case 8093:
			EventLogger.logEvent(context, "RemoveKKAppWidget", "DigitalClock");
			break;
		}
	}
	
	protected static View createView(Context context, int appWidgetId,
			long widgetId) {
		LauncherKKWidgetHostView v = null;
		// widgetId is narrowed to int only for the three views that take it (8089, 8087 and 8091).
		// Any other unlisted id returns null, including 8083, which the span, preview and title
		// lookups do handle.
		switch (appWidgetId) {
		case 8080:
			v = new BatteryManageHolder(context);
			break;
		case 8081:
			v = new SearchWidget(context);
			break;
		case 8089:
			v = new SwitchWidget(context, (int) widgetId);
			break;
		case 8090:
			v = new AnalogClockWidget(context);
			break;
		case 8092:
			v = new ClearViewIconCircle(context);
			break;
		case 8093:
			v = new DigitalClockView(context);
			break;
		case 8095:
			v = new GalaxyWeatherWidget(context);
			break;
		case 8094:
			v = new YahooWeatherWidget(context);
			break;
		case 8087:
			v = new FrameWidget(context, (int) widgetId);
			break;
		case 8091:
			v = new FreeStyleWidget(context, (int) widgetId);
			break;

		}
		return v;
	}

	public static  LauncherAppWidgetInfo getFakeAction(int appWidgetId){
		// Builds a 2x2 entry with item type 5, the type that the preview and title lookups
		// require. Unlike the list entries below, its minimum span equals its span.
		LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(appWidgetId, 5);
		info.spanX=2;
		info.spanY=2;
		info.minSpanX=2;
		info.minSpanY=2;
		return info;
	}

	public static  ArrayList getKKWidgetInfo(boolean includeSearch)
	{
		// The search entry is built even when it is excluded, so the list holds four entries with
		// includeSearch and three without. Each span is at least its minimum; for example, search
		// is 4x1 over a 2x1 minimum.
		ArrayList list = new ArrayList();

		LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(8081, 5);
		info.spanX=4;
		info.spanY=1;
		info.minSpanX=MINSPAN_GOOGLE_SEARCH_WIDGET.x;
		info.minSpanY=MINSPAN_GOOGLE_SEARCH_WIDGET.y;
		if (includeSearch) {list.add(info);}

		info = new LauncherAppWidgetInfo(8080, 5);
		info.spanX=4;
		info.spanY=1;
		info.minSpanX=MINSPAN_CLEANER_WIDGET.x;
		info.minSpanY=MINSPAN_CLEANER_WIDGET.y;
		list.add(info);

		info = new LauncherAppWidgetInfo(8094, 5);
		info.spanX=3;
		info.spanY=1;
		info.minSpanX=MINSPAN_YAHOO_WEATHER.x;
		info.minSpanY=MINSPAN_YAHOO_WEATHER.y;
		list.add(info);

		info = new LauncherAppWidgetInfo(8095, 5);
		info.spanX=2;
		info.spanY=1;
		info.minSpanX=MINSPAN_S8_WEATHER.x;
		info.minSpanY=MINSPAN_S8_WEATHER.y;
		list.add(info);

		return list;
	}

	public static Point getKKWidgetMinSpan(int appWidgetId)
	{
		// Unknown ids get a fresh 1x1 Point. Known ids get the shared static Point itself, so
		// callers must not modify it.
		Point point = new Point(1, 1);
		switch (appWidgetId) {
		case 8090:
		case 8087:
		case 8091:
		case 8092:
			point = MINSPAN_WIDGET;
			break;
		case 8080:
			point = MINSPAN_CLEANER_WIDGET;
			break;
		case 8081:
			point = MINSPAN_GOOGLE_SEARCH_WIDGET;
			break;
		case 8083:
			point = MINSPAN_WEATHER_WIDGET;
            break;
		case 8089:
			point = MINSPAN_SWITCH_WIDGET;
			break;
		case 8093:
			point = MINSPAN_DIGITAL_CLOCK_WIDGET;
			break;
		case 8094:
			point = MINSPAN_YAHOO_WEATHER;
			break;
		case 8095:
			point = MINSPAN_S8_WEATHER;
			break;

		}
		return point;



	}

	public static int getPreviewImage(LauncherAppWidgetInfo item) {
		 int previewImage = 0;
		 // Returns 0 unless itemType is 5. The negative ids -1000 to -1002 have a preview and a
		 // title, but no view, and they fall back to the 1x1 span.
		 if(item.itemType == 5){
			  switch (item.appWidgetId) {
			  case -1002:
			    previewImage = R.drawable.widget_preview_launcher_action;
			    break;
			  case -1001:
				    previewImage = R.drawable.widget_preview_sys_action;
				    break;
			  case -1000:
				    previewImage = R.drawable.widget_preview_sys_widget;
				    break;
			  case 8080:
			   previewImage = R.drawable.widget_preview_cleaner;
			   break;
			  case 8081:
			   previewImage = R.drawable.widget_preview_search;
			   break;
			  case 8092:
			   previewImage = R.drawable.widget_preview_booster;
			   break;
			  case 8095:
			   previewImage = R.drawable.widget_preview_galaxy_weather;
			   break;
			  case 8083:
			   previewImage = R.drawable.widget_preview_weather;
			   break;
			  case 8094:
				  previewImage =R.drawable.widget_preview_weather_1_3;
				  break;
			  case 8087:
				  previewImage =R.drawable.widget_preview_photo_frame;
				  break;
			  case 8090:
				  previewImage =R.drawable.clock_preview;
				  break;
			  case 8089:
				  previewImage =R.drawable.switcher_preview;
				  break;
			  case 8091:
			   previewImage = R.drawable.widget_preview_freestyle;
			   break;
			  case 8093:
				  previewImage = R.drawable.widget_preview_digitalclock;
				  break;
			 }
		 }
		 return previewImage;
	}


	public static int getWidgetTitle(LauncherAppWidgetInfo item) {
        int title = 0;
	    // Uses the same itemType guard and id set as getPreviewImage, so each previewable entry
	    // also has a title; 0 means no title.
	    if(item.itemType == 5){
	      switch (item.appWidgetId) {
	        case -1002:
	         title = R.string.action_text;
	         break;
	       case -1001:
	    	   title = R.string.system_action_text;
	    	   	break;
	       case -1000:
	    	   title = R.string.system_widget_text;
	    	   	break;
                case 8080:
	        title = R.string.cleaner_widget;
	        break;
                case 8081:
                    title = R.string.search_widget;
                    break;
                case 8083:
	        title = R.string.weather_widget;
                    break;
	       case 8094:
	    	   	   title = R.string.yahoo_weather;
		           break;
	       case 8095:
	        title = R.string.galaxy_style_weather;
		    break;
                case 8093:
                    title = R.string.digital_clock;
                    break;
               case 8089:
                	   title = R.string.switch_widget;
                	   break;
               case 8090:
                   title = R.string.analog_clock_widget;
                   break;
               case 8087:
                   title = R.string.frame_widget_title;
                   break;
	      case 8091:
		  	   title = R.string.free_style_widget;
		  	   break;
                case 8092:
                    title = R.string.boost;
                    break;
	         }

		      }
		     return title;
		    }
}
