/*
 * Adds nothing: each update starts WidgetUpdateService as SAOSelfHPBarWidget does.
 */
package sono.apps.saowidget.widget;

public class SAOSelfHPBarWidget_250dp extends SAOSelfHPBarWidget {
}
