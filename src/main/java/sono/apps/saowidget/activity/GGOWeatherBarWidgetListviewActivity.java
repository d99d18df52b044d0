/*
 * Shows the action menu for a GGO weather bar widget, with refresh at row 0 and edit at row 1.
 * When a last request timestamp is stored for the widget, onCreate adds a styled text view with a
 * refresh icon to the list header to show it. Refresh here starts a WeatherFetchTask for this
 * widget rather than the base class's update service.
 */
package sono.apps.saowidget.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.LinearLayout;

import sono.apps.saowidget.R;
import sono.apps.saowidget.base.GgoListActivity;
import sono.apps.saowidget.base.WeatherFetchTask;
import sono.apps.saowidget.base.WidgetPrefix;
import sono.apps.saowidget.ui.SAOWidgetTextView;

/**
 * List positions: 0 is refresh, and 1 (editAction) is the edit row.
 */
public class GGOWeatherBarWidgetListviewActivity extends GgoListActivity {
    private final int editAction = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Empty means no request has been recorded, and the header then gets no extra view.
        String lastReqTs = "";
        // widgetId holds the right value here only because super.onCreate has already read it from
        // the intent extras.
        String keyPrefix = WidgetPrefix.keyPrefix(widgetId);
        SharedPreferences prefs = this.getSharedPreferences("sono.apps.saowidget", Activity.MODE_PRIVATE);
        if (prefs != null){
            lastReqTs = prefs.getString(keyPrefix + "lastReqTs", lastReqTs);
        }
        if (!lastReqTs.equals("")) {
            LinearLayout info = (LinearLayout) findViewById(R.id.listviewHeader);
            SAOWidgetTextView lastReqTsView = new SAOWidgetTextView(this);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Sizes pass through dpToPx and are truncated to whole pixels by the int cast.
            layoutParams.bottomMargin = (int) this.dpToPx(10);
            lastReqTsView.setLayoutParams(layoutParams);

            lastReqTsView.setPadding((int) this.dpToPx(10), (int) this.dpToPx(5), (int) this.dpToPx(10), (int) this.dpToPx(5));
            // The ARGB literal is fully opaque, so the text is never see-through.
            lastReqTsView.setTextColor(0xFFC8C8C8);
            lastReqTsView.setTextSize(16);
            lastReqTsView.setCompoundDrawablePadding((int) this.dpToPx(5));
            lastReqTsView.setBackgroundResource(R.drawable.ggo_dialog_bg);
            lastReqTsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.refresh, 0, 0, 0);

            String buf = "";
            if (!lastReqTs.equals("")) {
                buf = lastReqTs;
            }
            lastReqTsView.setText(buf);
            info.addView(lastReqTsView);
        }

    }

    @Override
    protected void populateItems() {
        items.add(createRow(getString(R.string.editWidget), R.drawable.btn_option_ggo));
    }

    @Override
    protected void handleAction(int position) {
        // super.handleAction is not called, so position 0 runs the weather fetch below instead of
        // the base class refresh.
        switch(position) {
        case 0: // Refresh.
            // The task is created for this widget's id, and finish() follows as soon as execute
            // returns.
            new WeatherFetchTask(this, widgetId).execute(new Void[0]);
            finish();
            break;
        case editAction:
            Intent intent = new Intent(this, GGOWeatherBarWidgetConfigure.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            startActivity(intent);
            finish();
            break;
        default:
            // NOTE: Unknown action.
            break;
        }
    }
}
