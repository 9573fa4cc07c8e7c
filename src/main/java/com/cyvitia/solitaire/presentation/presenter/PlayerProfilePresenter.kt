/*
 * Declares the presenter for a player profile screen: resume, pause, avatar and back clicks.
 */
package com.cyvitia.solitaire.presentation.presenter

interface PlayerProfilePresenter {

    fun onActivityResume()
    fun onActivityPause()

    fun onPlayerProfileChangeAvatarClick()
    fun onProfileAvatarBlockClick()
    fun onProfileBackButtonClick()


}
