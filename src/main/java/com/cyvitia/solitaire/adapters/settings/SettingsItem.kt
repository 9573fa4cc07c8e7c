/*
 * One settings row: the title it shows and the view-type key that selects its delegate.
 */
package com.cyvitia.solitaire.adapters.settings

data class SettingsItem(
        var title: String,
        var type: Int
)
