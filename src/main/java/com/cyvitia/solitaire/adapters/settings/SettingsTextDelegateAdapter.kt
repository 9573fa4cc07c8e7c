/*
 * Binds the read-only settings row that pairs a title with a value on the right. The only
 * recognised title is VERSION, whose value is a fixed string set in the code.
 */
package com.cyvitia.solitaire.adapters.settings

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.inflate
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.socket.constant.SettingsType
import kotlinx.android.synthetic.main.recyclerview_settings_card_text.view.*

class SettingsTextDelegateAdapter: SettingsDelegateAdapter {

    // Only inflates the text layout; the content is set in bind.
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TextViewHolder(parent)
    }

    // The cast expects a TextViewHolder; any other holder type throws ClassCastException.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, settingsType: String) {
        (holder as TextViewHolder).bind(settingsType)
    }

    inner class TextViewHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(parent.inflate(R.layout.recyclerview_settings_card_text, false)) {

        /**
         * Both labels are sized on every bind, even when the title matches no branch.
         */
        fun bind(title: String) {
            itemView.settingsTextRightTv.setSizeAndTypeFace(0, 25, 0)
            itemView.settingsTextMainTv.setSizeAndTypeFace(0, 25, 0)

            when (title) {
                // A title other than VERSION leaves both texts as they were, which on a recycled
                // holder means the previous row's text.
                SettingsType.VERSION -> {
                    itemView.settingsTextMainTv.text = title
                    // The value is a literal here, so it does not change unless this line is
                    // edited.
                    itemView.settingsTextRightTv.text = "1.1.0"
                }
            }
        }
    }
}
