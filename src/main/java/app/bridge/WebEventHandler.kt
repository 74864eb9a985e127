/*
 * Routes events sent from the web layer to native actions. handleEvent takes the first
 * slash-separated segment of the event's raw URL as the event name, reads parameters from the
 * event's JSON body when there is one and otherwise from its params map, and branches on the name.
 * Each branch checks its inputs and returns an EventResult whose first flag reports success and
 * whose second is the feedback flag. UI work is wrapped in an action object, which runs at once on
 * the main looper and is otherwise posted to it, so the result can return before posted work has
 * run. The screenCoordinator supplies the activity, the current fragment and the page presenter
 * that the branches act on.
 */
package app.bridge

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import app.action.ActionIconType
import app.action.ActionItem
import app.upload.ActionRouter
import app.message.ActionStyle
import webevent.EventHandler
import app.language.Language
import app.message.MessageAction
import app.action.OpenTarget
import app.action.RoutableEvent
import app.action.TapType
import app.analytics.AnalyticsHolder
import app.analytics.TrackEventBlock
import app.auth.AuthHandler
import app.dialog.LoadingIndicatorDialogFragment
import events.AppEvent
import events.EventResult
import logging.Logger
import app.message.MessageDialog
import app.notification.ActionEventDialog
import app.notification.NotificationLevel
import app.notification.NotificationRequest
import app.notification.NotificationTarget
import app.receiver.CloseEventTarget
import screen.ScreenCoordinator
import app.theme.ThemeColors
import app.uiconfig.AppPreferences
import app.uiconfig.LocaleUpdater
import app.uiconfig.PreferenceHolder
import app.uiconfig.ResourceEvent
import app.uiconfig.ResourceHolder
import org.json.JSONObject
import java.util.Locale

/**
 * 流程：
 * 接收事件 → 解析事件 → 决定执行逻辑（可能切换到主线程） → 返回处理结果
 * 统一处理 WebView 发来的事件
 */
class WebEventHandler(override val receiverId: String, val screenCoordinator: ScreenCoordinator): EventHandler {

    @JvmField
    val logTag: String = WebEventHandler::class.java.simpleName


    /**
     * 获取 BaseActivity
     */
    fun getBaseActivity() = this.screenCoordinator.activity

    /**
     * 获取当前Fragment
     */
    fun getCurrentFragment() = this.screenCoordinator.currentFragment

    @JvmField
    var coordinator: ActionRouter? = null

    /**
    * 一个事件处理函数，主要用于处理从 WebView 或 JS 层传递过来的事件名和参数，
    * 并根据事件类型分发给不同的逻辑处理分支。
    */
    override fun handleEvent(event: AppEvent, feedback: (Map<String, Any?>) -> Unit): EventResult {
        // 拿事件名第一段（/分割）
        val eventName = try {
            // For a raw URL such as "set-language/x" the name is "set-language"; with no slash the
            // whole URL becomes the name.
            event.rawUrl.split("/").first()
        } catch (e: NoSuchElementException) {
            // 如果 name 为空或无法分割，直接返回
            return EventResult(false, false)
        }

        // 拿参数（有 json 时从 json 取，否则从 params 取）
        val json = event.json
        // When a JSON body exists it is the only source, so keys that are present only in params
        // are not seen. opt gives null for a missing key, and callers cast with as?, so a value of
        // the wrong type behaves like a missing one.
        fun getParam(key: String): Any? {
            return if (json != null) json.opt(key) else event.params[key]
        }


        // 分事件名处理不同逻辑
        when (eventName) {
            "set-language" -> {
                // A missing or non-string language fails the event before anything is saved.
                val languageStr = getParam("language") as? String ?: return EventResult(false, false)
                val language = try {
                    // Uppercasing with Locale.ROOT makes the match against Language constant names
                    // independent of the device locale, so an input in any case maps to the same
                    // constant.
                    Language.valueOf(languageStr.uppercase(Locale.ROOT))
                } catch (e: IllegalArgumentException) {
                    // An unknown name fails without touching preferences or resources.
                    return EventResult(false, false)
                }

                val context = getBaseActivity()
                // 保存语言设置
                val preferences = PreferenceHolder.preferences
                // The choice is saved under the LANGUAGE key only when the shared preferences have
                // been set up; apply writes asynchronously, and the locale switch below still runs
                // when preferences is null.
                if (preferences != null) {
                    preferences.edit().putString("LANGUAGE", language.name).apply()
                }

                // 按新语言生成资源
                val configuration = Configuration(context.resources.configuration)
                // Maps by the declaration order of Language: ordinal 0 gives ENGLISH, 1 CHINESE, 2
                // TAIWAN and 3 JAPANESE. Any later constant reaches else and throws, so the order
                // of the Language constants must stay in line with this table.
                val locale = when (language.ordinal) {
                    0 -> Locale.ENGLISH
                    1 -> Locale.CHINESE
                    2 -> Locale.TAIWAN
                    3 -> Locale.JAPANESE
                    else -> throw NoWhenBranchMatchedException()
                }
                configuration.setLocale(locale)
                // Changing a copy leaves the activity's own configuration object untouched; the
                // resources built from it replace the shared ResourceHolder.resources value.
                ResourceHolder.resources = context.createConfigurationContext(configuration).resources
                LocaleUpdater.updateLocale(context)
                // The refresh is posted, so it runs after this branch has returned true, even when
                // the event arrives on the main thread.
                AppPreferences.mainHandler.post { AppPreferences.refresh(ResourceEvent.Language(language)) }
                return EventResult(true, false)
            }
            "trigger-page-action"-> {
                // 获取前端传回的事件名
                val eventName = getParam("event-name") as? String ?: ""
                // An absent, non-string or empty event-name fails the event.
                if (eventName.isEmpty()){
                    return EventResult(false, false)
                }

                // 提取参数
                val cfg = getParam("parameters") as? JSONObject
                // Missing or non-object parameters become an empty map instead of failing the
                // event.
                val params = cfg?.let { MiscUtilsKt.jsonToMap(it) } ?: emptyMap()

                // trigger Page Action
                val presenter = screenCoordinator.pagePresenter
                // The event still reports success when there is no page presenter; in that case
                // nothing is triggered.
                if (presenter != null){
                    presenter.triggerPageAction(eventName, params)
                }
                return EventResult(true, false)
            }

            "track-event" -> { // 记录分析事件。
                // Same rule as trigger-page-action: an absent or non-string name falls back to
                // empty, and empty fails the event.
                val name = getParam("name") as? String ?: ""
                if (name.isEmpty()){
                    return EventResult(false, false)
                }
                val params = (getParam("params") as? JSONObject)?.let { MiscUtilsKt.jsonToMap(it) } ?: emptyMap()
                // The block runs synchronously on the calling thread while it holds
                // AnalyticsHolder.lock, so concurrent track events run one after another. The
                // finally releases the lock even if the block throws, and the exception then
                // propagates out of handleEvent.
                val lock = AnalyticsHolder.lock
                val block = TrackEventBlock(name, params)
                lock.lock()
                try {
                    block.invoke()
                } finally {
                    lock.unlock()
                }
                return EventResult(true, false)
            }
            "accessory-actions" -> { // 配置辅助按钮
                // A missing or non-array actions value fails the whole event; malformed entries
                // inside the array are only dropped.
                val actionArray = getParam("actions") as? org.json.JSONArray ?: return EventResult(false, false)

                // mapNotNull skips non-object elements and rejected entries and keeps the
                // remaining items in input order.
                val actions = (0 until actionArray.length()).mapNotNull { i ->
                    val obj = actionArray.optJSONObject(i) ?: return@mapNotNull null

                    val name = obj.optString("name")
                    val preferredType = obj.optString("preferred-assets-type").lowercase(Locale.getDefault()) //先提取这个字符串，再转换成小写，方便后续精确判断

                    // Only the listed spellings are accepted. For example "Font-Icon" lowercases
                    // to "font-icon" and maps to FONTICON, while an unknown or empty type gives
                    // null and the whole entry is dropped on the next line.
                    val iconType = when (preferredType){
                        // 文本
                        "text" ->  ActionIconType.TEXT
                        // 纯图片
                        "image" -> ActionIconType.IMAGE
                        // 图标+文字（三种写法兼容）
                        "fonticon-text", "fonticontext", "font-icon-text" -> ActionIconType.FONTICON_TEXT
                        // 仅图标（两种写法兼容）
                        "fonticon", "font-icon" -> ActionIconType.FONTICON
                        // 图片+文字（两种写法兼容）
                        "imagetext", "image-text" -> ActionIconType.IMAGE_TEXT

                        else -> null // 不支持的assets类型直接过滤掉
                         }

                    iconType ?: return@mapNotNull null

                    // The name becomes the item id and defaults to empty through optString; a
                    // missing title also becomes empty.
                    val title = obj.optString("title", "")

                    // Each action is keyed by its tap type, and toMap keeps the last entry for a
                    // repeated key, so for [tap A, tap B] only B survives. A missing action array
                    // gives an empty map, and the item is still kept.
                    val actionMap = obj.optJSONArray("action")?.let { actionArr ->
                        (0 until actionArr.length()).mapNotNull { j ->
                            val actionObj = actionArr.optJSONObject(j) ?: return@mapNotNull null

                            // 解析tap类型
                            val tap = when (actionObj.optString("type").lowercase(Locale.getDefault())) {
                                "tap" -> TapType.TAP
                                "long-press", "longpress", "longtap", "long-tap" -> TapType.LONG_PRESS
                                else -> return@mapNotNull null // 不支持的事件直接过滤
                            }

                            // 解析事件对象
                            val eventObj = actionObj.optJSONObject("event") ?: return@mapNotNull null
                            // Both the route URL and the JS event are optional and default to
                            // empty; a missing params object becomes an empty map.
                            val routableUrl = eventObj.optString("routableUrl","")
                            val triggerable = eventObj.optJSONObject("triggerableJSEvent")
                            val eventName = triggerable?.optString("name", "") ?: ""
                            val params = triggerable?.optJSONObject("params") ?: JSONObject()

                            val routableEvent = RoutableEvent(
                                url = routableUrl,
                                eventName = eventName,
                                eventParams = MiscUtilsKt.jsonToMap(params)
                            )
                            (tap to routableEvent)
                        }.toMap()
                    } ?: emptyMap()

                    // The optional extra object is passed through as the item's properties and is
                    // empty when absent.
                    val extra = obj.optJSONObject("extra")?.let { MiscUtilsKt.jsonToMap(it) } ?: emptyMap()

                    // Ids are not checked for duplicates, so two entries with the same name both
                    // appear in the list.
                    ActionItem(
                        id = name,
                        title = title,
                        iconType = iconType,
                        actions = actionMap,
                        properties = extra
                    )
                }

                // 创建 Action
                val action = ShowAccessoryViewsAction(this, actions)

                // The action runs directly on the main thread and is otherwise posted, in which
                // case success returns before the accessory views change.
                if (Looper.getMainLooper().isCurrentThread) {
                    action.invoke()
                } else {
                    Handler(Looper.getMainLooper()).post { action.invoke() }
                }
                return EventResult(true, false)
            }
            "show-local-notification" -> {
                // 解析通知级别 notification level (info, warning, error)
                val levelStr = getParam("level") as? String ?: ""
                // The level is required: anything other than info, warning or error, in any letter
                // case, fails the event before the message or the action is read.
                val level = when (levelStr.lowercase(Locale.getDefault())) {
                    "info" -> NotificationLevel.INFO
                    "warning" -> NotificationLevel.WARNING
                    "error" -> NotificationLevel.ERROR
                    else -> return EventResult(false, false)
                }

                // 提取通知内容 message
                val message = getParam("message") as? String ?: ""

                // Both may be null; they are passed to RouteAndNotifyAction, which is built
                // whether or not a presenter exists.
                val presenter = getCurrentFragment()?.getPresenter()
                val coordinator = this.screenCoordinator.pagePresenter

                // 解析可选 action
                var notificationAction: ActionEventDialog? = null
                (getParam("action") as? JSONObject)?.let { actionMap ->
                    val title = actionMap.optString("title", "")
                    val eventObj = actionMap.optJSONObject("event")
                    val route = eventObj?.let { e ->
                        val url = e.optString("routableUrl", "")
                        val inner = e.optJSONObject("triggerableJSEvent")
                        val eventName = inner?.optString("name", "") ?: ""
                        val params = inner?.optJSONObject("params") ?: JSONObject()
                        // 先创建 action
                        val routeAction = RouteAndNotifyAction(url, presenter, eventName, coordinator, params)
                        routeAction
                    }

                    // The button is attached only when it has a non-empty title and an event
                    // object. Otherwise the notification is shown without an action, and the event
                    // still succeeds.
                    if (title.isNotEmpty() && route != null) {
                        notificationAction = run {
                            // The text color is read from ThemeColors.current at the moment the
                            // notification is built.
                            val textColor = ThemeColors.current.textColor
                            ActionEventDialog(title, textColor, route)
                        }
                    }
                }
                // get current webview view
                val target = run {
                    // Prefers the current fragment's web container and falls back to the
                    // activity's container view when there is no fragment or no container.
                    val view = getCurrentFragment()?.getWebContainer()
                    if (view != null) view else getBaseActivity().containerView
                }

                val notificationTarget = NotificationTarget.ViewTarget(target)

                // 创建通知请求
                val notificationRequest = NotificationRequest (
                    level = level,
                    message = message,
                    action = notificationAction,
                    target = notificationTarget,
                )

                // 展示通知
                val action = ShowNotificationAction(notificationRequest)
                if (Looper.getMainLooper().isCurrentThread) {
                    action.invoke()
                } else {
                    Handler(Looper.getMainLooper()).post { action.invoke() }
                }
                return EventResult(true, false)
            }
            "upload-image" -> {
                // 调用 ImageUploadHandler 处理
                val success = ImageUploadHandler.handle(this, event, feedback)
                // The handler receives the feedback callback, and its boolean becomes the success
                // flag; the second flag is true here, unlike most branches.
                return EventResult(success, true)
            }
            "show-loading" -> {
                // style 不是 blocking 时允许取消
                val newAllowsCancel = (getParam("style") as? String ?: "") != "blocking"
                // 新对话框
                val dialog = LoadingIndicatorDialogFragment()
                // A missing message is shown as an empty string.
                val loadingMessage = getParam("message") as? String ?: ""
                    val args = Bundle().apply {
                    // 设置消息
                    putString("message", loadingMessage)
                }
                // 设置 dialog.arguments
                dialog.arguments = args
                // Only the exact, case-sensitive style "blocking" makes the dialog non-cancelable;
                // a missing or different style leaves it cancelable.
                dialog.isCancelable = newAllowsCancel

                // 在主线程展示对话框
                val action = OpenDialogAction(this, dialog)
                if (Looper.getMainLooper().isCurrentThread) {
                    action.invoke()
                } else {
                    Handler(Looper.getMainLooper()).post { action.invoke() }
                }
                return EventResult(true, false)
            }
            "hide-loading" -> {
                // 隐藏当前正在显示的 LoadingIndicatorDialogFragment
                DialogDismisser.dismissDialogOnMainThread(this, event)
                // Success is reported without checking whether any loading dialog was showing.
                return EventResult(true, false)
            }
            "copy" -> {
                val content = getParam("content") as? String
                // Only missing or non-string content fails; an empty string is still copied and
                // replaces the current clip.
                if (content == null) {
                    return EventResult(false, false)
                }

                // 获取Activity
                val baseActivity = this.getBaseActivity()
                // 获取剪贴板
                val clipboard = baseActivity.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 创建剪贴板数据
                val clip = ClipData.newPlainText("Copied from Sample App", content)
                // 放入剪贴板
                clipboard.setPrimaryClip(clip)

                // 完成
                return EventResult(true, false)
            }

            "close" -> {
                // return if JSON parameters are missing
                val json: JSONObject = json ?: return EventResult(false, false)
                // Get type value as enum
                val typeString = json.getString("type")
                // The type is read only from the JSON body, never from params. Kotlin's
                // uppercase() is locale-invariant, so "stack_animated" becomes STACK_ANIMATED.
                val typeEnum = try {
                    CloseEventTarget.valueOf(typeString.uppercase())
                } catch (e: IllegalArgumentException) {
                    // An unknown type fails the event before any page is closed.
                    return EventResult(false, false)
                }
                // Get url value
                val url = json.optString("url", "").ifEmpty { null }

                // Handle page close actions on UI thread
                when( typeEnum ) {
                    // Each target builds its own action from url, which is null when absent or
                    // empty; STACK and STACK_ANIMATED also receive the whole JSON body.
                    CloseEventTarget.SELF -> {
                        val action = CloseAllPagesAction(this, url)
                        if (Looper.getMainLooper().isCurrentThread) {
                            action.invoke()
                        } else {
                            Handler(Looper.getMainLooper()).post { action.invoke() }
                        }
                    }
                    CloseEventTarget.PARENT -> {
                        val action = CloseCurrentPageStackAction(this, url)
                        if (Looper.getMainLooper().isCurrentThread) {
                            action.invoke()
                        } else {
                            Handler(Looper.getMainLooper()).post { action.invoke() }
                        }
                    }
                    CloseEventTarget.ROOT -> {
                        val action = PopPageStackToRootAction(this, url)
                        if (Looper.getMainLooper().isCurrentThread) {
                            action()
                        } else {
                            Handler(Looper.getMainLooper()).post { action() }
                        }
                    }
                    CloseEventTarget.STACK -> {
                        val action = ClosePagesAction(json, this, url)
                        if (Looper.getMainLooper().isCurrentThread) {
                            action.invoke()
                        } else {
                            Handler(Looper.getMainLooper()).post { action.invoke() }
                        }
                    }
                    CloseEventTarget.STACK_ANIMATED -> {
                        val action = ClosePagesAnimatedAction(json, this, url)
                        if (Looper.getMainLooper().isCurrentThread) {
                            action.invoke()
                        } else {
                            Handler(Looper.getMainLooper()).post { action.invoke() }
                        }
                    }
                    CloseEventTarget.PAGE -> {
                        val action = PopToPageAction(this, url)
                        if (Looper.getMainLooper().isCurrentThread) {
                            action.invoke()
                        } else {
                            Handler(Looper.getMainLooper()).post { action.invoke() }
                        }
                    }
                }
                // Success is returned once the action has run or been queued; posted closes happen
                // afterwards.
                return EventResult(true, false)
            }
            "open" -> {
                // 获取 target 参数
                val targetStr = getParam("target") as? String ?: return EventResult(false, false)
                // The target is matched case-insensitively; anything other than browser or
                // settings fails.
                val target = when (targetStr.lowercase(Locale.getDefault())) {
                    "browser" -> OpenTarget.BROWSER
                    "settings" -> OpenTarget.SETTINGS
                    else -> return EventResult(false, false)
                }

                when (target) {
                    // 打开系统浏览器
                    OpenTarget.BROWSER -> {
                        // 从 extra 里取 url
                        val extraObj = getParam("extra") as? JSONObject
                        // A missing extra, a missing url key (getString throws, and the catch
                        // turns that into null) or a parse failure all leave url null and fail the
                        // event.
                        val url: Uri? = extraObj?.let {
                            try {
                                Uri.parse(it.getString("url"))
                            } catch (e: Exception) {
                                null
                            }
                        }

                        if (url == null) return EventResult(false, false)

                        // ACTION_VIEW lets the system choose an app for the parsed URI.
                        val intent = Intent(Intent.ACTION_VIEW, url)
                        getBaseActivity().startActivity(intent)
                        return EventResult(true, false)
                    }

                    // 打开系统设置
                    OpenTarget.SETTINGS -> {
                        // Opens this app's details page in system settings, identified by a
                        // package: URI built from the activity's package name.
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            data = Uri.fromParts("package", screenCoordinator.activity.packageName, null)
                        }
                        screenCoordinator.activity.startActivity(intent)
                        return EventResult(true, false)
                    }
                }
            }

            "set-title" -> {
                // A missing or non-string title fails the event; an empty title is still applied.
                val title = getParam("title") as? String ?: return EventResult(false, false)

                // 在主线程设置标题
                val action = SetTitleAction(this, title)
                if (Looper.getMainLooper().isCurrentThread) {
                    action.invoke()
                } else {
                    Handler(Looper.getMainLooper()).post { action.invoke() }
                }
                return EventResult(true, false)
            }

            "message-dialog" -> {
                // 检查是否有当前页面
                val presenter = getBaseActivity().currentFragment?.getPresenter() ?: return EventResult(
                    success = false,
                    feedback = true)
                val coordinator = this.screenCoordinator.pagePresenter // 用于处理路由事件

                // 解析标题和消息内容
                val title = getParam("title") as? String ?: "" // 若没有title就默认为空字符串
                val message = getParam("message") as? String ?: "" // 若没有message就默认为空字符串

                // 标题和消息 不能同时为空
                if (title.isEmpty() && message.isEmpty()) {
                    // Failures in this branch return feedback true, unlike most other branches.
                    return EventResult(success = false, feedback = true)
                }

                // 解析 actions -> 是 JSONArray 对象
                val actionsObj = getParam("actions") as? org.json.JSONArray ?: return EventResult(success = false, feedback = true)

                // 如果actions 为空数组，则不显示对话框
                if (actionsObj.length() == 0) {
                    return EventResult(success = false, feedback = true)
                }

                // 解析每个action
                val dialogActions = (0 until actionsObj.length()).mapNotNull { i ->
                    val obj = actionsObj.optJSONObject(i) ?: return@mapNotNull null

                    // title 必填，不填的就过滤掉
                    val actionTitle = obj.optString("title")
                    if (actionTitle.isEmpty()) return@mapNotNull null

                    // style 必填，不填的就过滤掉
                    val styleStr = obj.optString("style")
                    if (styleStr.isEmpty()) return@mapNotNull null

                    // action 内容
                    val actionObj = obj.optJSONObject("action") ?: return@mapNotNull null

                    // routableUrl / triggerableJSEvent 都是可选
                    val routableUrl = actionObj.optString("routableUrl", "")
                    // triggerableJSEvent is optional; without it the event name and params are
                    // empty.
                    val triggerable = actionObj.optJSONObject("triggerableJSEvent")
                    val eventName = triggerable?.optString("name", "") ?: ""
                    val params = if (triggerable != null) {
                        MiscUtilsKt.jsonToMap(triggerable.optJSONObject("params") ?: org.json.JSONObject())
                    } else {
                        emptyMap()
                    }

                    // 创建 TriggerableEvent 对象
                    val triggerableEvent = RoutableEvent(routableUrl, eventName, params)

                    // 创建 action
                    val executeAction = ExecuteEventAction(triggerableEvent, presenter, coordinator, feedback, obj)

                    // 解析 style，无效的就过滤掉
                    val actionStyle = when (styleStr.lowercase(Locale.getDefault())) {
                        "normal" -> ActionStyle.NORMAL
                        "highlight" -> ActionStyle.HIGHLIGHT
                        "cancel" -> ActionStyle.CANCEL
                        else -> return@mapNotNull null
                    }

                    // An entry survives only with a title, a non-empty style, an action object and
                    // a style of normal, highlight or cancel. If every entry is dropped, the
                    // dialog is still shown with no buttons.
                    MessageAction(actionTitle, actionStyle, executeAction)
                }

                // 创建对话框
                val dialog = MessageDialog.newInstance(title, message, dialogActions)

                // 不可取消
                dialog.isCancelable = false

                // 创建 OpenConfigAction
                val action = OpenConfigAction(this, dialog)
                // 展示对话框
                if (Looper.getMainLooper().isCurrentThread) {
                    action.invoke()
                } else {
                    Handler(Looper.getMainLooper()).post { action.invoke() }
                }

                // Both flags are true. When the dialog is posted, this result returns before it
                // appears.
                return EventResult(true, true)
            }

            "go" -> { //根据页面栈返回前/后页
                // The direction must arrive as an Int; a JSON integer qualifies, while a string or
                // decimal value fails the event.
                val dictionary = getParam("direction") as? Int ?: return EventResult(false, false)
                // 使用 screenCoordinator.baseActivity 获取 FragmentManager
                val fragmentManager = screenCoordinator.activity.supportFragmentManager
                // Success depends only on finding a switchable handler; go is called with the
                // direction, and the result does not reflect what go did.
                val switchableHandler = AuthHandler.findSwitchable(this, fragmentManager)

                Logger.log(logTag, "handleGoEvent(): switchable: $switchableHandler")

                switchableHandler?.go(dictionary)
                return if (switchableHandler != null) EventResult(true, false) else EventResult(false, false)
            }

            "pageReady" -> {
                // 处理pageReady事件
                val handled = PageReadyHelper.handlePageReady(this)

                // Success mirrors whatever PageReadyHelper reports.
                return EventResult(handled, false)
            }

            "auth-changed" -> { // 登录状态变更
                 AuthHandler.onAuthChanged(this,event)
                 // Always reports success after passing the whole event on.
                 return EventResult(true, false)
            }

        else -> {
                // Unknown names, including an empty one, return failure.
                return EventResult(false, false)
            }
        }
    }

    /**
     * Attach and detach do no setup or teardown; the handler holds nothing beyond its constructor
     * fields and the two public fields.
     */
    override fun onAttach() { }
    override fun onDetach() { }
    /**
     * Leaves the decision entirely to the EventHandler default.
     */
    override fun canHandle(event: AppEvent): Boolean {
        return super.canHandle(event)
    }


}
