package sono.apps.saowidget.base;

import android.os.Bundle;

import sono.apps.saowidget.R;

/**
 * Base class of the list activity for GGO front-end. 
 */
public abstract class GgoListActivity extends WidgetListActivity{
	
	/**
	 * Return resource id of list layout of this widget
	 * @return layout id of list layout
	 */
	@Override
	protected int getLayoutId(){
		return R.layout.ggo_listview;
	}

	/**
	 * Return resource id of list row layout(if needed) of this widget
	 * @return layout id of list row layout
	 */
	@Override
	protected int getRowLayoutId(){		
		return R.layout.ggo_listview_row;
	}

	/**
	 * Return resource id of item icon of this widget
	 * @return resource id of item icon of this widget 
	 */
	@Override 
	protected int getIconId(){
		return R.drawable.btn_refresh_ggo;
	}

	/** 
	 * called on creation of activity 
	 * @see sono.apps.saowidget.base.WidgetListActivity#onCreate(android.os.Bundle) 
	 */
    @Override
    protected void onCreate(Bundle icicle){
        // Only delegates to the base class.
        super.onCreate(icicle);
    }
}
