package sono.apps.saowidget.widget;

/**
 * The teammate HP bar widget; its size variants extend it
 */
public class SAOTeammateHPBarWidget extends ServiceStartingProvider {
}
