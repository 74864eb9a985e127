/*
 * Shared resource state: observers of language, theme or other changes, the chosen language's
 * resources, the app's preferences, locale updates, icon fonts, a navigation hook and a small
 * cache of web containers.
 */
package app.uiconfig

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import app.language.Language
import app.overlay.AppFragmentBase
import jp.alverex.android.espwebui.EleWebViewContainer
import navigation.NavigationInstruction
import java.lang.ref.WeakReference

/** What a page hears when the app's resources change. */
sealed class ResourceEvent {
	class Language(val languageKey: app.language.Language) : ResourceEvent()
	object Theme : ResourceEvent()
	object Other : ResourceEvent()
}

interface ResourceObserver {
	fun onResourceChanged(resource: ResourceEvent)
}

/** The observers of resource changes (held weakly), told on the main thread. */
object AppPreferences {
	@JvmField
	val instance = this

	val observers = mutableListOf<WeakReference<ResourceObserver>>()

	val mainHandler = Handler(Looper.getMainLooper())

	/** Tells every live observer, dropping the collected ones. */
	fun refresh(event: ResourceEvent = ResourceEvent.Other) {
		// Observers whose referents were collected are dropped first, so the list does not fill
		// with dead entries.
		observers.removeAll { it.get() == null }
		// Loops over a copy, so an observer may add or remove observers while it is being told.
		for (observer in observers.toList())
			observer.get()?.onResourceChanged(event)
	}
}

/** The resources of the language the user chose, once one is chosen. */
object ResourceHolder {
	@JvmField
	var resources: Resources? = null
}

/** The app's preferences, set at start. */
object PreferenceHolder {
	@JvmField
	var preferences: SharedPreferences? = null
}

object LocaleUpdater {
	/** Gives the context the chosen language's configuration. */
	@Suppress("DEPRECATION")
	fun updateLocale(context: Context) {
		// Before a language is chosen, the context keeps its own configuration.
		val resources = ResourceHolder.resources ?: return
		// Also sets the JVM default, so Locale.getDefault, and with it the user agent from
		// ResourceIds, follows the chosen language.
		java.util.Locale.setDefault(resources.configuration.locales[0])
		context.resources.updateConfiguration(resources.configuration, context.resources.displayMetrics)
	}
}

/** A font file of icons, by its path. */
open class FontIcon(@JvmField val fileName: String)

/** The icon fonts that an accessory item may name. */
sealed class FontIconSource(fileName: String) : FontIcon(fileName) {
	class Awesome(fileName: String) : FontIconSource(fileName)
	class Ion(fileName: String) : FontIconSource(fileName)
}

/** An app's own choice of fragment and back-stack tag for a page, or null for the default. */
fun interface InstructionHandler {
	fun handle(instruction: NavigationInstruction): Pair<AppFragmentBase, String>?
}

/** The web containers of non-disposable pages, by url. */
object WebViewContainerPool {
	@JvmField
	val cache = LruCache<String, EleWebViewContainer>(12)
}
