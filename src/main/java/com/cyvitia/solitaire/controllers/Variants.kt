/*
 * Both skins are read-only vals fixed to Default, so CardSkin.Custom is never selected through
 * them.
 */
package com.cyvitia.solitaire.controllers

/**
 * Skin selection read by DrawHelper.drawBlankButtons; the game ships only the default skins.
 */
object Variants {
    val uiSkin = UiSkin.Default
    val cardSkin = CardSkin.Default
}

enum class UiSkin { Default }

enum class CardSkin { Default, Custom }
