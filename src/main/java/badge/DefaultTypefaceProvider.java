package badge;

import android.graphics.Typeface;

import u5.a_2;

import v5.i_2;

public final class DefaultTypefaceProvider extends i_2 implements a_2 {
  public static final DefaultTypefaceProvider INSTANCE =
      new DefaultTypefaceProvider();

  public DefaultTypefaceProvider() {
    super(0);
  }

  @Override
  public Object a() {
    // Light sans-serif family in normal style (0).
    return Typeface.create("sans-serif-light", 0);
  }
}
