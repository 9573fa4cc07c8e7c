/*
 * Runnable that takes the gift list from the info block of a Data bean and hands it to the Realm
 * saveGiftsData extension, along with UserData's shared Gson and the given context.
 */
package com.cyvitia.solitaire.socket

import android.content.Context
import com.cyvitia.solitaire.extensions.saveGiftsData
import com.cyvitia.solitaire.socket.bean.gifts.response.Gift
import com.cyvitia.solitaire.socket.bean.signin.response.Data
import io.realm.Realm

internal class SaveGiftsFromInfoRunnable(
        private val realm: Realm,
        private val data: Data,
        private val context: Context) : Runnable {
    override fun run() {
        // If info, its gifts or the inner list is missing, the result is null, which is passed on
        // as is.
        val gifts: ArrayList<Gift>? = data.info?.gifts?.gifts

        realm.saveGiftsData(
                gifts = gifts,
                gson = UserData.gson,
                context = context)
    }

}
