package sono.apps.saowidget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: tells whether a widget bitmap (native graphics) shows a text or a colour where the
 * renderer draws them.
 */
final class Drawn {

    private Drawn() {
    }

    /** A white paint in the renderers' font, as they set it up for text */
    static Paint textPaint(float size, float scaleX, Paint.Align align) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.WHITE);
        p.setTypeface(Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(),
                "fonts/GothamNights.ttf"));
        p.setTextAlign(align);
        p.setTextScaleX(scaleX);
        p.setTextSize(size);
        return p;
    }

    /** Half the text's bound height plus offset: the baseline the SAO bars draw their figures on */
    static float centredBaseline(Paint p, String text, int offset) {
        Rect bounds = new Rect();
        p.getTextBounds(text, 0, text.length(), bounds);
        return (bounds.bottom - bounds.top) / 2 + offset;
    }

    /**
     * True when every pixel that the text, drawn with p at (x, y), covers fully is white in the
     * bitmap, and the text covers some pixels.
     */
    static boolean showsText(Bitmap drawn, String text, float x, float y, Paint p) {
        int w = drawn.getWidth();
        int h = drawn.getHeight();
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(mask).drawText(text, x, y, p);
        int[] maskPixels = new int[w * h];
        int[] pixels = new int[w * h];
        mask.getPixels(maskPixels, 0, w, 0, 0, w, h);
        drawn.getPixels(pixels, 0, w, 0, 0, w, h);
        int covered = 0;
        for (int i = 0; i < pixels.length; i++) {
            if (Color.alpha(maskPixels[i]) == 255) {
                covered++;
                if (!isWhite(pixels[i])) {
                    return false;
                }
            }
        }
        return covered > 0;
    }

    static boolean isWhite(int pixel) {
        return Color.red(pixel) > 240 && Color.green(pixel) > 240 && Color.blue(pixel) > 240;
    }
}
