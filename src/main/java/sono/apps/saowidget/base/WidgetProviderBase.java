package sono.apps.saowidget.base;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Environment;
import android.widget.RemoteViews;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for widget providers.
 * Subclasses implement findComponents() and buildViews().
 */
public abstract class WidgetProviderBase {
	
	/**
	 * android content context
	 */
	protected Context context;

	/**
	 * Location to store temp bitmaps on external media
	 */
	protected final String folderName = "/SAOWidget/";

	/**
	 * set true if need to refresh, set false after refreshed once
	 */
	public Boolean dirty;
	
	/**
	 * The bitmap cache(utility), cleared once pushed to widgets
	 */
	private Map bitmapCache;
		
	/**
	 * The custom font style
	 */
	protected Typeface typeface;

	/**
	 * The dynamic component object which this provider use for reference
	 */
	protected ComponentName[] widgetComponents;

	/**
	 * Constructor
	 * @param context
	 */
	public WidgetProviderBase(Context context){
		super();
		this.context = context;
		// findComponents runs while this constructor executes, before subclass fields are
		// initialised, so it must not rely on subclass state.
		this.widgetComponents = findComponents();
		
		// reset dirty flag
		dirty = false;
	}
	
	/**
	 * Rebuild and push the views of all widgets of this provider if dirty
	 */
	public void refreshWidgets() {
		if (dirty) {			
			// Cleared before the rebuild, so a dirty flag set during the rebuild survives until
			// the next refresh.
			dirty = false; // reset dirty flag ASAP
			
			// Update widgets directly
			for (int componentCounter = 0; componentCounter < this.widgetComponents.length; 
					componentCounter++) {

				AppWidgetManager widgetManager = AppWidgetManager.getInstance(this.context);
				ComponentName component = this.widgetComponents[componentCounter];
				int[] ids = widgetManager.getAppWidgetIds(component);
				for (int c = 0; c < ids.length; c++) {
					// Every instance of every component is rebuilt, and they all share the bitmap
					// cache.
					RemoteViews remoteView = buildViews(ids[c]);
					widgetManager.updateAppWidget(ids[c], remoteView);
				}
			}
			
			// Clean up bitmap cache
			clearBitmapCache();
		}
	}
		
	/**
	 * Return broadcast receiver component names for this provider
	 * @return array of ComponentName
	 */
	protected abstract ComponentName[] findComponents();

	/**
	 * Build the views for this provider
	 * @param appWidgetId
	 * @return the RemoteViews object
	 */
	protected abstract RemoteViews buildViews(final int appWidgetId);	

	/**
	 * load bitmap from resource identify by resId, work with bitmap cache
	 * @param key Cache key
	 * @param resId Resource id of the bitmap
	 * @return Bitmap loaded from cache or resource
	 */
	protected Bitmap loadBitmap(String key, int resId){
		if(bitmapCache == null){
			bitmapCache = new HashMap();
		}
		Resources res = context.getResources();
		Bitmap bitmap = null;
		// The first bitmap stored under a key is returned for every later call, so each key must
		// identify exactly one resource.
		if(bitmapCache.containsKey(key)){
			bitmap = (Bitmap)bitmapCache.get(key);
		}else{
			bitmap = BitmapFactory.decodeResource(res, resId);
			bitmapCache.put(key,  bitmap);
		}
		return bitmap;
	}
	
	/**
	 * Clear bitmap cache
	 */
	protected void clearBitmapCache(){
		if(bitmapCache != null){
			bitmapCache.clear();
		}
	}

	/**
	 * Get a file location reference for renderring
	 * @param name
	 * @param reset
	 * @return File
	 */
	protected File getWidgetFile(String name, Boolean reset){
		File icon = null;
		// Returns null when external storage is not mounted.
		if (isStorageMounted()){
			// Ensure directory exists for tmp icons
			File iconsDirectory = new File((Environment.getExternalStorageDirectory() 
					+ folderName));
			if (!iconsDirectory.exists()){
				iconsDirectory.mkdirs();
			}
			
			// File as a handle for a possible icon on disk
			icon = new File((Environment.getExternalStorageDirectory() 
					+ folderName), name);

			// Delete the old icon if present
			if (reset && icon.exists()) {
				icon.delete();
			}

			// Create empty file and return it to be used by the caller
			try {
				// A creation failure is ignored, and the handle is returned regardless.
				icon.createNewFile();
			} catch (IOException e) {
			}
		}

		return icon;
	}
	
	/**
	 * Check if external storage is available
	 * @return True / False
	 */
	protected Boolean isStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

}
