/*
 * Holds process-wide shop state and a device event bus. authHeaders changes only when
 * updateAuthHeaders is called, so assigning credentials alone leaves the headers as they were.
 * EventBus passes each PosEvent to every subscriber in subscription order.
 */
package pos.core

import android.content.Context
import pos.model.ShopInfo
import pos.model.UserInfo

/** The shop settings and the credentials that the app's requests carry. */
object ShopConfigManager {
	var shopInfo = ShopInfo("", "")
	var credentials = UserInfo("", "")

	/** The headers that authenticate the app's requests. */
	var authHeaders: Map<String, String> = emptyMap()
		private set

	/**
	 * An empty token gives no headers; token "t1" and account "42" give Authorization "Bearer t1"
	 * and X-Account-Id "42".
	 */
	fun updateAuthHeaders(credentials: UserInfo) {
		authHeaders = if (credentials.token.isEmpty()) emptyMap()
		else mapOf("Authorization" to "Bearer ${credentials.token}", "X-Account-Id" to credentials.accountId)
	}

	/** Keeps the shop in memory and in the "smartpos_pref" preferences. */
	fun saveShopSettings(info: ShopInfo, context: Context) {
		shopInfo = info
		// apply writes in the background; codeTypes isn't stored.
		context.getSharedPreferences("smartpos_pref", Context.MODE_PRIVATE).edit()
			.putString("APP_ID", info.appId)
			.putString("SHOP_ID", info.shopId)
			.apply()
	}
}

/** What the web page asks of the shop's devices. */
sealed class PosEvent {
	/** Opens the cash drawer. */
	object Dismiss : PosEvent()
	class LcdDisplayImage(val imageData: String) : PosEvent()
}

/** Hands PosEvents to the devices that subscribed. */
object EventBus {
	private val subscribers = mutableListOf<(PosEvent) -> Unit>()

	fun subscribe(subscriber: (PosEvent) -> Unit) {
		synchronized(subscribers) { subscribers.add(subscriber) }
	}

	fun dispatch(event: PosEvent) {
		// Subscribers are called on a copy taken under the lock, and outside it, so subscribing
		// during a dispatch first takes effect for the next event.
		for (subscriber in synchronized(subscribers) { subscribers.toList() })
			subscriber(event)
	}
}
