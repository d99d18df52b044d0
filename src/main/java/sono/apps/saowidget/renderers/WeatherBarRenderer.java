/*
 * Draws the weather widget as a 437x100 bitmap from values stored in shared preferences under the
 * widget's key prefix: Celsius and Fahrenheit temperatures, humidity and a condition code. It
 * takes no live status from callers. buildViews reads everything from preferences, and NaN marks a
 * reading that is not available. getWeatherIconRes maps the condition code to a drawable, which is
 * loaded under a name built from that code. The temperature is drawn in the chosen unit with a
 * degree mark, humidity can follow it, and a tap opens the weather list-view activity for the
 * widget.
 */
package sono.apps.saowidget.renderers;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.widget.RemoteViews;

import sono.apps.saowidget.R;
import sono.apps.saowidget.base.GgoWidgetProviderBase;
import sono.apps.saowidget.base.WidgetPrefix;
import sono.apps.saowidget.activity.GGOWeatherBarWidgetListviewActivity;
import sono.apps.saowidget.widget.GGOWeatherBarWidget;
import sono.apps.saowidget.widget.GGOWeatherBarWidget_110dp;
import sono.apps.saowidget.widget.GGOWeatherBarWidget_180dp;
import sono.apps.saowidget.widget.GGOWeatherBarWidget_250dp;

public class WeatherBarRenderer extends GgoWidgetProviderBase {

	public WeatherBarRenderer(Context ctx) {
		super(ctx);
	}

	@Override
	@SuppressLint("DefaultLocale")
	protected RemoteViews buildViews(int widgetId) {

		String prefix=WidgetPrefix.keyPrefix(widgetId);		
		SharedPreferences pref = context.getSharedPreferences(
				"sono.apps.saowidget", Context.MODE_PRIVATE);
		
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_holder_fixed);
		
		// These defaults hold when the preference file is absent. NaN is also the default for any
		// missing reading key, and later means "not available".
		int bgAlpha = 125;
		boolean showHumidity = false;
		String unit = "celsius";
		float temperature=Float.NaN,temperatureF=Float.NaN,humidity=Float.NaN;
		String weatherIcon="";
		if (pref != null) {
			bgAlpha = Integer.parseInt(pref.getString( prefix+ "bg_alpha", "125"));
			showHumidity = pref.getBoolean( prefix
					+ "show_humidity", false);
			unit = pref.getString( prefix
					+ "temperature_unit", "celsius");
			temperature=pref.getFloat(prefix+"data_WeatherTemp", Float.NaN);
			temperatureF=pref.getFloat(prefix+"data_WeatherTempF", Float.NaN);
			humidity=pref.getFloat(prefix+"data_WeatherHumidity", Float.NaN);
			weatherIcon=pref.getString(prefix+"data_WeatherIcon", "");
		}
		Bitmap bmp = Bitmap.createBitmap(437, 100, Config.ARGB_8888);
		Paint p = new Paint();
		p.setStyle(Style.FILL);
		p.setColor(Color.WHITE);
		p.setAntiAlias(true);
		Canvas canvas = new Canvas(bmp);

		Bitmap bgBitmap = loadBitmap("weather/background",
				R.drawable.ggo_weather_bg);
		// Background
		p.setAlpha(bgAlpha);
		canvas.drawBitmap(bgBitmap, 20, 0, p);

		// An unknown or empty code returns null, so no icon is drawn and only the background shows
		// in that area.
		Object o = getWeatherIconRes(weatherIcon);
		if (o != null) {
			Bitmap weatherBitmap = loadBitmap("weather/icon/" + weatherIcon,
					(Integer) o);
			// Alpha is reset to full because the paint still holds the background alpha.
			p.setAlpha(255);
			canvas.drawBitmap(weatherBitmap, 30, 8, p);
		}
		// Temperature

		canvas.save();
		p.setTypeface(this.typeface);
		// setColor also resets the alpha, so the text is opaque even when no icon was drawn.
		p.setColor(Color.WHITE); // color
		p.setTextAlign(Align.CENTER);
		p.setTextScaleX(1.185f);
		p.setTextSize(82);

		// Only fahrenheit selects the F reading, and any other unit uses Celsius. A missing
		// reading prints N/A centred at x=215 and turns humidity off.
		if (unit.equals("fahrenheit")) {
			if (Double.isNaN(temperatureF)) {
				canvas.drawText("N/A",105+110,78, p);
				showHumidity = false;
			}else{
				// The value is rounded and centred at x=195, with the small o and the unit letter
				// 48 and 65 pixels to its right. For example, 21.6 draws 22, then o, then F.
				canvas.drawText(String.valueOf(Math.round(temperatureF)),
						105+50+40, 78, p);
				p.setTextSize(22);
				canvas.drawText("o", 105+50+40 + 48, 50, p);
				p.setTextSize(42);
				canvas.drawText("F", 105+50+40 + 65, 75, p);
			}
		} else {
			if (Double.isNaN(temperature)) {
				canvas.drawText("N/A",105+110,78, p);
				showHumidity = false;
			} else {
				// This is the same layout as Fahrenheit: -3.4 rounds to -3 and is followed by the
				// o and C.
				canvas.drawText(String.valueOf(Math.round(temperature)),
						105 + 50 + 40, 78, p);
				p.setTextSize(22);
				canvas.drawText("o", 105 + 50 + 40 + 48, 50, p);
				p.setTextSize(42);
				canvas.drawText("C", 105 + 50 + 40 + 65, 75, p);
			}
		}
		// Humidity needs both the setting and a reading, and it is skipped after an N/A
		// temperature. It is rounded, centred at x=340 and followed by a percent sign.
		if (showHumidity && !Double.isNaN(humidity)) {
			p.setTextSize(82);
			canvas.drawText(String.valueOf(Math.round(humidity)), 340,
					78, p);
			p.setTextSize(42);
			canvas.drawText("%", 340 + 48, 75, p);
		}

		views.setImageViewBitmap(R.id.ivVal, bmp);

		Intent configIntent = new Intent(context,
				GGOWeatherBarWidgetListviewActivity.class);
		configIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// The widget id serves as the request code, so each widget keeps its own PendingIntent and
		// a tap configures the right one.
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				widgetId, configIntent, 0);
		views.setOnClickPendingIntent(R.id.ivVal, pendingIntent);
		return views;
	}

	// Maps a weather condition code to its icon drawable, or null for an unknown code
	protected Object getWeatherIconRes(String weatherIcon) {
		// Codes are compared as exact strings, so "3" matches but "03" or " 3" does not, and
		// several codes share one drawable.
		Object o = null;
		if (weatherIcon.equals("0") ||
				weatherIcon.equals("3") ||
				weatherIcon.equals("4") ||
				weatherIcon.equals("17") ||
				weatherIcon.equals("35") ||
				weatherIcon.equals("37") ||
				weatherIcon.equals("38") ||
				weatherIcon.equals("47")
		) {
			o = R.drawable.weather11;
		} else if (weatherIcon.equals("1") ||
				weatherIcon.equals("2")
		) {
			o = R.drawable.weather21;
		} else if (weatherIcon.equals("5")
		) {
			o = R.drawable.weather22;
		} else if (weatherIcon.equals("6") ||
				weatherIcon.equals("18")
		) {
			o = R.drawable.weather23;
		} else if (weatherIcon.equals("7")
		) {
			o = R.drawable.weather24;
		} else if (weatherIcon.equals("8") ||
				weatherIcon.equals("9")
		) {
			o = R.drawable.weather09;
		} else if (weatherIcon.equals("10") ||
				weatherIcon.equals("11") ||
				weatherIcon.equals("12") ||
				weatherIcon.equals("39") ||
				weatherIcon.equals("40") ||
				weatherIcon.equals("45")
		) {
			o = R.drawable.weather10;
		} else if (weatherIcon.equals("13")
		) {
			o = R.drawable.weather13;
		} else if (weatherIcon.equals("14") ||
				weatherIcon.equals("16") ||
				weatherIcon.equals("41") ||
				weatherIcon.equals("42") ||
				weatherIcon.equals("43") ||
				weatherIcon.equals("46")
		) {
			o = R.drawable.weather14;
		} else if (weatherIcon.equals("15")) {
			o = R.drawable.weather12;
		} else if (weatherIcon.equals("19")
		) {
			o = R.drawable.weather31;
		} else if (weatherIcon.equals("20")
		) {
			o = R.drawable.weather32;
		} else if (weatherIcon.equals("21")
		) {
			o = R.drawable.weather33;
		} else if (weatherIcon.equals("22")
		) {
			o = R.drawable.weather34;
		} else if (weatherIcon.equals("23") ||
				weatherIcon.equals("24")
		) {
			o = R.drawable.weather40;
		} else if (weatherIcon.equals("25")
		) {
			o = R.drawable.weather41;
		} else if (weatherIcon.equals("26")
		) {
			o = R.drawable.weather04;
		} else if (weatherIcon.equals("27") ||
				weatherIcon.equals("28")
		) {
			o = R.drawable.weather03;
		} else if (weatherIcon.equals("29")
		) {
			o = R.drawable.weather02n;
		} else if (weatherIcon.equals("30") ||
				weatherIcon.equals("44")
		) {
			o = R.drawable.weather02d;
		} else if (weatherIcon.equals("31") ||
				weatherIcon.equals("33")
		) {
			o = R.drawable.weather01n;
		} else if (weatherIcon.equals("32") ||
				weatherIcon.equals("34")
		) {
			o = R.drawable.weather01d;
		} else if (weatherIcon.equals("36")
		) {
			o = R.drawable.weather42;
		}
		// Any code not listed, including the empty default, returns null.
		return o;
	}

	/**
	 * All four size variants of the weather widget are redrawn by this renderer.
	 */
	@Override
	protected ComponentName[] findComponents() {
		return new ComponentName[] {
				new ComponentName(context, GGOWeatherBarWidget.class),
				new ComponentName(context, GGOWeatherBarWidget_110dp.class),
				new ComponentName(context, GGOWeatherBarWidget_180dp.class),
				new ComponentName(context, GGOWeatherBarWidget_250dp.class) };
	}
}
