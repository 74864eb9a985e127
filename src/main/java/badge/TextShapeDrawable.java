/*
 * Draws a color-filled shape with one line of text centered over it. The Builder holds text, fill
 * and text colors, text size, shape and typeface; build() stores the given text and fill color and
 * hands the builder to the private constructor, which copies those values into final fields and
 * sets up the paints. The fill color goes to the ShapeDrawable's own paint, and draw() paints the
 * shape first, then the text with a separate paint.
 */
package badge;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.util.Objects;

import q0.d_2;



/**
 * Shape drawable that renders a simple text string.
 */
public class TextShapeDrawable extends ShapeDrawable {

  public static final class Builder {

    public static final Companion Companion = new Companion(null);

    static {
      new RectF();
    }

    /**
     * Shared by every Builder: DefaultTypefaceProvider creates the typeface when the first Builder
     * is constructed, and later builders reuse it.
     */
    public static final kotlin.Lazy defaultFontLazy = LazyKt.lazy(
        DefaultTypefaceProvider.INSTANCE);
    public String text = "";
    public int color;
    public int textColor;
    public int textSize;
    public RectShape shape;
    public Typeface typeface;

    public static final class Companion {

      public static final KProperty[] delegatedProperties;

      static {
        KProperty[] properties = new KProperty[1];
        PropertyReference1Impl property = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "DEFAULT_FONT",
            "getDEFAULT_FONT()Landroid/graphics/Typeface;");
        properties[0] = Reflection.property1(property);
        delegatedProperties = properties;
      }

      public Companion() {
      }

      public /* synthetic */ Companion(DefaultConstructorMarker marker) {
        this();
      }
    }

    /**
     * A textSize of -1 is kept through to draw(), where any negative size becomes half the smaller
     * side of the drawing area.
     */
    public Builder() {
      this.color = -7829368;
      this.textColor = -1;
      this.textSize = -1;
      this.shape = new RectShape();
      Objects.requireNonNull(Companion);
      KProperty property = Companion.delegatedProperties[0];
      this.typeface = (Typeface) defaultFontLazy.getValue();
    }

    /**
     * Each call assigns a new RectShape, so a shape set on the builder earlier is not used; text
     * color, size and typeface carry over from the builder's fields.
     */
    public final TextShapeDrawable build(String text, int color) {
      d_2.f(text, "text");
      this.shape = new RectShape();
      d_2.f(text, "text");
      this.color = color;
      this.text = text;
      return new TextShapeDrawable(this, null);
    }
  }

  public static final Companion Companion = new Companion(null);
  public final RectShape shape;
  /**
   * Both intrinsic sizes stay -1, so getIntrinsicWidth/Height report no intrinsic size and draw()
   * always measures from the bounds.
   */
  public final int intrinsicHeight;
  public final int intrinsicWidth;
  public final Paint strokePaint;
  public final Paint textPaint;
  public final String text;
  public final int textSize;

  public static final class Companion {

    private Companion() {
    }

    public /* synthetic */ Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  private TextShapeDrawable(Builder builder) {
    super(builder.shape);
    this.shape = builder.shape;
    this.intrinsicHeight = -1;
    this.intrinsicWidth = -1;
    this.text = builder.text;
    this.textSize = builder.textSize;
    Paint paint = new Paint(1);
    this.textPaint = paint;
    paint.setColor(builder.textColor);
    paint.setAntiAlias(true);
    paint.setFakeBoldText(false);
    paint.setStyle(Paint.Style.FILL);
    paint.setTypeface(builder.typeface);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setStrokeWidth(0);
    Paint paint2 = new Paint(1);
    this.strokePaint = paint2;
    // Stroke is the fill color darkened to 90%
    paint2.setColor(Color.rgb(
        (int) (Color.red(builder.color) * 0.9f),
        (int) (Color.green(builder.color) * 0.9f),
        (int) (Color.blue(builder.color) * 0.9f)
    ));
    // For a red channel of 200 the stroke gets (int) 180.0 = 180; Color.rgb yields an opaque color
    // whatever the fill's alpha.
    paint2.setStyle(Paint.Style.STROKE);
    paint2.setStrokeWidth(0);
    paint2.setAntiAlias(true);
    Paint paint3 = getPaint();
    d_2.b(paint3, "paint");
    paint3.setColor(builder.color);
  }

  public /* synthetic */ TextShapeDrawable(Builder builder, DefaultConstructorMarker defaultConstructorMarker) {
    this(builder);
  }

  @Override // android.graphics.drawable.ShapeDrawable, android.graphics.drawable.Drawable
  public void draw(Canvas canvas) {
    d_2.f(canvas, "canvas");
    // The shape is drawn before save() and translate(), so it uses the bounds directly and the
    // text lands on top; restoreToCount later removes the translation for any further drawing on
    // the canvas.
    super.draw(canvas);
    Rect rect = getBounds();
    d_2.b(rect, "bounds");
    int count = canvas.save();
    canvas.translate(rect.left, rect.top);
    int width = this.intrinsicWidth;
    if (width < 0) {
      width = rect.width();
    }
    int height = this.intrinsicHeight;
    if (height < 0) {
      height = rect.height();
    }
    int textSize = this.textSize;
    // For bounds 100 by 60 with textSize -1, the font size is min(100, 60) / 2 = 30.
    int fontSize = textSize < 0 ? Math.min(width, height) / 2 : textSize;
    this.textPaint.setTextSize(fontSize);
    Rect r = new Rect();
    Paint paint = this.textPaint;
    String str = this.text;
    paint.getTextBounds(str, 0, str != null ? str.length() : 0, r);
    float width2 = width / 2;
    // getTextBounds gives a box relative to the baseline, so its center is negative for text above
    // it; subtracting it puts the glyphs' middle at height / 2. With height 60 and a box from -22
    // to 0 the baseline is 30 + 11 = 41.
    float centerY = (height / 2) - r.exactCenterY();
    String str2 = this.text;
    if (str2 == null) {
      str2 = "";
    }
    canvas.drawText(str2, width2, centerY, this.textPaint);
    canvas.restoreToCount(count);
  }

  @Override // android.graphics.drawable.Drawable
  public int getIntrinsicHeight() {
    return this.intrinsicHeight;
  }

  @Override // android.graphics.drawable.Drawable
  public int getIntrinsicWidth() {
    return this.intrinsicWidth;
  }

  @Override // android.graphics.drawable.Drawable
  public int getOpacity() {
    return -3;
  }

  @Override // android.graphics.drawable.ShapeDrawable, android.graphics.drawable.Drawable
  public void setAlpha(int alpha) {
    this.textPaint.setAlpha(alpha);
  }

  @Override // android.graphics.drawable.ShapeDrawable, android.graphics.drawable.Drawable
  public void setColorFilter(ColorFilter colorFilter) {
    this.textPaint.setColorFilter(colorFilter);
  }
}
