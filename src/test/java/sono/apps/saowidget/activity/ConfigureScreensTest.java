/*
 * Exercises each configure activity opened by LauncherStandIn.configureScreen for one widget id. A
 * test changes the screen's controls, presses OK through confirm, reads the values back from
 * shared preferences under WidgetPrefix.keyPrefix, then opens the screen again for that id to see
 * the controls restored. Seekbars are saved as progress plus one, so alpha progress 199 is stored
 * as the string 200 and restored as 199. Spinner rows map to fixed strings, and player names are
 * saved without spaces, with a blank name saved as Player. The value editor dialog clamps a typed
 * number to the seekbar's range before setting the seekbar, and a screen started without a widget
 * id ends cancelled.
 */
package sono.apps.saowidget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sono.apps.saowidget.LauncherStandIn.configureScreen;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sono.apps.saowidget.R;
import sono.apps.saowidget.WidgetUpdateService;
import sono.apps.saowidget.base.WidgetPrefix;

/** The five configure screens save each widget's settings and show them again; the value editor. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureScreensTest {

    /** Presses OK and checks the screen returned the id as RESULT_OK and asked for the update service */
    private static void confirm(Activity screen, int id) {
        screen.findViewById(R.id.btnOkConfig).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // getNextStartedService removes the intent it returns, so each confirm checks a new start
        // request.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WidgetUpdateService.class.getName(), started.getComponent().getClassName());
    }

    private static Object stored(int id, String name) {
        // getAll keeps each value's stored type, so the asserts tell a Boolean true from a string
        // and the string 200 from a number.
        return RuntimeEnvironment.getApplication().getSharedPreferences("sono.apps.saowidget", 0)
                .getAll().get(WidgetPrefix.keyPrefix(id) + name);
    }

    /** Opens the seekbar editor by its button, types text and presses the editor's OK */
    private static Dialog edit(Activity screen, int button, String typed, String shown) {
        screen.findViewById(button).performClick();
        // The editor is the latest dialog shown after the button click.
        Dialog editor = ShadowDialog.getLatestDialog();
        TextView value = editor.findViewById(R.id.etValue);
        value.setText(typed);
        // The text is checked right after typing because the editor rewrites out-of-range input at
        // once, as 300 shown as 255.
        assertEquals(shown, value.getText().toString());
        editor.findViewById(R.id.btnOkConfig).performClick();
        // Returned so callers can check whether the editor's OK closed it.
        return editor;
    }

    @Test
    public void clockBarSavesWeekAmPmAndAlpha() {
        SAOClockBarWidgetConfigure screen = configureScreen(SAOClockBarWidgetConfigure.class, 3);
        // A new widget starts at alpha progress 124, which would be saved as 125.
        assertEquals(124, screen.alphaSeekbar.getProgress());
        // Week row 2 is saved as japanese.
        screen.weekSpinner.setSelection(2);
        screen.showAmPmCheckbox.setChecked(true);
        screen.alphaSeekbar.setProgress(199);
        confirm(screen, 3);
        assertEquals("japanese", stored(3, "show_week"));
        assertEquals(true, stored(3, "show_am_pm"));
        assertEquals("200", stored(3, "bg_alpha"));

        screen = configureScreen(SAOClockBarWidgetConfigure.class, 3);
        assertEquals(2, screen.weekSpinner.getSelectedItemPosition());
        assertTrue(screen.showAmPmCheckbox.isChecked());
        assertEquals(199, screen.alphaSeekbar.getProgress());
    }

    @Test
    public void selfHpBarShowsDefaultsThenSavesItsChoices() {
        SAOSelfHPBarWidgetConfigure screen = configureScreen(SAOSelfHPBarWidgetConfigure.class, 4);
        // Defaults of progress 9 and 999 stand for level 10 and max HP 1000 by the plus-one rule.
        assertEquals(9, screen.levelSeekbar.getProgress());
        assertEquals(999, screen.maxHpSeekbar.getProgress());
        assertEquals(124, screen.bgAlphaSeekbar.getProgress());
        assertEquals("Player", screen.playerNameEdit.getText().toString());
        screen.presentForSpinner.setSelection(2);
        screen.reverseCheckbox.setChecked(true);
        // The space inside the name is dropped on save.
        screen.playerNameEdit.setText("Kiri to");
        screen.levelSeekbar.setProgress(49);
        screen.maxHpSeekbar.setProgress(9998);
        screen.bgAlphaSeekbar.setProgress(0);
        confirm(screen, 4);
        assertEquals("memory", stored(4, "present_for"));
        assertEquals(true, stored(4, "reverse"));
        assertEquals("Kirito", stored(4, "player_name"));
        assertEquals("50", stored(4, "player_level"));
        assertEquals("9999", stored(4, "player_max_hp"));
        assertEquals("1", stored(4, "bg_alpha"));

        screen = configureScreen(SAOSelfHPBarWidgetConfigure.class, 4);
        assertEquals(2, screen.presentForSpinner.getSelectedItemPosition());
        assertTrue(screen.reverseCheckbox.isChecked());
        assertEquals("Kirito", screen.playerNameEdit.getText().toString());
        assertEquals(49, screen.levelSeekbar.getProgress());
        assertEquals(9998, screen.maxHpSeekbar.getProgress());
        assertEquals(0, screen.bgAlphaSeekbar.getProgress());
    }

    @Test
    public void teammateHpBarSavesItsChoicesAndABlankNameAsPlayer() {
        SAOTeammateHPBarWidgetConfigure screen = configureScreen(SAOTeammateHPBarWidgetConfigure.class, 5);
        screen.presentForSpinner.setSelection(1);
        screen.reverseCheckbox.setChecked(true);
        // A name of only spaces is saved as Player.
        screen.playerNameEdit.setText("  ");
        screen.bgAlphaSeekbar.setProgress(254);
        confirm(screen, 5);
        assertEquals("storage", stored(5, "present_for"));
        assertEquals(true, stored(5, "reverse"));
        assertEquals("Player", stored(5, "player_name"));
        assertEquals("255", stored(5, "bg_alpha"));

        screen = configureScreen(SAOTeammateHPBarWidgetConfigure.class, 5);
        assertEquals(1, screen.presentForSpinner.getSelectedItemPosition());
        assertTrue(screen.reverseCheckbox.isChecked());
        assertEquals(254, screen.bgAlphaSeekbar.getProgress());
    }

    @Test
    public void ggoHpBarSavesItsChoicesWithAlphaFromTheEditor() {
        GGOHPBarWidgetConfigure screen = configureScreen(GGOHPBarWidgetConfigure.class, 6);
        screen.presentForSpinner.setSelection(1);
        // Colour row 1 is saved as white, and present-for row 1 as storage.
        screen.colorSpinner.setSelection(1);
        screen.reverseCheckbox.setChecked(true);
        screen.playerNameEdit.setText("Sinon");
        // Typing 300 shows 255 and OK closes the editor. The saved 255 comes back on reopening as
        // seekbar progress 254.
        assertFalse(edit(screen, R.id.btnBgAlpha, "300", "255").isShowing());
        confirm(screen, 6);
        assertEquals("storage", stored(6, "present_for"));
        assertEquals("white", stored(6, "hp_bar_color"));
        assertEquals(true, stored(6, "reverse"));
        assertEquals("Sinon", stored(6, "player_name"));
        assertEquals("255", stored(6, "bg_alpha"));

        screen = configureScreen(GGOHPBarWidgetConfigure.class, 6);
        assertEquals(1, screen.presentForSpinner.getSelectedItemPosition());
        assertEquals(1, screen.colorSpinner.getSelectedItemPosition());
        assertEquals("Sinon", screen.playerNameEdit.getText().toString());
        assertEquals(254, screen.alphaSeekbar.getProgress());
    }

    @Test
    public void weatherBarSavesItsChoicesAndTheLocationBoxHidesTheField() {
        GGOWeatherBarWidgetConfigure screen = configureScreen(GGOWeatherBarWidgetConfigure.class, 7);
        assertEquals(View.VISIBLE, screen.locationEdit.getVisibility());
        screen.unitSpinner.setSelection(1);
        screen.showHumidityCheckbox.setChecked(true);
        screen.locationEdit.setText("Tokyo");
        screen.useLocationCheckbox.setChecked(true);
        // Ticking the current-location box hides the town field, yet the typed town is still
        // saved.
        assertEquals(View.GONE, screen.locationEdit.getVisibility());
        screen.alphaSeekbar.setProgress(99);
        confirm(screen, 7);
        assertEquals("fahrenheit", stored(7, "temperature_unit"));
        assertEquals("Tokyo", stored(7, "location"));
        assertEquals(true, stored(7, "show_humidity"));
        assertEquals(true, stored(7, "use_current_location"));
        assertEquals("100", stored(7, "bg_alpha"));

        screen = configureScreen(GGOWeatherBarWidgetConfigure.class, 7);
        assertEquals(1, screen.unitSpinner.getSelectedItemPosition());
        assertTrue(screen.showHumidityCheckbox.isChecked());
        assertEquals("Tokyo", screen.locationEdit.getText().toString());
        // On reopening, the saved box state hides the field again, and unticking the box shows it.
        assertEquals(View.GONE, screen.locationEdit.getVisibility());
        assertEquals(99, screen.alphaSeekbar.getProgress());
        screen.useLocationCheckbox.setChecked(false);
        assertEquals(View.VISIBLE, screen.locationEdit.getVisibility());
    }

    @Test
    public void valueEditorClampsSetsTheSeekbarLessItsOffsetAndStaysOpenWithoutANumber() {
        SAOSelfHPBarWidgetConfigure screen = configureScreen(SAOSelfHPBarWidgetConfigure.class, 8);
        screen.findViewById(R.id.btnPlayerLevel).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        // The editor opens with the seekbar's value, progress 9 shown as 10, and with the button's
        // label.
        assertEquals("10", ((TextView) editor.findViewById(R.id.etValue)).getText().toString());
        assertEquals(screen.getString(R.string.tvPlayerLevel),
                ((TextView) editor.findViewById(R.id.tvLabel)).getText().toString());
        editor.dismiss();

        // An empty entry keeps the dialog open and leaves the seekbar at 9.
        assertTrue(edit(screen, R.id.btnPlayerLevel, "", "").isShowing());
        assertEquals(9, screen.levelSeekbar.getProgress());
        // 150 is clamped to the level maximum 100, setting progress 99.
        assertFalse(edit(screen, R.id.btnPlayerLevel, "150", "100").isShowing());
        assertEquals(99, screen.levelSeekbar.getProgress());
        // 0 is raised to the minimum 1, which is progress 0; 4321 then sets progress 4320.
        assertFalse(edit(screen, R.id.btnPlayerMaxHp, "0", "1").isShowing());
        assertEquals(0, screen.maxHpSeekbar.getProgress());
        assertFalse(edit(screen, R.id.btnPlayerMaxHp, "4321", "4321").isShowing());
        assertEquals(4320, screen.maxHpSeekbar.getProgress());
    }

    @Test
    public void missingIdFinishesCancelled() {
        // The configure intent carries no EXTRA_APPWIDGET_ID.
        Activity screen = Robolectric.buildActivity(SAOClockBarWidgetConfigure.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)).create().get();
        // The screen finishes during create with RESULT_CANCELED and starts no service.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
