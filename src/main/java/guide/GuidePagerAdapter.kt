/*
 * A RecyclerView adapter that builds one full-size image view per page and turns taps into
 * navigator calls.
 */
package guide

import android.app.Activity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import navigation.PageNavigator

/** The guide's pages, one image each; a tap on a page's left half goes back, on its right half forward. */
class GuidePagerAdapter(
	private val activity: Activity,
	private val imageResIds: IntArray,
	private val navigator: PageNavigator
) : RecyclerView.Adapter<GuidePagerAdapter.PageHolder>() {

	class PageHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
		val image = ImageView(activity)
		image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
		image.scaleType = ImageView.ScaleType.FIT_CENTER
		image.setOnTouchListener { view, event ->
			if (event.action == MotionEvent.ACTION_UP) {
				// With a view 1080 px wide, a tap at x 539 goes back and a tap at x 540 goes
				// forward.
				if (event.x < view.width / 2f) navigator.onPrevious() else navigator.onNext()
				// Keeps the click path working for accessibility services.
				view.performClick()
			}
			// Returning true consumes every touch event, including the down that starts the
			// gesture, so the up reaches this listener.
			true
		}
		return PageHolder(image)
	}

	override fun onBindViewHolder(holder: PageHolder, position: Int) {
		// position indexes imageResIds directly, matching getItemCount.
		holder.image.setImageResource(imageResIds[position])
	}

	override fun getItemCount() = imageResIds.size
}
