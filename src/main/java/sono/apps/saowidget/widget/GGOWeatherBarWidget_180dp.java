/*
 * Adds nothing: each update starts WidgetUpdateService as GGOWeatherBarWidget does.
 */
package sono.apps.saowidget.widget;

public class GGOWeatherBarWidget_180dp extends GGOWeatherBarWidget {
}
