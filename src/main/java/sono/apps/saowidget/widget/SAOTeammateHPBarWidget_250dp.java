/*
 * Adds nothing: each update starts WidgetUpdateService as SAOTeammateHPBarWidget does.
 */
package sono.apps.saowidget.widget;

public class SAOTeammateHPBarWidget_250dp extends SAOTeammateHPBarWidget {
}
