/*
 * Renders the settings row that has an action button. The title string picks the content: the NAME
 * row shows the user's name with a logout button, and the FACEBOOK row shows its label with a
 * Facebook button. The delegate inflates the button-card layout. bind then styles both text views,
 * fills the branch that matches the title, wires its click to the callback passed in and makes
 * that button visible.
 */
package com.cyvitia.solitaire.adapters.settings

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.getData
import com.cyvitia.solitaire.extensions.inflate
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.socket.constant.SettingsType
import kotlinx.android.synthetic.main.recyclerview_settings_card_button.view.*

class SettingsButtonDelegateAdapter(private val logoutItemClick: () -> Unit,
                                    private val fbItemClick: () -> Unit) : SettingsDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ButtonViewHolder(parent)
    }

    // The cast assumes the holder came from this delegate's onCreateViewHolder.
    // SettingsContentAdapter routes holders by view type, and any other holder would throw
    // ClassCastException here.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, settingsType: String) {
        val viewHolder = holder as ButtonViewHolder
        viewHolder.bind(settingsType)
    }

    // It is an inner class so that bind can call the outer adapter's logoutItemClick and
    // fbItemClick.
    inner class ButtonViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(parent.inflate(R.layout.recyclerview_settings_card_button)) {
        fun bind(title: String) {
            itemView.settingsButtonMainTv.setSizeAndTypeFace(0, 25, 0)
            itemView.settingsButtonTv.setSizeAndTypeFace(0, 35, 0)
            if (title == SettingsType.NAME) {
                val name = itemView.context.getString(R.string.default_name)
                // Shows the default_name string when getData returns null or its name is null.
                val text = itemView.context.getData()?.name?.toString() ?: name
                itemView.settingsButtonMainTv.text = text
                itemView.settingsButtonTv.text = itemView.context.getString(R.string.logout_button)
                itemView.settingsButton.setOnClickAndScalingTouchListener {
                    logoutItemClick()
                }
                itemView.settingsButton.visible()
            } else if (title == SettingsType.FACEBOOK) {
                itemView.settingsButtonMainTv.text = SettingsType.FACEBOOK
                itemView.fbButton.setOnClickAndScalingTouchListener {
                    fbItemClick()
                }
                itemView.fbButton.visible()
            }
        }
    }
}
