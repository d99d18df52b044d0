/*
 * Fetches the current weather for one widget in the background and stores it in shared preferences
 * under that widget's key prefix. The constructor reads the widget's unit and location settings
 * and builds the query text. doInBackground sends the query over HTTP and returns the raw JSON, or
 * null on any failure. onPostExecute parses that JSON, saves the temperature, humidity, condition
 * code and a time stamp, shows a toast when it fails, and then starts WidgetUpdateService.
 */
package sono.apps.saowidget.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.widget.Toast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import sono.apps.saowidget.R;
import sono.apps.saowidget.WidgetUpdateService;

/**
 * This is a raw AsyncTask: the parameters are unused, and the result is the JSON string or null.
 */
public class WeatherFetchTask extends AsyncTask{
	final WidgetBaseActivity activity;
	protected int widgetId = 0;
	protected String unit;
	protected String yqlQuery;
	protected Boolean locationFailed = false;
	
	/**
	 * Shared Preference holding user preferences
	 */
	protected SharedPreferences prefs;

	/**
	 * For widget 7, keys look like SAOBARWIDGET_7_location.
	 */
	protected String prefix(){
		return WidgetPrefix.keyPrefix(widgetId);
	}

	public WeatherFetchTask(WidgetBaseActivity activity, int widgetId){
		super();
		this.activity = activity;
		this.widgetId = widgetId;
		
		// Get preferences file
		prefs = activity.getSharedPreferences(
			"sono.apps.saowidget", Context.MODE_MULTI_PROCESS);

		// Build query, get unit and location
		unit = "celsius";
		String location = "";
		Boolean isCurrentLocation = false;
		// Without preferences, the defaults stay in place: celsius, an empty location, and no use
		// of the current location.
		if(prefs != null){
			unit = prefs.getString(prefix() + "temperature_unit", "celsius");
			location = prefs.getString(prefix() + "location", "");
			isCurrentLocation = prefs.getBoolean(prefix() + "use_current_location", false);
		}

		yqlQuery = "select atmosphere,item from weather.forecast "
				+ "where woeid in ( select woeid from geo.places(1) where text=\"";
		// With the current location, the place text is the coordinates, such as (35.6, 139.7).
		// When no fix is available, locationFailed makes fetchWeather skip the request.
		if(isCurrentLocation){
			Location currentLocation = this.activity.getCurrentLocation();
			if(currentLocation != null){
				String locationString = "(" + currentLocation.getLatitude() + ", " 
						+ currentLocation.getLongitude() + ")";
				yqlQuery += locationString;
			}else{
				locationFailed = true;
			}
		}else{
			yqlQuery += location;
		}
		// This closes the quoted place text and the inner select.
		yqlQuery += "\" )";
		
		// Add unit
		if(unit.equals("celsius")){
			// Only celsius adds a unit clause; any other unit sends no unit clause.
			yqlQuery += " and u=\"c\"";
		}
	}

	/**
	 * Fetch the weather JSON for the query
	 */
	protected String fetchWeather(Void... params){
		String weatherInfoString = null;
		try{
			// When the location failed, no request is made, and the resulting null leads
			// parseWeather to show the location-failure toast.
			if(!locationFailed){
				// The service's address is a setting; its default is the public service.
				String url = System.getProperty("saowidget.weather.service", "http://query.yahooapis.com")
						+ "/v1/public/yql?format=json&q="
						+ URLEncoder.encode(yqlQuery, "UTF-8");
				HttpPost httpPost = new HttpPost(url);
				HttpResponse response = new DefaultHttpClient().execute(httpPost);
				HttpEntity entity = response.getEntity();
				// Any network or encoding failure is swallowed and leaves null.
				weatherInfoString = EntityUtils.toString(entity);
			}
		}catch(Exception e){
		}
		return weatherInfoString;
	}
	
	/**
	 * Parses a string of JSON, then saves the weather information
	 * @param urlText
	 */
	protected void parseWeather(String urlText){
		if(urlText != null){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(urlText);
				jsonObject = jsonObject.getJSONObject("query");
				int count = jsonObject.getInt("count");
				// A count of 0 means no place matched: nothing is saved and no toast is shown, but
				// the service is still started.
				if(count > 0){
					jsonObject = jsonObject.getJSONObject("results");
					// More than one result arrives as a channel array, and only the first entry is
					// used.
					if(count > 1){
						jsonObject = jsonObject.getJSONArray("channel").getJSONObject(0);
					}else{
						jsonObject = jsonObject.getJSONObject("channel");
					}

					// Weather info
					JSONObject item = jsonObject.getJSONObject("item");
					JSONObject section = item.getJSONObject("condition");
					String icon = section.getString("code");
					float temperature = (float) section.getDouble("temp");

					// Get humidity
					section = jsonObject.getJSONObject("atmosphere");
					float humidity = (float) section.getDouble("humidity");

					// Save to the preference file
					SharedPreferences.Editor edit = prefs.edit();
					edit.putFloat(prefix() + "data_WeatherTemp", temperature);
					// The temperature goes to the key for the chosen unit, and the other key is
					// set to NaN.
					if("fahrenheit".equals(unit)){
						edit.putFloat(prefix() + "data_WeatherTemp", Float.NaN);
						edit.putFloat(prefix() + "data_WeatherTempF", temperature);
					}else{
						edit.putFloat(prefix() + "data_WeatherTemp", temperature);
						edit.putFloat(prefix() + "data_WeatherTempF", Float.NaN);
					}
					edit.putFloat(prefix() + "data_WeatherHumidity", humidity);
					edit.putString(prefix() + "data_WeatherIcon", icon);

					// Time stamp
					String HOUR_MINUTE_PATTERN = "HH:mm";
					// The time stamp is local hour and minute, such as 14:05.
					SimpleDateFormat sdf = new SimpleDateFormat(HOUR_MINUTE_PATTERN, Locale.US);
					sdf.setTimeZone(TimeZone.getDefault());
					String ts = sdf.format(Calendar.getInstance().getTime());
					edit.putString(prefix() + "lastReqTs", ts);
					edit.commit();
				}

			} catch (JSONException e) {
				// A JSON shape mismatch, such as a missing atmosphere field, ends up here before
				// commit, so nothing from this response is saved.
				Toast.makeText(this.activity, R.string.toastWeatherLocationNotFound, Toast.LENGTH_LONG).show();
			}catch(Exception e){
				Toast.makeText(this.activity, R.string.toastWeatherLocationNotFound, Toast.LENGTH_LONG).show();
			}
		}else{
			// No response, try to show hint
			if(locationFailed){
				Toast.makeText(this.activity, R.string.toastFailToGetLocation, Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(this.activity, R.string.toastWeatherLocationNotFound, Toast.LENGTH_LONG).show();
			}
		}

		// Starting the service runs its onStartCommand, which marks every renderer dirty and
		// restarts the ticker.
		this.activity.startService(new Intent(this.activity, WidgetUpdateService.class));	
	}

	/**
	 * This runs off the UI thread, so only the network call happens here; parsing and toasts wait
	 * for onPostExecute.
	 */
	protected Object doInBackground(Object[] params){
		return fetchWeather((Void[])params);
	}

	/**
	 * This runs on the UI thread, where the Toast and startService calls are made.
	 */
	protected void onPostExecute(Object result){
		parseWeather((String)result);
	}
}
