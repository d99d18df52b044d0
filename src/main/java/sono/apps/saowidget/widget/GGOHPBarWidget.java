package sono.apps.saowidget.widget;

/**
 * The GGO HP bar widget; its size variants extend it
 */
public class GGOHPBarWidget extends ServiceStartingProvider {
}
