/*
 * Carries a page's full header across a Bundle. writeToParcel writes each field in a fixed order,
 * and CREATOR reads them back in the same order. Variant types go as a leading int code followed
 * by their fields, enums by their names, and maps and lists as a count followed by their entries.
 * The writer and the reader must therefore change together.
 */
package navigation

import android.os.Parcel
import android.os.Parcelable
import app.language.Language

/**
 * A page's header: title, translated titles, whether the page is disposable and needs a login,
 * how it is shown, its status bar, pull-to-refresh, scrolling, bar reactions and tabs.
 */
data class InstructionHeader(
	@JvmField val title: String,
	@JvmField val titleI18n: Map<Language, String>,
	@JvmField val disposable: Boolean,
	@JvmField val loginRequired: Boolean,
	@JvmField val transition: BundleOptions,
	@JvmField val statusBarStyle: StatusBarStyle,
	@JvmField val refresh: Boolean,
	@JvmField val scroll: ScrollSettings,
	@JvmField val barReaction: Map<BarPosition, VisibilityMode>,
	@JvmField val tabs: List<PageInstruction>
) : Parcelable {
	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(title)
		writeI18n(dest, titleI18n)
		dest.writeInt(if (disposable) 1 else 0)
		dest.writeInt(if (loginRequired) 1 else 0)
		// Transition codes: 0 Default, 1 CrossDissolve, 2 Push, 3 Modal followed by its closable
		// flag, 4 Overlay followed by its config; e.g. Modal(true) writes 3, then 1.
		when (transition) {
			BundleOptions.Default -> dest.writeInt(0)
			BundleOptions.CrossDissolve -> dest.writeInt(1)
			BundleOptions.Push -> dest.writeInt(2)
			is BundleOptions.Modal -> {
				dest.writeInt(3)
				dest.writeInt(if (transition.closable) 1 else 0)
			}
			is BundleOptions.Overlay -> {
				dest.writeInt(4)
				dest.writeParcelable(transition.config, flags)
			}
		}
		// Stored by name, so a renamed constant makes valueOf throw when the parcel is read.
		dest.writeString(statusBarStyle.name)
		dest.writeInt(if (refresh) 1 else 0)
		// Scrollable writes 1 followed by the vertical and horizontal flags; NotScrollable writes
		// a lone 0.
		when (scroll) {
			is ScrollSettings.Scrollable -> {
				dest.writeInt(1)
				dest.writeInt(if (scroll.showsVerticalScrollBar) 1 else 0)
				dest.writeInt(if (scroll.showsHorizontalScrollBar) 1 else 0)
			}
			ScrollSettings.NotScrollable -> dest.writeInt(0)
		}
		// The count goes first, so the reader knows how many name pairs follow.
		dest.writeInt(barReaction.size)
		for ((position, mode) in barReaction) {
			dest.writeString(position.name)
			dest.writeString(mode.name)
		}
		dest.writeInt(tabs.size)
		// Each tab is written as title, translated titles, url: the order in which the reader
		// passes them to PageInstruction.
		for (tab in tabs) {
			dest.writeString(tab.title)
			writeI18n(dest, tab.titleI18n)
			dest.writeString(tab.url)
		}
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<InstructionHeader> {
			override fun createFromParcel(source: Parcel): InstructionHeader {
				val title = source.readString()!!
				val titleI18n = readI18n(source)
				val disposable = source.readInt() != 0
				val loginRequired = source.readInt() != 0
				// Unknown codes, and 0, fall back to Default.
				val transition = when (source.readInt()) {
					1 -> BundleOptions.CrossDissolve
					2 -> BundleOptions.Push
					3 -> BundleOptions.Modal(source.readInt() != 0)
					4 -> BundleOptions.Overlay(
						source.readParcelable(OverlayTransitionConfig::class.java.classLoader)!!
					)
					else -> BundleOptions.Default
				}
				val statusBarStyle = StatusBarStyle.valueOf(source.readString()!!)
				val refresh = source.readInt() != 0
				// Any code other than 1 reads as NotScrollable, and no flags are read.
				val scroll = if (source.readInt() == 1)
					ScrollSettings.Scrollable(source.readInt() != 0, source.readInt() != 0)
				else
					ScrollSettings.NotScrollable
				// LinkedHashMap keeps the entries in the order they were written.
				val barReaction = LinkedHashMap<BarPosition, VisibilityMode>()
				repeat(source.readInt()) {
					barReaction[BarPosition.valueOf(source.readString()!!)] =
						VisibilityMode.valueOf(source.readString()!!)
				}
				val tabs = List(source.readInt()) {
					// Arguments are evaluated left to right, matching the write order of title,
					// translations, url.
					PageInstruction(source.readString()!!, readI18n(source), source.readString()!!)
				}
				return InstructionHeader(
					title, titleI18n, disposable, loginRequired, transition, statusBarStyle, refresh,
					scroll, barReaction, tabs
				)
			}

			override fun newArray(size: Int) = arrayOfNulls<InstructionHeader>(size)
		}

		/**
		 * Writes the size, then the language name and text of each entry; an empty map is a lone
		 * 0.
		 */
		private fun writeI18n(dest: Parcel, map: Map<Language, String>) {
			dest.writeInt(map.size)
			for ((language, text) in map) {
				dest.writeString(language.name)
				dest.writeString(text)
			}
		}

		private fun readI18n(source: Parcel): Map<Language, String> {
			val map = LinkedHashMap<Language, String>()
			// The language name is read before its text, because the key is evaluated before the
			// value.
			repeat(source.readInt()) { map[Language.valueOf(source.readString()!!)] = source.readString()!! }
			return map
		}
	}
}
