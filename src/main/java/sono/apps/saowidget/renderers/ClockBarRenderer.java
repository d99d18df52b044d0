/*
 * Draws a clock-bar widget into an off-screen bitmap: a translucent background, an analog dial
 * with hour and minute hands, the digital time, optional AM/PM and weekday text, then sets it into
 * RemoteViews with a tap intent. Per-widget settings are read from shared preferences under a
 * prefix built from the widget id. refreshWidgets stores the current time in calendar before
 * calling the base refresh, and buildViews reads that field, so it relies on refreshWidgets having
 * run first.
 */
package sono.apps.saowidget.renderers;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.RemoteViews;

import java.util.Calendar;

import sono.apps.saowidget.R;
import sono.apps.saowidget.activity.SAOClockBarWidgetListviewActivity;
import sono.apps.saowidget.base.SaoWidgetProviderBase;
import sono.apps.saowidget.base.WidgetPrefix;
import sono.apps.saowidget.widget.SAOClockBarWidget;
import sono.apps.saowidget.widget.SAOClockBarWidget_110dp;
import sono.apps.saowidget.widget.SAOClockBarWidget_180dp;
import sono.apps.saowidget.widget.SAOClockBarWidget_250dp;

public class ClockBarRenderer extends SaoWidgetProviderBase {

    private Calendar calendar;

    public ClockBarRenderer(Context context) {
        super(context);
    }

    @Override
    protected RemoteViews buildViews(int appWidgetId) {
        String widgetKeyPrefix = WidgetPrefix.keyPrefix(appWidgetId);
        SharedPreferences sharedPref = context.getSharedPreferences("sono.apps.saowidget", Context.MODE_PRIVATE);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_holder_fixed);

        String playerBgAlpha = "125";
        String showWeek = "none";
        boolean showAMPM = false;

        // The defaults above stand when a key is absent; bg_alpha is kept as a string and must
        // parse as a decimal integer, used as a Paint alpha in the 0–255 range.
        if (sharedPref != null) {
            playerBgAlpha = sharedPref.getString(widgetKeyPrefix + "bg_alpha", "125");
            showWeek = sharedPref.getString(widgetKeyPrefix + "show_week", "none");
            showAMPM = sharedPref.getBoolean(widgetKeyPrefix + "show_am_pm", false);
        }

        Bitmap widgetBitmap;
        Bitmap bmBackground;
        Bitmap bmClock;

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(0xFFFFFFFF);
        p.setAntiAlias(true);

        // All coordinates below are pixels on this fixed 437x100 canvas, with the dial pivot at
        // (61, 50).
        widgetBitmap = Bitmap.createBitmap(437, 100, Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(widgetBitmap);
        bmBackground = loadBitmap("sao_clock/background", R.drawable.sao_clock_bg);
        bmClock = loadBitmap("sao_clock/background/clock_body", R.drawable.sao_clock);
        // Only the background takes the user alpha; resetting to 255 keeps the dial, hands and
        // text opaque.
        p.setAlpha(Integer.parseInt(playerBgAlpha));
        canvasTemp.drawBitmap(bmBackground, 58, 0, p);
        p.setAlpha(255);
        canvasTemp.drawBitmap(bmClock, 24, 14, p);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        String s = "";
        float hr_drawpos;

        // The minute hand moves 6° per minute and the hour hand 30° per hour plus 0.5° per minute;
        // at 14:30 that gives 180° and 435°, which rotate treats the same as 75°.
        float minuteHandDegrees = 6f * minute;
        float hourHandDegrees = 30f * hour + 30f * (((float) minute) / 60);

        canvasTemp.save();
        // The hand is built pointing straight up and the canvas is turned about the pivot;
        // positive angles turn clockwise on screen, and restore keeps the rotation off later
        // drawing.
        canvasTemp.rotate(hourHandDegrees, 61, 50);
        // A 3px-wide shaft 14.5px long with a pointed tip 18.5px above the pivot; the minute hand
        // below uses 23.25px and 27.25px.
        Path hourHand = new Path();
        hourHand.moveTo(61f - 1.5f, 50f);
        hourHand.lineTo(61f - 1.5f, 50f - 14.5f);
        hourHand.lineTo(61f, 50f - 18.5f);
        hourHand.lineTo(61f + 1.5f, 50f - 14.5f);
        hourHand.lineTo(61f + 1.5f, 50f);
        hourHand.lineTo(61f - 1.5f, 50f);
        hourHand.close();
        p.setColor(0xFFCC3300);
        canvasTemp.drawPath(hourHand, p);
        canvasTemp.restore();

        canvasTemp.save();
        canvasTemp.rotate(minuteHandDegrees, 61, 50);
        Path minuteHand = new Path();
        minuteHand.moveTo(61f - 1.5f, 50f);
        minuteHand.lineTo(61f - 1.5f, 50f - 23.25f);
        minuteHand.lineTo(61f, 50f - 27.25f);
        minuteHand.lineTo(61f + 1.5f, 50f - 23.25f);
        minuteHand.lineTo(61f + 1.5f, 50f);
        minuteHand.lineTo(61f - 1.5f, 50f);
        minuteHand.close();
        p.setColor(0xFF62534D);
        canvasTemp.drawPath(minuteHand, p);
        canvasTemp.restore();

        p.setTypeface(typeface);
        p.setColor(0xFFFFFFFF);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextScaleX(1.185f);
        if(showAMPM) {
            // Hour 0 shows as 12 AM, 12 as 12 PM and 13 as 1 PM; minutes are zero-padded.
            s = (hour % 12 == 0 ? 12: hour % 12)
                    + ":" + String.format("%02d",minute);
            p.setTextSize(65);
            hr_drawpos = 108f + 90f;
            // The suffix is drawn at size 65 before the size changes to 82 for the time; with
            // AM/PM the time is centered at x 198 and the suffix at x 298, otherwise the time is
            // centered at x 224.5.
            canvasTemp.drawText((hour>11?"PM":"AM"), 100f + hr_drawpos, 78f, p);
        }else{
            s = String.format("%02d",hour) + ":" + String.format("%02d",minute);
            hr_drawpos = 116.5f + 108f;
        }
        p.setTextSize(82f);
        canvasTemp.drawText(s, hr_drawpos, 78f, p);

        String tempWeek = "";
        if(showWeek.equals("english") ||
            showWeek.equals("japanese") ||
            showWeek.equals("chinese")) {
            // DAY_OF_WEEK runs 1 to 7, so day - 1 is the zero-based index into the returned array.
            tempWeek = ((String[]) new WeekdayNames(this).get(showWeek))[day - 1];
            if (showWeek.equals("english")) {
                // English keeps the 1.185 horizontal scale left from the time; the other two
                // narrow it to 0.85 with a smaller size and a baseline 2px higher.
                p.setTextSize(60f);
                canvasTemp.drawText(tempWeek,
                        428f - 35f, 77f, p);
            } else if (showWeek.equals("japanese")) {
                p.setTextScaleX(.85f);
                p.setTextSize(52);
                canvasTemp.drawText(tempWeek,
                        428f - 35f, 75f, p);
            }  else if (showWeek.equals("chinese")) {
                p.setTextScaleX(.85f);
                p.setTextSize(52);
                canvasTemp.drawText(tempWeek,
                        428f - 35f, 75f, p);
            }
        }

        remoteViews.setImageViewBitmap(R.id.ivVal, widgetBitmap);

        Intent widgetIntent = new Intent(context,
                SAOClockBarWidgetListviewActivity.class);
        widgetIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        widgetIntent.putExtra("appWidgetId", appWidgetId);
        // Using appWidgetId as the request code keeps one PendingIntent per widget, since intents
        // differing only in extras would otherwise match the same PendingIntent and carry one
        // widget's id for all.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, widgetIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.ivVal, pendingIntent);
        return remoteViews;
    }

    @Override
    protected ComponentName[] findComponents() {
        // buildViews draws every instance the same way whichever of these components it belongs
        // to.
        return new ComponentName[] {
                new ComponentName(context, SAOClockBarWidget.class),
                new ComponentName(context, SAOClockBarWidget_250dp.class),
                new ComponentName(context, SAOClockBarWidget_180dp.class),
                new ComponentName(context, SAOClockBarWidget_110dp.class)
        };
    }

    @Override
    public void refreshWidgets() {
        calendar = Calendar.getInstance();
        super.refreshWidgets();
    }
}
