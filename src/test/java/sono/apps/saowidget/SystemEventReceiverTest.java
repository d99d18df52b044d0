/*
 * Drives WidgetUpdateService under Robolectric and checks how each broadcast reaches it. A battery
 * change sets batteryPower and charging, and any handled event refreshes storagePercent and
 * memoryPercent from the shadowed StatFs and ActivityManager figures. Every test starts from the
 * service created in startService and sends one intent at a time through receive. receive clears
 * the renderers' dirty flags and then drains the main looper, so each assert sees only what that
 * broadcast changed. Other tests check that repeated start commands leave one ticker message
 * queued, and that destroy removes it along with the event handling.
 */
package sono.apps.saowidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowStatFs;

/**
 * SystemEventReceiver turns the system's broadcasts into WidgetUpdateService's figures and dirty
 * flags while the service runs.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemEventReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<WidgetUpdateService> controller;
    private WidgetUpdateService service;

    @Before
    public void startService() {
        // Storage and memory are shadowed before create so the first event already finds them. The
        // asserted percentages equal available over total: 2500 of 10000 blocks and 512 of 2048
        // MiB are both 25.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 3000, 2500);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L << 20;
        memory.totalMem = 2048L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        controller = Robolectric.buildService(WidgetUpdateService.class).create();
        service = controller.get();
    }

    private void receive(Intent intent) {
        // Flags are cleared first so the asserts after a call see only the renderers this
        // broadcast marked. The service itself is not reset, so figures from earlier calls remain.
        service.selfHpBarRenderer.dirty = service.teammateHpBarRenderer.dirty = service.hpBarRenderer.dirty = false;
        service.clockBarRenderer.dirty = false;
        app.sendBroadcast(intent);
        // The broadcast waits on the paused main looper and reaches the receiver only when idle
        // runs it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent battery(int level, int scale, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
    }

    @Test
    public void batteryStorageAndMemoryFigures() {
        // 149 of 200 gives 74.5 percent, and AC power counts as charging.
        receive(battery(149, 200, BatteryManager.BATTERY_PLUGGED_AC));
        assertEquals(74.5f, service.batteryPower, 0.001f);
        assertTrue(service.charging);
        assertEquals(25f, service.storagePercent, 0.001f);
        assertEquals(25f, service.memoryPercent, 0.001f);
        assertTrue(service.selfHpBarRenderer.dirty && service.teammateHpBarRenderer.dirty && service.hpBarRenderer.dirty);

        // New stats of 5000 available out of 10000 blocks are read again on a plain time tick,
        // giving 50.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 6000, 5000);
        receive(new Intent(Intent.ACTION_TIME_TICK));
        assertEquals(50f, service.storagePercent, 0.001f);
    }

    @Test
    public void aSecondStartKeepsOneTickerAndDestroyEndsTickerAndEvents() {
        ShadowPausedMessageQueue queue = (ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue());
        controller.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The one message left on the main queue after a start is the ticker, and the second start
        // must not add another.
        assertEquals(1, queue.internalGetSize());
        controller.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, queue.internalGetSize());

        controller.destroy();
        // Destroy must remove the pending tick. After it, a time tick no longer marks the clock
        // dirty because the events end with the service.
        assertEquals(0, queue.internalGetSize());
        receive(new Intent(Intent.ACTION_TIME_TICK));
        assertFalse(service.clockBarRenderer.dirty);
    }

    @Test
    public void anUnchangedBatteryIsSkipped() {
        receive(battery(50, 100, 0));
        // The same level, scale and plug state a second time must leave all three HP renderers
        // clean, since receive cleared the flags set by the first call.
        receive(battery(50, 100, 0));
        assertFalse(service.selfHpBarRenderer.dirty || service.teammateHpBarRenderer.dirty || service.hpBarRenderer.dirty);
    }

    @Test
    public void onlyAcAndUsbCountAsCharging() {
        receive(battery(50, 100, BatteryManager.BATTERY_PLUGGED_USB));
        assertTrue(service.charging);
        // Wireless power is reported as not charging, as is an unplugged battery.
        receive(battery(50, 100, BatteryManager.BATTERY_PLUGGED_WIRELESS));
        assertFalse(service.charging);
        receive(battery(50, 100, 0));
        assertFalse(service.charging);
    }

    @Test
    public void eventsMarkTheirRenderersDirty() {
        receive(new Intent(Intent.ACTION_DATE_CHANGED)); // the first event sets storage and memory
        // A time tick marks only the clock renderer.
        receive(new Intent(Intent.ACTION_TIME_TICK));
        assertTrue(service.clockBarRenderer.dirty);
        assertFalse(service.selfHpBarRenderer.dirty);

        // Power connected marks the three HP renderers and leaves the clock clean.
        receive(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(service.selfHpBarRenderer.dirty && service.teammateHpBarRenderer.dirty && service.hpBarRenderer.dirty);
        assertFalse(service.clockBarRenderer.dirty);

        // A configuration change marks the clock and the HP renderers together.
        receive(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        assertTrue(service.clockBarRenderer.dirty && service.selfHpBarRenderer.dirty && service.hpBarRenderer.dirty);
    }
}
