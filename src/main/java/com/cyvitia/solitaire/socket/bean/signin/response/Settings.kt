/*
 * Maps the JSON key allowFriend to the property allowAddAsFriend, which stays null when absent.
 */
package com.cyvitia.solitaire.socket.bean.signin.response

import com.google.gson.annotations.SerializedName

data class Settings (
    @SerializedName("allowFriend") var allowAddAsFriend: Boolean? = null
)
