/*
 * Lets the user set up one GGO HP bar widget. setupDialog reads the widget's prefixed keys from
 * the shared preferences and fills the two spinners, the reverse checkbox, the player name, the
 * background alpha seekbar and the player icon. setupDialog reads the spinner adapters that
 * bindListeners creates, so bindListeners must run first. Listeners built with this activity
 * handle the alpha button, picking and clearing the icon, and saving. A picked icon arrives in
 * onActivityResult, which may send the image through a crop activity before passing it to
 * handleIconResult.
 */
package sono.apps.saowidget.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import sono.apps.saowidget.R;
import sono.apps.saowidget.base.GgoWidgetConfigActivity;
import sono.apps.saowidget.ui.FontArrayAdapter;
import sono.apps.saowidget.ui.SAOWidgetCheckbox;
import sono.apps.saowidget.ui.SAOWidgetEditText;
import sono.apps.saowidget.ui.SAOWidgetSeekbar;
import sono.apps.saowidget.ui.SAOWidgetTextView;

public class GGOHPBarWidgetConfigure extends GgoWidgetConfigActivity {

    Spinner presentForSpinner;
    Spinner colorSpinner;
    SAOWidgetCheckbox reverseCheckbox;
    SAOWidgetEditText playerNameEdit;
    SAOWidgetSeekbar alphaSeekbar;
    private ImageButton okButton;
    private ImageButton alphaButton;
    ImageView playerIcon;

    private ImageButton deleteIconButton;
    private SAOWidgetTextView playerIconLabel;
    private FontArrayAdapter presentForAdapter;
    private FontArrayAdapter colorAdapter;
    /**
     * Set in setupDialog from canStoreIcon; when true, the icon controls are hidden instead of
     * loaded.
     */
    boolean noIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Clears the typefaces held by both adapters and the seekbar before dropping the
        // references. The adapters exist only once bindListeners has run, so destroying the
        // activity before that point would throw here.
        super.onDestroy();
        presentForAdapter.clearTypeface();
        presentForAdapter = null;
        colorAdapter.clearTypeface();
        colorAdapter = null;
        presentForSpinner = null;
        reverseCheckbox = null;
        playerNameEdit = null;
        alphaButton = null;
        alphaSeekbar.clearTypeface();
        alphaSeekbar = null;
        okButton = null;
        playerIcon = null;
        deleteIconButton = null;
        playerIconLabel = null;
        System.gc();
    }

    @Override
    protected void bindViews() {
        presentForSpinner = (Spinner) findViewById(R.id.sHPBarPresentFor);
        colorSpinner = (Spinner) findViewById(R.id.sHPBarColor);
        reverseCheckbox = (SAOWidgetCheckbox) findViewById(R.id.cbReverse);
        playerNameEdit = (SAOWidgetEditText) findViewById(R.id.etPlayerName);
        alphaButton = (ImageButton) findViewById(R.id.btnBgAlpha);
        alphaSeekbar = (SAOWidgetSeekbar) findViewById(R.id.sbBgAlpha);
        okButton = (ImageButton) findViewById(R.id.btnOkConfig);
        playerIcon = (ImageView) findViewById(R.id.ivPlayerIcon);
        deleteIconButton = (ImageButton) findViewById(R.id.btnPlayerIconDel);
        playerIconLabel = (SAOWidgetTextView) findViewById(R.id.tvPlayerIcon);
    }

    @Override
    protected void bindListeners() {
        alphaButton.setOnClickListener(new GGOHPBarBgAlphaListener(this));
        playerIcon.setOnClickListener(new GGOHPBarIconPickListener(this));
        deleteIconButton.setOnClickListener(new GGOHPBarIconClearListener(this));
        // Spinner entries come from string arrays, and setupDialog later finds the selection by
        // the text of these entries. Both adapters must therefore be set before setupDialog runs.
        presentForAdapter = new FontArrayAdapter(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.array_HPBarPresentFor));
        presentForSpinner.setAdapter(presentForAdapter);
        colorAdapter = new FontArrayAdapter(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.array_GGOHPBarColor));
        colorSpinner.setAdapter(colorAdapter);
        okButton.setOnClickListener(new GGOHPBarSaveListener(this));
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.widget_config_ggo_hp_bar);
    }

    @Override
    protected void setupDialog() {
        // MODE_MULTI_PROCESS makes the framework reload the preferences file if another process
        // changed it, so values written elsewhere are seen here.
        SharedPreferences prefs = this.getSharedPreferences("sono.apps.saowidget", MODE_MULTI_PROCESS);
        // These defaults mirror the getString fallbacks below. When prefs is null, only the alpha
        // and player name defaults reach the form, and the spinners and checkbox keep their layout
        // state.
        String presentFor = "battery";
        String color = "multicolor";
        String playerName = "Player";
        String alpha = "125";
        Boolean reverse = false;

        if (prefs != null) {
            presentFor = prefs.getString(getPrefix() + "present_for", "battery");
            color = prefs.getString(getPrefix() + "hp_bar_color", "multicolor");
            playerName = prefs.getString(getPrefix() + "player_name", "Player");
            alpha = prefs.getString(getPrefix() + "bg_alpha", "125");

            reverse = prefs.getBoolean(getPrefix() + "reverse", false);

            // Stored codes map to label resources. Any value other than storage or memory,
            // including battery, selects the battery label.
            int presentForLabel = R.string.choiceBatteryPower;
            if (presentFor.equals("storage")) {
                presentForLabel = R.string.choiceStorage;
            } else if (presentFor.equals("memory")) {
                presentForLabel = R.string.choiceMemory;
            }

            int colorLabel = R.string.choiceMulticolor;
            // Only white picks the white-only label; every other stored colour shows as
            // multicolor.
            if (color.equals("white")) {
                colorLabel = R.string.choiceWhiteOnly;
            }

            // The stored choice is found by label text. For present_for set to storage, the text
            // of choiceStorage is looked up among the array_HPBarPresentFor entries and that index
            // is selected, so the strings and the array entries must match exactly.
            ArrayAdapter<CharSequence> presentForData = (ArrayAdapter<CharSequence>) this.presentForSpinner.getAdapter();
            int presentForValue = presentForData.getPosition(getString(presentForLabel));
            presentForSpinner.setSelection(presentForValue);

            ArrayAdapter<CharSequence> colorData = (ArrayAdapter<CharSequence>) this.colorSpinner.getAdapter();
            int colorValue = colorData.getPosition(getString(colorLabel));
            colorSpinner.setSelection(colorValue);

            reverseCheckbox.setChecked(reverse.booleanValue());
        }
        // The seekbar shows the stored alpha minus one, so the default 125 gives progress 124. A
        // stored value that is not an integer makes parseInt throw NumberFormatException.
        alphaSeekbar.setProgress(Integer.parseInt(alpha) - 1);
        playerNameEdit.setText(playerName);

        // Where no icon can be stored (external storage not mounted), the icon view, its delete
        // button and its label are all hidden.
        noIcon = !this.canStoreIcon();
        if (noIcon) {
            playerIcon.setVisibility(View.GONE);
            deleteIconButton.setVisibility(View.GONE);
            playerIconLabel.setVisibility(View.GONE);
        } else {
            this.loadIcon(playerIcon, getPrefix() + "playerIcon");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent cropIntent;
        // Request 0 is the image pick. If handleIconResult cannot use the result directly, the
        // image goes to a crop activity as request 1.
        switch (requestCode) {
        case 0: // Icon picked.
            // Both branches ignore results that are not RESULT_OK or that carry no data, so
            // cancelling the picker or the cropper leads to no call on the icon here.
            if (resultCode == RESULT_OK && data != null) {
                boolean picked = this.handleIconResult(playerIcon, 5, data);
                if (!picked) {
                    cropIntent = this.createCropIntent(data.getData());
                    startActivityForResult(cropIntent, 1);
                }
            }
            break;
        case 1: // Icon cropped.
            if (resultCode == RESULT_OK && data != null) {
                // The return value for a cropped image is not checked, and no further crop is
                // requested from here.
                this.handleIconResult(playerIcon, 5, data);
            }
            break;
        }
    }
}
