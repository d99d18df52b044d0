/*
 * Adds nothing: each update starts WidgetUpdateService as GGOHPBarWidget does.
 */
package sono.apps.saowidget.widget;

public class GGOHPBarWidget_320dp extends GGOHPBarWidget {
}
