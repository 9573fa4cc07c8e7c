/*
 * Runnable that stores the list inside an already parsed Gifts object through realm.saveGiftsData,
 * with UserData's Gson and the given context.
 */
package com.cyvitia.solitaire.socket

import android.content.Context
import com.cyvitia.solitaire.extensions.saveGiftsData
import com.cyvitia.solitaire.socket.bean.gifts.response.Gifts
import io.realm.Realm

internal class SaveGiftsRunnable(
        private val realm: Realm,
        private val gifts: Gifts,
        private val context: Context) : Runnable {

    override fun run() {
        realm.saveGiftsData(
                gifts = gifts.gifts,
                gson = UserData.gson,
                context = context)
    }
}
