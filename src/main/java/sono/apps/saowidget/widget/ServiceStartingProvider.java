package sono.apps.saowidget.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import sono.apps.saowidget.WidgetUpdateService;

/**
 * A widget's update (placed, or after a reboot) starts WidgetUpdateService, which draws it.
 */
abstract class ServiceStartingProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		context.startService(new Intent(context, WidgetUpdateService.class));
	}
}
