/*
 * Backs the settings RecyclerView. It builds SettingsItem rows from a string array chosen by auth
 * type, then sends each row to a delegate keyed by the row's integer type. The view type comes
 * from the item, both create and bind look up the delegate by it, and the delegate receives only
 * the title.
 */
package com.cyvitia.solitaire.adapters.settings

import android.content.Context
import android.support.v4.util.SparseArrayCompat
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.addItem
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.constant.SettingsType

class SettingsContentAdapter(private val context: Context,
                             private val logoutItemClick: () -> Unit,
                             private val fbItemClick: () -> Unit,
                             allowAddAsFriendItemClick: (Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is declared above init so it is already set when init picks the string array.
     */
    private val authType = UserData.getAuthType(context).toString()

    private var delegateAdapters = SparseArrayCompat<SettingsDelegateAdapter>()
    /**
     * Kept in a field so that setSettings reaches the same instance that is registered under
     * RADIO_BUTTON.
     */
    private val radioButtonDelegateAdapter = SettingsRadioButtonDelegateAdapter(allowAddAsFriendItemClick)

    private val items: ArrayList<SettingsItem>

    init {
        items = ArrayList()
        // Only the exact value "Facebook" loads the Facebook array. Any other auth type gets the
        // guest rows.
        val strings = when (authType) {
            "Facebook" -> context.resources.getStringArray(R.array.facebook_settings_strings)
            else -> context.resources.getStringArray(R.array.guest_settings_strings)
        }
        strings.forEach { items.addItem(it) }

        with(delegateAdapters) {
            put(SettingsType.CLEAR, SettingsClearDelegateAdapter())
            put(SettingsType.BUTTON, SettingsButtonDelegateAdapter(logoutItemClick, fbItemClick))
            put(SettingsType.SWITCHER, SettingsSwitcherDelegateAdapter())
            put(SettingsType.RADIO_BUTTON, radioButtonDelegateAdapter)
            put(SettingsType.TEXT, SettingsTextDelegateAdapter())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every type key that addItem produces must be one of the five put in init, or the lookup
        // has no delegate.
        return delegateAdapters.get(viewType).onCreateViewHolder(parent)
    }

    override fun getItemCount() = items.size


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegateAdapters.get(getItemViewType(position)).onBindViewHolder(holder, items[position].title)
    }

    override fun getItemViewType(position: Int): Int = items[position].type

    /**
     * Updates the shared radio delegate first, then rebinds every row so the new value shows.
     */
    fun setSettings(allowAddAsFriend: Boolean) {
        radioButtonDelegateAdapter.setSettings(allowAddAsFriend)
        notifyDataSetChanged()
    }

}
