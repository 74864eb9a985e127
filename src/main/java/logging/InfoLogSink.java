/*
 * A three-argument function object that logs at info level through Log.i and returns Log.i's int
 * result, boxed.
 */
package logging;

import android.util.Log;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class InfoLogSink extends FunctionReferenceImpl implements
    Function3 {

  public static final InfoLogSink INSTANCE = new InfoLogSink();

  @Override
  public Object invoke(Object obj, Object obj2,
      Object obj3) {
    // Arguments must be tag, message and a possibly null Throwable, otherwise the casts throw.
    return Integer.valueOf(Log.i((String) obj, (String) obj2, (Throwable) obj3));
  }

  public InfoLogSink() {
    // Names Log.i, arity 3 and its JVM signature as the target, used when the reference is
    // compared or printed.
    super(3, Log.class, "i",
        "i(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)I", 0);
  }
}
