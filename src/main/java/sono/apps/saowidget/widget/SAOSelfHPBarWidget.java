package sono.apps.saowidget.widget;

/**
 * The self HP bar widget; its size variants extend it
 */
public class SAOSelfHPBarWidget extends ServiceStartingProvider {
}
