/*
 * Exception whose message reads "code: <code>, <msg>", with a null msg shown as empty.
 */
package sdk.error

class ErrorCodeException(code: Int = 0, msg: String?, cause: Exception? = null) : Exception("code: $code, ${msg ?: ""}", cause)
