/*
 * Base class for the widget action menus. onCreate reads the widget id from the launching intent,
 * puts a refresh row at position 0, lets the subclass append rows through populateItems, and binds
 * all rows to the list through a SimpleAdapter. Clicks reach handleAction by position through
 * RowClickListener, and position 0 starts the update service.
 */
package sono.apps.saowidget.base;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import sono.apps.saowidget.R;
import sono.apps.saowidget.WidgetUpdateService;

public abstract class WidgetListActivity extends WidgetBaseActivity {
    protected final int mode = Activity.MODE_PRIVATE;
    protected int widgetId;

    protected ArrayList items;
    protected SimpleAdapter adapter;
    protected ListView listView;

    /**
     * Each row is a map whose title and icon keys are bound to android.R.id.title and
     * android.R.id.icon in the row layout.
     */
    protected HashMap createRow(String title, Object icon)
    {
        HashMap row = new HashMap();
        row.put("title", title);
        row.put("icon", icon);
        return row;
    }

    protected abstract void populateItems();

    protected int getLayoutId() {
        return R.layout.sao_listview;
    }

    protected int getRowLayoutId() {
        return R.layout.sao_listview_row;
    }

    protected int getIconId() {
        return R.drawable.btn_refresh;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // An intent without extras makes this throw, and a missing id reads as 0.
        widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
        items = new ArrayList();
        // This row is added before populateItems, so subclass rows start at position 1.
        items.add(createRow(getString(R.string.refreshWidget), getIconId()));

        populateItems();

        String[] from = new String[]{"title", "icon"};
        int[] to = new int[]{android.R.id.title, android.R.id.icon};
        adapter = new SimpleAdapter(this, items, getRowLayoutId(), from, to);
        // listView must already be bound by bindViews at this point, or this call throws.
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        items.clear();
        for (Object obj : items) {
            items.remove(obj);
        }
        items = null;
        adapter = null;
        listView = null;
        System.gc();
    }

    @Override
    protected void bindViews() {
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void bindListeners() {
        listView.setOnItemClickListener(new RowClickListener(this));
    }

    @Override
    protected void setLayout() {
        setContentView(getLayoutId());
    }

    protected void handleAction(int position) {
        switch (position) {
            case 0:
                startService(new Intent(this, WidgetUpdateService.class));
                finish();
                break;
            default:
                break;
        }
    }
}
