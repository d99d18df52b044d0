/*
 * Runs the weather bar end to end under native graphics. Each widget is placed through
 * GGOWeatherBarWidgetConfigure with LauncherStandIn.place, its fetch runs against the process from
 * LauncherStandIn.startWeatherStub, and the results are read back from shared preferences under
 * the widget's WidgetPrefix.keyPrefix. Fetched figures use one key per unit, with the unit not
 * asked for stored as NaN, plus humidity, an icon code and lastReqTs as two-digit hours and
 * minutes. Drawing is checked after LauncherStandIn.startService and tick by looking for exact
 * text at fixed positions in the widget's bitmap. Each stub process is destroyed in a finally
 * block so it does not outlive a failing test.
 */
package sono.apps.saowidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sono.apps.saowidget.LauncherStandIn.drawn;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import sono.apps.saowidget.activity.GGOWeatherBarWidgetConfigure;
import sono.apps.saowidget.base.WidgetPrefix;
import sono.apps.saowidget.widget.GGOWeatherBarWidget;

/** The GGO weather bar: configure, fetch from the stand-in service, store, draw. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherTest {

    /**
     * Paints for the large figures and the smaller unit letter, passed to Drawn.showsText with the
     * asserted positions.
     */
    private final Paint figure = Drawn.textPaint(82, 1.185f, Paint.Align.CENTER);
    private final Paint unitLetter = Drawn.textPaint(42, 1.185f, Paint.Align.CENTER);

    @Test
    public void savedTownIsFetchedStoredAndDrawnInCelsiusAndFahrenheit() throws Exception {
        Process stub = LauncherStandIn.startWeatherStub();
        try {
            // The launcher is brought to the front before placing; WidgetsTest shows that nothing
            // is drawn while it is not.
            LauncherStandIn.toFront();
            int celsius = placeWeatherBar("Sydney", 0, true, false);
            int fahrenheit = placeWeatherBar("New York", 1, false, false);
            // Waits for both background fetches before any preference is read.
            LauncherStandIn.awaitBackground();

            String c = WidgetPrefix.keyPrefix(celsius);
            // The Celsius widget stores 17.8 under data_WeatherTemp and NaN under the Fahrenheit
            // key, and the Fahrenheit widget below does the reverse with 80.6.
            assertEquals(17.8f, prefs().getFloat(c + "data_WeatherTemp", 0), 0.001f);
            assertTrue(Float.isNaN(prefs().getFloat(c + "data_WeatherTempF", 0)));
            assertEquals(70f, prefs().getFloat(c + "data_WeatherHumidity", 0), 0.001f);
            assertEquals("28", prefs().getString(c + "data_WeatherIcon", null));
            assertTrue(prefs().getString(c + "lastReqTs", "").matches("\\d\\d:\\d\\d"));

            String f = WidgetPrefix.keyPrefix(fahrenheit);
            assertEquals(80.6f, prefs().getFloat(f + "data_WeatherTempF", 0), 0.001f);
            assertTrue(Float.isNaN(prefs().getFloat(f + "data_WeatherTemp", 0)));
            assertEquals(48f, prefs().getFloat(f + "data_WeatherHumidity", 0), 0.001f);
            assertEquals("32", prefs().getString(f + "data_WeatherIcon", null));
            assertTrue(prefs().getString(f + "lastReqTs", "").matches("\\d\\d:\\d\\d"));

            LauncherStandIn.startService();
            LauncherStandIn.tick();
            Bitmap shownC = drawn(celsius);
            // 17.8 is drawn rounded to 18, not cut to 17; 80.6 likewise becomes 81 further down.
            assertTrue(Drawn.showsText(shownC, "18", 195, 78, figure));
            assertFalse(Drawn.showsText(shownC, "17", 195, 78, figure));
            assertTrue(Drawn.showsText(shownC, "C", 260, 75, unitLetter));
            assertFalse(Drawn.showsText(shownC, "F", 260, 75, unitLetter));
            // Humidity 70 appears at x 340 because this widget ticked the humidity box.
            assertTrue(Drawn.showsText(shownC, "70", 340, 78, figure));

            Bitmap shownF = drawn(fahrenheit);
            assertTrue(Drawn.showsText(shownF, "81", 195, 78, figure));
            assertFalse(Drawn.showsText(shownF, "80", 195, 78, figure));
            // The unit letter at x 260 follows each widget's own setting.
            assertTrue(Drawn.showsText(shownF, "F", 260, 75, unitLetter));
            assertFalse(Drawn.showsText(shownF, "C", 260, 75, unitLetter));
            // humidity is known but not enabled for this widget
            assertFalse(Drawn.showsText(shownF, "48", 340, 78, figure));
        } finally {
            stub.destroy();
        }
    }

    @Test
    public void currentLocationIsSentWhenFixedAndReportedWhenMissing() throws Exception {
        Process stub = LauncherStandIn.startWeatherStub();
        try {
            ShadowLocationManager locations = shadowOf((LocationManager)
                    RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
            // GPS is enabled but has no last known location yet, so the first placement gets no
            // fix.
            locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

            int noFix = placeWeatherBar("Tokyo", 0, false, true);
            LauncherStandIn.awaitBackground();
            // Without a fix the failure toast is shown, and neither figures nor lastReqTs are
            // written for that widget.
            assertEquals(text(R.string.toastFailToGetLocation), ShadowToast.getTextOfLatestToast());
            assertFalse(prefs().contains(WidgetPrefix.keyPrefix(noFix) + "data_WeatherTemp"));
            assertFalse(prefs().contains(WidgetPrefix.keyPrefix(noFix) + "lastReqTs"));

            Location nearLondon = new Location(LocationManager.GPS_PROVIDER);
            nearLondon.setLatitude(51.2);
            nearLondon.setLongitude(0.4);
            nearLondon.setTime(System.currentTimeMillis());
            locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, nearLondon);
            // The toast count is taken here so the later check proves the fetch with a fix shows
            // no new toast.
            int toasts = ShadowToast.shownToastCount();
            // the typed town is kept but the ticked current location is asked for
            int fix = placeWeatherBar("Tokyo", 0, false, true);
            LauncherStandIn.awaitBackground();
            String p = WidgetPrefix.keyPrefix(fix);
            assertEquals(9.6f, prefs().getFloat(p + "data_WeatherTemp", 0), 0.001f);
            assertEquals(83f, prefs().getFloat(p + "data_WeatherHumidity", 0), 0.001f);
            assertEquals("11", prefs().getString(p + "data_WeatherIcon", null));
            assertEquals(toasts, ShadowToast.shownToastCount());
        } finally {
            stub.destroy();
        }
    }

    @Test
    public void unknownTownStoresNothing() throws Exception {
        Process stub = LauncherStandIn.startWeatherStub();
        try {
            // A town the stub does not know leaves all four keys absent, not zero or NaN.
            int id = placeWeatherBar("Atlantis", 0, true, false);
            LauncherStandIn.awaitBackground();
            String p = WidgetPrefix.keyPrefix(id);
            assertFalse(prefs().contains(p + "data_WeatherTemp"));
            assertFalse(prefs().contains(p + "data_WeatherTempF"));
            assertFalse(prefs().contains(p + "data_WeatherHumidity"));
            assertFalse(prefs().contains(p + "lastReqTs"));
        } finally {
            stub.destroy();
        }
    }

    @Test
    public void rendererShowsNaWithoutFigureAndHumidityOnlyWhenEnabledAndKnown() {
        // Both widgets below are created straight through the shadow manager with hand-written
        // settings, skipping the configure screen and any fetch.
        LauncherStandIn.toFront();
        // Fahrenheit wanted but only a Celsius figure stored; humidity enabled and known
        int noFigure = shadowOf(LauncherStandIn.manager()).createWidget(GGOWeatherBarWidget.class, R.layout.widget_holder);
        String a = WidgetPrefix.keyPrefix(noFigure);
        // Fahrenheit is asked for but its key holds NaN, so N/A is drawn at x 215, and the stored
        // humidity 55 is not drawn either.
        prefs().edit().putString(a + "temperature_unit", "fahrenheit").putBoolean(a + "show_humidity", true)
                .putFloat(a + "data_WeatherTemp", 20f).putFloat(a + "data_WeatherTempF", Float.NaN)
                .putFloat(a + "data_WeatherHumidity", 55f).commit();
        // Celsius figure stored, humidity enabled but unknown
        int noHumidity = shadowOf(LauncherStandIn.manager()).createWidget(GGOWeatherBarWidget.class, R.layout.widget_holder);
        String b = WidgetPrefix.keyPrefix(noHumidity);
        // With humidity enabled but no humidity key stored, 12 is drawn and no default 0 appears
        // at the humidity position.
        prefs().edit().putString(b + "temperature_unit", "celsius").putBoolean(b + "show_humidity", true)
                .putFloat(b + "data_WeatherTemp", 12f).putFloat(b + "data_WeatherTempF", Float.NaN).commit();

        LauncherStandIn.startService();
        LauncherStandIn.tick();
        Bitmap na = drawn(noFigure);
        assertTrue(Drawn.showsText(na, "N/A", 215, 78, figure));
        assertFalse(Drawn.showsText(na, "20", 195, 78, figure));
        assertFalse(Drawn.showsText(na, "55", 340, 78, figure));

        Bitmap twelve = drawn(noHumidity);
        assertTrue(Drawn.showsText(twelve, "12", 195, 78, figure));
        assertFalse(Drawn.showsText(twelve, "N/A", 215, 78, figure));
        assertFalse(Drawn.showsText(twelve, "0", 340, 78, figure));
    }

    /** Places a weather bar through its configure screen with a town, unit row and checkboxes */
    private static int placeWeatherBar(String town, int unitRow, boolean humidity, boolean currentLocation) {
        // The lambda fills the configure screen's fields before LauncherStandIn.place confirms it.
        // unitRow 0 leads to Celsius figures and 1 to Fahrenheit.
        return LauncherStandIn.place(GGOWeatherBarWidget.class, GGOWeatherBarWidgetConfigure.class, screen -> {
            ((TextView) screen.findViewById(R.id.etWeatherLocation)).setText(town);
            ((Spinner) screen.findViewById(R.id.sTemperatureUnit)).setSelection(unitRow);
            ((CheckBox) screen.findViewById(R.id.cbShowHumidity)).setChecked(humidity);
            ((CheckBox) screen.findViewById(R.id.cbUseCurrentLocation)).setChecked(currentLocation);
        });
    }

    private static SharedPreferences prefs() {
        // Reads the same preferences file that holds each widget's settings and fetched figures.
        return RuntimeEnvironment.getApplication().getSharedPreferences("sono.apps.saowidget", Context.MODE_PRIVATE);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
