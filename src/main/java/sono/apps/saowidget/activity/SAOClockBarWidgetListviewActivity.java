/*
 * Offers the clock bar widget's actions: refresh at row 0 from the base class, edit at row 1 and,
 * on Gingerbread or later, a set-alarm row at 2. handleAction opens either this widget's
 * configuration screen or the system alarm setter.
 */
package sono.apps.saowidget.activity;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;

import sono.apps.saowidget.R;
import sono.apps.saowidget.base.SaoListActivity;

public class SAOClockBarWidgetListviewActivity extends SaoListActivity {
    private final int setupAction = 1;
    private final int alarmAction = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateItems() {
        items.add(createRow(getString(R.string.editWidget), R.drawable.btn_option));

        // AlarmClock.ACTION_SET_ALARM needs API level 9, so older devices get no row 2 and
        // alarmAction is never reached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            items.add(createRow(getString(R.string.setAlarm), R.drawable.btn_alarm));
        }
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void handleAction(int position) {
        // Position 0 is handled by the base class, which starts the update service.
        super.handleAction(position);
        switch(position) {
        case setupAction:
            Intent intent = new Intent(this, SAOClockBarWidgetConfigure.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            startActivity(intent);
            finish();
            break;
        case alarmAction:
            intent = new Intent(AlarmClock.ACTION_SET_ALARM);
            startActivity(intent);
            finish();
            break;
        default:
            // NOTE: Unknown action.
            break;
        }
    }
}
