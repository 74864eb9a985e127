/*
 * Wraps Log.e as a three-argument function taking tag, message and throwable and returning Log's
 * result boxed as an Integer; Logger uses the shared INSTANCE for ERROR.
 */
package logging;

import android.util.Log;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ErrorLogSink extends FunctionReferenceImpl implements
    Function3 {

  public static final ErrorLogSink INSTANCE = new ErrorLogSink();

  @Override
  public Object invoke(Object obj, Object obj2,
      Object obj3) {
    return Integer.valueOf(Log.e((String) obj, (String) obj2, (Throwable) obj3));
  }

  public ErrorLogSink() {
    super(3, Log.class, "e",
        "e(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)I", 0);
  }
}
