/*
 * Appends a settings row for a title, and the title decides the row's widget type: section header,
 * button, switch, radio button or plain text.
 */
package com.cyvitia.solitaire.extensions

import com.cyvitia.solitaire.adapters.settings.SettingsItem
import com.cyvitia.solitaire.socket.constant.SettingsType

fun ArrayList<SettingsItem>.addItem(title: String) {
    // Titles outside these constants add nothing to the list.
    if (title == SettingsType.ACCOUNT || title == SettingsType.GAME_OPTIONS){
        add(SettingsItem(title, SettingsType.CLEAR))
    }else if (title == SettingsType.FACEBOOK || title == SettingsType.NAME){
        add(SettingsItem(title, SettingsType.BUTTON))
    }else if (title == SettingsType.SOUND || title == SettingsType.NOTIFY_WHEN_FRIEND_IS_ONLINE){
        add(SettingsItem(title, SettingsType.SWITCHER))
    }else if (title == SettingsType.ALLOW_ADD_AS_FRIEND){
        add(SettingsItem(title, SettingsType.RADIO_BUTTON))
    }else if (title == SettingsType.VERSION){
        add(SettingsItem(title, SettingsType.TEXT))
    }
}
