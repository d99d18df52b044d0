/*
 * Configure screen for the SAO self HP bar widget. bindViews finds the controls, and bindListeners
 * wires the buttons to the listener classes and fills the present-for spinner. setupDialog, which
 * needs that adapter already set, then restores saved values from the sono.apps.saowidget
 * preferences under this widget's prefix and selects the spinner item by its label. Picking a
 * guild icon returns through onActivityResult with request code 0, and an image that
 * handleIconResult rejects is sent to a crop step under code 1. onDestroy clears typefaces and
 * drops the view references.
 */
package sono.apps.saowidget.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import sono.apps.saowidget.R;
import sono.apps.saowidget.base.SaoWidgetConfigActivity;
import sono.apps.saowidget.ui.FontArrayAdapter;
import sono.apps.saowidget.ui.SAOWidgetCheckbox;
import sono.apps.saowidget.ui.SAOWidgetEditText;
import sono.apps.saowidget.ui.SAOWidgetSeekbar;
import sono.apps.saowidget.ui.SAOWidgetTextView;

public class SAOSelfHPBarWidgetConfigure extends SaoWidgetConfigActivity {

	/**
	 * Package-private so listener classes in this package can read them; the level, max HP and
	 * background alpha listeners open the seekbar editor on these seekbars.
	 */
	Spinner presentForSpinner;
	SAOWidgetCheckbox reverseCheckbox;
	SAOWidgetEditText playerNameEdit;
	SAOWidgetSeekbar levelSeekbar;
	SAOWidgetSeekbar maxHpSeekbar;
	SAOWidgetSeekbar bgAlphaSeekbar;
	ImageView guildIconView;
	
	private ImageButton levelButton;
	private ImageButton maxHpButton;
	private ImageButton bgAlphaButton;
	private ImageButton guildIconDelButton;
	private SAOWidgetTextView guildIconLabel;
	private ImageButton okButton;
	/**
	 * Set by setupDialog to the negation of canStoreIcon; true means the guild icon view, delete
	 * button and label are hidden.
	 */
	boolean guildHidden;
	/**
	 * Kept in a field so onDestroy can clear its typeface.
	 */
	private FontArrayAdapter presentForAdapter;
	
	@Override
	protected void bindViews() {
		
		presentForSpinner = (Spinner)findViewById(R.id.sHPBarPresentFor);
		reverseCheckbox = (SAOWidgetCheckbox)findViewById(R.id.cbReverse);
		playerNameEdit = (SAOWidgetEditText)findViewById(R.id.etPlayerName);
		levelButton = (ImageButton)findViewById(R.id.btnPlayerLevel);
		levelSeekbar = (SAOWidgetSeekbar)findViewById(R.id.sbPlayerLevel);
		maxHpButton = (ImageButton)findViewById(R.id.btnPlayerMaxHp);
		maxHpSeekbar = (SAOWidgetSeekbar)findViewById(R.id.sbPlayerMaxHp);
		bgAlphaButton = (ImageButton)findViewById(R.id.btnBgAlpha);
		bgAlphaSeekbar = (SAOWidgetSeekbar)findViewById(R.id.sbBgAlpha);
		okButton = (ImageButton)findViewById(R.id.btnOkConfig);
		guildIconView = (ImageView)findViewById(R.id.ivGuildIcon);
		guildIconDelButton = (ImageButton)findViewById(R.id.btnGuildIconDel);
		guildIconLabel = (SAOWidgetTextView)findViewById(R.id.tvGuildIcon);
	}

	@Override
	protected void bindListeners() {
		// These calls use the views found in bindViews, so bindViews must have run first.
		levelButton.setOnClickListener(new SAOSelfHPBarLevelListener(this));
		maxHpButton.setOnClickListener(new SAOSelfHPBarMaxHpListener(this));
		bgAlphaButton.setOnClickListener(new SAOSelfHPBarBgAlphaListener(this));
		guildIconView.setOnClickListener(new SAOSelfHPBarIconPickListener(this));
		guildIconDelButton.setOnClickListener(new ClearSelfIconListener(this));
		
		presentForAdapter = new FontArrayAdapter(this, 
				android.R.layout.simple_spinner_item, 
				getResources().getStringArray(R.array.array_HPBarPresentFor));
		
		// build drop down adapters
		presentForSpinner.setAdapter(presentForAdapter);
		
		okButton.setOnClickListener(new SaveSelfSettingsListener(this));
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.widget_config_sao_self_hp_bar);
	}

	@Override
	protected void setupDialog() {

		SharedPreferences prefs = getSharedPreferences(
                "sono.apps.saowidget", Context.MODE_MULTI_PROCESS);

		// These defaults are used only when prefs is null; for a missing key, getString falls back
		// to the same values.
		String presentFor = "battery";
		String level_text = "10";
		String maxHp_text = "1000";
		String name_text = "Player";
		String alpha_text = "125";

		if (prefs != null) {

			presentFor = prefs.getString(getPrefix() + "present_for", "battery");
			level_text = prefs.getString(getPrefix() + "player_level", "10");
            maxHp_text = prefs.getString(getPrefix() + "player_max_hp", "1000");
			name_text = prefs.getString(getPrefix() + "player_name", "Player");
			alpha_text = prefs.getString(getPrefix() + "bg_alpha", "125");

			Boolean reverse_check = prefs.getBoolean(
					getPrefix() + "reverse", false);
			
			// Any stored value other than storage or memory, including the default battery,
			// selects the battery label.
			int presentForLabel;
			if (presentFor.equals("storage")) {
				presentForLabel = R.string.choiceStorage;
			}
			else if (presentFor.equals("memory")) {
				presentForLabel = R.string.choiceMemory;
			}
			else {
				presentForLabel = R.string.choiceBatteryPower;
			}
			
			// Shadows the field; getPosition gives -1 if the label is not in
			// array_HPBarPresentFor.
			ArrayAdapter presentForAdapter = 
					(ArrayAdapter) presentForSpinner.getAdapter();
			// This relies on bindListeners having set the adapter already, because the position
			// is looked up by label text.
			presentForSpinner.setSelection(presentForAdapter.
					getPosition(getString(presentForLabel)));

			reverseCheckbox.setChecked(reverse_check);
		}
		
		// Stored numbers are one above progress: stored "10" sets level progress 9 and "125" sets
		// alpha progress 124. A non-numeric stored string makes parseInt throw
		// NumberFormatException.
		levelSeekbar.setProgress(Integer.parseInt(level_text) - 1);
        maxHpSeekbar.setProgress(Integer.parseInt(maxHp_text) - 1);
		bgAlphaSeekbar.setProgress(Integer.parseInt(alpha_text) - 1);
		
		playerNameEdit.setText(name_text);
		
		guildHidden = !canStoreIcon();
		if (guildHidden) {
			guildIconView.setVisibility(View.GONE);
			guildIconDelButton.setVisibility(View.GONE);
			guildIconLabel.setVisibility(View.GONE);
		}
		else {
			loadIcon(guildIconView,	getPrefix() + "guild");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Code 0 is the pick started by SAOSelfHPBarIconPickListener. When handleIconResult
		// returns false for it, the image URI goes to a crop activity with code 1, and a crop
		// result that handleIconResult also rejects is dropped.
		switch (requestCode) {
		
			// image picked
			case 0:
				// A cancelled pick or a result without data changes nothing.
				if (resultCode == Activity.RESULT_OK && data != null) {
					if (handleIconResult(guildIconView, 5, data)) {
						// success!
					}
					else {
						startActivityForResult(createCropIntent(
								data.getData()), 1);
					}
				}				
				break;
				
			// image cropped
			case 1:
				if (resultCode == Activity.RESULT_OK && data != null) {
					if (handleIconResult(guildIconView, 5, data)) {
						// success!
					}
				}				
				break;
				
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Runs after super.onDestroy: it releases the typefaces held by the adapter and the three
		// seekbars, then nulls the view fields and requests a garbage collection.
		presentForAdapter.clearTypeface();
		presentForAdapter = null;
		presentForSpinner = null;
		reverseCheckbox = null;
		playerNameEdit = null;
		levelButton = null;
		levelSeekbar.clearTypeface();
		levelSeekbar = null;
		maxHpButton = null;
		maxHpSeekbar.clearTypeface();
		maxHpSeekbar = null;
		bgAlphaButton = null;
		bgAlphaSeekbar.clearTypeface();		
		bgAlphaSeekbar = null;
		okButton = null;
		guildIconView = null;
		guildIconDelButton = null;
		guildIconLabel = null;
		
		System.gc();		
	}
}
