/*
 * The placement a CustomViewProducer receives when it builds a view.
 */
package app.customview

import android.widget.RelativeLayout

/** Where a custom view goes: a web container's wrapper. */
sealed class ViewParams {
	class Container(val container: RelativeLayout) : ViewParams()
}
