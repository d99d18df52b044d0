/*
 * Runs the icon flow end to end with native graphics. A configure screen placed through
 * LauncherStandIn receives a gallery pick as request 0 and, where needed, a crop as request 1, and
 * then writes the icon file to external storage. The widget bitmap drawn after a battery broadcast
 * and a service tick is then sampled where the icon belongs. Picks are one-colour PNGs read
 * through the shadow ContentResolver, while crops carry a bitmap in the data extra, so both
 * branches of handleIconResult run.
 */
package sono.apps.saowidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import sono.apps.saowidget.activity.GGOHPBarWidgetConfigure;
import sono.apps.saowidget.activity.SAOSelfHPBarWidgetConfigure;
import sono.apps.saowidget.activity.SAOTeammateHPBarWidgetConfigure;
import sono.apps.saowidget.base.WidgetPrefix;
import sono.apps.saowidget.widget.GGOHPBarWidget;
import sono.apps.saowidget.widget.SAOSelfHPBarWidget;
import sono.apps.saowidget.widget.SAOTeammateHPBarWidget;

/** Guild and player icons: picked on the configure screens, cropped, saved, drawn and cleared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconsTest {

    /**
     * Two distinct opaque colours, so a sampled pixel tells whether the picked or the cropped
     * image was drawn.
     */
    private static final int PICKED = 0xFF2060E0;
    private static final int CROPPED = 0xFFE08020;

    /**
     * Mounted storage makes canStoreIcon true, so the icon rows show and saving writes a file
     * unless a test unmounts it again.
     */
    @Before
    public void mountStorageAndShowLauncher() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LauncherStandIn.toFront();
    }

    @Test
    public void selfHpBarDrawsPickedGuildIcon() {
        // The self HP bar's guild slot starts at (11, 25) and is 50 pixels wide, so assertIconAt
        // samples (12, 26), (36, 50) and (59, 73).
        assertPickedIconDrawn(SAOSelfHPBarWidget.class, SAOSelfHPBarWidgetConfigure.class,
                R.id.ivGuildIcon, "guild", 11, 25, 50);
    }

    @Test
    public void teammateHpBarDrawsPickedGuildIcon() {
        // Teammate guild slot at (16, 15), size 39: samples (17, 16), (35, 34) and (53, 52), since
        // size / 2 rounds 19.5 down to 19.
        assertPickedIconDrawn(SAOTeammateHPBarWidget.class, SAOTeammateHPBarWidgetConfigure.class,
                R.id.ivGuildIcon, "guild", 16, 15, 39);
    }

    @Test
    public void ggoHpBarDrawsPickedPlayerIcon() {
        // GGO player slot at (34, 10), size 80: samples (35, 11), (74, 50) and (112, 88).
        assertPickedIconDrawn(GGOHPBarWidget.class, GGOHPBarWidgetConfigure.class,
                R.id.ivPlayerIcon, "playerIcon", 34, 10, 80);
    }

    @Test
    public void imageNotSquareWithinFivePercentIsCroppedFirst() {
        int id = LauncherStandIn.place(SAOSelfHPBarWidget.class, SAOSelfHPBarWidgetConfigure.class,
                screen -> {
                    // 100 by 97 differs by 3, and 3 * 100 = 300 is not above 5 * 100 = 500, so
                    // with the five percent tolerance the test name gives, the image is shown
                    // directly and no crop starts.
                    pick(screen, R.id.ivGuildIcon, image(PICKED, 100, 97));
                    assertNull(shadowOf(screen).getNextStartedActivityForResult());
                    // 100 by 80 differs by 20, and 2000 is above 500, so handleIconResult refuses
                    // the image and a crop must start instead.
                    Intent wide = image(PICKED, 100, 80);
                    pick(screen, R.id.ivGuildIcon, wide);
                    ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
                    // The crop is request 1 and must carry the picked Uri, which tells it apart
                    // from the gallery pick's request 0.
                    assertEquals(1, crop.requestCode);
                    assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
                    assertEquals(wide.getData(), crop.intent.getData());
                    // A 96-pixel square in the data extra takes the extras branch of
                    // handleIconResult rather than the ContentResolver read.
                    shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK,
                            new Intent().putExtra("data", square(CROPPED, 96)));
                });
        // The cropped colour, not the picked one, must fill the self HP bar's guild slot.
        assertIconAt(draw(id), CROPPED, 11, 25, 50);
    }

    @Test
    public void deletedPlayerIconLeavesNoFileAndDefaultIconIsDrawn() {
        int id = LauncherStandIn.place(GGOHPBarWidget.class, GGOHPBarWidgetConfigure.class,
                screen -> pick(screen, R.id.ivPlayerIcon, image(PICKED, 64, 64)));
        // Reopening the configure screen for the placed id must show the saved icon again, read
        // back from the file.
        GGOHPBarWidgetConfigure screen = LauncherStandIn.configureScreen(GGOHPBarWidgetConfigure.class, id);
        ImageView shown = screen.findViewById(R.id.ivPlayerIcon);
        assertEquals(PICKED, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(1, 1));
        // With the icon deleted and OK pressed, saveIcon finds no bitmap in the view and removes
        // the file.
        screen.findViewById(R.id.btnPlayerIconDel).performClick();
        screen.findViewById(R.id.btnOkConfig).performClick();
        assertFalse(iconFile(id, "playerIcon").exists());

        Bitmap drawn = draw(id);
        Bitmap defaultIcon = BitmapFactory.decodeResource(
                RuntimeEnvironment.getApplication().getResources(), R.drawable.ggo_player_default_icon);
        // Without a file the default drawable is drawn; its pixels are compared one to one from
        // the slot origin (34, 10), so it must be drawn there unscaled.
        for (int[] at : new int[][] {{40, 40}, {20, 60}}) {
            assertEquals(defaultIcon.getPixel(at[0], at[1]), drawn.getPixel(34 + at[0], 10 + at[1]));
        }
    }

    @Test
    public void unmountedStorageHidesIconRowsAndSavesNothing() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        int self = LauncherStandIn.place(SAOSelfHPBarWidget.class, SAOSelfHPBarWidgetConfigure.class,
                screen -> assertIconRowsHiddenAfterPick(screen, R.id.ivGuildIcon, R.id.btnGuildIconDel, R.id.tvGuildIcon));
        int mate = LauncherStandIn.place(SAOTeammateHPBarWidget.class, SAOTeammateHPBarWidgetConfigure.class,
                screen -> assertIconRowsHiddenAfterPick(screen, R.id.ivGuildIcon, R.id.btnGuildIconDel, R.id.tvGuildIcon));
        int ggo = LauncherStandIn.place(GGOHPBarWidget.class, GGOHPBarWidgetConfigure.class,
                screen -> assertIconRowsHiddenAfterPick(screen, R.id.ivPlayerIcon, R.id.btnPlayerIconDel, R.id.tvPlayerIcon));
        // A pick on a hidden row must still leave no icon file for any of the three widgets.
        assertFalse(iconFile(self, "guild").exists());
        assertFalse(iconFile(mate, "guild").exists());
        assertFalse(iconFile(ggo, "playerIcon").exists());
    }

    private static <A extends Activity> void assertPickedIconDrawn(Class<? extends AppWidgetProvider> provider,
            Class<A> configure, int iconView, String name, int x, int y, int size) {
        // A 64-pixel square needs no crop, so the pick alone sets the icon.
        int id = LauncherStandIn.place(provider, configure, screen -> pick(screen, iconView, image(PICKED, 64, 64)));
        // A non-empty file proves saveIcon wrote the PNG before the widget is drawn.
        assertTrue(iconFile(id, name).length() > 0);
        assertIconAt(draw(id), PICKED, x, y, size);
    }

    private static void assertIconRowsHiddenAfterPick(Activity screen, int iconView, int deleteButton, int label) {
        // The icon view, delete button and label must all be hidden before anything is picked.
        for (int row : new int[] {iconView, deleteButton, label}) {
            assertEquals(View.GONE, screen.findViewById(row).getVisibility());
        }
        // The pick still goes through, to show that a result arriving on a hidden row stores
        // nothing.
        pick(screen, iconView, image(PICKED, 64, 64));
    }

    /** Taps the icon view, checks that the gallery pick started as request 0, and returns picked to it */
    private static void pick(Activity screen, int iconView, Intent picked) {
        screen.findViewById(iconView).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, started.intent.getData());
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, picked);
    }

    /** A gallery result: the Uri of a PNG of one colour, readable through the ContentResolver */
    private static Intent image(int colour, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The size is part of the Uri, so the two picks in the crop test register separate
        // streams.
        Uri uri = Uri.parse("content://media/external/images/media/" + width + "x" + height);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return new Intent().setData(uri);
    }

    private static Bitmap square(int colour, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    private static File iconFile(int id, String name) {
        // Same directory as WidgetBaseActivity.iconFile, with the widget id's key prefix before
        // the name, so each placed widget has its own file.
        return new File(Environment.getExternalStorageDirectory() + "/SAOWidget/" + WidgetPrefix.keyPrefix(id) + name);
    }

    private static Bitmap draw(int id) {
        // A sticky battery broadcast at 80 of 100, unplugged, gives the renderers a battery state;
        // it is sent before the service starts so that it is already there when they draw.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 80).putExtra("scale", 100).putExtra("plugged", 0));
        LauncherStandIn.startService();
        LauncherStandIn.tick();
        return LauncherStandIn.drawn(id);
    }

    private static void assertIconAt(Bitmap drawn, int colour, int x, int y, int size) {
        // Samples one pixel inside the top-left corner, the centre, and one pixel inside the
        // bottom-right corner, where x + size - 1 is the last column.
        for (int[] at : new int[][] {{x + 1, y + 1}, {x + size / 2, y + size / 2}, {x + size - 2, y + size - 2}}) {
            assertEquals(Integer.toHexString(colour), Integer.toHexString(drawn.getPixel(at[0], at[1])));
        }
    }
}
