package sono.apps.saowidget.base;

import sono.apps.saowidget.R;

/**
 * Base class of the configure activity GGO front-end. 
 */
public abstract class GgoWidgetConfigActivity extends WidgetConfigActivity{

	/**
	 * Return resource id of dialog layout of this widget
	 * @return layout id of dialog layout
	 */
	@Override
	protected int getLayoutId(){
		return R.layout.ggo_dialog_edittext;
	}
}
