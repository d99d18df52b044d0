package sono.apps.saowidget.base;

/**
 * The helper class for widget identifier and key
 *
 */
public class WidgetPrefix{
	
	/**
	 * Return the preference key prefix of a widget
	 * @param appWidgetId
	 * @return String of keyPrefix of this appWidget
	 */
	public static String keyPrefix(int appWidgetId){
		// Example: widget 7 gives "SAOBARWIDGET_7_".
		return "SAOBARWIDGET_" + appWidgetId + "_";
	}
}
