/*
 * Wraps Log.d as a three-argument function taking tag, message and throwable and returning Log's
 * result boxed as an Integer; Logger uses the shared INSTANCE for DEBUG.
 */
package logging;

import android.util.Log;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class DebugLogSink extends FunctionReferenceImpl implements
    Function3 {

  public static final DebugLogSink INSTANCE = new DebugLogSink();

  @Override
  public Object invoke(Object obj, Object obj2,
      Object obj3) {
    return Integer.valueOf(Log.d((String) obj, (String) obj2, (Throwable) obj3));
  }

  public DebugLogSink() {
    super(3, Log.class, "d",
        "d(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)I", 0);
  }
}
