/*
 * Configure screen for the SAO teammate HP bar widget, with a present-for spinner, reverse
 * checkbox, player name, background alpha seekbar and optional guild icon. bindViews finds the
 * controls, and bindListeners attaches the teammate listener classes and the spinner adapter.
 * setupDialog fills the controls from this widget's prefixed preferences and chooses the spinner
 * item by its label. Guild icon picks come back with request code 0 and go to a crop step with
 * code 1 when handleIconResult returns false.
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

public class SAOTeammateHPBarWidgetConfigure extends SaoWidgetConfigActivity {
	
	/**
	 * Package-private so listener classes in this package can reach these controls.
	 */
	Spinner presentForSpinner;
	SAOWidgetCheckbox reverseCheckbox;
	SAOWidgetEditText playerNameEdit;
	SAOWidgetSeekbar bgAlphaSeekbar;
	ImageView guildIconView;
	
	private ImageButton bgAlphaButton;
	private ImageButton guildIconDelButton;
	private SAOWidgetTextView guildIconLabel;
	private ImageButton okButton;
	/**
	 * True when canStoreIcon returned false in setupDialog, which then hides the guild icon view,
	 * delete button and label.
	 */
	boolean guildHidden;	
	/**
	 * Kept as a field so onDestroy can clear its typeface.
	 */
	private FontArrayAdapter presentForAdapter;
	
	@Override
	protected void bindViews() {
		
		presentForSpinner = (Spinner)findViewById(R.id.sHPBarPresentFor);
		reverseCheckbox = (SAOWidgetCheckbox)findViewById(R.id.cbReverse);
		playerNameEdit = (SAOWidgetEditText)findViewById(R.id.etPlayerName);
		bgAlphaButton = (ImageButton)findViewById(R.id.btnBgAlpha);
		bgAlphaSeekbar = (SAOWidgetSeekbar)findViewById(R.id.sbBgAlpha);
		okButton = (ImageButton)findViewById(R.id.btnOkConfig);
		guildIconView = (ImageView)findViewById(R.id.ivGuildIcon);
		guildIconDelButton = (ImageButton)findViewById(R.id.btnGuildIconDel);
		guildIconLabel = (SAOWidgetTextView)findViewById(R.id.tvGuildIcon);
	}

	@Override
	protected void bindListeners() {
		// Needs the views found in bindViews, so bindViews must run first.
		bgAlphaButton.setOnClickListener(new TeammateBgAlphaListener(this));
		guildIconView.setOnClickListener(
				new TeammateIconPickListener(this));
		guildIconDelButton.setOnClickListener(
				new ClearTeammateIconListener(this));
		
		presentForAdapter  = new FontArrayAdapter(this, 
				android.R.layout.simple_spinner_item, 
				getResources().getStringArray(R.array.array_HPBarPresentFor));
		
		// build drop down adapters
		presentForSpinner.setAdapter(presentForAdapter);			
		okButton.setOnClickListener(new SaveTeammateSettingsListener(this));
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.widget_config_sao_teammate_hp_bar);
	}

	@Override
	protected void setupDialog() {

		SharedPreferences prefs = getSharedPreferences(
                "sono.apps.saowidget", Context.MODE_MULTI_PROCESS);

		// Used only if prefs is null; getString returns the same fallbacks for missing keys.
		String presentFor = "battery";
		String name_text = "Player";
		String alpha_text = "125";

		if (prefs != null) {

			presentFor = prefs.getString(getPrefix() + "present_for", "battery");
			name_text = prefs.getString(getPrefix() + "player_name", "Player");
			alpha_text = prefs.getString(getPrefix() + "bg_alpha", "125");

			Boolean reverse_check = prefs.getBoolean(
					getPrefix() + "reverse", false);
			
			// storage and memory map to their own labels; anything else selects the battery label.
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
			
			// The local shadows the field; a label missing from array_HPBarPresentFor gives
			// position -1.
			ArrayAdapter presentForAdapter = 
					(ArrayAdapter) presentForSpinner.getAdapter();
			// The adapter must already be set by bindListeners, because the lookup is by label
			// text.
			presentForSpinner.setSelection(presentForAdapter.
					getPosition(getString(presentForLabel)));

			reverseCheckbox.setChecked(reverse_check);
		}
		
		// Stored alpha is one above progress, so "125" gives progress 124; non-numeric text makes
		// parseInt throw NumberFormatException.
		bgAlphaSeekbar.setProgress(Integer.parseInt(alpha_text) - 1);
		
		playerNameEdit.setText(name_text);
		
		guildHidden = !canStoreIcon();
		if (guildHidden) {
			guildIconView.setVisibility(View.GONE);
			guildIconDelButton.setVisibility(View.GONE);
			guildIconLabel.setVisibility(View.GONE);
		}
		else {
			// Loads the saved guild icon from the key prefix plus guild.
			loadIcon(guildIconView,	getPrefix() + "guild");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Code 0 results are treated as picked images and code 1 results as cropped ones; a
		// cropped image that handleIconResult still rejects is ignored.
		switch (requestCode) {
		
			// image picked
			case 0:
				// Cancelled or data-less results are skipped.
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
		
		// After super.onDestroy, clears the typefaces of the adapter and alpha seekbar, then nulls
		// the view fields and asks for a garbage collection.
		presentForAdapter.clearTypeface();
		presentForAdapter = null;
		presentForSpinner = null;
		reverseCheckbox = null;
		playerNameEdit = null;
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
