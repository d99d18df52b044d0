/*
 * Adds nothing: each update starts WidgetUpdateService as SAOSelfHPBarWidget does.
 */
package sono.apps.saowidget.widget;

public class SAOSelfHPBarWidget_390dp extends SAOSelfHPBarWidget {
}
