/*
 * Holds setting labels as strings and, below them, control kinds as the Int codes 1 to 5; all
 * fields are var.
 */
package com.cyvitia.solitaire.socket.constant

object SettingsType {

    var ACCOUNT = "Account"
    var FACEBOOK = "Facebook"
    var NAME = "Name"
    var GAME_OPTIONS = "Game Options"
    var SOUND = "Sound"
    var ALLOW_ADD_AS_FRIEND: String = "Allow Add As Friend"
    var NOTIFY_WHEN_FRIEND_IS_ONLINE: String = "Notify when friend is online"
    var VERSION = "Version"

    var CLEAR = 1
    var BUTTON = 2
    var SWITCHER = 3
    var RADIO_BUTTON = 4
    var TEXT = 5
}
