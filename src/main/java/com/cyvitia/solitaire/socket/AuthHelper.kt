/*
 * Builds the two JSON sign-in messages a socket sends first, from the stored user data for the
 * chosen auth type. The constructor does all the work: it picks the Facebook or Guest path, reads
 * a saved sid from shared preferences, and fills a Data payload with either device info or the
 * returning user's sid, uid and version. Both strings go into companion fields, so they are shared
 * by every instance and the most recently constructed helper decides what getAuthMessage returns.
 */
package com.cyvitia.solitaire.socket

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.facebook.AccessToken
import com.google.gson.Gson
import com.cyvitia.solitaire.extensions.getJsonObject
import com.cyvitia.solitaire.extensions.getUId
import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.bean.signin.request.Data
import com.cyvitia.solitaire.socket.bean.signin.request.Info
import com.cyvitia.solitaire.util.SharedPreferencesUtil
import timber.log.Timber

/**
 * Only "Facebook" and "Guest" build anything; any other authType leaves the shared messages from
 * an earlier instance in place.
 */
class AuthHelper(private val context: Context, private val authType: String) {
    private val gson = Gson()
    /**
     * One Message object is serialized twice, so the second serialization sees every field set for
     * the first.
     */
    private var message: Message? = null

    companion object {
        // Sign-in message built before reconnect is cleared; returned by getAuthMessage(true)
        private var facebookAuthMessage: String? = null
        // Sign-in message with reconnect = false; returned by getAuthMessage(false)
        private var guestAuthMessage: String? = null
    }

    /**
     * Building in the constructor means the messages are ready as soon as the helper exists,
     * before getAuthMessage is called.
     */
    init {
        dispatchSignIn(context)
    }

    private fun dispatchSignIn(context: Context) {
        when (authType) {
            "Facebook" -> {
                signInFacebook(context)
            }
            "Guest" -> signInGuest(context)
        }
    }

    private fun signInFacebook(context: Context) {
        val sharedPreferencesUtil = SharedPreferencesUtil.getInstance(context)
        val userDataJson = sharedPreferencesUtil.getString("user_data_facebook", null)

        // Gson returns null for a null string, so a missing preference gives a null sid and the
        // first-sign-in branch.
        val userData = gson.fromJson(userDataJson, Data::class.java)
        val sid = userData?.sid

        val data = Data()
        data.type = "Facebook"
        // With no current Facebook token the call throws NullPointerException; token and userID
        // then stay unset and the message is still built.
        try {
            val token = AccessToken.getCurrentAccessToken().token
            val userId = AccessToken.getCurrentAccessToken().userId
            data.token = token
            data.userID = userId
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        // isEmpty is true for null and "", so a new user sends device info while a returning user
        // sends sid, uid and version instead.
        if (TextUtils.isEmpty(sid)) {
            data.info = buildInfo()
        } else {
            data.sid = sid
            data.uid = context.getUId()
            data.version = "1.1.0"
        }
        message = Message()
        message!!.event = "SignIn"
        message!!.data = data.getJsonObject()
        message!!.waitReply = true
        facebookAuthMessage = gson.toJson(message)

        // Only reconnect changes, so the two messages differ in that one field of the data
        // payload.
        data.reconnect = false
        message!!.data = data.getJsonObject()
        guestAuthMessage = gson.toJson(message)
        Timber.d("AuthHelper FACEBOOK")
    }

    private fun signInGuest(context: Context) {
        val sharedPreferencesUtil = SharedPreferencesUtil.getInstance(context)
        val userDataJson = sharedPreferencesUtil.getString("user_data_guest", null)

        val userData = gson.fromJson(userDataJson, Data::class.java)
        val sid = userData?.sid

        val data = Data()
        data.type = "Guest"
        if (TextUtils.isEmpty(sid)) {
            data.info = buildInfo()
        } else {
            data.sid = sid
            data.uid = context.getUId()
            data.version = "1.1.0"
        }
        message = Message()
        message!!.event = "SignIn"
        message!!.data = data.getJsonObject()
        message!!.waitReply = true
        // The Guest path fills the same two shared fields as the Facebook path.
        facebookAuthMessage = gson.toJson(message)

        data.reconnect = false
        message!!.data = data.getJsonObject()
        guestAuthMessage = gson.toJson(message)
        Timber.d("AuthHelper GuestJson")
    }

    private fun buildInfo(): Info {
        val info = Info()
        info.version = "1.1.0"
        info.os = "Android"
        var version = "unknown"
        try {
            // Falls back to the SDK level as a string if RELEASE is null, and stays "unknown" if
            // reading it throws.
            version = Build.VERSION.RELEASE ?: Build.VERSION.SDK_INT.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        info.osv = version
        // Both name and model come from Build.MODEL.
        info.name = if (TextUtils.isEmpty(Build.MODEL)) "unknown" else Build.MODEL
        info.model = if (TextUtils.isEmpty(Build.MODEL)) "unknown" else Build.MODEL
        info.uid = context.getUId()
        return info
    }

    /**
     * Defaults to true, so callers that pass nothing get the first message, built before reconnect
     * was set to false.
     */
    fun getAuthMessage(reconnect: Boolean = true): String? =
            if (reconnect) facebookAuthMessage else guestAuthMessage
}
