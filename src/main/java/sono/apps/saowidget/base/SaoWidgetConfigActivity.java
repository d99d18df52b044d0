package sono.apps.saowidget.base;

import sono.apps.saowidget.R;

/**
 * Base class of the configure activity SAO front-end. 
 */
public abstract class SaoWidgetConfigActivity extends WidgetConfigActivity{

	/**
	 * Return resource id of dialog layout of this widget
	 * @return layout id of dialog layout
	 */
	@Override
	protected int getLayoutId(){
		return R.layout.dialog_edittext;
	}

}
