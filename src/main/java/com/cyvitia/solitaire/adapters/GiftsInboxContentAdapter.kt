/*
 * Shows gift inbox entries stored in Realm as RecyclerView cards, each with the sender's name, the
 * chip amount and an avatar, plus one action button chosen by which of the gift's acceptUId and
 * requestUId are set. A click disables the button, passes the ids and a code of -1, 0 or 1 to
 * itemClick, then deletes the gift by facebookId inside a Realm transaction and saves the
 * remaining gift count through UserData. With autoUpdate on, RealmRecyclerViewAdapter reacts to
 * that deletion by updating the list.
 */
package com.cyvitia.solitaire.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.model.adapter.AvatarHelper
import com.cyvitia.solitaire.realm.Gift
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.general.Avatar

import io.realm.OrderedRealmCollection
import io.realm.Realm
import io.realm.RealmRecyclerViewAdapter

import kotlinx.android.synthetic.main.recyclerview_gifts_inbox_card.view.*

class GiftsInboxContentAdapter(internal val context: Context, data: OrderedRealmCollection<Gift>?, autoUpdate: Boolean, private val realm: Realm, private val itemClick: (String?, String?, Int?) -> Unit): RealmRecyclerViewAdapter<Gift, GiftsInboxContentAdapter.ViewHolder>(data, autoUpdate) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.recyclerview_gifts_inbox_card, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem returns a nullable Gift, so a null result leaves the holder's views as they
        // were.
        getItem(position)?.let { holder.bindGift(it, itemClick) }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holders are recycled between gifts, so each branch sets both buttons' visibility,
         * enabled state and click listener again instead of relying on earlier values.
         */
        fun bindGift(gift: Gift, itemClick: (String?, String?, Int?) -> Unit) {
            itemView.inboxCardNameTv.setSizeAndTypeFace(0, 30, 0)
            itemView.inboxCardNameTv.text = "${gift.fName} ${gift.sName}"
            itemView.inboxCardGiftTv.setSizeAndTypeFace(0, 50, 0)
            itemView.inboxCardGiftTv.text = "${context.getString(R.string.sent)} ${gift.value} ${context.getString(R.string.chips)}"

            AvatarHelper.setAvatarDrawable(itemView.inboxCardAvatarIv, Avatar(gift.avatarType, gift.avatarName), context)

            // Both ids present: only the accept-and-return button is shown, and its click passes
            // both ids with code -1.
            if (gift.acceptUId != null && gift.requestUId != null) {
                itemView.inboxCardAcceptButton.gone()
                itemView.inboxCardAcceptAndReturnButton.visible()
                itemView.inboxCardAcceptAndReturnButton.enable()
                itemView.inboxCardAcceptAndReturnButton.setOnClickAndScalingTouchListener {
                    // The button is disabled before the callback so more taps on this card cannot
                    // fire again, and the enable() call in bind turns it back on when the holder
                    // is reused.
                    itemView.inboxCardAcceptAndReturnButton.disable()
                    itemClick(gift.acceptUId, gift.requestUId, -1)
                    try {
                        // The gift is looked up again by facebookId before deletion, and findFirst
                        // may return null, which deletes nothing. The count is then the size of
                        // all remaining Gift rows, so 3 stored gifts leave 2 once one is deleted.
                        gift.realm.executeTransaction {
                            gift.realm.where(Gift::class.java).equalTo("facebookId", gift.facebookId).findFirst()?.deleteFromRealm()
                            UserData.setGiftsCount(gift.realm.where(Gift::class.java).findAll().size, context)
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
            }else if (gift.acceptUId != null && gift.requestUId == null) {
                itemView.inboxCardAcceptButton.visible()
                itemView.inboxCardAcceptAndReturnButton.gone()
                itemView.inboxCardAcceptButtonTv.text = context.getString(R.string.accept_gifts_button)
                itemView.inboxCardAcceptButton.enable()
                itemView.inboxCardAcceptButton.setOnClickAndScalingTouchListener {
                    itemView.inboxCardAcceptButton.disable()
                     itemClick(gift.acceptUId, null, 0)
                    try {
                        gift.realm.executeTransaction {
                            gift.realm.where(Gift::class.java).equalTo("facebookId", gift.facebookId).findFirst()?.deleteFromRealm()
                            UserData.setGiftsCount(gift.realm.where(Gift::class.java).findAll().size, context)
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
            }else if (gift.requestUId != null && gift.acceptUId == null) {
                itemView.inboxCardAcceptButton.visible()
                itemView.inboxCardAcceptAndReturnButton.gone()
                itemView.inboxCardAcceptButtonTv.text = context.getString(R.string.send_button)
                itemView.inboxCardAcceptButton.enable()
                itemView.inboxCardAcceptButton.setOnClickAndScalingTouchListener {
                    itemView.inboxCardAcceptButton.disable()
                    // Only this branch also disables the whole card view, not just the button.
                    itemView.disable()
                     itemClick(null, gift.requestUId, 1)
                    try {
                        gift.realm.executeTransaction {
                            gift.realm.where(Gift::class.java).equalTo("facebookId", gift.facebookId).findFirst()?.deleteFromRealm()
                            UserData.setGiftsCount(gift.realm.where(Gift::class.java).findAll().size, context)
                        }
                    }catch (e:java.lang.Exception){
                        e.printStackTrace()
                    }
                }
            }

            // The label sizing runs after the branch, whichever button ended up visible.
            itemView.inboxCardAcceptButtonTv.setSizeAndTypeFace(0, 30, 0)
            itemView.inboxAcceptAndReturnButtonTv.setSizeAndTypeFace(0, 30, 0)
        }
    }
}
