/*
 * Renders a settings row that shows only text, with no click handling. The delegate inflates the
 * clear-card layout, and bind styles settingsClearTv and copies the row's title into it.
 */
package com.cyvitia.solitaire.adapters.settings

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.inflate
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import kotlinx.android.synthetic.main.recyclerview_settings_card_clear.view.*

class SettingsClearDelegateAdapter : SettingsDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ClearViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, settingsType: String) {
        val viewHolder = holder as ClearViewHolder
        viewHolder.bind(settingsType)
    }

    inner class ClearViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(parent.inflate(R.layout.recyclerview_settings_card_clear)) {
        /**
         * The title appears exactly as it came from the settings string array, because it is not
         * translated or looked up.
         */
        fun bind(title: String) {
            itemView.settingsClearTv.setSizeAndTypeFace(1, 20, 0)
            itemView.settingsClearTv.text = title
        }
    }
}
