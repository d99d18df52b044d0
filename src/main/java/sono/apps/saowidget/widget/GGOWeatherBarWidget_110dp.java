/*
 * Adds nothing: each update starts WidgetUpdateService as GGOWeatherBarWidget does.
 */
package sono.apps.saowidget.widget;

public class GGOWeatherBarWidget_110dp extends GGOWeatherBarWidget {
}
