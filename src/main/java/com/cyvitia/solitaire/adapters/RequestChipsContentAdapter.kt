/*
 * Lists Realm `Friend` records flagged `requestGift` in a RecyclerView, capped at 50 rows, each
 * with a selectable check mark. The filter, select-all and visibility methods write the
 * `isVisible` and `reqSelected` flags inside Realm transactions, then `updateData` swaps in a
 * fresh query result. `allFriends` picks the scope of every query: all `requestGift` friends, or
 * only those of type 1. `ViewHolder` draws the name, the avatar and the selection images, and
 * flips `reqSelected` on tap.
 */
package com.cyvitia.solitaire.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.adapters.filters.RequestChipsContentAdapterFilter
import com.cyvitia.solitaire.extensions.capitalizedName
import com.cyvitia.solitaire.extensions.loadImageWithPicasso
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.model.adapter.AvatarHelper
import com.cyvitia.solitaire.realm.Friend
import com.cyvitia.solitaire.socket.bean.general.Avatar

import io.realm.Case
import io.realm.OrderedRealmCollection
import io.realm.Realm
import io.realm.RealmRecyclerViewAdapter
import io.realm.RealmResults

import kotlinx.android.synthetic.main.recyclerview_invite_friends_card.view.*

class RequestChipsContentAdapter(data: OrderedRealmCollection<Friend>?, autoUpdate : Boolean, private val realm : Realm)
    : RealmRecyclerViewAdapter<Friend, RequestChipsContentAdapter.ViewHolder>(data, autoUpdate), Filterable {

    // Records the last select-all state written by this class: true after `filterResults` and
    // `selectAllAndDoVisible`, and the given toggle after `selectAll`.
    var checkAll: Boolean = true
    // When false, every query also requires `type == 1`, narrowing both what is shown and what the
    // flag-writing methods touch.
    var allFriends : Boolean = true

    fun filterResults(text: String?) {
        // The text is lowercased and stripped of leading and trailing characters up to the space;
        // null, empty or whitespace-only text takes the else branch.
        val searchText = text?.toLowerCase()?.trim { it <= ' ' }
        if (searchText != null && searchText != "") {
            // Clears `isVisible` for every friend in scope first, so that only the matches flagged
            // below end up visible.
            setFriendsVisible(false)
            if (allFriends) {
                realm.executeTransaction {
                    val tempFriendList = realm.where(Friend::class.java).equalTo("requestGift",true).contains("name", searchText, Case.INSENSITIVE).findAll()
                    var limitReset = 0
                    for (friend in tempFriendList) {
                        // Only the first 50 matches in result order are made visible and selected;
                        // with 70 matches, the other 20 stay hidden and keep their old
                        // `reqSelected`.
                        if (limitReset < 50) {
                            friend.isVisible = true
                            friend.reqSelected = true
                            limitReset++
                        }
                    }
                }
                checkAll = true
                // The same query is run again outside the transaction to give the adapter its new
                // data; `getItemCount` then limits what is drawn to 50 rows.
                updateData(realm.where(Friend::class.java).equalTo("requestGift",true).contains("name", searchText, Case.INSENSITIVE).findAll())
            } else {
                realm.executeTransaction {
                    // Same steps as the branch above, restricted to type 1 friends.
                    val tempFriendList = realm.where(Friend::class.java).equalTo("type", 1).equalTo("requestGift",true).contains("name", searchText, Case.INSENSITIVE).findAll()
                    var limitReset = 0
                    for (friend in tempFriendList) {
                        if (limitReset < 50) {
                            friend.isVisible = true
                            friend.reqSelected = true
                            limitReset++
                        }
                    }
                }
                checkAll = true
                updateData(realm.where(Friend::class.java).equalTo("type", 1).equalTo("requestGift",true).contains("name", searchText, Case.INSENSITIVE).findAll())
            }
        } else {
            // Hides every friend in scope, then shows the first 50 again; `reqSelected` is left as
            // it was, so clearing the search reselects nothing.
            setFriendsVisible(false)
            setFriendsVisible(true)
            checkAll = true
            if (allFriends) {
                updateData(realm.where(Friend::class.java).equalTo("requestGift",true).findAll())
            } else {
                updateData(realm.where(Friend::class.java).equalTo("type", 1).equalTo("requestGift",true).findAll())
            }
        }
    }

    override fun getFilter(): Filter {
        // A new filter is built on each call, wrapping this adapter.
        return RequestChipsContentAdapterFilter(this)
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {

        // `getItem` can yield null, for example when the backing collection is null, and such a
        // row is left unbound.
        val friend = getItem(position)
        if (friend != null) {
            if (holder != null) {
                holder.bindFriend(friend, realm)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches the view itself.
        val view =  LayoutInflater.from(parent?.context).inflate(R.layout.recyclerview_invite_friends_card, parent, false)

        return ViewHolder(view)

    }


    override fun getItemCount(): Int {
        // Caps the row count at 50: with 120 results, 50 rows are shown; with 30, all 30.
        return if (super.getItemCount() <= 50) {
            super.getItemCount()
        } else {
            50
        }
    }

    // Must be called from outside a transaction, since it opens its own. False hides every friend
    // in scope; true shows only the first 50 in query order and leaves the rest untouched.
    private fun setFriendsVisible(status: Boolean) {
        realm.executeTransaction {
            val temp : RealmResults<Friend>

            if (allFriends) {
                temp = realm.where(Friend::class.java).equalTo("requestGift",true).findAll()
            } else {
                temp = realm.where(Friend::class.java).equalTo("type", 1).equalTo("requestGift",true).findAll()
            }
            var limitReset = 0
            for (friend in temp) {
                if (status) {
                    // at most 50 friends are made visible
                    if (limitReset < 50) {
                        friend.isVisible = status
                        limitReset++
                    }
                } else {
                    friend.isVisible = status
                }

            }
        }
    }

    // Only friends currently marked `isVisible` are changed, so hidden friends keep their
    // selection.
    fun selectAll(toggle: Boolean) {
        checkAll = toggle
        realm.executeTransaction {
            if (allFriends) {
                val queryList = realm.where(com.cyvitia.solitaire.realm.Friend::class.java).equalTo("isVisible",true).equalTo("requestGift",true).findAll()
                for (friend in queryList) {
                    friend.reqSelected = toggle
                }
            } else {
                val queryList = realm.where(com.cyvitia.solitaire.realm.Friend::class.java).equalTo("type", 1).equalTo("isVisible",true).equalTo("requestGift",true).findAll()
                for (friend in queryList) {
                    friend.reqSelected = toggle
                }
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Called on every bind, so the click listener is replaced each time the holder is reused
         * for another friend.
         */
        fun bindFriend(friend: Friend, realm: Realm) {
            setSizeAndTypeFace(itemView.inviteFriendsCardNameTv,0, 30,0)
            itemView.inviteFriendsCardNameTv.text = friend.name?.capitalizedName()
            // Type 1 friends get a built-in avatar from `AvatarHelper`; the others load an image
            // from `url`, and a null url leaves the previous image in place.
            if (friend.type == 1) {
                AvatarHelper.setAvatarDrawable(itemView.inviteFriendsCardFriendAvatarIv as ImageView, Avatar(friend.avatarType, friend.avatarName), itemView.context)
            } else {
                val url = friend.url
                if(url != null){
                    itemView.inviteFriendsCardFriendAvatarIv.loadImageWithPicasso(itemView.context, url)
                }
            }
            // The images mirror the stored flag, so a rebound row shows the selection saved in
            // Realm.
            if (friend.reqSelected) {
                itemView.inviteFriendsCardCheckIv.setImageResource(R.drawable.check_btn_active)
                itemView.inviteFriendsCardMainPlaceholderIv.setImageResource(R.drawable.invite_friends_dialog_friend_placeholder_selected)
            } else {
                itemView.inviteFriendsCardCheckIv.setImageResource(R.drawable.check_btn)
                itemView.inviteFriendsCardMainPlaceholderIv.setImageResource(R.drawable.invite_friends_dialog_friend_placeholder)
            }

            // Flips the stored flag in a transaction, then updates the two images directly so the
            // row changes without waiting for a rebind.
            itemView.setOnClickAndScalingTouchListener {
                try {
                    if (friend.reqSelected) {
                        realm.executeTransaction {
                            friend.reqSelected = false
                        }
                        itemView.inviteFriendsCardCheckIv.setImageResource(R.drawable.check_btn)
                        itemView.inviteFriendsCardMainPlaceholderIv.setImageResource(R.drawable.invite_friends_dialog_friend_placeholder)

                    } else {

                        realm.executeTransaction {
                            friend.reqSelected = true
                        }
                        itemView.inviteFriendsCardCheckIv.setImageResource(R.drawable.check_btn_active)
                        itemView.inviteFriendsCardMainPlaceholderIv.setImageResource(R.drawable.invite_friends_dialog_friend_placeholder_selected)

                    }
                } catch (exc: Exception) {
                    // A failed write is only printed; because the image updates follow the
                    // transaction, they are skipped and the row keeps its old look.
                    exc.printStackTrace()
                }
            }
        }
    }

    // Selects and shows up to 50 friends in scope; friends past the first 50 are not hidden by
    // this method.
    fun selectAllAndDoVisible() {
        checkAll = true
        realm.executeTransaction {
            var limitReset = 0
            if (allFriends) {
                val queryList = realm.where(com.cyvitia.solitaire.realm.Friend::class.java).equalTo("requestGift",true).findAll()
                for (friend in queryList) {
                    if (limitReset < 50) {
                        friend.reqSelected = true
                        friend.isVisible = true
                        limitReset++
                    }
                }
            } else {
                val queryList = realm.where(com.cyvitia.solitaire.realm.Friend::class.java).equalTo("type", 1).equalTo("requestGift",true).findAll()
                limitReset = 0
                for (friend in queryList) {
                    if (limitReset < 50) {
                        friend.reqSelected = true
                        friend.isVisible = true
                        limitReset++
                    }
                }
                // The counter carries over from the type 1 loop, so type 2 friends are hidden and
                // deselected only while it stays below 50: with 45 type 1 matches, just the first
                // 5 type 2 friends are cleared.
                val queryList2 = realm.where(com.cyvitia.solitaire.realm.Friend::class.java).equalTo("type", 2).equalTo("requestGift",true).findAll()
                for (friend in queryList2) {
                    if (limitReset < 50) {
                        friend.reqSelected = false
                        friend.isVisible = false
                        limitReset++
                    }
                }
            }
        }
    }

}
