/*
 * Clamps the number in an edit field to the range minValue to maxValue after each edit.
 * Out-of-range text is replaced with the nearer bound, and text that does not parse as an integer
 * is left as it is.
 */
package sono.apps.saowidget.base;

import android.text.Editable;
import android.text.TextWatcher;

/** 
 * Helper TextWatcher class to limit SAOWidgetEditText input to a fixed range 
 */
class RangeTextWatcher implements TextWatcher {
	
	final int maxValue;
	final int minValue;
	final WidgetConfigActivity config;
	
	/**
	 * The maximum comes before the minimum in the argument order.
	 */
	RangeTextWatcher(final WidgetConfigActivity config, int maxValue, int minValue){
		this.config = config;
		this.maxValue = maxValue;
		this.minValue = minValue;
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	/**
	 * Limit the input range of EditText
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	public void afterTextChanged(Editable s) {
		try{
			// The check runs after every keystroke, so a partial entry below the minimum is
			// replaced at once: with a minimum of 10, typing 5 gives 10.
			int numberValue = Integer.parseInt(s.toString());
			if(numberValue > maxValue){
				String numberString = String.valueOf(maxValue);
				// Replacing the text fires afterTextChanged again, and the bound then parses
				// within range, so no further change is made. With a maximum of 99, typing 150
				// gives 99.
				s.replace(0, s.length(), numberString);
			}else if(numberValue < minValue){
				String numberString = String.valueOf(minValue);
				s.replace(0, s.length(), numberString);				
			}
		}catch(Exception e){
		}
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
