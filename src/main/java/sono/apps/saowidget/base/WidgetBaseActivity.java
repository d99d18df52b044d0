package sono.apps.saowidget.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Base activity of the app. onCreate sets the layout, then binds the views, then their listeners,
 * through the hooks that subclasses override. It also holds the location and icon helpers that
 * the configure and list screens share.
 */
public abstract class WidgetBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setLayout();
		bindViews();
		bindListeners();
	}

	/**
	 * Set the content view of this activity
	 */
	protected abstract void setLayout();

	/**
	 * Look up the views of the layout
	 */
	protected abstract void bindViews();

	/**
	 * Attach listeners to the bound views
	 */
	protected void bindListeners() {
	}

	/**
	 * Reload what the activity shows
	 */
	protected void refreshViews() {
		loadWebPage();
	}

	/**
	 * Load the page of an activity that shows one
	 */
	protected void loadWebPage() {
	}

	/**
	 * The most recent last known location of any provider
	 * @return Location, or null where there is none
	 */
	public Location getCurrentLocation() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			// No location permission: no location
		}
		return best;
	}

	/**
	 * Convert dp to pixels on this screen
	 */
	public float dpToPx(int dp) {
		return dp * getResources().getDisplayMetrics().density;
	}

	/**
	 * Intent that picks an image from the gallery
	 */
	public Intent createIconPickIntent() {
		return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	/**
	 * Intent that crops the image at uri to a square icon, returned as a bitmap
	 */
	public Intent createCropIntent(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 96);
		intent.putExtra("outputY", 96);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Show the image of a pick or crop result in view, if it is square within tolerance percent.
	 * @return false when the image can't be read or needs cropping first
	 */
	public boolean handleIconResult(ImageView view, int tolerance, Intent data) {
		Bitmap bitmap = null;
		Bundle extras = data.getExtras();
		if (extras != null && extras.get("data") instanceof Bitmap) {
			bitmap = (Bitmap) extras.get("data");
		} else if (data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				// unreadable image
			}
		}
		if (bitmap == null) {
			return false;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (Math.abs(width - height) * 100 > tolerance * Math.max(width, height)) {
			return false;
		}
		view.setImageBitmap(bitmap);
		return true;
	}

	/**
	 * The icon rows show only where an icon can be stored
	 */
	public boolean canStoreIcon() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The icon file the renderers read (WidgetProviderBase.getWidgetFile)
	 */
	private File iconFile(String name) {
		return new File(Environment.getExternalStorageDirectory() + "/SAOWidget/", name);
	}

	/**
	 * Show the saved icon, if any, in view
	 */
	public void loadIcon(ImageView view, String name) {
		File file = iconFile(name);
		if (file.exists()) {
			view.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		}
	}

	/**
	 * Store the image view shows as the icon file; a cleared view removes the file
	 */
	public void saveIcon(ImageView view, String name) {
		File file = iconFile(name);
		Drawable drawable = view.getDrawable();
		if (!(drawable instanceof BitmapDrawable)
				|| ((BitmapDrawable) drawable).getBitmap() == null) {
			file.delete();
			return;
		}
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			// the icon is not stored
		}
	}
}
