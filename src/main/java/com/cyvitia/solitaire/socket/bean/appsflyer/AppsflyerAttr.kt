/*
 * Attribution strings; left unset, status is "Organic" and the others are empty.
 */
package com.cyvitia.solitaire.socket.bean.appsflyer

data class AppsflyerAttr(
    var agency: String = "",
    var campaign: String = "",
    var mediaSource: String = "",
    var status: String = "Organic"
)
