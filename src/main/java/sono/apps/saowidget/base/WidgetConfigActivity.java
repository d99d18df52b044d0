package sono.apps.saowidget.base;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;

import sono.apps.saowidget.R;
import sono.apps.saowidget.ui.SAOWidgetEditText;
import sono.apps.saowidget.ui.SAOWidgetSeekbar;
import sono.apps.saowidget.ui.SAOWidgetTextView;

/**
 * The widget configuration activity. Subclasses implement setupDialog() 
 * to create relevant UI.
 */
public abstract class WidgetConfigActivity extends WidgetBaseActivity {

	/**
	 * The app widget ID
	 */
	public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	/**
	 * Implement this method to initial widgets
	 */
	protected abstract void setupDialog();

	/**
	 * Return resource id of dialog layout of this widget
	 * @return layout id of dialog layout
	 */
	protected int getLayoutId(){
		return R.layout.dialog_edittext;
	}

	/**
	 * Return keyPrefix string of this appWidget, for preference save/restore 
	 * @return String of keyPrefix of this appWidget
	 */
	public String getPrefix(){
		// Preference keys are scoped per widget ID.
		return WidgetPrefix.keyPrefix(appWidgetId);
	}

	/**
	 * Utility method to show a seekbar dialog to get value. 
	 */
	public void showSeekbarEditor(SAOWidgetSeekbar seekbar, int minValue, 
			String labelText){
		// Seekbar progress 0..max maps to minValue..max+minValue. Example: max 90 with minValue 10
		// gives a range of 10-100, and progress 40 shows as 50.
		int  maxValue = seekbar.getMax() + minValue;
		Dialog editor = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(getLayoutId(), null);

		// Set title text
		SAOWidgetTextView label = (SAOWidgetTextView)view.findViewById(R.id.tvLabel);
		SAOWidgetEditText value = (SAOWidgetEditText)view.findViewById(R.id.etValue);
		label.setText(labelText);
		value.setText(String.valueOf(seekbar.getProgress() + minValue));
		value.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Typed values are clamped to the same range the seekbar can represent.
		value.addTextChangedListener(new RangeTextWatcher(this, maxValue, minValue));

		// Add listener
		ImageButton okButton = (ImageButton)view.findViewById(R.id.btnOkConfig);
		okButton.setOnClickListener(new ConfirmClickListener(this, value, seekbar, minValue, 
				editor));

		editor.setContentView(view);
		Window window = editor.getWindow();
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		editor.show();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle){
		super.onCreate(icicle);
		// Set before anything else so that leaving the activity without confirming cancels the
		// widget placement.
		setResult(RESULT_CANCELED);

		// Retrieve widget ID from intent
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			appWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		// Without a valid widget ID there is nothing to configure.
		if(appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID){
			finish();
		}

		// Set up dialog UI
		setupDialog();
	}
}
