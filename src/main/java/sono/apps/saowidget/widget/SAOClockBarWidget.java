package sono.apps.saowidget.widget;

/**
 * The clock bar widget; its size variants extend it
 */
public class SAOClockBarWidget extends ServiceStartingProvider {
}
