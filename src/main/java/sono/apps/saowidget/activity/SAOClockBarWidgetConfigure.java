/*
 * Lets the user set up one SAO clock bar widget. setupDialog restores the weekday language, the
 * AM/PM flag and the background alpha from prefixed keys in the private shared preferences. The
 * weekday spinner's adapter is built in bindListeners and read in setupDialog, which needs that
 * order. Saving and the alpha button are handled by listeners given this activity.
 */
package sono.apps.saowidget.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

import sono.apps.saowidget.R;
import sono.apps.saowidget.base.SaoWidgetConfigActivity;
import sono.apps.saowidget.ui.FontArrayAdapter;
import sono.apps.saowidget.ui.SAOWidgetCheckbox;
import sono.apps.saowidget.ui.SAOWidgetSeekbar;

public class SAOClockBarWidgetConfigure extends SaoWidgetConfigActivity {

    Spinner weekSpinner;
    SAOWidgetSeekbar alphaSeekbar;
    SAOWidgetCheckbox showAmPmCheckbox;
    private ImageButton okButton;
    private ImageButton alphaButton;
    private FontArrayAdapter weekAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Adapter and seekbar typefaces are cleared before the references are dropped, which
        // requires that bindListeners ran.
        super.onDestroy();
        weekAdapter.clearTypeface();
        weekAdapter = null;
        weekSpinner = null;
        alphaButton = null;
        alphaSeekbar.clearTypeface();
        alphaSeekbar = null;
        showAmPmCheckbox = null;
        okButton = null;
        System.gc();
    }

    @Override
    protected void bindViews() {
        weekSpinner = (Spinner) findViewById(R.id.sShowWeek);
        alphaButton = (ImageButton) findViewById(R.id.btnBgAlpha);
        alphaSeekbar = (SAOWidgetSeekbar) findViewById(R.id.sbBgAlpha);
        showAmPmCheckbox = (SAOWidgetCheckbox) findViewById(R.id.cbShowAMPM);
        okButton = (ImageButton) findViewById(R.id.btnOkConfig);
    }

    @Override
    protected void bindListeners() {
        // The array's entry texts must match the choiceWeekLang strings exactly, or getPosition in
        // setupDialog will not find them.
        weekAdapter = new FontArrayAdapter(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.array_WeekLangChoices));
        weekSpinner.setAdapter(weekAdapter);
        alphaButton.setOnClickListener(new SAOClockBarBgAlphaListener(this));
        okButton.setOnClickListener(new SAOClockBarSaveListener(this));
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.widget_config_sao_clock_bar);
    }

    @Override
    protected void setupDialog() {
        SharedPreferences prefs = this.getSharedPreferences("sono.apps.saowidget", Context.MODE_PRIVATE);
        String week = "none";
        String alpha = "125";

        if (prefs != null) {
            week = prefs.getString(getPrefix() + "show_week", "none");
            alpha = prefs.getString(getPrefix() + "bg_alpha", "125");
            // A missing show_am_pm key leaves the AM/PM box unchecked.
            Boolean show = prefs.getBoolean(getPrefix() + "show_am_pm", false);
            // The stored codes english, japanese and chinese map to their own labels; none or any
            // other value selects the none label. For example, japanese selects the index of
            // choiceWeekLangJapanese's text in array_WeekLangChoices.
            int weekLabel = R.string.choiceWeekLangNone;
            if (week.equals("english")) {
                weekLabel = R.string.choiceWeekLangEnglish;
            } else if (week.equals("japanese")){
                weekLabel = R.string.choiceWeekLangJapanese;
            } else if (week.equals("chinese")){
                weekLabel = R.string.choiceWeekLangChinese;
            }
            ArrayAdapter<CharSequence> weekData = (ArrayAdapter<CharSequence>) this.weekSpinner.getAdapter();
            int weekValue = weekData.getPosition(getString(weekLabel));
            weekSpinner.setSelection(weekValue);
            showAmPmCheckbox.setChecked(show.booleanValue());
        }
        // The seekbar holds alpha minus one, so the default 125 gives 124. This is set even when
        // prefs is null, and a value that is not an integer throws NumberFormatException.
        alphaSeekbar.setProgress(Integer.parseInt(alpha) - 1);
    }
}
