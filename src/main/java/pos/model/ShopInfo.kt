package pos.model

import app.barcode.CodeType

/** The shop the app works for, and the code types its scanner reads by default. */
data class ShopInfo(
	val appId: String,
	val shopId: String,
	val codeTypes: List<CodeType> = listOf(CodeType.QR_CODE, CodeType.CODE_128, CodeType.EAN_13, CodeType.EAN_8)
)

/** The signed-in user's token and account. */
data class UserInfo(val token: String, val accountId: String)
