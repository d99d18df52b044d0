/*
 * Adds nothing: each update starts WidgetUpdateService as GGOHPBarWidget does.
 */
package sono.apps.saowidget.widget;

public class GGOHPBarWidget_180dp extends GGOHPBarWidget {
}
