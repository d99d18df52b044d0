package sono.apps.saowidget.base;

import android.os.Bundle;

import sono.apps.saowidget.R;

/**
 * Base class of the list activity for SAO front-end. 
 */
public abstract class SaoListActivity extends WidgetListActivity{
	
	/**
	 * Return resource id of list layout of this widget
	 * @return layout id of list layout
	 */
	@Override
	protected int getLayoutId(){
		return R.layout.sao_listview;
	}

	/**
	 * Return resource id of list row layout(if needed) of this widget
	 * @return layout id of list row layout
	 */
	@Override
	protected int getRowLayoutId(){		
		return R.layout.sao_listview_row;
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
