/*
 * A weakly held registry of processors, so registering one does not keep it alive.
 */
package app.processor

import android.content.Context
import java.lang.ref.WeakReference

/** Work that must run again when the shop is signed out. */
fun interface Processor {
	fun process(context: Context)
}

/** The live processors, held weakly. */
object ProcessorDispatcher {
	val processors = mutableListOf<WeakReference<Processor>>()
}
