/*
 * Applies a number typed in the editor dialog to a seekbar and then closes the dialog. The number
 * is shifted by an offset, the minValue passed from showSeekbarEditor, so that the seekbar's
 * progress can represent a range that starts above zero.
 */
package sono.apps.saowidget.base;

import android.app.Dialog;
import android.view.View;

import sono.apps.saowidget.ui.SAOWidgetEditText;
import sono.apps.saowidget.ui.SAOWidgetSeekbar;

/**
 * OnClick listener of confirmation button of editor
 *
 */
class ConfirmClickListener implements View.OnClickListener {
	final WidgetConfigActivity config;
	final SAOWidgetEditText text;
	final SAOWidgetSeekbar seekbar;
	final int offset;
	final Dialog dialog;

	ConfirmClickListener(WidgetConfigActivity config, SAOWidgetEditText text,
			SAOWidgetSeekbar seekbar, int offset, Dialog dialog){
		this.config = config;
		this.text = text;
		this.seekbar = seekbar;
		this.offset = offset;
		this.dialog = dialog;
	}

	/**
	 * Set seekbar, then close dialog
	 */
	public void onClick(View arg0) {
		try{
			// Text that is not an integer, such as empty text, throws before setProgress, so the
			// dialog stays open.
			int value = Integer.parseInt(text.getText().toString());
			// With offset 10, typing 25 sets progress 15.
			seekbar.setProgress(value - offset);
			dialog.dismiss();
		}catch(Exception e){
			// Do nothing
		}
	}

}
