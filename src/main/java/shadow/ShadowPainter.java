/*
 * Holds paints and derived colors for drawing a shadow. applyColor derives three alpha variants of
 * one base color and sets the fill variant on colorPaint. The fill is at alpha 0x44, the stroke at
 * 0x14 and the shadow color is fully transparent. The constructor applies black.
 */
package shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

/**
 * Paints shadow.
 */
public class ShadowPainter {

    public static final float[] gradientStops = new float[] {0, 0.5f, 1};
    public static final float[] shadowStops = new float[] {0, 0, 0.5f, 1};
    public final static int[] gradientColors = new int[3];
    public final static int[] shadowColors = new int[4];
    public final Path path = new Path();

    public int fillColor;
    public int strokeColor;
    public int shadowColor;

    public Paint maskPaint = new Paint();
    public final Paint colorPaint = new Paint();

    public final Paint shadowPaint;
    public final Paint fillPaint;

    /**
     * applyColor runs before fillPaint is created, which works because it touches only colorPaint;
     * shadowPaint then copies fillPaint's dither flag and fill style.
     */
    public ShadowPainter() {
        int defaultColor = Color.BLACK;
        applyColor(defaultColor);
        maskPaint.setColor(0);
        fillPaint = new Paint(Paint.DITHER_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        shadowPaint = new Paint(fillPaint);
    }

    public void applyColor(int color) {
        // For black (0xFF000000), fill becomes 0x44000000, stroke 0x14000000 and shadow
        // 0x00000000.
        fillColor = ColorUtils.setAlphaComponent(color, 0x44);
        strokeColor = ColorUtils.setAlphaComponent(color, 0x14);
        shadowColor = ColorUtils.setAlphaComponent(color, 0);
        colorPaint.setColor(fillColor);
    }

}
