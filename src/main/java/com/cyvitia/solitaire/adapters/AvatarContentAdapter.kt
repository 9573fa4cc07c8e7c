/*
 * Shows the avatar shop as a grid or list of cards, one per AvatarInApp handed in through
 * setAvatars. Each bound card shows the avatar image and price and sets its button state from the
 * item's status. Its taps are routed to the buy or use callbacks given to the adapter's
 * constructor. Holders get those callbacks at creation, so every card reports to the same two
 * handlers.
 */
package com.cyvitia.solitaire.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.setAvatarShopButton
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.model.adapter.AvatarHelper
import com.cyvitia.solitaire.socket.bean.avatars.response.AvatarInApp
import com.cyvitia.solitaire.socket.bean.general.Avatar
import kotlinx.android.synthetic.main.recyclerview_avatar_card.view.*

class AvatarContentAdapter(private val buyItemClick: (avatarId: String?, avatarPrice: Int?, avatar: Avatar?) -> Unit,
                           private val useItemClick: (avatarId: String?) -> Unit)
                           : RecyclerView.Adapter<AvatarContentAdapter.ViewHolder>() {

    // Stays null until setAvatars is called. While null, getItemCount returns 0 and
    // onBindViewHolder binds nothing.
    private var avatarList: ArrayList<AvatarInApp>? = null

    var shop: String = "AvatarsInApps Men Shop"

    // Keeps the adapter's two callbacks so the listeners set in bindAvatar can call them without
    // reaching back into the adapter.
    class ViewHolder(view: View, val buyClick: (avatarId: String?, avatarPrice: Int?, avatar: Avatar?) -> Unit,
                     val useClick: (avatarId: String?) -> Unit)
        : RecyclerView.ViewHolder(view) {

        fun bindAvatar(avatarInApp: AvatarInApp) {
            itemView.avatarRvBuyButtonTv.setSizeAndTypeFace(0, 50, 1)
            itemView.avatarRvUseButtonTv.setSizeAndTypeFace(0, 50, 1)

            // The type and id are wrapped in an Avatar because AvatarHelper resolves the drawable
            // from that pair.
            val avatar = Avatar(avatarInApp.type, avatarInApp.id)
            AvatarHelper.setAvatarDrawable(itemView.avatarRvAvatarIv, avatar, itemView.context)
            itemView.avatarRvBuyButtonTv.text = avatarInApp.price.toString()

            // Status 0 means the avatar can be bought; 1 and 2 mean it is owned and can be used
            itemView.avatarRvImageBlock.setOnClickAndScalingTouchListener {
                // A null status, or any value other than 0, 1 or 2, leaves the tap with no effect.
                when(avatarInApp.status) {
                    0 -> buyClick(avatarInApp.id, avatarInApp.price, Avatar(avatarInApp.type, avatarInApp.id))
                    1 -> {
                        // Only "inbuilt" avatars pass their id. For example, an owned avatar of
                        // another type makes the tap call useClick(null).
                        if (avatarInApp.type == "inbuilt")
                            useClick(avatarInApp.id)
                        else
                            useClick(null)
                    }
                    2 -> {
                        if (avatarInApp.type == "inbuilt")
                            useClick(avatarInApp.id)
                        else
                            useClick(null)
                    }
                }
            }

            // This calls buyClick without checking status, unlike the image tap.
            itemView.avatarRvBuyButton.setOnClickAndScalingTouchListener {
                buyClick(avatarInApp.id, avatarInApp.price, Avatar(avatarInApp.type, avatarInApp.id))
            }

            itemView.avatarRvUseButton.setOnClickAndScalingTouchListener {
                if (avatarInApp.type == "inbuilt")
                    useClick(avatarInApp.id)
                else
                    useClick(null)
            }

            // The status picks which of the buy and use controls setAvatarShopButton styles. When
            // status is null, this update is skipped.
            avatarInApp.status?.let { status ->
                setAvatarShopButton(
                    status,
                    itemView.context,
                    itemView.avatarRvBuyButton,
                    itemView.avatarRvUseButton,
                    itemView.avatarRvUseButtonIv,
                    itemView.avatarRvUseButtonTv,
                    itemView.avatarRvImageBlock
                )
            }
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        avatarList?.let { holder.bindAvatar(it[position] ?: return) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.recyclerview_avatar_card, parent, false), buyItemClick, useItemClick)

    override fun getItemCount(): Int = avatarList?.size ?: 0

    // Only the reference is swapped, so later changes to the caller's list show up here too.
    fun setAvatars(avatars: ArrayList<AvatarInApp>) {
        avatarList = avatars
    }
}
