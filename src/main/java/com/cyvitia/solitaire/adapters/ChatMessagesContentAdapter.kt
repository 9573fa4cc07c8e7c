/*
 * Shows one cloud-shaped card per chat message in a RecyclerView and passes taps to a handler
 * given by the caller. onCreateViewHolder inflates the card layout and gives each ViewHolder that
 * handler. onBindViewHolder passes the message at a position to bindMessage, which styles the card
 * and sets its click listener.
 */
package com.cyvitia.solitaire.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.model.controllers.ChatHelper
import com.cyvitia.solitaire.socket.bean.general.ChatMessage

import kotlinx.android.synthetic.main.recyclerview_cloud_card.view.*

class ChatMessagesContentAdapter(private val messages: ArrayList<ChatMessage>?,
                                 private val itemClickHandler: (Int?) -> Unit) : RecyclerView.Adapter<ChatMessagesContentAdapter.ViewHolder>() {

    class ViewHolder(view: View, private val itemClickHandler: (Int?) -> Unit) : RecyclerView.ViewHolder(view)
    {
        /**
         * Integer division of the screen proportions: a width of 1080 gives 36 px of horizontal
         * padding.
         */
        private val horizontalPadding: Int = Proportions.width / 30
        private val verticalPadding: Int = Proportions.height / 18

        fun bindMessage(chatMessage: ChatMessage?)
        {
            itemView.cloudRvIv.setBackgroundResource(R.drawable.cloud_bottom_left)
            itemView.cloudRvMessageTv.setSizeAndTypeFace(0, 30, 0)
            itemView.cloudRvMessageTv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            itemView.cloudRvMessageTv.text = ChatHelper.getChatMessage(chatMessage?.text)

            // The listener is set again on every bind, so a recycled card reports the index of the
            // message it now shows, or null when that message is null.
            itemView.cloudRvMainConstraint.setOnClickAndScalingTouchListener {
                itemClickHandler(chatMessage?.index)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int)
    {
        // A null list gives zero items, so get is not reached.
        holder?.bindMessage(messages?.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_cloud_card, parent, false), itemClickHandler)
    }

    override fun getItemCount(): Int = messages?.size ?: 0
}
