/*
 * Renders a compact teammate HP bar: a translucent background, a bar whose fill and color follow
 * one chosen percentage (battery, storage, memory or external storage), the player name and an
 * optional guild icon, set into RemoteViews with a tap intent. The percentage source, name,
 * background alpha and reverse flag come from shared preferences under a per-widget key prefix.
 * updateFromBundle records the latest readings in fields before calling the base refresh, and
 * buildViews reads only those stored values; until the first bundle arrives they are zero.
 */
package sono.apps.saowidget.renderers;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.io.File;

import sono.apps.saowidget.R;
import sono.apps.saowidget.activity.SAOTeammateHPBarWidgetListviewActivity;
import sono.apps.saowidget.base.SaoWidgetProviderBase;
import sono.apps.saowidget.base.WidgetPrefix;
import sono.apps.saowidget.widget.SAOTeammateHPBarWidget;
import sono.apps.saowidget.widget.SAOTeammateHPBarWidget_180dp;
import sono.apps.saowidget.widget.SAOTeammateHPBarWidget_250dp;
import sono.apps.saowidget.widget.SAOTeammateHPBarWidget_320dp;

public class TeammateHpBarRenderer extends SaoWidgetProviderBase {

    private boolean charging;
    private float batteryPower;
    private float storagePercent;
    private float externalStoragePercent;
    private float memoryPercent;

    public TeammateHpBarRenderer(Context context) {
        super(context);
    }

    @Override
    protected RemoteViews buildViews(int appWidgetId) {
        String widgetKeyPrefix = WidgetPrefix.keyPrefix(appWidgetId);
        SharedPreferences sharedPref = context.getSharedPreferences("sono.apps.saowidget", Context.MODE_PRIVATE);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_holder);
        String playerName = "Player";
        String playerBgAlpha = "125";
        String presentFor = "battery";
        Boolean reverse = false;

        if (sharedPref != null) {
            playerBgAlpha = sharedPref.getString(widgetKeyPrefix + "bg_alpha", "125");
            playerName = sharedPref.getString(widgetKeyPrefix + "player_name", "Player");
            presentFor = sharedPref.getString(widgetKeyPrefix + "present_for", "battery");
            reverse = sharedPref.getBoolean(widgetKeyPrefix + "reverse", false);
        }

        boolean showCharging = false;
        float percent = 0;

        // Unknown present_for values, including the default, use battery, the only source that may
        // show the charging icon.
        if (presentFor.equals("storage")) {
            percent = storagePercent;
        } else if (presentFor.equals("memory")) {
            percent = memoryPercent;
        } else if (presentFor.equals("externalStorage")) {
            percent = externalStoragePercent;
        } else {
            percent = batteryPower;
            showCharging = charging;
        }

        if (reverse) {
            percent = 100f - percent;
        }
        Bitmap widgetBitmap;
        Bitmap bmBackground;
        Bitmap bmBar;

        widgetBitmap = Bitmap.createBitmap(580, 66, Bitmap.Config.ARGB_8888);
        // FILTER_BITMAP_FLAG smooths bitmaps when they are scaled as they are drawn.
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        p.setStyle(Paint.Style.FILL);
        p.setColor(0xFFFFFFFF);
        p.setAntiAlias(true);

        Canvas canvasTemp = new Canvas(widgetBitmap);
        bmBackground = loadBitmap("teammate_hp/background", R.drawable.sao_teammate_hp_bg);
        bmBar = loadBitmap("teammate_hp/background/bar", R.drawable.sao_teammate_hp_bg_bar);
        // The stored alpha must be an integer string; it is applied to the background only and
        // then reset to 255.
        p.setAlpha(Integer.parseInt(playerBgAlpha));
        canvasTemp.drawBitmap(bmBackground, 36, 0, p);
        p.setAlpha(255);
        canvasTemp.drawBitmap(bmBar, 192.5f, 10, p);
        if (showCharging) {
            Bitmap bmCharging = loadBitmap("teammate_hp/background/charging", R.drawable.sao_teammate_hp_charging);
            canvasTemp.drawBitmap(bmCharging, 515, 16, p);
        }
        Path pa = new Path();
        pa.moveTo(206.5f, 22.75f);
        // The fill runs up to 309.5px from x 206.5 on a 19.25px-tall bar; at 50% the top edge is
        // 154.75px long and ends at x 361.25.
        float pathLength = 309.5f * percent / 100;
        pa.lineTo(206.5f + pathLength, 22.75f);

        // Below 4% the end drops to half height at the bar's start, making a thin wedge; otherwise
        // it slants to a point 12.25px left of the top end, x 349 at 50%.
        if (percent < 4) {
            pa.lineTo(206.5f, 22.75f + 19.25f / 2);
        } else {
            pa.lineTo((206.5f + pathLength) - 12.25f, 22.75f + 19.25f);
        }
        pa.lineTo(206.5f, 22.75f + 19.25f);
        pa.lineTo(206.5f, 22.75f);
        pa.close();
        int cs = 0xBA990000;
        int ce = 0xBAFF0000;
        // Bands are above 80, above 51 and above 20, else the lowest pair; all colors use alpha
        // 0xBA.
        if (percent > 80) {
            cs = 0xBA339966;
            ce = 0xBAA3CA04;
        } else if (percent > 51) {
            cs = 0xBA5C8C03;
            ce = 0xBA79AC17;
        } else if (percent > 20) {
            cs = 0xBACC9900;
            ce = 0xBAFFCC00;
        }
        // The gradient spans canvas x 0 to 309.5 rather than the bar's own range, so with CLAMP
        // the part past 309.5 takes the end color.
        p.setShader(new LinearGradient(0, 0, 309.5f, 0, cs, ce, Shader.TileMode.CLAMP));
        canvasTemp.drawPath(pa, p);
        // Removing the shader stops the name text from being painted with the gradient.
        p.setShader(null);

        p.setTypeface(typeface);
        p.setColor(0xFFFFFFFF);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextScaleX(.9025f);

        p.setTextSize(45.25f);
        Rect tT = new Rect();
        p.getTextBounds(playerName, 0, playerName.length(), tT);
        // The name is centered at x 137 on a fixed baseline of 48.5.
        canvasTemp.drawText(playerName, 74f + 46f + 17f, 48.5f, p);

        // Any failure, such as decodeFile returning null for an unreadable file, is swallowed so
        // the widget still draws without the icon.
        try {
            File bitmapFile = getWidgetFile(widgetKeyPrefix + "guild", false);
            if (bitmapFile != null && bitmapFile.exists()) {
                Bitmap guildIcon = BitmapFactory.decodeFile(bitmapFile.getPath());
                Bitmap targetImage = Bitmap.createScaledBitmap(guildIcon, 39, 39, true);
                canvasTemp.drawBitmap(targetImage, 16f, 15f, p);
            }
        } catch (Exception e) {
            // ignore
        }

        remoteViews.setImageViewBitmap(R.id.ivVal, widgetBitmap);

        Intent widgetIntent = new Intent(context,
                SAOTeammateHPBarWidgetListviewActivity.class);
        widgetIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        widgetIntent.putExtra("appWidgetId", appWidgetId);
        // The widget id as request code gives each instance its own PendingIntent, since intents
        // differing only in extras would otherwise resolve to one shared PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, widgetIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.ivVal, pendingIntent);
        return remoteViews;
    }

    public void updateFromBundle(Bundle batteryBundle) {
        // Absent keys read as false and 0, which draws an empty bar.
        this.charging = batteryBundle.getBoolean("BatteryIsCharging");
        this.batteryPower = batteryBundle.getFloat("BatteryPower");
        this.storagePercent = batteryBundle.getFloat("StorageAvailablePercentage");
        this.memoryPercent = batteryBundle.getFloat("MemoryAvailablePercentage");
        this.externalStoragePercent = batteryBundle.getFloat("ExternalStorageAvailablePercentage");

        super.refreshWidgets();
    }

    @Override
    protected ComponentName[] findComponents() {
        return new ComponentName[] {
                new ComponentName(context, SAOTeammateHPBarWidget.class),
                new ComponentName(context, SAOTeammateHPBarWidget_320dp.class),
                new ComponentName(context, SAOTeammateHPBarWidget_250dp.class),
                new ComponentName(context, SAOTeammateHPBarWidget_180dp.class)
        };
    }
}
