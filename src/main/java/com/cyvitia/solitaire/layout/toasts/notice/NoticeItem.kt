/*
 * Carries a notice's display name, its type key and an avatar.
 */
package com.cyvitia.solitaire.layout.toasts.notice

import com.cyvitia.solitaire.socket.bean.general.Avatar

data class NoticeItem(
    var name: String? = null,
    var type: String? = null,
    var avatar: Avatar? = null
)
