/*
 * Shows the emoji strings passed in at construction as image cards. Each tapped card hands its
 * emoji string to the itemClick callback.
 */
package com.cyvitia.solitaire.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.setEmojiImage
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import kotlinx.android.synthetic.main.recyclerview_emoji_card.view.*

class ChatEmojiContentAdapter(private val emojiList: ArrayList<String>?,
                              private val itemClick: (emoji: String?) -> Unit)
                              : RecyclerView.Adapter<ChatEmojiContentAdapter.ViewHolder>() {

    // Receives the adapter's callback when created, so each card's tap reports its own emoji.
    class ViewHolder(view: View, private val itemClick: (emoji: String?) -> Unit)
                    : RecyclerView.ViewHolder(view) {

        fun bindEmoji(emoji: String?) {
            setEmojiImage(itemView.emojiCardMainIv, emoji)
            itemView.emojiCardMainIv.setOnClickAndScalingTouchListener {
                itemClick(emoji)
            }
        }

    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        // The list is read only when getItemCount is above 0. A null list gives 0 items, so this
        // call is not reached with a null list.
        holder?.bindEmoji(emojiList?.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.recyclerview_emoji_card, parent, false), itemClick)

    // A null list counts as empty rather than failing.
    override fun getItemCount(): Int = emojiList?.size ?: 0

}
