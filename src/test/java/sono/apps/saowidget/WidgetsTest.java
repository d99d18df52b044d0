package sono.apps.saowidget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sono.apps.saowidget.LauncherStandIn.drawn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import sono.apps.saowidget.activity.SAOSelfHPBarWidgetConfigure;
import sono.apps.saowidget.widget.SAOSelfHPBarWidget_320dp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    @Test
    public void selfHpBarShowsHpForBattery() {
        LauncherStandIn.toFront();
        int id = LauncherStandIn.place(SAOSelfHPBarWidget_320dp.class, SAOSelfHPBarWidgetConfigure.class, null);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 149).putExtra("scale", 200).putExtra("plugged", 0));
        LauncherStandIn.startService();
        LauncherStandIn.tick();
        Bitmap bitmap = drawn(id);
        Paint p = Drawn.textPaint(38.5f, 1.185f, Paint.Align.CENTER);
        assertTrue(Drawn.showsText(bitmap, "745/1000", 610f, Drawn.centredBaseline(p, "745/1000", 99), p));
        assertFalse(Drawn.showsText(bitmap, "746/1000", 610f, Drawn.centredBaseline(p, "746/1000", 99), p));
    }
}
