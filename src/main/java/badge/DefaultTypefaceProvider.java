/*
 * Supplies one shared no-argument function that creates the light sans-serif typeface with the
 * normal style (0) each time it is invoked.
 */
package badge;

import android.graphics.Typeface;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DefaultTypefaceProvider extends Lambda implements Function0 {
  public static final DefaultTypefaceProvider INSTANCE =
      new DefaultTypefaceProvider();

  public DefaultTypefaceProvider() {
    super(0);
  }

  @Override
  public Object invoke() {
    return Typeface.create("sans-serif-light", 0);
  }
}
