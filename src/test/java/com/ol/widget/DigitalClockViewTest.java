/*
 * Places the digital clock in the model, starts the Launcher, and sets the wall-clock time by
 * replacing the default TimeZone with one whose offset makes now read the wanted time. Time
 * broadcasts then make the widget redraw, and each digit is checked by the drawable resource it
 * was loaded from. The test sets 12-hour mode through Settings.System. It also checks that minute
 * ticks are ignored while the screen is off, that screen-on brings the clock up to date, and that
 * a tap opens the alarms screen.
 */
package com.ol.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.widget.ImageView;

import com.ol.launcher.Launcher;
import com.ol.launcher.LauncherAppState;
import com.ol.launcher.LauncherAppWidgetInfo;
import com.ol.launcher.setting.data.SettingData;
import com.welrovan.ol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Job 3: the digital clock (8093) on the workspace. */
@RunWith(RobolectricTestRunner.class)
public class DigitalClockViewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A time zone in which it is now hh:mm:30. */
    private static void setLocalTime(int hour, int minute) {
        // The offset is the target time of day minus the current UTC time of day, wrapped into 0
        // to one day and then into the range -12 h to +12 h. At 23:00:00 UTC, a target of 09:05:30
        // gives -50,070,000 ms, which wraps to 36,330,000 ms: an offset of +10:05:30.
        long day = 24 * 3600_000L;
        // The extra 30 seconds puts now mid-minute, so the minute cannot roll over while the test
        // reads it.
        long offset = (((hour * 60 + minute) * 60_000L + 30_000L - System.currentTimeMillis() % day) % day + day) % day;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Test"));
    }

    private static int digit(ImageView view) {
        // Returns the resource id the drawable was created from, so digits compare as R.drawable
        // ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void nineOFiveIn12HourModeTicksAndTapOpensTheClock() {
        // "12" selects the 12-hour format, so 9 o'clock has one hour digit.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        LauncherAppWidgetInfo item = new LauncherAppWidgetInfo(8093, 5);
        item.spanX = 4;
        LauncherAppState.getInstance().getModel().addItemToWorkspace(item, -100L, 0, 0, 0);
        SettingData.setIsFirstRunWelcome(app, false);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        DigitalClockView clock = (DigitalClockView) launcher.getCellLayout(-100L, 0).getChildAt(0);
        // Told again right before the digits are read, however long the start took.
        setLocalTime(9, 5);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();

        // In 12-hour mode, 9:05 leaves the hour tens digit with no drawable.
        assertNull(clock.hourTens.getDrawable());
        assertEquals(R.drawable.number_9, digit(clock.hourDigit));
        assertEquals(R.drawable.number_0, digit(clock.minuteTens));
        assertEquals(R.drawable.number_5, digit(clock.minuteDigit));
        assertEquals(new SimpleDateFormat("E, dd MMM", Locale.ENGLISH).format(new Date()),
                clock.dateText.getText().toString());

        // An hour later, told by the time broadcasts: 10:05.
        setLocalTime(10, 5);
        // Sent so the widget reads the time again under the new zone.
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.number_1, digit(clock.hourTens));
        assertEquals(R.drawable.number_0, digit(clock.hourDigit));
        // With the screen off the minute ticks are not listened to.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // The tick sent while the screen is off must leave 10 on the face.
        setLocalTime(11, 5);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.number_0, digit(clock.hourDigit));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // Screen-on refreshes the clock to 11.
        assertEquals(R.drawable.number_1, digit(clock.hourDigit));

        clock.findViewById(R.id.digital_parent).performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
