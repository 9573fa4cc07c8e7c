/*
 * Lists uninvited friends of type 2 from Realm in a RecyclerView, showing at most 50 rows, and
 * lets the user mark which ones to invite. Visibility and selection are stored as Friend fields
 * and written inside Realm transactions. filterResults, selectAll and selectAllAndDoVisible
 * rewrite those fields, and filterResults then hands the adapter a new query result through
 * updateData. Each ViewHolder toggles one friend's invSelected on tap and swaps the check and
 * placeholder images to match. All writes go through the realm passed to the constructor.
 */
package com.cyvitia.solitaire.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.adapters.filters.InviteFriendsContentAdapterFilter
import com.cyvitia.solitaire.extensions.capitalizedName
import com.cyvitia.solitaire.extensions.loadImageWithPicasso
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.realm.Friend
import io.realm.Case
import io.realm.OrderedRealmCollection
import io.realm.Realm
import io.realm.RealmRecyclerViewAdapter
import android.support.v7.widget.RecyclerView

class InviteFriendsContentAdapter(data: OrderedRealmCollection<Friend>?, autoUpdate: Boolean, private val realm: Realm) :
    RealmRecyclerViewAdapter<Friend, InviteFriendsContentAdapter.ViewHolder>(data, autoUpdate), Filterable {

    /**
     * Set to true by both filterResults branches and by selectAllAndDoVisible, and to the given
     * value by selectAll; nothing in this class reads it.
     */
    var checkAll = true

    fun filterResults(text: String?) {
        // A null text passes the first test, since null is not equal to "", so the null check is
        // what sends it to the else branch. Whitespace-only text trims to "" and goes there too; "
        // Ann " becomes "ann".
        if (text?.toLowerCase()?.trim { it <= ' ' } != "" && text != null) {
            // This leaves the transaction open, so hiding every friend and the marking below land
            // in the one commitTransaction below; swapping in a committing call would make that commit fail.
            setFriendsVisible(false, false)
            // Only matches at index 0 to 49 become visible and selected. Later matches stay hidden
            // from the reset above and keep their old invSelected.
            realm.where(Friend::class.java).equalTo("invited", false).equalTo("type", 2).contains("name", text.toLowerCase().trim { it <= ' ' }, Case.INSENSITIVE).findAll().forEachIndexed { i, friend ->
                if(i < MAX_LIMIT) {
                    friend.isVisible = true
                    friend.invSelected = true
                }
            }
            realm.commitTransaction()
            checkAll = true
            // Every match is passed to the adapter, but getItemCount still caps the rows at 50.
            updateData(realm.where(Friend::class.java).equalTo("invited", false).equalTo("type", 2).contains("name", text.toLowerCase().trim { it <= ' ' }, Case.INSENSITIVE).findAll())
        } else {
            // This first hides everyone and commits, then the next line shows only the first 50. A
            // friend beyond index 49 that a filter had shown ends up hidden, while selections stay
            // as they were.
            setFriendsVisible(false, true)
            setFriendsVisible(true, true)
            checkAll = true
            updateData(realm.where(Friend::class.java).equalTo("invited", false).equalTo("type", 2).findAll())
        }
    }

    override fun getFilter(): Filter {
        return InviteFriendsContentAdapterFilter(this)
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        getItem(position)?.let { holder?.bindFriend(it, realm) }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.recyclerview_invite_friends_card, parent, false))
    }

    override fun getItemCount(): Int {
        // For example, 120 results give 50 rows, and 30 results give 30.
        return if (super.getItemCount() > MAX_LIMIT) MAX_LIMIT else super.getItemCount()
    }

    // When commit is false the transaction is left open for the caller to commit.
    private fun setFriendsVisible(visible: Boolean, commit: Boolean) {
        // Callers must not already be inside a transaction on this realm, because Realm rejects a
        // nested beginTransaction.
        realm.beginTransaction()
        // Showing touches only indices below 50 and leaves the rest unchanged, whereas hiding
        // clears every friend. That is why filterResults hides before it shows.
        realm.where(Friend::class.java).equalTo("type", 2).equalTo("invited", false).findAll().forEachIndexed { i, friend ->
            if(visible){
                if(i < MAX_LIMIT){
                    friend.isVisible = visible
                }
            }else{
                friend.isVisible = visible
            }
        }
        if (commit){
            realm.commitTransaction()
        }
    }

    fun selectAll(selected: Boolean) {
        checkAll = selected
        realm.beginTransaction()
        // Only visible rows change, so friends hidden by a filter keep their current selection.
        realm.where(Friend::class.java).equalTo("type",2).equalTo("isVisible",true).equalTo("invited",false).findAll().forEach { friend ->  friend.invSelected = selected }
        realm.commitTransaction()
    }

    fun selectAllAndDoVisible() {
        checkAll = true
        realm.beginTransaction()
        // Unlike setFriendsVisible(true, ...), this also selects the first 50; friends from index
        // 50 onward are left as they were.
        realm.where(Friend::class.java).equalTo("type", 2).equalTo("invited", false).findAll().forEachIndexed { i, friend ->
            if(i < MAX_LIMIT) {
                friend.invSelected = true
                friend.isVisible = true
            }
        }
        realm.commitTransaction()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bindFriend(friend: Friend, realm: Realm) {
            itemView.findViewById<TextView>(R.id.inviteFriendsCardNameTv).setSizeAndTypeFace(0, 30, 0)
            itemView.findViewById<TextView>(R.id.inviteFriendsCardNameTv).text = friend.name?.capitalizedName()
            friend.url?.let { itemView.findViewById<ImageView>(R.id.inviteFriendsCardFriendAvatarIv).loadImageWithPicasso(itemView.context, it) }

            if(friend.invSelected){
                itemView.findViewById<ImageView>(R.id.inviteFriendsCardCheckIv).setImageResource(R.drawable.check_btn_active)
                itemView.findViewById<ImageView>(R.id.inviteFriendsCardMainPlaceholderIv).setImageResource(R.drawable.invite_friends_dialog_friend_placeholder_selected)
            }else{
                itemView.findViewById<ImageView>(R.id.inviteFriendsCardCheckIv).setImageResource(R.drawable.check_btn)
                itemView.findViewById<ImageView>(R.id.inviteFriendsCardMainPlaceholderIv).setImageResource(R.drawable.invite_friends_dialog_friend_placeholder)
            }

            // The listener captures this bound friend and updates the images directly after the
            // write, without notifying the adapter.
            itemView.setOnClickAndScalingTouchListener {
                // If a transaction throws, the exception is printed and swallowed before the image
                // calls run, so the icons keep their previous state.
                try {
                    if(friend.invSelected){
                        realm.executeTransaction { friend.invSelected = false }
                        itemView.findViewById<ImageView>(R.id.inviteFriendsCardCheckIv).setImageResource(R.drawable.check_btn)
                        itemView.findViewById<ImageView>(R.id.inviteFriendsCardMainPlaceholderIv).setImageResource(R.drawable.invite_friends_dialog_friend_placeholder)
                    }else{
                        realm.executeTransaction { friend.invSelected = true }
                        itemView.findViewById<ImageView>(R.id.inviteFriendsCardCheckIv).setImageResource(R.drawable.check_btn_active)
                        itemView.findViewById<ImageView>(R.id.inviteFriendsCardMainPlaceholderIv).setImageResource(R.drawable.invite_friends_dialog_friend_placeholder_selected)
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }


        }
    }

    companion object {
        /**
         * This caps both the number of rows shown and how many query results get marked visible or
         * selected.
         */
        private const val MAX_LIMIT = 50
    }
}
