/*
 * Adds nothing: each update starts WidgetUpdateService as SAOTeammateHPBarWidget does.
 */
package sono.apps.saowidget.widget;

public class SAOTeammateHPBarWidget_320dp extends SAOTeammateHPBarWidget {
}
