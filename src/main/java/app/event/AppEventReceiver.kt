/*
 * Handles app events by taking the part of the event's raw URL before the first slash as a command
 * and running the matching device, auth, shop, printing or display action. Arguments come from the
 * event's JSON body when it has one, and otherwise from its params map. Some commands answer
 * through the feedback callback with a map. Every path returns an EventResult whose two flags
 * start as true and false. Side effects go to shared singletons: ShopConfigManager for credentials
 * and shop settings, ScanRegistry for the scan processor, ProcessorDispatcher and EventBus, plus
 * the host activity for navigation, preferences and the main handler.
 */
package app.event

import android.Manifest
import android.content.Context.MODE_PRIVATE
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import events.AppEvent
import events.EventResult
import logging.Logger
import navigation.BundleOptions
import navigation.ContainerStyle
import navigation.OverlayTransitionConfig
import app.processor.ProcessorDispatcher
import webevent.EventHandler
import app.scan.ScanRegistry
import app.scanner.CameraScannerFragment
import app.scanner.ScannerFragment
import screen.ScreenCoordinator
import org.json.JSONArray
import pos.core.EventBus
import pos.core.PosEvent
import pos.core.ShopConfigManager
import app.barcode.CodeType
import pos.model.ShopInfo
import pos.model.UserInfo
import java.util.Locale

/**
 * The host's activity is the context for every platform call below; onAttach and onDetach do
 * nothing, and canHandle defers to the interface default.
 */
class AppEventReceiver(
    val host: ScreenCoordinator,
    override val receiverId: String
) : EventHandler {

    override fun onAttach() {

    }

    override fun onDetach() {

    }

    override fun canHandle(event: AppEvent): Boolean {
        return super.canHandle(event)
    }

    /**
     * Each argument lookup below reads from the JSON body alone when one is present, so a key that
     * exists only in params is ignored in that case.
     */
    override fun handleEvent(event: AppEvent, feedback: (Map<String, Any?>) -> Unit): EventResult {
        // Commands that break out of the when instead of returning keep these values, so they end
        // as EventResult(true, false) unless the scan branch overwrites them.
        var handled = true
        var received = false

        // Only the first segment counts, so "scan/extra" dispatches as "scan"; an empty rawUrl
        // gives "" and falls through to the unknown-command branch.
        val path = try {
            event.rawUrl.split("/").first()
        } catch (e: NoSuchElementException) {
            return EventResult(false, false)
        }

        when (path) {
            "check-availability" -> {
                // The query must be a JSONArray; a string or any other type from either source
                // becomes null and is rejected below.
                val query = when (val query =
                    event.json.let { if (it != null) it.opt("query") else event.params["query"] }) {
                    is JSONArray -> {
                        query
                    }

                    else -> {
                        null
                    }
                }

                if (query == null || query.length() <= 0) {
                    return EventResult(false, false)
                }

                // A linked map keeps the requested order in the feedback, and repeated names
                // collapse into one key, so ["camera","camera"] answers a single entry.
                val res = linkedMapOf<String, Boolean>()
                run {
                    var i = 0
                    val l = query.length()
                    if (l > 0) {
                        do {
                            // optString turns non-string entries into text and uses "" when an
                            // entry is missing; "" then lands in the unsupported branch as false.
                            val it = query.optString(i++, "")
                            res[it] = false
                        } while (i < l)
                    }
                }

                val activity = host.activity
                res.keys.forEach {
                    res[it] = when (it) {
                        "scanner" -> {
                            // Reports a scanner only when Build.BOARD contains this fixed marker;
                            // no hardware is queried.
                            Build.BOARD.contains("K2_MINI")
                        }

                        "systemNotification" -> {
                            val nm = NotificationManagerCompat.from(activity)
                            nm.areNotificationsEnabled()
                        }

                        "camera" -> {
                            // A null packageManager counts as no camera.
                            activity.packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA) ?: false
                        }

                        else -> {
                            // Unknown targets are logged and answered false instead of failing the
                            // whole request.
                            Logger.log(
                                "AppEventReceiver",
                                "checkAvailability(): unsupported checking target: $it"
                            )
                            false
                        }
                    }
                }

                Logger.log("AppEventReceiver", "res: $res")
                feedback(res)
                return EventResult(true, true)
            }

            "scan" -> {
                data class Results(
                    val handled: Boolean,
                    val feedback: Boolean
                )

                // Only the string "camera" starts a scan; any other string, or a missing device,
                // yields (false, false) and no UI is opened.
                val (scanHandled, scanFeedback) = when (val device =
                    event.json.let { if (it != null) it.opt("device") else event.params["device"] }) {
                    is String -> {
                        if (device != "camera") {
                            Logger.log(
                                "AppEventReceiver",
                                "handleScanEvent(): unsupported scanning device: $device"
                            )
                            Results(false, false)
                        } else {
                            val requireCallback = event.json.let {
                                if (it != null) it.opt("requireCallback") else event.params["requireCallback"]
                            }
                            // Only a real Boolean enables the callback flag, so the string "true"
                            // counts as false.
                            val listener = requireCallback as? Boolean ?: false

                            val codeTypes = event.json.let {
                                if (it != null) it.opt("type") else event.params["type"]
                            } as? JSONArray ?: JSONArray()

                            val stored = mutableListOf<String>()
                            if (codeTypes.length() > 0) {
                                var j = 0
                                val l = codeTypes.length()
                                do {
                                    // Names are matched case-insensitively, and unknown ones are
                                    // skipped silently, e.g. ["QR","pdf417"] keeps only QR_CODE.
                                    val code = codeTypes.optString(j++).lowercase(Locale.ROOT)
                                    val type = when (code) {
                                        "code39" -> CodeType.CODE_39
                                        "qr" -> CodeType.QR_CODE
                                        "ean8" -> CodeType.EAN_8
                                        "ean13" -> CodeType.EAN_13
                                        "code128" -> CodeType.CODE_128
                                        else -> null
                                    }
                                    if (type != null) {
                                        stored.add(type.name)
                                    }
                                } while (j < l)
                            }

                            // If no requested type was recognised, or none were given, the shop's
                            // configured code types are used instead.
                            val codeTypesProcessed = stored.mapNotNull {
                                try {
                                    CodeType.valueOf(it)
                                } catch (e: IllegalArgumentException) {
                                    null
                                }
                            }.ifEmpty { ShopConfigManager.shopInfo.codeTypes }

                            val message = event.json.let {
                                if (it != null) it.opt("message") else event.params["message"]
                            } as? String ?: ""

                            // The registry entry and the PROCESSOR_KEY argument below use the same
                            // key, and a new scan replaces any processor stored earlier under it;
                            // the write is guarded by ScanRegistry.shared.
                            val processor = ScanEventProcessor("scan_event_processor", feedback, CloseScannerAction(this))
                            synchronized(ScanRegistry.shared) {
                                ScanRegistry.registry["scan_event_processor"] = processor
                            }

                            // Only this exact brand, device and model triple gets ScannerFragment;
                            // every other device gets CameraScannerFragment with the same
                            // arguments.
                            val fragment = if (Build.BRAND == "SUNMI" && Build.DEVICE == "V2_PRO"
                                && Build.MODEL == "V2_PRO"
                            ) {
                                ScannerFragment().apply {
                                    arguments = Bundle().apply {
                                        putStringArray(
                                            "CODE_TYPE",
                                            codeTypesProcessed.map { it.name }.toTypedArray()
                                        )
                                        putString("MESSAGE", message)
                                        putString("PROCESSOR_KEY", "scan_event_processor")
                                    }
                                }
                            } else {
                                CameraScannerFragment().apply {
                                    arguments = Bundle().apply {
                                        putStringArray(
                                            "CODE_TYPE",
                                            codeTypesProcessed.map { it.name }.toTypedArray()
                                        )
                                        putString("MESSAGE", message)
                                        putString("PROCESSOR_KEY", "scan_event_processor")
                                    }
                                }
                            }

                            // The scanner opens as an overlay on the host activity; the result
                            // returns at once, without waiting for a scan.
                            host.activity.navigate(
                                fragment,
                                "scanner_from_event_",
                                BundleOptions.Overlay(
                                    OverlayTransitionConfig(
                                        ContainerStyle.ContainerStyleNone.instance,
                                        true
                                    )
                                )
                            )

                            // handled is true, and the second flag echoes requireCallback.
                            Results(true, listener)
                        }
                    }

                    else -> {
                        Logger.log("AppEventReceiver", "handleScanEvent(): no device specified.")
                        Results(false, false)
                    }
                }

                // These values carry over to the final return at the end of the method.
                handled = scanHandled
                received = scanFeedback
            }

            "openDrawer" -> {
                // Takes no arguments and always dispatches, leaving the result at (true, false).
                EventBus.dispatch(PosEvent.Dismiss)
            }

            "auth-changed" -> {
                // Token and account must both be strings; either missing aborts before any state
                // changes.
                val token = event.json.let { if (it != null) it.opt("token") else event.params["token"] }
                if (token !is String) {
                    return EventResult(false, false)
                }

                val elepayAccount = event.json.let {
                    if (it != null) it.opt("elepayAccount") else event.params["elepayAccount"]
                }
                if (elepayAccount !is String) {
                    return EventResult(false, false)
                }

                val credentials = UserInfo(token, elepayAccount)
                val activity = host.activity

                // The in-memory credentials are set first, then both values are persisted and the
                // auth headers updated from the same object.
                ShopConfigManager.credentials = credentials
                // Token and account go through two separate edits, each written asynchronously by
                // apply().
                run {
                    activity
                        .getSharedPreferences("smartpos_pref", MODE_PRIVATE)
                        .edit()
                        .putString("USER_TOKEN", credentials.token)
                        .apply()
                }
                run {
                    activity
                        .getSharedPreferences("smartpos_pref", MODE_PRIVATE)
                        .edit()
                        .putString("ACCOUNT_ID", credentials.accountId)
                        .apply()
                }

                ShopConfigManager.updateAuthHeaders(credentials)

                // An empty token counts as a sign-out: shop settings are reset to empty values and
                // registered processors are run.
                val isClearShopSettings = token.isEmpty()

                if (isClearShopSettings) {
                    ShopConfigManager.saveShopSettings(ShopInfo("", ""), host.activity)

                    // notify live processors and drop the collected ones, last index first
                    val context = host.activity
                    // Each processor is held by a reference that may already be cleared; cleared
                    // entries are collected here and removed after the loop.
                    val staleIndices = mutableListOf<Int>()
                    ProcessorDispatcher.processors.forEachIndexed { index, reference ->
                        val processor = reference.get()
                        Logger.log("f", "dispatch(): processor=$processor, index=$index")
                        if (processor == null) {
                            staleIndices.add(index)
                        } else {
                            processor.process(context)
                        }
                    }
                    // Removing from the highest index down keeps the rest valid: for stale [1, 3],
                    // removing 3 and then 1 is correct, while removing 1 first would shift the
                    // entry at 3 down to 2.
                    staleIndices.reversed().forEach {
                        ProcessorDispatcher.processors.removeAt(it)
                    }
                }

                // Returns (false, false) even after the credentials have been applied.
                return EventResult(false, false)
            }

            "userToken" -> {
                // The credentials are read under a lock on ShopConfigManager, and the token is
                // answered through feedback.
                val token2 = synchronized(ShopConfigManager) {
                    ShopConfigManager.credentials
                }.token
                feedback(mapOf("token" to token2))
                return EventResult(true, true)
            }

            "set-shop" -> {
                // Both appId and shopId must be strings; if either is missing, nothing is saved.
                val appId = event.json.let {
                    if (it != null) it.opt("appId") else event.params["appId"]
                } as? String ?: return EventResult(false, false)

                val shopId = event.json.let {
                    if (it != null) it.opt("shopId") else event.params["shopId"]
                } as? String ?: return EventResult(false, false)

                ShopConfigManager.saveShopSettings(
                    ShopInfo(appId, shopId),
                    host.activity
                )
            }

            "print-receipt" -> {
                val html = event.json.let {
                    if (it != null) it.opt("content") else event.params["content"]
                } as? String ?: return EventResult(false, false)

                // Printing is posted to the main handler, so it runs later and this branch returns
                // (true, false) before the print starts.
                host.activity.mainHandler.post({
                    PrinterCommands.printHtml(content = html)
                })
            }

            "request-permission" -> {
                val activity = host.activity
                val target = event.json.let {
                    if (it != null) it.opt("target") else event.params["target"]
                } as? String

                when (target) {
                    "location" -> {
                        val permissions = arrayOf(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )

                        // Returns the first of the two location permissions not yet granted, or
                        // null when both are granted; it only checks and never asks the user.
                        fun hasPermission(): String? {
                            for (perm in permissions) {
                                val result = activity.checkSelfPermission(perm)
                                if (result != PackageManager.PERMISSION_GRANTED) {
                                    return perm
                                }
                            }
                            return null
                        }

                        val denied = hasPermission()
                        // Status 0 means both permissions are granted, and 1 means at least one is
                        // missing.
                        val status = if (denied == null) 0 else 1
                        feedback(
                            mapOf(
                                "status" to status
                            )
                        )
                        return EventResult(true, true)
                    }

                    else -> {
                        // A target other than "location", including a missing one, is logged and
                        // rejected.
                        Logger.log(
                            "AppEventReceiver",
                            "failed to handle permission request. required=$target"
                        )
                        return EventResult(false, false)
                    }
                }
            }

            "showLcdImage" -> {
                val imageData = event.json.let {
                    if (it != null) it.opt("imageData") else event.params["imageData"]
                } as? String ?: return EventResult(false, false)

                // The image string is forwarded as it is; any non-string value was already
                // rejected.
                EventBus.dispatch(PosEvent.LcdDisplayImage(imageData))
            }

            else -> {
                // Unknown commands return (false, false) without calling feedback.
                return EventResult(false, false)
            }
        }

        return EventResult(handled, received)
    }
}
