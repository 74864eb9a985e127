/*
 * Paints a filled, anti-aliased shape over the camera view for the latest scan result. highlight
 * stores the result info and invalidates the view, and onDraw turns the stored vertexes into a
 * closed polygon.
 */
package io.oneqr.android.app.smartpos.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import app.scanner.ResultVisualizationInfo

/** Draws the area where a code was found. */
class CameraScannerResultHighlightView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
	private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
		style = Paint.Style.FILL
		color = Color.argb(0x66, 0x4C, 0xAF, 0x50)
	}

	var info: ResultVisualizationInfo? = null
		private set

	fun highlight(info: ResultVisualizationInfo) {
		this.info = info
		invalidate()
	}

	override fun onDraw(canvas: Canvas) {
		val points = info?.highlightAreaVertexes ?: return
		if (points.size < 2) return
		// Two points can't enclose an area, so the whole viewFinderFrame is filled instead. Three
		// or more points form the polygon, closed back to the first point.
		if (points.size == 2) {
			canvas.drawRect(info!!.viewFinderFrame, paint)
			return
		}
		val path = Path()
		path.moveTo(points[0].x, points[0].y)
		for (point in points.drop(1)) path.lineTo(point.x, point.y)
		path.close()
		canvas.drawPath(path, paint)
	}
}
