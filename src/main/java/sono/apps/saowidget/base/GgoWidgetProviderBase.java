package sono.apps.saowidget.base;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Base class for widget providers using the custom font.
 * Subclasses implement buildViews().
 */
public abstract class GgoWidgetProviderBase extends WidgetProviderBase {
	
	/**
	 * Constructor that initialize provider
	 * @param context
	 */
	public GgoWidgetProviderBase(Context context){
		super(context);
		
		// Prepare font
		typeface = Typeface.createFromAsset(
				context.getApplicationContext().getAssets(), "fonts/GothamNights.ttf");
	}
}
