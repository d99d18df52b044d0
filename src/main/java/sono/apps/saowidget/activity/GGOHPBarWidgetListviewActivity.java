/*
 * Builds the action menu for a GGO HP bar widget and runs the chosen action. The base class puts
 * refresh at row 0 before populateItems adds the edit row at 1. Depending on the widget's
 * present_for source, populateItems then adds a storage-settings or power-usage row at 2; the
 * memory source adds no row. populateItems records the source in selectedAction, which
 * handleAction reads to decide what row 2 opens.
 */
package sono.apps.saowidget.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import sono.apps.saowidget.R;
import sono.apps.saowidget.base.GgoListActivity;
import sono.apps.saowidget.base.WidgetPrefix;

public class GGOHPBarWidgetListviewActivity extends GgoListActivity {
    /**
     * editAction and storageAction are list positions, while powerAction, storageOpenAction and
     * memoryAction are codes for selectedAction. The two sets overlap in value but are never
     * compared with each other.
     */
    private final int editAction = 1;
    private final int storageAction = 2;
    private final int powerAction = 1;
    private final int storageOpenAction = 2;
    private final int memoryAction = 3;
    /**
     * Stays -1 if the preferences are null, and then none of the row-2 branches in handleAction
     * match.
     */
    private int selectedAction = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void populateItems() {
        items.add(createRow(getString(R.string.editWidget), R.drawable.btn_option_ggo));
        SharedPreferences prefs = this.getSharedPreferences("sono.apps.saowidget", Activity.MODE_MULTI_PROCESS);
        String presentFor;
        if (prefs != null) {
            presentFor = prefs.getString(WidgetPrefix.keyPrefix(widgetId) + "present_for",
                    "battery");
            if (presentFor.equals("storage")) {
                selectedAction = storageOpenAction;
                items.add(createRow(getString(R.string.openStorage), R.drawable.btn_storage_ggo));
            } else if (presentFor.equals("memory")){
                selectedAction = memoryAction;
            } else {
                selectedAction = powerAction;
                Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                // The power-usage row is added only if some activity resolves the intent, so on
                // devices without one the list ends at position 1.
                if (getPackageManager().resolveActivity(intent, 0) != null) {
                    items.add(createRow(getString(R.string.openPowerUsage), R.drawable.btn_power_ggo));
                }
            }
        }
    }

    @Override
    protected void handleAction(int position) {
        // The base class handles position 0 by starting the update service and finishing.
        super.handleAction(position);
        switch(position) {
        case editAction:
            Intent intent = new Intent(this, GGOHPBarWidgetConfigure.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            startActivity(intent);
            finish();
            break;
        case storageAction:
            if (selectedAction == storageOpenAction) {
                intent = new Intent(android.provider.Settings.ACTION_MEMORY_CARD_SETTINGS);
                startActivity(intent);
                finish();
            } else if (selectedAction == powerAction) {
                intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                startActivity(intent);
                finish();
            } else if (selectedAction == memoryAction) {
                // NOTE: Right now Memory action do nothing.
            }
            break;
        default:
            // NOTE: Unknown action.
            break;
        }
    }
}
