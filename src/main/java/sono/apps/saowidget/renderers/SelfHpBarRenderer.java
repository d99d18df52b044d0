/*
 * Renders an HP-bar widget whose fill length, shape and color follow one percentage chosen per
 * widget: battery level, free storage, free memory or free external storage. updateFromBundle
 * stores the latest readings in fields and then calls the base refresh, and buildViews reads those
 * fields, so a widget shows the values from the last bundle; before any bundle they are zero and
 * the bar is empty. Name, level, an HP figure scaled from the percentage and an optional guild
 * icon are drawn over the bar, and tapping opens a settings activity for that widget id.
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
import sono.apps.saowidget.activity.SAOSelfHPBarWidgetListviewActivity;
import sono.apps.saowidget.base.SaoWidgetProviderBase;
import sono.apps.saowidget.base.WidgetPrefix;
import sono.apps.saowidget.widget.SAOSelfHPBarWidget;
import sono.apps.saowidget.widget.SAOSelfHPBarWidget_250dp;
import sono.apps.saowidget.widget.SAOSelfHPBarWidget_320dp;
import sono.apps.saowidget.widget.SAOSelfHPBarWidget_390dp;

public class SelfHpBarRenderer extends SaoWidgetProviderBase {

    private boolean charging;
    private float batteryPower;
    private float storagePercent;
    private float externalStoragePercent;
    private float memoryPercent;

    public SelfHpBarRenderer(Context context) {
        super(context);
    }

    @Override
    protected RemoteViews buildViews(int appWidgetId) {
        String widgetKeyPrefix = WidgetPrefix.keyPrefix(appWidgetId);
        SharedPreferences sharedPref = context.getSharedPreferences("sono.apps.saowidget", Context.MODE_PRIVATE);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_holder);
        String playerName = "Player";
        String playerLevel = "1";
        String playerMaxHp = "1000";
        String playerBgAlpha = "125";
        String presentFor = "battery";
        Boolean reverse = false;

        if (sharedPref != null) {
            playerLevel = sharedPref.getString(widgetKeyPrefix + "player_level", "1");
            playerBgAlpha = sharedPref.getString(widgetKeyPrefix + "bg_alpha", "125");
            playerMaxHp = sharedPref.getString(widgetKeyPrefix + "player_max_hp", "1000");
            playerName = sharedPref.getString(widgetKeyPrefix + "player_name", "Player");
            presentFor = sharedPref.getString(widgetKeyPrefix + "present_for", "battery");
            reverse = sharedPref.getBoolean(widgetKeyPrefix + "reverse", false);
        }

        boolean showCharging = false;
        float percent = 0;

        // Any present_for value other than the three listed, including the default, falls back to
        // battery, and only that case can show the charging icon.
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

        // Reverse flips the reading, so 30 becomes 70.
        if (reverse) {
            percent = 100f - percent;
        }

        Bitmap widgetBitmap;
        Bitmap bmBackground;
        Bitmap bmBar;

        Paint p = new Paint();

        widgetBitmap = Bitmap.createBitmap(851, 124, Bitmap.Config.ARGB_8888);
        p.setStyle(Paint.Style.FILL);
        p.setColor(0xFFFFFFFF);
        p.setAntiAlias(true);

        Canvas canvasTemp = new Canvas(widgetBitmap);
        bmBackground = loadBitmap("self_hp/background", R.drawable.sao_self_hp_bg);
        bmBar = loadBitmap("self_hp/background/bar", R.drawable.sao_self_hp_bg_bar);
        // The user alpha applies to the background only and must be an integer string.
        p.setAlpha(Integer.parseInt(playerBgAlpha));
        canvasTemp.drawBitmap(bmBackground, 35, 0, p);
        p.setAlpha(255);
        canvasTemp.drawBitmap(bmBar, 221.5f, 17, p);
        if (showCharging) {
            Bitmap bmCharging = loadBitmap("self_hp/background/charging", R.drawable.sao_self_hp_charging);
            canvasTemp.drawBitmap(bmCharging, 769, 21, p);
        }
        Path pa = new Path();
        pa.moveTo(235.5f, 30);
        // The bar's top edge spans up to 538px from x 235.5; at 75% it is 403.5px, ending at x
        // 639.
        float pathLength = 538f * percent / 100;
        pa.lineTo(235.5f + pathLength, 30);

        // Above 50% the right end slants down to half height, then the lower half stops near the
        // bar's middle (x 498.5) and slants to x 485.5 at the bottom, giving a stepped outline;
        // below 4% the end drops straight to half height at the start, and otherwise one slant
        // ends 22px left of the top at the bottom edge.
        if (percent > 50f) {
            pa.lineTo((235.5f + pathLength) - 11.25f, 30f + 39f / 2 - 1);
            pa.lineTo(235.5f + 538f / 2 - 6, 30 + 39f / 2);
            pa.lineTo(235.5f + (538f / 2) - 6 - 13f, 30 + 39);
        } else if (percent < 4) {
            pa.lineTo(235.5f, 30 + 39f / 2);
        } else {
            pa.lineTo((235.5f + pathLength) - 22f, 30 + 39);
        }
        pa.lineTo(235.5f, 30 + 39);
        pa.lineTo(235.5f, 30);
        pa.close();
        int cs = 0xBA990000;
        int ce = 0xBAFF0000;
        // Colors step at above 80, above 51 and above 20, with the first pair as the lowest band;
        // exactly 51 falls in the above-20 band, and every color carries alpha 0xBA (186).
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
        // The gradient runs over canvas x 0 to 538 rather than the bar's own x range, and CLAMP
        // paints anything past 538 in the end color.
        p.setShader(new LinearGradient(0, 0, 538, 0, cs, ce, Shader.TileMode.CLAMP));
        canvasTemp.drawPath(pa, p);
        // Clearing the shader keeps the gradient off the text drawn next.
        p.setShader(null);

        p.setTypeface(typeface);
        p.setColor(0xFFFFFFFF);
        p.setTextAlign(Paint.Align.CENTER);

        p.setTextScaleX(.9025f);
        p.setTextSize(58.25f);
        Rect tT = new Rect();
        p.getTextBounds(playerName, 0, playerName.length(), tT);
        canvasTemp.drawText(playerName, 74f + 46f + 40f, 51f / 2 + 43f, p);

        String lv = "LV:" + playerLevel;
        p.setTextScaleX(1.185f);
        p.setTextSize(38.5f);
        Rect lT = new Rect();
        p.getTextBounds(lv, 0, lv.length(), lT);
        // The baseline sits at half the measured text height plus 99, so the text drops slightly
        // as its height grows.
        canvasTemp.drawText(lv, 880f - 121f, (lT.bottom - lT.top) / 2 + 99, p);

        // Current HP is the max scaled by the percentage and truncated, e.g. max 1000 at 62.5%
        // gives "625/1000"; player_max_hp must parse as an integer.
        String hp = ((int) (Integer.parseInt(playerMaxHp) * percent / 100)) + "/" + playerMaxHp;
        p.setTextScaleX(1.185f);
        p.setTextSize(38.5f);
        Rect hT = new Rect();
        p.getTextBounds(hp, 0, hp.length(), hT);
        canvasTemp.drawText(hp, 880f - 121f - 149f, (hT.bottom - hT.top) / 2 + 99, p);

        // A missing or undecodable icon only drops the icon: decodeFile returns null for
        // unreadable data, the scaling then throws, and the catch swallows it.
        try {
            File bitmapFile = getWidgetFile(widgetKeyPrefix + "guild", false);
            if (bitmapFile != null && bitmapFile.exists()) {
                Bitmap guildIcon = BitmapFactory.decodeFile(bitmapFile.getPath());
                Bitmap targetImage = Bitmap.createScaledBitmap(guildIcon, 50, 50, true);
                canvasTemp.drawBitmap(targetImage, 11f, 25f, p);
            }
        } catch (Exception e) {
            // ignore
        }

        remoteViews.setImageViewBitmap(R.id.ivVal, widgetBitmap);

        Intent widgetIntent = new Intent(context,
                SAOSelfHPBarWidgetListviewActivity.class);
        widgetIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        widgetIntent.putExtra("appWidgetId", appWidgetId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, widgetIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.ivVal, pendingIntent);
        return remoteViews;
    }

    public void updateFromBundle(Bundle batteryBundle) {
        // Missing keys read as false and 0, so an empty bundle yields an empty bar.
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
                new ComponentName(context, SAOSelfHPBarWidget.class),
                new ComponentName(context, SAOSelfHPBarWidget_390dp.class),
                new ComponentName(context, SAOSelfHPBarWidget_320dp.class),
                new ComponentName(context, SAOSelfHPBarWidget_250dp.class)
        };
    }
}
