/*
 * Checks the widgets as installed and as drawn. Every provider that answers APPWIDGET_UPDATE must
 * name, in its widget-info XML, a configure activity that loads and resolves. The drawing tests
 * place a widget with placed, which creates it in the shadow AppWidgetManager, checks that the
 * provider asked for WidgetUpdateService and writes its settings. battery sends a sticky broadcast
 * so the service started afterwards still receives it, and LauncherStandIn.startService and tick
 * then draw. Each bitmap is probed for text at fixed positions or for pixel colours, and the last
 * test leaves out toFront and expects no drawable at all.
 */
package sono.apps.saowidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sono.apps.saowidget.LauncherStandIn.drawn;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.xmlpull.v1.XmlPullParser;

import sono.apps.saowidget.base.WidgetPrefix;
import sono.apps.saowidget.widget.GGOHPBarWidget_250dp;
import sono.apps.saowidget.widget.GGOWeatherBarWidget;
import sono.apps.saowidget.widget.SAOClockBarWidget_250dp;
import sono.apps.saowidget.widget.SAOSelfHPBarWidget_320dp;
import sono.apps.saowidget.widget.SAOTeammateHPBarWidget_180dp;

/** The five widgets: registered, placed, kept up to date by WidgetUpdateService and drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Places a widget as a launcher does; its provider asks for the service. */
    private int placed(Class<? extends AppWidgetProvider> provider, Object... settings) {
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, R.layout.widget_holder);
        // Only peeks, so the started-service intent stays queued.
        assertEquals(WidgetUpdateService.class.getName(),
                shadowOf(app).peekNextStartedService().getComponent().getClassName());
        SharedPreferences.Editor prefs = app.getSharedPreferences("sono.apps.saowidget", 0).edit();
        // Settings come as name and value pairs, so an odd count throws. A Boolean is stored as a
        // boolean, and any other value must be a String.
        for (int i = 0; i < settings.length; i += 2) {
            String key = WidgetPrefix.keyPrefix(id) + settings[i];
            if (settings[i + 1] instanceof Boolean) {
                prefs.putBoolean(key, (Boolean) settings[i + 1]);
            } else {
                prefs.putString(key, (String) settings[i + 1]);
            }
        }
        // commit writes before returning, so the service started afterwards reads these settings.
        prefs.commit();
        return id;
    }

    private void battery(int level, int scale, int plugged) {
        // Sticky, so a receiver registered later by the service still gets this level. plugged 1
        // is the AC value and 0 is unplugged.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("scale", scale).putExtra("plugged", plugged));
    }

    private static boolean shows(Bitmap bitmap, String text, float x, float y, float size, float scaleX,
            Paint.Align align) {
        return Drawn.showsText(bitmap, text, x, y, Drawn.textPaint(size, scaleX, align));
    }

    @Test
    public void everyProviderIsRegisteredWithItsWidgetInfo() throws Exception {
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()),
                android.content.pm.PackageManager.GET_META_DATA);
        // Twenty receivers in this package answer the update action.
        assertEquals(20, receivers.size());
        for (ResolveInfo receiver : receivers) {
            int xml = receiver.activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
            XmlPullParser parser = app.getResources().getXml(xml);
            // Skips to the first start tag, the root element, whose android configure attribute
            // names the activity.
            while (parser.next() != XmlPullParser.START_TAG) {
            }
            String configure = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");
            // Throws, failing the test, if the named configure class cannot be loaded.
            Class.forName(configure);
            assertEquals(1, app.getPackageManager().queryIntentActivities(
                    new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClassName(app, configure), 0).size());
        }
    }

    @Test
    public void clockBarShowsTheTimeInTwelveHoursWithTheWeekday() {
        LauncherStandIn.toFront();
        int id = placed(SAOClockBarWidget_250dp.class, "show_am_pm", true, "show_week", "english");
        LauncherStandIn.startService();
        // The time is read on both sides of the tick so a minute change during drawing still
        // matches one of the two.
        Calendar before = Calendar.getInstance();
        LauncherStandIn.tick();
        Calendar after = Calendar.getInstance();
        Bitmap bitmap = drawn(id);
        assertTrue(showsTime(bitmap, before) || showsTime(bitmap, after));
    }

    private static boolean showsTime(Bitmap bitmap, Calendar time) {
        int hour = time.get(Calendar.HOUR_OF_DAY);
        // Twelve-hour form: hour 0 shows 12 and hour 13 shows 1, with minutes padded to two
        // digits, as in 1:05.
        String clock = (hour % 12 == 0 ? 12 : hour % 12) + ":" + String.format("%02d", time.get(Calendar.MINUTE));
        // Hours above 11 are PM, and DAY_OF_WEEK counts Sunday as 1, so subtracting 1 indexes this
        // array.
        String[] days = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
        return shows(bitmap, clock, 198f, 78f, 82f, 1.185f, Paint.Align.CENTER)
                && shows(bitmap, hour > 11 ? "PM" : "AM", 298f, 78f, 65f, 1.185f, Paint.Align.CENTER)
                && shows(bitmap, days[time.get(Calendar.DAY_OF_WEEK) - 1], 393f, 77f, 60f, 1.185f,
                        Paint.Align.CENTER);
    }

    @Test
    public void selfHpBarShowsLevelAndHpOfMaxForBattery() {
        LauncherStandIn.toFront();
        int id = placed(SAOSelfHPBarWidget_320dp.class, "player_max_hp", "1000", "player_level", "10");
        // 149 of 200 is 74.5 percent of a max HP of 1000, drawn as 745/1000 and not rounded up to
        // 746.
        battery(149, 200, 0);
        LauncherStandIn.startService();
        LauncherStandIn.tick();
        Bitmap bitmap = drawn(id);
        Paint p = Drawn.textPaint(38.5f, 1.185f, Paint.Align.CENTER);
        assertTrue(Drawn.showsText(bitmap, "745/1000", 610f, Drawn.centredBaseline(p, "745/1000", 99), p));
        assertFalse(Drawn.showsText(bitmap, "746/1000", 610f, Drawn.centredBaseline(p, "746/1000", 99), p));
        assertTrue(Drawn.showsText(bitmap, "LV:10", 759f, Drawn.centredBaseline(p, "LV:10", 99), p));
    }

    @Test
    public void teammateBarShowsNameBandColourAndCharging() {
        LauncherStandIn.toFront();
        int id = placed(SAOTeammateHPBarWidget_180dp.class, "player_name", "Kirito");
        // Level 90 of 100 on AC power puts the bar in the band above 80 and draws the charging
        // icon.
        battery(90, 100, 1);
        LauncherStandIn.startService();
        LauncherStandIn.tick();
        Bitmap bitmap = drawn(id);
        assertTrue(shows(bitmap, "Kirito", 137f, 48.5f, 45.25f, .9025f, Paint.Align.CENTER));
        int bar = bitmap.getPixel(212, 32);
        assertTrue("green band above 80", Color.green(bar) > Color.red(bar));
        int charging = bitmap.getPixel(535, 36);
        assertTrue("charging icon", Color.red(charging) > 200 && Color.green(charging) > 150);
    }

    @Test
    public void ggoHpBarIsWhiteWhileAliveAndShowsTheDeadIconAtZero() {
        LauncherStandIn.toFront();
        int white = placed(GGOHPBarWidget_250dp.class, "hp_bar_color", "white", "player_name", "Llenn");
        battery(50, 100, 0);
        LauncherStandIn.startService();
        LauncherStandIn.tick();
        Bitmap alive = drawn(white);
        assertTrue(shows(alive, "Llenn", 155f, 48.5f, 45.25f, 1f, Paint.Align.LEFT));
        // At 50 percent the white bar covers x 200 but not x 500.
        assertTrue(Drawn.isWhite(alive.getPixel(200, 73)));
        assertFalse("bar ends at half", Drawn.isWhite(alive.getPixel(500, 73)));
        int aliveIcon = alive.getPixel(74, 50);

        // At zero the icon pixel must differ from the one drawn while alive.
        battery(0, 100, 0);
        LauncherStandIn.tick();
        assertTrue("dead icon", drawn(white).getPixel(74, 50) != aliveIcon);
    }

    @Test
    public void weatherBarShowsNotAvailableWithoutFigures() {
        LauncherStandIn.toFront();
        int id = placed(GGOWeatherBarWidget.class);
        LauncherStandIn.startService();
        LauncherStandIn.tick();
        // No figures were stored for this widget, so N/A is drawn.
        assertTrue(shows(drawn(id), "N/A", 215f, 78f, 82f, 1.185f, Paint.Align.CENTER));
    }

    @Test
    public void nothingIsDrawnWhileAnotherAppIsInFront() {
        // No toFront call here, so the launcher is not in front and the tick leaves ivVal without
        // a drawable.
        int id = placed(GGOWeatherBarWidget.class);
        LauncherStandIn.startService();
        LauncherStandIn.tick();
        ImageView view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.ivVal);
        assertNull(view.getDrawable());
    }
}
