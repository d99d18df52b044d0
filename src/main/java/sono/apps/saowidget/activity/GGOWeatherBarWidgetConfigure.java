/*
 * Lets the user set up one GGO weather bar widget. setupDialog loads the location text,
 * temperature unit, humidity and current-location flags and background alpha from prefixed keys
 * into the form. The unit spinner's adapter is created in bindListeners and read back in
 * setupDialog, so that order is required. The alpha button, the current-location checkbox and the
 * OK button each get a listener built with this activity.
 */
package sono.apps.saowidget.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

import sono.apps.saowidget.R;
import sono.apps.saowidget.base.GgoWidgetConfigActivity;
import sono.apps.saowidget.ui.FontArrayAdapter;
import sono.apps.saowidget.ui.SAOWidgetCheckbox;
import sono.apps.saowidget.ui.SAOWidgetEditText;
import sono.apps.saowidget.ui.SAOWidgetSeekbar;

public class GGOWeatherBarWidgetConfigure extends GgoWidgetConfigActivity {

    Spinner unitSpinner;
    SAOWidgetSeekbar alphaSeekbar;
    SAOWidgetCheckbox showHumidityCheckbox;
    SAOWidgetCheckbox useLocationCheckbox;
    SAOWidgetEditText locationEdit;
    private ImageButton okButton;
    private ImageButton alphaButton;
    private FontArrayAdapter unitAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the typefaces on the adapter and the seekbar assumes that bindViews and
        // bindListeners ran; otherwise these calls throw NullPointerException.
        unitAdapter.clearTypeface();
        unitAdapter = null;
        unitSpinner = null;
        alphaButton = null;
        alphaSeekbar.clearTypeface();
        alphaSeekbar = null;
        showHumidityCheckbox = null;
        useLocationCheckbox = null;
        locationEdit = null;
        okButton = null;
        System.gc();
    }

    @Override
    protected void bindViews() {
        unitSpinner = (Spinner) findViewById(R.id.sTemperatureUnit);
        alphaButton = (ImageButton) findViewById(R.id.btnBgAlpha);
        alphaSeekbar = (SAOWidgetSeekbar) findViewById(R.id.sbBgAlpha);
        showHumidityCheckbox = (SAOWidgetCheckbox) findViewById(R.id.cbShowHumidity);
        useLocationCheckbox = (SAOWidgetCheckbox) findViewById(R.id.cbUseCurrentLocation);
        locationEdit = (SAOWidgetEditText) findViewById(R.id.etWeatherLocation);
        okButton = (ImageButton) findViewById(R.id.btnOkConfig);
    }

    @Override
    protected void bindListeners() {
        unitAdapter = new FontArrayAdapter(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.array_TemperatureUnitChoices));
        unitSpinner.setAdapter(unitAdapter);
        // This listener is attached before setupDialog restores the checkbox. Restoring a state
        // that differs from the box's current one therefore invokes it.
        useLocationCheckbox.setOnCheckedChangeListener(new GGOWeatherBarCheckedListener(this));
        alphaButton.setOnClickListener(new GGOWeatherBarBgAlphaListener(this));
        okButton.setOnClickListener(new GGOWeatherBarSaveListener(this));
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.widget_config_ggo_weather_bar);
    }

    @Override
    protected void setupDialog() {
        // Unlike the HP bar screen, this reads with MODE_PRIVATE, which does not ask the framework
        // to reload a file changed by another process.
        SharedPreferences prefs = this.getSharedPreferences("sono.apps.saowidget", Context.MODE_PRIVATE);
        String location = "";
        String unit = "celsius";
        String alpha = "125";
        Boolean showHumidity = false;
        Boolean useCurrentLocation = false;

        if (prefs != null) {
            location = prefs.getString(getPrefix() + "location", "");
            unit = prefs.getString(getPrefix() + "temperature_unit", "celsius");
            alpha = prefs.getString(getPrefix() + "bg_alpha", "125");
            showHumidity = prefs.getBoolean(getPrefix() + "show_humidity", false);
            useCurrentLocation = prefs.getBoolean(getPrefix() + "use_current_location", false);

            int unitLabel = R.string.choiceWeekLangNone;
            // Only celsius and fahrenheit have their own labels. The chosen label's text is then
            // located among the array_TemperatureUnitChoices entries by getPosition.
            if (unit.equals("celsius")) {
                unitLabel = R.string.choiceTemperatureUnitCelsius;
            } else if (unit.equals("fahrenheit")){
                unitLabel = R.string.choiceTemperatureUnitFahrenheit;
            }

            ArrayAdapter<CharSequence> unitData = (ArrayAdapter<CharSequence>) this.unitSpinner.getAdapter();
            int unitValue = unitData.getPosition(getString(unitLabel));
            unitSpinner.setSelection(unitValue);

            showHumidityCheckbox.setChecked(showHumidity.booleanValue());
            useLocationCheckbox.setChecked(useCurrentLocation.booleanValue());
            locationEdit.setText(location);
        }
        // Progress is the stored alpha minus one; for example, 125 gives 124. This runs even when
        // prefs is null, using the default, and throws NumberFormatException on a value that is
        // not an integer.
        alphaSeekbar.setProgress(Integer.parseInt(alpha) - 1);
    }
}
