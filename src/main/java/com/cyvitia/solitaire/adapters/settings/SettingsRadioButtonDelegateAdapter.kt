/*
 * Builds and binds the settings row that lets the user pick between two images for who may add
 * them as a friend. The adapter keeps a single flag, set through setSettings, and each bind reads
 * it to mark one side selected and the other unselected. Taps play the press sound and report the
 * chosen value through the constructor callback. The row itself never flips its selection on a
 * tap, so the caller must call setSettings and then rebind for the new choice to show.
 */
package com.cyvitia.solitaire.adapters.settings

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.inflate
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.socket.constant.SettingsType
import kotlinx.android.synthetic.main.recyclerview_settings_card_radiobutton.view.*

class SettingsRadioButtonDelegateAdapter(private val allowAddAsFriendItemClick: (Boolean) -> Unit): SettingsDelegateAdapter {

    // Defaults to true, so a row bound before any setSettings call shows the "everyone" side
    // selected.
    private var allowAddAsFriend: Boolean = true

    // Only inflates the layout; text, selection and listeners are set later in bind.
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return RadioButtonViewHolder(parent)
    }

    // The cast expects a holder made by this delegate's onCreateViewHolder; any other holder type
    // throws ClassCastException.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, settingsType: String) {
        (holder as RadioButtonViewHolder).bind(settingsType)
    }

    // Only stores the value; views already on screen keep their old state until they are bound
    // again.
    fun setSettings(allowAddAsFriend: Boolean) {
        this.allowAddAsFriend = allowAddAsFriend
    }

    // Inner so that bind can read the outer allowAddAsFriend flag and call the outer callback.
    inner class RadioButtonViewHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(parent.inflate(R.layout.recyclerview_settings_card_radiobutton, false)) {

        /**
         * The title is both the settings key matched below and the text shown; any other title
         * gets only the text sizing.
         */
        fun bind(title: String) {
            itemView.settingsRadioButtonMainTv.setSizeAndTypeFace(0, 25, 0)
            itemView.settingsRadioButtonLeftTv.setSizeAndTypeFace(0, 35, 0)
            itemView.settingsRadioButtonRightTv.setSizeAndTypeFace(0, 35, 0)

            // Only ALLOW_ADD_AS_FRIEND is handled, so a recycled holder bound with another title
            // keeps its earlier text and listeners.
            when (title) {
                SettingsType.ALLOW_ADD_AS_FRIEND -> {
                    itemView.settingsRadioButtonMainTv.text = title
                    itemView.settingsRadioButtonLeftTv.text = itemView.context.getString(R.string.everyone)
                    itemView.settingsRadioButtonRightTv.text = itemView.context.getString(R.string.no_one)

                    // Example: with allowAddAsFriend false, the right image is selected and passed
                    // to disable(), and the left image is passed to enable().
                    if (allowAddAsFriend) {
                        itemView.settingsRadioButtonLeftIv.isSelected = true
                        itemView.settingsRadioButtonRightIv.isSelected = false
                        itemView.settingsRadioButtonLeftIv.disable()
                        itemView.settingsRadioButtonRightIv.enable()
                    } else {
                        itemView.settingsRadioButtonRightIv.isSelected = true
                        itemView.settingsRadioButtonLeftIv.isSelected = false
                        itemView.settingsRadioButtonRightIv.disable()
                        itemView.settingsRadioButtonLeftIv.enable()
                    }

                    // Listeners are replaced on every bind, so a recycled holder never keeps a
                    // listener from a previous bind.
                    itemView.settingsRadioButtonLeftIv.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            SoundPoolManager.playSound(itemView.context, R.raw.press_button)
                            itemView.settingsRadioButtonLeftIv.disable()
                            // Reports true without changing either image's selection; the
                            // displayed choice follows only after setSettings and a rebind.
                            allowAddAsFriendItemClick(true)
                        }
                    })
                    itemView.settingsRadioButtonRightIv.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            SoundPoolManager.playSound(itemView.context, R.raw.press_button)
                            itemView.settingsRadioButtonRightIv.enable()
                            // Reports false to the same callback the left image uses.
                            allowAddAsFriendItemClick(false)
                        }
                    })
                }
            }
        }
    }
}
