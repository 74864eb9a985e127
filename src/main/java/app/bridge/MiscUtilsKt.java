/*
 * Small shared helpers for the bridge classes below. They cover URL decoding, stream copying and
 * full reads, closing with suppressed errors, Kotlin coroutine and Result plumbing,
 * primitive-to-wrapper class mapping, list and map shaping, and JSON-to-map conversion. It also
 * applies toolbar and status-bar state to an activity. The methods are static and keep no state.
 * Several call each other: readAllBytes relies on copyStream, closeWithSuppressed on
 * addSuppressedSafely, toSingleOrEmpty on singletonListOf, and throwOnFailure and jsonToMap on
 * sneakyThrow.
 */
package app.bridge;

import android.view.Window;

import androidx.appcompat.widget.Toolbar;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.ClassReference;
import kotlin.reflect.KClass;
import kotlin.text.Charsets;

import app.theme.ThemeColors;
import navigation.NavigationAction;

public class MiscUtilsKt {
    /**
     * Decodes percent-escapes and '+' as UTF-8. If the charset is reported unsupported, it returns
     * the input unchanged rather than failing; malformed escapes are not caught here.
     */
    public static final String urlDecodeSafe(String $this$urlDecodeSafe) {
        try {
            String name = Charsets.UTF_8.name();
            String decode = URLDecoder.decode($this$urlDecodeSafe, name);
            return decode;
        } catch (UnsupportedEncodingException e) {
            return $this$urlDecodeSafe;
        }
    }

    public static final <K, V> Map<K, V> toSingletonMap(Pair<? extends K, ? extends V> $this$toSingletonMap) {
        Map singletonMap = Collections.singletonMap($this$toSingletonMap.getFirst(), $this$toSingletonMap.getSecond());
        return singletonMap;
    }

    /**
     * The last argument is a default-argument mask. When bit 2 is set, the passed buffer size is
     * ignored and 8192 is used, which is how readAllBytes passes 0 safely. With the mask clear, a
     * size of 0 would give an empty buffer.
     */
    public static long copyStream(InputStream $this$copyTo, OutputStream out, int DEFAULT_BUFFER_SIZE, int noNamedArgSentinel$copyTo_default) throws IOException {
        if ((noNamedArgSentinel$copyTo_default & 2) != 0) {
            DEFAULT_BUFFER_SIZE = 8192;
        }
        long bytesCopied = 0;
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        int bytes = $this$copyTo.read(buffer);
        // read returns -1 only at end of stream, so a zero-length read keeps looping. The total is
        // a long so it cannot overflow on large streams.
        while (bytes >= 0) {
            out.write(buffer, 0, bytes);
            bytesCopied += (long) bytes;
            bytes = $this$copyTo.read(buffer);
        }
        return bytesCopied;
    }

    /**
     * With no pending cause, close errors propagate normally. With a cause, a close failure is
     * attached to it instead, so the original exception is the one the caller sees.
     */
    public static final void closeWithSuppressed(Closeable $this$closeWithSuppressed, Throwable cause) throws IOException {
        if (cause == null) {
            $this$closeWithSuppressed.close();
            return;
        }
        try {
            $this$closeWithSuppressed.close();
        } catch (Throwable closeException) {
            MiscUtilsKt.addSuppressedSafely(cause, closeException);
        }
    }

    public static final <R, T> Continuation<Unit> createContinuation(Function2<? super R, ? super Continuation<? super T>, ? extends Object> $this$createCoroutineUnintercepted, R receiver, Continuation<? super T> completion) {
        return IntrinsicsKt.createCoroutineUnintercepted($this$createCoroutineUnintercepted, receiver, completion);
    }

    public static final void addSuppressedSafely(Throwable $this$addSuppressed, Throwable exception) {
        // Throwable.addSuppressed throws IllegalArgumentException when asked to suppress itself,
        // so the identity check avoids that when close rethrew the same object.
        if ($this$addSuppressed != exception) {
            $this$addSuppressed.addSuppressed(exception);
        }
    }

    public static final Object failureResult(Throwable exception) {
        return new Result.Failure(exception);
    }

    public static final <T> Continuation<T> interceptContinuation(Continuation<? super T> $this$intercepted) {
        // Only ContinuationImpl instances can be intercepted here; any other continuation is
        // returned as given.
        ContinuationImpl continuationImpl = (ContinuationImpl) (!($this$intercepted instanceof ContinuationImpl) ? null : $this$intercepted);
        if (continuationImpl != null) {
            $this$intercepted = continuationImpl.intercepted();
        }
        return (Continuation<T>) $this$intercepted;
    }

    public static final <T> Class<T> javaObjectClass(KClass<T> $this$javaObjectType) {
        // The cast assumes the KClass is a ClassReference; any other implementation throws
        // ClassCastException.
        Class jClass = (Class<T>) ((ClassReference) $this$javaObjectType).getJClass();
        if (!jClass.isPrimitive()) {
            return jClass;
        }
        // Maps each primitive class to its boxed wrapper by name, so int gives Integer and void
        // gives Void. Non-primitive classes returned above unchanged.
        switch (jClass.getName()) {
            case "boolean":
                Class cls = (Class<T>) Boolean.class;
                return cls;
            case "char":
                Class cls2 = (Class<T>) Character.class;
                return cls2;
            case "byte":
                Class cls3 = (Class<T>) Byte.class;
                return cls3;
            case "short":
                Class cls4 = (Class<T>) Short.class;
                return cls4;
            case "int":
                Class cls5 = (Class<T>) Integer.class;
                return cls5;
            case "float":
                Class cls6 = (Class<T>) Float.class;
                return cls6;
            case "long":
                Class cls7 = (Class<T>) Long.class;
                return cls7;
            case "double":
                Class cls8 = (Class<T>) Double.class;
                return cls8;
            case "void":
                Class cls9 = (Class<T>) Void.class;
                return cls9;
            default:
                return jClass;
        }
    }

    public static final <T> int lastIndexOf(List<? extends T> $this$lastIndex) {
        return $this$lastIndex.size() - 1;
    }

    public static final <T> Lazy<T> lazyValue(Function0<? extends T> initializer) {
        return LazyKt.lazy(initializer);
    }

    public static final <T> List<T> singletonListOf(T element) {
        List singletonList = Collections.singletonList(element);
        return singletonList;
    }

    public static final <T> List<T> listOfArray(T... $this$asList) {
        // Empty varargs give the shared EmptyList rather than a wrapper around a zero-length
        // array.
        return $this$asList.length > 0 ? ArraysKt.asList($this$asList) : EmptyList.INSTANCE;
    }

    /**
     * For 0 to 2, the result is one more, so 2 gives 3. Up to 2^30, it is the size needed at load
     * factor 0.75, so 12 gives (int)(16 + 1) = 17. At or above 2^30 it is capped at
     * Integer.MAX_VALUE. Negative input is returned unchanged.
     */
    public static final int newCapacity(int oldCapacity) {
        int newCapacity = oldCapacity;
        if (oldCapacity >= 0) {
            if (oldCapacity < 3) {
                newCapacity = oldCapacity + 1;
            } else if (oldCapacity < 1073741824) {
                newCapacity = (int) (((float) oldCapacity) / 0.75f + 1.0f);
            } else {
                newCapacity = Integer.MAX_VALUE;
            }
        }
        return newCapacity;
    }

    public static final int positiveModulo(int $this$mod, int other) {
        int r = $this$mod % other;
        // Shifts a negative Java remainder into range when other is positive, so -7 mod 3 gives -1
        // + 3 = 2. If other is zero, % throws ArithmeticException.
        return r < 0 ? r + other : r;
    }

    public static final void throwOnFailure(Object $this$throwOnFailure) {
        if ($this$throwOnFailure instanceof Result.Failure) {
            // sneakyThrow throws itself, so this throw only satisfies the compiler. The stored
            // exception escapes as-is, even if checked.
            throw sneakyThrow(((Result.Failure) $this$throwOnFailure).exception);
        }
    }

    public static final <T> List<T> toSingleOrEmpty(List<? extends T> $this$singleOrEmpty) {
        // Returns a new singleton list for one element and the shared EmptyList for none; larger
        // lists are returned as the same instance.
        switch ($this$singleOrEmpty.size()) {
            case 0:
                return (List<T>) EmptyList.INSTANCE;
            case 1:
                return MiscUtilsKt.<T>singletonListOf($this$singleOrEmpty.get(0));
            default:
                return (List<T>) $this$singleOrEmpty;
        }
    }

    public static final void pageReadyHandler(AppCompatActivity $this$applyToolbarState, Toolbar toolbar, NavigationAction state) {
        // The toolbar must be installed as the support action bar first, or getSupportActionBar
        // below would not reflect it.
        $this$applyToolbarState.getDelegate().setSupportActionBar(toolbar);
        if (state instanceof NavigationAction.Icon) {
            NavigationAction.Icon navigation = (NavigationAction.Icon) state;
            ActionBar actionBar = $this$applyToolbarState.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                Integer num = navigation.iconRes;
                if (num != null) {
                    // The Integer unboxes to a resource id; passing a null Drawable instead makes
                    // the action bar fall back to the theme's default up indicator.
                    actionBar.setHomeAsUpIndicator(num);
                } else {
                    actionBar.setHomeAsUpIndicator(null);
                }
            }
        } else if (state instanceof NavigationAction.Default) {
            ActionBar actionBar2 = $this$applyToolbarState.getSupportActionBar();
            if (actionBar2 != null) {
                actionBar2.setDisplayHomeAsUpEnabled(false);
            }
        }
        // The status bar is recoloured on every call from the current primary theme colour,
        // regardless of which navigation state was given.
        Window window = $this$applyToolbarState.getWindow();
        if (window != null) {
            ThemeColors colors = ThemeColors.INSTANCE;
            int it2 = (int) ThemeColors.current.primary;
            window.setStatusBarColor(it2);
        }
    }

    public static final void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }

    public static final byte[] readAllBytes(InputStream $this$readBytes) throws IOException {
        // The starting capacity uses available() as a size hint but never less than 8192; the
        // buffer still grows if the stream holds more.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.max(8192, $this$readBytes.available()));
        // Buffer size 0 with mask 2 selects copyStream's 8192-byte default.
        copyStream($this$readBytes, buffer, 0, 2);
        byte[] byteArray = buffer.toByteArray();
        return byteArray;
    }

    public static final Map<String, Object> jsonToMap(JSONObject $this$toMap) {
        try {
            // An empty object yields the shared empty map rather than a new LinkedHashMap.
            if ($this$toMap.length() == 0) {
                return MapsKt.emptyMap();
            }
            // LinkedHashMap keeps keys in the order the JSONObject iterator yields them. Values
            // are stored as JSONObject returns them, so nested objects and arrays are not
            // converted.
            Map<String, Object> ret = new LinkedHashMap<>();
            Iterator<String> keys = $this$toMap.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = $this$toMap.get(key);
                ret.put(key, value);
            }
            return ret;
        } catch (JSONException e) {
            // JSONException is rethrown unchecked, so callers need not declare it.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
