/*
 * Reads each id through stored(), which returns the saved string or else saves a new random UUID
 * and returns it, so the first read fixes the value for all later reads. The external user id is
 * written or removed here but never read by this class.
 */
package app.ads.runtime

import java.util.UUID

/**
 * The user and session ids the SDK sends, kept in [sharedPref]: each is made once and read back
 * afterwards.
 */
class UserRepository(val sharedPref: PrefsStore) {

    /** The user id: one set by the app through [setUserId], else a random UUID made once. */
    val userUUID: String
        get() = stored("io.privonor.USER_ID")

    val userSessionId: String
        get() = stored("io.privonor.SESSION_ID")

    /**
     * This overwrites any generated id, and userUUID returns the new value from then on.
     */
    fun setUserId(userId: String) {
        sharedPref.putValue("io.privonor.USER_ID", userId)
    }

    /** A null id removes the stored one. */
    fun setExternalUserId(externalUserId: String?) {
        if (externalUserId == null) {
            sharedPref.removeValue("io.privonor.EXTERNAL_USER_ID")
        } else {
            sharedPref.putValue("io.privonor.EXTERNAL_USER_ID", externalUserId)
        }
    }

    /**
     * The lock on this instance keeps two threads that read a missing id at the same time from
     * each saving a different UUID.
     */
    @Synchronized
    private fun stored(key: String): String =
        sharedPref.prefs.getString(key, null) ?: UUID.randomUUID().toString().also {
            sharedPref.putValue(key, it)
        }
}
