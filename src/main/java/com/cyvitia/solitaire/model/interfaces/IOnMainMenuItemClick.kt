/*
 * Declares a single no-argument callback for a main-menu item click.
 */
package com.cyvitia.solitaire.model.interfaces

interface IOnMainMenuItemClick {

    fun onMenuItemClick()

}
