/*
 * Checks a drawable that fills a shape and writes text over it, by capturing its drawText call.
 * Also checks a shadow painter that derives several alpha-reduced colours from one base colour.
 */
package badge;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import shadow.ShadowPainter;

@RunWith(RobolectricTestRunner.class)
public class TextShapeDrawableTest {

  @Test
  public void drawsItsTextCentredOverTheFill() {
    TextShapeDrawable drawable = new TextShapeDrawable.Builder().build("AB", Color.RED);
    drawable.setBounds(10, 20, 50, 50);
    final Object[] drawn = new Object[3];
    // Overrides drawText to record the text, x and text size instead of drawing.
    Canvas canvas = new Canvas(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)) {
      @Override
      public void drawText(String text, float x, float y, Paint paint) {
        drawn[0] = text;
        drawn[1] = x;
        drawn[2] = paint.getTextSize();
      }
    };
    drawable.draw(canvas);
    assertEquals("AB", drawn[0]);
    // Bounds of 10, 20, 50, 50 give a 40 by 30 area; x is 20, half the width, and the size of 15
    // is half the height.
    assertEquals(20f, drawn[1]);
    assertEquals(15f, drawn[2]);
    assertEquals(Color.RED, drawable.getPaint().getColor());
    // 229 is about 0.9 of red's 255, so the stroke is a darker red than the fill.
    assertEquals(Color.rgb(229, 0, 0), drawable.strokePaint.getColor());
    assertEquals(Color.WHITE, drawable.textPaint.getColor());
  }

  @Test
  public void shadowPainterKeepsTheColourUnderEachAlpha() {
    ShadowPainter painter = new ShadowPainter();
    painter.applyColor(0xFF112233);
    // Only the alpha byte changes, and 0x112233 stays in every colour.
    assertEquals(0x44112233, painter.fillColor);
    assertEquals(0x14112233, painter.strokeColor);
    assertEquals(0x00112233, painter.shadowColor);
    assertEquals(0x44112233, painter.colorPaint.getColor());
  }
}
