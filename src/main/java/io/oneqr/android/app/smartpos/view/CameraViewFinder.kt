/*
 * Outlines the view's bounds with a white stroke 3 dp wide, converted to pixels by the display
 * density.
 */
package io.oneqr.android.app.smartpos.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The frame that shows where to hold the code. */
class CameraViewFinder(context: Context, attrs: AttributeSet?) : View(context, attrs) {
	private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
		style = Paint.Style.STROKE
		color = Color.WHITE
		strokeWidth = 3 * resources.displayMetrics.density
	}

	override fun onDraw(canvas: Canvas) {
		// A stroke straddles its path, so the rectangle is inset by half the width to keep the
		// whole line inside the view; at density 2 the stroke is 6 px and the inset 3 px.
		val inset = paint.strokeWidth / 2
		canvas.drawRect(inset, inset, width - inset, height - inset, paint)
	}
}
