/*
 * Reads per-device values from shared preferences. One is a device id that is created once and
 * then reused; the other is the stored user data for whichever sign-in type is saved.
 */
package com.cyvitia.solitaire.extensions

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.cyvitia.solitaire.socket.bean.signin.response.Data
import com.cyvitia.solitaire.util.SharedPreferencesUtil
import java.util.UUID

val Context.uId: String? get() {
    var uuid = SharedPreferencesUtil.getInstance(this).getString(
        "uuid", null)

    // A missing or empty stored id is replaced by a random UUID and saved, so later calls return
    // the same value.
    if (TextUtils.isEmpty(uuid)){
        uuid = UUID.randomUUID().toString()
        SharedPreferencesUtil.getInstance(this).putString(
            "uuid", uuid)
    }

    return uuid
}

/*
    @return stored user data for the current sign-in type
 */
    val Context.data : Data? get() {
    val gson = Gson()
    val signInType = SharedPreferencesUtil.
    getInstance(this).getString("sign_in_type")

    if (TextUtils.isEmpty(signInType)){
        return null
    }

    var userData: String ?= null

    // Any sign-in type besides these two leaves the data null, so the getter returns null.
    if (signInType == "Guest"){
        userData = SharedPreferencesUtil.getInstance(this).getString("user_data_guest")
    }
    if (signInType == "Facebook"){
        userData = SharedPreferencesUtil.getInstance(this).getString("user_data_facebook")
    }
    if (TextUtils.isEmpty(userData)){
        return null
    }
    return gson.fromJson(userData, Data::class.java)
}
