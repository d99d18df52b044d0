/*
 * Draws the HP-bar widget as one 629x100 bitmap and sets it into RemoteViews for each widget.
 * setStatusData copies the charging state and the battery, storage, memory and external storage
 * percentages from a Bundle into fields, then calls the base refresh. buildViews combines those
 * fields with each widget's own preferences, found by its key prefix. If buildViews runs before
 * any status arrives, the fields are zero, which draws an empty bar and the dead icon unless
 * reverse is on. findComponents names the four size variants this renderer draws.
 */
package sono.apps.saowidget.renderers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.io.File;

import sono.apps.saowidget.R;
import sono.apps.saowidget.base.GgoWidgetProviderBase;
import sono.apps.saowidget.base.WidgetPrefix;
import sono.apps.saowidget.activity.GGOHPBarWidgetListviewActivity;
import sono.apps.saowidget.widget.GGOHPBarWidget;
import sono.apps.saowidget.widget.GGOHPBarWidget_180dp;
import sono.apps.saowidget.widget.GGOHPBarWidget_250dp;
import sono.apps.saowidget.widget.GGOHPBarWidget_320dp;

public class HpBarRenderer extends GgoWidgetProviderBase {

	/**
	 * These hold the latest status snapshot, read as 0-100 percentages, since the bar width
	 * divides by 100.
	 */
	private boolean isCharging;
	private float batteryPower, storagePercent, memoryPercent,
			externalStoragePercent;

	public HpBarRenderer(Context ctx) {
		super(ctx);
	}

	@Override
	protected RemoteViews buildViews(int widgetId) {
		String prefix = WidgetPrefix.keyPrefix(widgetId);
		SharedPreferences pref = context.getSharedPreferences(
				"sono.apps.saowidget", Context.MODE_PRIVATE);

		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_holder);
		float val;
		String playerName = "Player";
		boolean isChargingDisplay = false;
		String presentFor = "battery";
		Boolean reverse = false;
		int bgAlpha = 125;
		String hpColor = "multicolor";
		if (pref != null) {
			// bg_alpha is stored as a decimal string, so it is parsed here. All other values keep
			// the defaults above when the file is missing.
			bgAlpha = Integer.parseInt(pref.getString( prefix + "bg_alpha", "125"));
			playerName = pref.getString(prefix + "player_name", "Player");
			presentFor = pref.getString(prefix + "present_for", "battery");
			reverse = pref.getBoolean( prefix + "reverse", false);
			hpColor = pref.getString(prefix + "hp_bar_color", "multicolor");
		}
		// An unknown present_for value falls back to battery, and only the battery source can show
		// the charging overlay.
		if (presentFor.equals("storage")) {
			val = storagePercent;
		} else if (presentFor.equals("memory")) {
			val = memoryPercent;
		} else if (presentFor.equals("externalStorage")) {
			val = externalStoragePercent;
		} else {
			val = batteryPower;
			isChargingDisplay = isCharging;
		}
		// Reverse shows the complement: a reading of 30 becomes 70.
		if (reverse) {
			val = 100 - val;
		}
		Bitmap bmp = Bitmap.createBitmap(629, 100, Config.ARGB_8888);
		Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
		p.setStyle(Style.FILL);
		p.setColor(Color.WHITE);
		p.setAntiAlias(true);
		Canvas canvas = new Canvas(bmp);

		Bitmap hpbgBitmap = loadBitmap("ggo_hp_bg",
				R.drawable.ggo_hp_bg);
		// Background
		p.setAlpha(bgAlpha);
		canvas.drawBitmap(hpbgBitmap, 20, 0, p);
		p.setAlpha(255);

		// HP Bar
		float hpBarImgWidth = 448 * (val / 100f);

		int hpColorL, hpColorR = 0;
		// Multicolor picks a gradient pair by level: above 80, above 51, above 20, or else the
		// initial pair. For example, 60 takes the second pair. Any other setting gives flat white.
		if (hpColor.equals("multicolor")) {
			hpColorL = 0xBA990000;
			hpColorR = 0xBAFF0000;
			if (val > 80) {
				hpColorL = 0xBA339966;
				hpColorR = 0xBAA3CA04;
			} else if (val > 51) {
				hpColorL = 0xBA5C8C03;
				hpColorR = 0xBA79AC17;
			} else if (val > 20) {
				hpColorL = 0xBACC9900;
				hpColorR = 0xBAFFCC00;
			}
		} else {
			hpColorL = hpColorR = 0xffffffff;
		}
		// The gradient spans exactly the filled width, so the whole colour range shows at any
		// level. The shader is cleared afterwards so the later text and icons draw plain.
		Shader shader = new LinearGradient(155, 0, 155 + hpBarImgWidth, 0, hpColorL,
				hpColorR, TileMode.CLAMP);
		p.setShader(shader);
		canvas.drawRect(155, 71, 155 + hpBarImgWidth, 71 + 6, p);
		p.setShader(null);

		// Player Name
		p.setTypeface(this.typeface);
		p.setColor(Color.WHITE);
		p.setTextAlign(Align.LEFT);
		p.setTextScaleX(1);
		p.setTextSize(45.25f);
		Rect rectText = new Rect();
		p.getTextBounds(playerName, 0, playerName.length(), rectText);
		canvas.drawText(playerName, 155, 48.5f, p);

		// Dead or Alive
		if (val > 0) {
			Boolean hasCustomIcon = false;

			try {
				// The custom icon is read from this widget's file and scaled to 80x80. Any
				// exception leaves hasCustomIcon false, so the default icon is drawn.
				File iconFile = this.getWidgetFile(prefix+"playerIcon", false);
				if (iconFile != null && iconFile.exists()) {
					Bitmap playerIcon = BitmapFactory.decodeFile(iconFile
							.getPath());
					playerIcon = Bitmap.createScaledBitmap(playerIcon, 80, 80,
							true);
					canvas.drawBitmap(playerIcon, 34, 10, p);
					hasCustomIcon = true;
				}

			} catch (Exception e) {
				// unreadable icon: the default icon is drawn instead
			}

			if (!hasCustomIcon)
				canvas.drawBitmap(
						loadBitmap("ggo_player_default_icon",
								R.drawable.ggo_player_default_icon), 34, 10, p);
			// A translucent dark circle is drawn behind the charging bitmap over the icon area.
			if (isChargingDisplay) {
				p.setColor(0x99000000);
				canvas.drawCircle(74, 50, 42, p);

				p.setColor(0xffffffff);
				canvas.drawBitmap(loadBitmap("ggo_hp_bg/charging",
						R.drawable.ggo_hp_charging), 28, 2, p);

			}
		} else {
			canvas.drawBitmap(
					loadBitmap("ggo_player_dead_icon",
							R.drawable.ggo_player_dead_icon), 34, 10, p);
		}

		views.setImageViewBitmap(R.id.ivVal, bmp);

		// A tap opens the list-view activity for this widget. Using the widget id as the request
		// code keeps each widget's PendingIntent distinct.
		Intent configIntent = new Intent(context,
				GGOHPBarWidgetListviewActivity.class);
		configIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				widgetId, configIntent, 0);
		views.setOnClickPendingIntent(R.id.ivVal, pendingIntent);
		return views;
	}

	/**
	 * Missing Bundle keys read as false or 0. All fields are set before refreshWidgets, so a
	 * redraw sees one consistent snapshot.
	 */
	public void setStatusData(Bundle b) {
		this.isCharging = b.getBoolean("BatteryIsCharging");
		this.batteryPower = b.getFloat("BatteryPower");
		this.storagePercent = b.getFloat("StorageAvailablePercentage");
		this.memoryPercent = b.getFloat("MemoryAvailablePercentage");
		this.externalStoragePercent = b
				.getFloat("ExternalStorageAvailablePercentage");
		super.refreshWidgets();
	}

	@Override
	protected ComponentName[] findComponents() {
		return new ComponentName[] {
				new ComponentName(context, GGOHPBarWidget.class),
				new ComponentName(context, GGOHPBarWidget_180dp.class),
				new ComponentName(context, GGOHPBarWidget_250dp.class),
				new ComponentName(context, GGOHPBarWidget_320dp.class) };
	}
}
