package app.util

import android.content.Context
import android.util.TypedValue

/** This many dp in pixels, at the context's density. */
fun Float.dpToPx(context: Context): Float =
	TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics)
