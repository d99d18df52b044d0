package sono.apps.saowidget.widget;

/**
 * The GGO weather bar widget; its size variants extend it
 */
public class GGOWeatherBarWidget extends ServiceStartingProvider {
}
