/*
 * Lists the friends who can be sent a free-chips gift in a RecyclerView, reading them from Realm
 * and keeping two per-friend flags there: isVisible marks the friends shown, and sendSelected
 * marks those chosen to receive chips. Every query keeps only friends with sendGift set, and when
 * allFriends is false only those of type 1. filterResults, applyVisibility, selectAll and
 * selectAllAndDoVisible rewrite these flags inside Realm write transactions, and filterResults
 * also swaps the adapter's collection through updateData. At most 50 rows are shown, and the loops
 * that set flags stop after 50 friends to match. Each row's ViewHolder reads the flags when it is
 * bound and toggles sendSelected on tap.
 */
package com.cyvitia.solitaire.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.adapters.filters.SendFreeChipsContentAdapterFilter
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

/**
 * data may be null, and autoUpdate is passed on to RealmRecyclerViewAdapter. Every query and write
 * transaction in this class runs on the given realm, so it must stay open while the adapter is in
 * use.
 */
class SendFreeChipsContentAdapter(data: OrderedRealmCollection<Friend>?, autoUpdate: Boolean, private val realm: Realm): RealmRecyclerViewAdapter<Friend, SendFreeChipsContentAdapter.ViewHolder>(data, autoUpdate), Filterable
{
    // filterResults and selectAllAndDoVisible set this to true, and selectAll sets it to the given
    // value; nothing in this class reads it.
    var checkAll = true
    // Chooses the query scope: true takes every friend with sendGift set, false only type 1
    // friends. Changing it does not requery the current data, so a refresh such as filterResults
    // has to follow.
    var allFriends = true

    fun filterResults(text: String?)
    {
        // Lowercases the text and trims every character up to a space from both ends. A null text
        // stays null and takes the empty-text branch. The contains queries are case-insensitive,
        // so the lowercasing does not change which friends match.
        val filterText = text?.toLowerCase()?.trim { it <= ' ' }

        if(filterText != null && filterText != "")
        {
            // Hides every eligible friend first so that only the matches marked below stay
            // visible. For example, with 120 eligible friends and 70 matches, all 120 are hidden,
            // then the first 50 matches are shown and selected, and the other 20 matches stay
            // hidden.
            this.applyVisibility(false)

            if(allFriends)
            {
                realm.executeTransaction{
                    val friends = realm.where(Friend::class.java).equalTo("sendGift", true).contains("name", filterText, Case.INSENSITIVE).findAll()

                    var currentCount = 0
                    for(friend in friends)
                    {
                        // Stops after 50 so the flags agree with getItemCount; matches past the
                        // 50th stay hidden and keep their earlier sendSelected value.
                        if(currentCount < 50)
                        {
                            friend.isVisible = true
                            friend.sendSelected = true
                            currentCount += 1
                        }
                        else
                            break
                    }
                }

                this.checkAll = true;
                // Runs the query again outside the transaction to give the adapter its new
                // collection. This result is not cut to 50; the limit comes from getItemCount.
                updateData(realm.where(Friend::class.java).equalTo("sendGift", true).contains("name", filterText, Case.INSENSITIVE).findAll())
            }
            else
            {
                realm.executeTransaction{
                    // Same steps as the branch above, limited to type 1 friends.
                    val friends = realm.where(Friend::class.java).equalTo("type", 1).equalTo("sendGift", true).contains("name", filterText, Case.INSENSITIVE).findAll()

                    var currentCount = 0
                    for(friend in friends)
                    {
                        if(currentCount < 50)
                        {
                            friend.isVisible = true
                            friend.sendSelected = true
                            currentCount += 1
                        }
                        else
                            break
                    }
                }

                this.checkAll = true;
                updateData(realm.where(Friend::class.java).equalTo("type", 1).equalTo("sendGift", true).contains("name", filterText, Case.INSENSITIVE).findAll())
            }
        }
        else
        {
            // Hiding everyone before showing the first 50 is needed because applyVisibility(true)
            // never hides anyone. Without the first call, matches beyond the first 50 that an
            // earlier filter made visible would stay visible.
            this.applyVisibility(false)
            this.applyVisibility(true)

            // Selections are not reset here, so friends selected during earlier filters keep
            // sendSelected.
            this.checkAll = true

            if(allFriends)
                updateData(realm.where(Friend::class.java).equalTo("sendGift", true).findAll())
            else
                updateData(realm.where(Friend::class.java).equalTo("type", 1).equalTo("sendGift", true).findAll())
        }
    }

    override fun getFilter(): Filter
    {
        // Each call wraps this adapter in a new filter object.
        return SendFreeChipsContentAdapterFilter(this)
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int)
    {
        // getItem returns null when the collection is no longer valid, and the row is then left
        // unbound.
        val friend = this.getItem(position)

        if(friend != null && holder != null)
            holder.bindFriend(friend, realm)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder
    {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(parent?.context).inflate(R.layout.recyclerview_invite_friends_card, parent, false)
        return ViewHolder(itemView)
    }

    // At most 50 friends are listed
    override fun getItemCount(): Int
    {
        // For example, 73 results give 50 rows and 12 results give 12.
        return if(super.getItemCount() <= 50) super.getItemCount() else 50
    }

    // With visible false, every eligible friend is hidden with no limit. With visible true, only
    // the first 50 in query order are shown, and the rest keep their current flag. All changes run
    // in one write transaction, as Realm requires for changing managed objects.
    private fun applyVisibility(visible: Boolean)
    {
        realm.executeTransaction{
            if(allFriends)
            {
                var currentCount = 0
                val friends = realm.where(Friend::class.java).equalTo("sendGift", true).findAll()

                for(friend in friends)
                {
                    if(visible)
                    {
                        if(currentCount < 50)
                        {
                            friend.isVisible = visible
                            currentCount += 1
                        }
                        else
                            break
                    }
                    else
                        friend.isVisible = visible
                }
            }
            else
            {
                var currentCount = 0
                val friends = realm.where(Friend::class.java).equalTo("type", 1).equalTo("sendGift", true).findAll()

                for(friend in friends)
                {
                    if(visible)
                    {
                        if(currentCount < 50)
                        {
                            friend.isVisible = visible
                            currentCount += 1
                        }
                        else
                            break
                    }
                    else
                        friend.isVisible = visible
                }
            }
        }
    }

    // Changes only friends currently marked visible, so hidden friends keep their selection. For
    // example, after a filter that shows 8 matches, selectAll(false) clears those 8 only.
    fun selectAll(selected: Boolean)
    {
        this.checkAll = selected;

        realm.executeTransaction{
            if(allFriends)
            {
                val friends = realm.where(Friend::class.java).equalTo("isVisible", true).equalTo("sendGift", true).findAll()
                for(friend in friends)
                    friend.sendSelected = selected
            }
            else
            {
                val friends = realm.where(Friend::class.java).equalTo("type", 1).equalTo("isVisible", true).equalTo("sendGift", true).findAll()
                for(friend in friends)
                    friend.sendSelected = selected
            }
        }
    }

    // Selects and shows the first 50 eligible friends without hiding anyone else and without
    // calling updateData.
    fun selectAllAndDoVisible()
    {
        this.checkAll = true

        realm.executeTransaction{
            if(allFriends)
            {
                var currentCount = 0
                val friends = realm.where(Friend::class.java).equalTo("sendGift", true).findAll()

                for(friend in friends)
                {
                    if(currentCount < 50)
                    {
                        friend.sendSelected = true
                        friend.isVisible = true
                        currentCount += 1
                    }
                    else
                        break
                }
            }
            else
            {
                // One counter covers both loops, so type 2 friends are changed only while fewer
                // than 50 have been counted. With 30 type 1 friends, only the first 20 type 2
                // friends are deselected and hidden.
                var currentCount = 0
                val facebookFriends = realm.where(Friend::class.java).equalTo("type", 1).equalTo("sendGift", true).findAll()

                for(friend in facebookFriends)
                {
                    if(currentCount < 50)
                    {
                        friend.sendSelected = true
                        friend.isVisible = true
                        currentCount += 1
                    }
                    else
                        break
                }

                val instantPlayFriends = realm.where(Friend::class.java).equalTo("type", 2).equalTo("sendGift", true).findAll()

                for(friend in instantPlayFriends)
                {
                    if(currentCount < 50)
                    {
                        friend.sendSelected = false
                        friend.isVisible = false
                        currentCount += 1
                    }
                    else
                        break
                }
            }
        }
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view)
    {
        /**
         * Fills the name, avatar and selection images from the friend's fields and installs a tap
         * handler that holds this friend and realm.
         */
        fun bindFriend(friend: Friend, realm: Realm)
        {
            itemView.findViewById<TextView>(R.id.inviteFriendsCardNameTv).setSizeAndTypeFace(0, 30, 0)
            itemView.findViewById<TextView>(R.id.inviteFriendsCardNameTv).text = friend.name?.capitalizedName()

            // Type 1 friends get an avatar built from their avatar type and name. Other friends
            // load their url, and a null url leaves the image view as it was.
            if(friend.type == 1)
            {
                val imageView = itemView.findViewById<ImageView>(R.id.inviteFriendsCardFriendAvatarIv)
                val avatar = Avatar(friend.avatarType, friend.avatarName)
                AvatarHelper.setAvatarDrawable(imageView, avatar, itemView.context)
            }
            else
            {
                val url = friend.url
                if(url != null)
                    itemView.findViewById<ImageView>(R.id.inviteFriendsCardFriendAvatarIv).loadImageWithPicasso(itemView.context, url)
            }

            // The check mark and the card background both follow sendSelected, and the tap handler
            // below keeps them in the same pair.
            if(friend.sendSelected)
            {
                itemView.findViewById<ImageView>(R.id.inviteFriendsCardCheckIv).setImageResource(R.drawable.check_btn_active)
                itemView.findViewById<ImageView>(R.id.inviteFriendsCardMainPlaceholderIv).setImageResource(R.drawable.invite_friends_dialog_friend_placeholder_selected)
            }
            else
            {
                itemView.findViewById<ImageView>(R.id.inviteFriendsCardCheckIv).setImageResource(R.drawable.check_btn)
                itemView.findViewById<ImageView>(R.id.inviteFriendsCardMainPlaceholderIv).setImageResource(R.drawable.invite_friends_dialog_friend_placeholder)
            }

            itemView.setOnClickAndScalingTouchListener{
                try
                {
                    // Reads the flag at tap time, writes its opposite in a write transaction, and
                    // then updates the two images directly instead of rebinding the row.
                    if(friend.sendSelected)
                    {
                        realm.executeTransaction{
                            friend.sendSelected = false
                        }
                        itemView.findViewById<ImageView>(R.id.inviteFriendsCardCheckIv).setImageResource(R.drawable.check_btn)
                        itemView.findViewById<ImageView>(R.id.inviteFriendsCardMainPlaceholderIv).setImageResource(R.drawable.invite_friends_dialog_friend_placeholder)
                    }
                    else
                    {
                        realm.executeTransaction{
                            friend.sendSelected = true
                        }
                        itemView.findViewById<ImageView>(R.id.inviteFriendsCardCheckIv).setImageResource(R.drawable.check_btn_active)
                        itemView.findViewById<ImageView>(R.id.inviteFriendsCardMainPlaceholderIv).setImageResource(R.drawable.invite_friends_dialog_friend_placeholder_selected)
                    }
                }
                catch(e: Exception)
                {
                    // If the write throws, the exception is only printed and the images stay as
                    // they were, because the image updates come after the transaction.
                    e.printStackTrace()
                }
            }
        }
    }
}
