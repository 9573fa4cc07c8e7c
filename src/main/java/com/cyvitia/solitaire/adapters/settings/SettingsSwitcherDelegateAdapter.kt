/*
 * Binds settings rows that show a Switcher for either friend-online notifications or sound. Each
 * bind attaches a listener that writes the new value through UserData, then sets the switch
 * position from the value UserData currently stores. The sound row also loads or releases the
 * SoundPoolManager sounds, so turning sound off frees them and turning it on loads them again.
 */
package com.cyvitia.solitaire.adapters.settings

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.inflate
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.constant.SettingsType
import com.cyvitia.solitaire.views.Switcher
import kotlinx.android.synthetic.main.recyclerview_settings_card_switcher.view.*

class SettingsSwitcherDelegateAdapter: SettingsDelegateAdapter {

    // Only inflates the switcher layout; the title and listener are applied in bind.
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return SwitcherViewHolder(parent)
    }

    // The cast expects a SwitcherViewHolder; any other holder type throws ClassCastException.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, settingsType: String) {
        (holder as SwitcherViewHolder).bind(settingsType)
    }

    inner class SwitcherViewHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(parent.inflate(R.layout.recyclerview_settings_card_switcher, false)) {

        /**
         * The title string selects the branch and also becomes the row text; a title that matches
         * neither branch only gets the text sizing.
         */
        fun bind(title: String) {
            itemView.settingsSwitcherMainTv.setSizeAndTypeFace(0, 25, 0)

            when (title) {
                SettingsType.NOTIFY_WHEN_FRIEND_IS_ONLINE -> {
                    itemView.settingsSwitcherMainTv.text = title
                    // The listener is attached before the switch position is set, and it replaces
                    // any listener left by an earlier bind of a recycled holder.
                    itemView.settingsSwitcher.setOnSwitcherClickListener(object : Switcher.OnSwitcherClickListener {
                        override fun onDisabled() {
                            UserData.setFriendsNotifications(itemView.context, false)
                        }

                        override fun onEnabled() {
                            UserData.setFriendsNotifications(itemView.context, true)
                        }
                    })
                    // The position is read from UserData on every bind, so a recycled row always
                    // shows the stored value.
                    itemView.settingsSwitcher.setSwitcher(UserData.isFriendsNotificationsOn(itemView.context))
                }
                SettingsType.SOUND -> {
                    itemView.settingsSwitcherMainTv.text = title
                    itemView.settingsSwitcher.setOnSwitcherClickListener(object : Switcher.OnSwitcherClickListener {
                        override fun onDisabled() {
                            UserData.setSoundMode(itemView.context, false)
                            // Stored as off first, then the loaded sounds are released.
                            SoundPoolManager.release()
                        }

                        override fun onEnabled() {
                            UserData.setSoundMode(itemView.context, true)
                            // Reloads the sounds so that later playSound calls have something to
                            // play.
                            SoundPoolManager.loadSounds(itemView.context)
                        }
                    })
                    // Shows the stored sound setting.
                    itemView.settingsSwitcher.setSwitcher(UserData.isSoundModeOn(itemView.context))
                }
            }
        }
    }
}
