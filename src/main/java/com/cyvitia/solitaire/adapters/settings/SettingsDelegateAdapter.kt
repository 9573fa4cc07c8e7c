/*
 * The contract for each row type: create a holder, then bind it using the row's title string.
 */
package com.cyvitia.solitaire.adapters.settings

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

interface SettingsDelegateAdapter {
    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, settingsType: String)
}
