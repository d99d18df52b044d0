/*
 * Forwards a list row click to the owning activity's handleAction with the row position, then
 * finishes that activity.
 */
package sono.apps.saowidget.base;

import android.view.View;
import android.widget.AdapterView;

class RowClickListener implements AdapterView.OnItemClickListener {
    final WidgetListActivity owner;
    RowClickListener(WidgetListActivity obj)
    {
        owner = obj;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        owner.handleAction(position);
        owner.finish();
    }
}
