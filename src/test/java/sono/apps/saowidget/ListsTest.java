/*
 * Drives each widget's list activity the way a tap on the widget does and checks what its rows
 * start. open builds the activity with the widget id as extra; tap renders a row through the
 * adapter, checks its title and icon, and clicks it, after which the list must be finishing.
 * Values stored in SharedPreferences under WidgetPrefix.keyPrefix(id) decide which rows the HP bar
 * list offers and what the weather header shows. The weather refresh waits on a background fetch
 * before its toast and service start are checked.
 */
package sono.apps.saowidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import sono.apps.saowidget.activity.GGOHPBarWidgetConfigure;
import sono.apps.saowidget.activity.GGOHPBarWidgetListviewActivity;
import sono.apps.saowidget.activity.GGOWeatherBarWidgetConfigure;
import sono.apps.saowidget.activity.GGOWeatherBarWidgetListviewActivity;
import sono.apps.saowidget.activity.SAOClockBarWidgetListviewActivity;
import sono.apps.saowidget.activity.SAOSelfHPBarWidgetConfigure;
import sono.apps.saowidget.activity.SAOSelfHPBarWidgetListviewActivity;
import sono.apps.saowidget.activity.SAOTeammateHPBarWidgetConfigure;
import sono.apps.saowidget.activity.SAOTeammateHPBarWidgetListviewActivity;
import sono.apps.saowidget.base.WidgetPrefix;

/** The lists a tapped widget opens: their rows refresh, edit or open the fitting system screen. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /** Opens a list as the widget's PendingIntent does: with the widget's id as extra */
    private static Activity open(Class<? extends Activity> list, int id) {
        // setup() takes the activity through create, start and resume, so the list and its adapter
        // exist before a row is read.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), list)
                .setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        return Robolectric.buildActivity(list, intent).setup().get();
    }

    private static ListView listView(Activity list) {
        return list.findViewById(R.id.listview);
    }

    /** Taps the row at position, after checking it shows the title and an icon */
    private static void tap(Activity list, int position, int title) {
        ListView listView = listView(list);
        // A fresh row from the adapter, with no view to recycle, is what gets checked and then
        // clicked.
        View row = listView.getAdapter().getView(position, null, listView);
        assertEquals(list.getString(title), ((TextView) row.findViewById(android.R.id.title)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(android.R.id.icon)).getDrawable());
        listView.performItemClick(row, position, position);
        // Each row's action ends with the list finishing, so the tests open a new list for every
        // further tap.
        assertTrue(list.isFinishing());
    }

    private static void assertOpensConfigure(Activity list, Class<? extends Activity> configure, int id) {
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(configure.getName(), started.getComponent().getClassName());
        // A default of -1 makes a missing id extra fail, since the ids used here are all positive.
        assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    private static void storePresentFor(int id, String value) {
        // Stores present_for under the widget's key prefix; the HP bar list tests below expect
        // this value to decide the third row.
        RuntimeEnvironment.getApplication().getSharedPreferences("sono.apps.saowidget", Activity.MODE_PRIVATE)
                .edit().putString(WidgetPrefix.keyPrefix(id) + "present_for", value).commit();
    }

    @Test
    public void clockListRefreshesAndOpensTheAlarmScreen() {
        // Row 0 refreshes by starting WidgetUpdateService directly.
        tap(open(SAOClockBarWidgetListviewActivity.class, 3), 0, R.string.refreshWidget);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WidgetUpdateService.class.getName(), service.getComponent().getClassName());

        // The first list finished on its tap, so a new one is opened for row 2, the alarm row.
        Activity list = open(SAOClockBarWidgetListviewActivity.class, 3);
        tap(list, 2, R.string.setAlarm);
        assertEquals(AlarmClock.ACTION_SET_ALARM, shadowOf(list).getNextStartedActivity().getAction());
    }

    @Test
    public void selfHpBarListEditsTheWidget() {
        Activity list = open(SAOSelfHPBarWidgetListviewActivity.class, 4);
        // Row 1 is the edit row in every list here, and it opens the matching configure screen
        // with the same id.
        tap(list, 1, R.string.editWidget);
        assertOpensConfigure(list, SAOSelfHPBarWidgetConfigure.class, 4);
    }

    @Test
    public void teammateHpBarListEditsTheWidget() {
        Activity list = open(SAOTeammateHPBarWidgetListviewActivity.class, 5);
        tap(list, 1, R.string.editWidget);
        assertOpensConfigure(list, SAOTeammateHPBarWidgetConfigure.class, 5);
    }

    @Test
    public void ggoHpBarListEditsTheWidget() {
        Activity list = open(GGOHPBarWidgetListviewActivity.class, 6);
        tap(list, 1, R.string.editWidget);
        assertOpensConfigure(list, GGOHPBarWidgetConfigure.class, 6);
    }

    @Test
    public void weatherListEditsTheWidgetAndRefreshesByFetching() throws Exception {
        Activity list = open(GGOWeatherBarWidgetListviewActivity.class, 7);
        tap(list, 1, R.string.editWidget);
        assertOpensConfigure(list, GGOWeatherBarWidgetConfigure.class, 7);

        // setProperty returns the previous value, which the finally block puts back; port 1 on the
        // loopback address makes the weather fetch fail.
        String service = System.setProperty("saowidget.weather.service", "http://127.0.0.1:1");
        try {
            tap(open(GGOWeatherBarWidgetListviewActivity.class, 7), 0, R.string.refreshWidget);
            // The update service starts only after the fetch, which fails here
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
            // Waits for the failed fetch to finish in the background before its toast and the
            // service it starts afterwards are checked.
            LauncherStandIn.awaitBackground();
        } finally {
            if (service == null) {
                System.clearProperty("saowidget.weather.service");
            } else {
                System.setProperty("saowidget.weather.service", service);
            }
        }
        // After the failed fetch, the list shows the location-not-found toast and still starts
        // WidgetUpdateService.
        assertEquals(list.getString(R.string.toastWeatherLocationNotFound), ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WidgetUpdateService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void hpBarListFollowsPresentForStorageAndMemory() {
        storePresentFor(10, "storage");
        Activity list = open(GGOHPBarWidgetListviewActivity.class, 10);
        // With present_for set to storage, row 2 opens the memory card settings.
        tap(list, 2, R.string.openStorage);
        assertEquals(Settings.ACTION_MEMORY_CARD_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());

        storePresentFor(11, "memory");
        // With memory, the list has only rows 0 and 1.
        assertEquals(2, listView(open(GGOHPBarWidgetListviewActivity.class, 11)).getAdapter().getCount());
    }

    @Test
    public void hpBarListOffersPowerUsageOnlyWhereAScreenResolvesIt() {
        storePresentFor(12, "battery");
        // With battery but no activity resolving ACTION_POWER_USAGE_SUMMARY, the third row is left
        // out.
        assertEquals(2, listView(open(GGOHPBarWidgetListviewActivity.class, 12)).getAdapter().getCount());

        ComponentName power = new ComponentName("settings.standin", "settings.standin.PowerUsage");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registers an activity with an intent filter for ACTION_POWER_USAGE_SUMMARY; a list
        // opened afterwards finds it and offers row 2.
        packages.addActivityIfNotPresent(power);
        packages.addIntentFilterForActivity(power, new IntentFilter(Intent.ACTION_POWER_USAGE_SUMMARY));
        Activity list = open(GGOHPBarWidgetListviewActivity.class, 12);
        tap(list, 2, R.string.openPowerUsage);
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(list).getNextStartedActivity().getAction());
    }

    @Test
    public void weatherListShowsTheStoredFetchTimeOfItsOwnWidget() {
        // The fetch time is stored only for widget 8, under its own key prefix.
        RuntimeEnvironment.getApplication().getSharedPreferences("sono.apps.saowidget", Activity.MODE_PRIVATE)
                .edit().putString(WidgetPrefix.keyPrefix(8) + "lastReqTs", "12:34").commit();
        LinearLayout header = open(GGOWeatherBarWidgetListviewActivity.class, 8).findViewById(R.id.listviewHeader);
        // Widget 8's header holds exactly one view, which shows the stored text as it is.
        assertEquals(1, header.getChildCount());
        assertEquals("12:34", ((TextView) header.getChildAt(0)).getText().toString());

        // Widget 9 has nothing stored, so its header stays empty: the key prefix keeps the widgets
        // apart.
        header = open(GGOWeatherBarWidgetListviewActivity.class, 9).findViewById(R.id.listviewHeader);
        assertEquals(0, header.getChildCount());
    }
}
