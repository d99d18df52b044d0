/*
 * Adds nothing: each update starts WidgetUpdateService as SAOClockBarWidget does.
 */
package sono.apps.saowidget.widget;

public class SAOClockBarWidget_180dp extends SAOClockBarWidget {
}
