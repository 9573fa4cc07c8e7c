/*
 * Runnable that takes the gift list carried by a Player and stores it through the Realm
 * saveGiftsData extension, using UserData's shared Gson.
 */
package com.cyvitia.solitaire.socket

import android.content.Context
import com.cyvitia.solitaire.extensions.saveGiftsData
import com.cyvitia.solitaire.socket.bean.general.Player
import com.cyvitia.solitaire.socket.bean.gifts.response.Gift
import io.realm.Realm

internal class SaveGiftsFromPlayerRunnable(
    private val realm: Realm,
    private val player: Player,
    private val context: Context
) : Runnable {
    override fun run() {
        // A Player with no gifts, or gifts with no list, gives null, which reaches saveGiftsData
        // unchanged.
        val gifts: ArrayList<Gift>? = player.gifts?.gifts

        realm.saveGiftsData(
                gifts = gifts,
                gson = UserData.gson,
                context = context)
    }
}
