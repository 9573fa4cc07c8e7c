/*
 * Drives a gifts popup built from views already in the activity's layout. It wires a close button
 * and two tab buttons, animates the popup in and out, and swaps fragments into
 * giftsFragmentContainer. The same two button views serve two modes, tracked by activeTab:
 * inbox/send (DIALOG_TABS) and all friends/solitaire friends (FRIENDS_TABS). Each mode swaps the
 * button images and rebinds their click listeners. show() first restores the inbox/send mode, then
 * picks a fragment from the gifts count. Every fragment committed here gets the tag passed to the
 * constructor under the activityTag key.
 */
package com.cyvitia.solitaire.layout.dialogs

import android.annotation.SuppressLint
import android.app.Activity
import android.app.FragmentTransaction
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.MainActivity
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsGone
import com.cyvitia.solitaire.extensions.setViewsVisible
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.fragments.gifts.GiftsDialogInboxEmptyFragment
import com.cyvitia.solitaire.fragments.gifts.GiftsDialogInboxFragment
import com.cyvitia.solitaire.fragments.gifts.GiftsDialogInviteFriendsFragment
import com.cyvitia.solitaire.fragments.gifts.GiftsDialogRequestGiftsFragment
import com.cyvitia.solitaire.fragments.gifts.GiftsDialogSendFreeChipsFragment
import com.cyvitia.solitaire.fragments.gifts.GiftsDialogSendGiftsFragment
import com.cyvitia.solitaire.socket.UserData

/**
 * Every transaction begun in this class is committed in the same chained call, right where it is
 * created.
 */
@SuppressLint("CommitTransaction")
class GiftsDialog(private val activity: Activity, private val tag: String) {

    /**
     * Remembers which of inbox/send was last chosen, so showInboxTabs(true) can restore that
     * highlight. switchToInboxTab clears it and switchToSendTab sets it.
     */
    private var sendTabSelected = false
    /**
     * Holds DIALOG_TABS or FRIENDS_TABS. It is set by showInboxTabs and switchToFriendTabs and is
     * publicly readable.
     */
    var activeTab = DIALOG_TABS
    /**
     * Read by the friends-tab handlers but never assigned in this class. Only requestFragment and
     * sendFreeChipsFragment trigger an adapter update. Any other value, null included, leaves the
     * container's fragment untouched.
     */
    internal var activeFragment: String? = null
    /**
     * Receives each newly begun transaction. The transaction is committed immediately, and the
     * field is not read again afterwards in this class.
     */
    private var transaction: FragmentTransaction? = null

    /**
     * The animations are loaded once with the application context and reused on every show and
     * hide. The !! makes construction fail at once if a load yields null.
     */
    private val fadeInAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)!!
    private val fadeOutAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)!!
    /**
     * A fresh listener is attached on each show or hide call, replacing the previous one, so only
     * the latest callbacks fire.
     */
    private val dialogShowAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)!!
    private val dialogHideAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)!!

    init {
        // The close button disables itself so repeated taps cannot restart the hide animation.
        // show() re-enables it when its own animation ends.
        activity.findViewById<ImageView>(R.id.giftsCloseButton).setOnClickAndScalingTouchListener {
            hideDialog()

            activity.findViewById<ImageView>(R.id.giftsCloseButton).disable()
        }

        // These first bindings are replaced whenever showInboxTabs or switchToFriendTabs rebinds
        // the same two views.
        activity.findViewById<ImageView>(R.id.giftsInboxButtonSelected).setOnClickListener {
            SoundPoolManager.playSound(activity, R.raw.press_button)
            // The count is re-read at tap time, so the chosen fragment reflects the current stored
            // count.
            switchToInboxTab(UserData.getGiftsCount(activity))
        }

        activity.findViewById<ImageView>(R.id.giftsSendButtonSelected).setOnClickListener {
            SoundPoolManager.playSound(activity, R.raw.press_button)
            switchToSendTab(withFragment = true)
        }

        activity.findViewById<TextView>(R.id.giftsInboxButtonTv).setSizeAndTypeFace(0, 40, 0)
        activity.findViewById<TextView>(R.id.giftsSendButtonTv).setSizeAndTypeFace(0, 40, 0)
        activity.findViewById<TextView>(R.id.giftsAllFriendsTabTv).setSizeAndTypeFace(0, 40, 0)
        activity.findViewById<TextView>(R.id.giftsSolitaireFriendsTabTv).setSizeAndTypeFace(0, 40, 0)
        activity.findViewById<TextView>(R.id.giftsMainTv).setSizeAndTypeFace(1, 20, 0)
        activity.findViewById<TextView>(R.id.giftsInboxCountTv).setSizeAndTypeFace(0, 50, 0)
    }

    /**
     * Passing false to showInboxTabs restores the inbox/send visuals without letting it call back
     * into this method. After that, a fragment is chosen from the count. For example, null or 0
     * gives the empty inbox, -1 gives invite friends, and 3 (or any other non-zero value) gives
     * the inbox.
     */
    internal fun switchToInboxTab(giftsCount: Int?) {
        showInboxTabs(false)

        sendTabSelected = false

        activity.findViewById<ImageView>(R.id.giftsInboxButtonSelected).alpha = 1f
        activity.findViewById<ImageView>(R.id.giftsSendButtonSelected).alpha = 0f

        activity.findViewById<TextView>(R.id.giftsInboxButtonTv).setTextColor(ContextCompat.getColor(activity, R.color.white))
        activity.findViewById<TextView>(R.id.giftsSendButtonTv).setTextColor(ContextCompat.getColor(activity, R.color.green_blue_light))

        activity.findViewById<TextView>(R.id.giftsMainTv).text = activity.resources.getString(R.string.inbox_tab)

        if (giftsCount != null && giftsCount != 0) {
            // A count of -1 opens the invite friends screen instead of the inbox
            if (giftsCount == -1) {
                val inviteFragment = GiftsDialogInviteFriendsFragment()
                val bundle = Bundle()
                bundle.putString(activityTag, tag)
                // Only the invite fragment also receives the inbox tab label, stored under the
                // fragmentName key.
                bundle.putString(fragmentName, activity.getString(R.string.inbox_tab))
                inviteFragment.arguments = bundle

                transaction = activity.fragmentManager.beginTransaction()
                // Only this branch adds a back stack entry, so Back can pop the invite screen. The
                // title is then overwritten with the invite label, replacing the inbox label set
                // above. That step requires the host activity to be a MainActivity; otherwise the
                // cast throws.
                transaction?.replace(R.id.giftsFragmentContainer, inviteFragment)?.addToBackStack("InviteFriendsFragment")?.commit()

                (activity as MainActivity).giftsDialog.setMainTvText((activity as MainActivity).resources.getString(R.string.invite_friends))
            } else {
                // The regular inbox list receives only the activity tag.
                val inboxFragment = GiftsDialogInboxFragment()
                val bundle = Bundle()
                bundle.putString(activityTag, tag)
                inboxFragment.arguments = bundle

                transaction = activity.fragmentManager.beginTransaction()
                transaction?.replace(R.id.giftsFragmentContainer, inboxFragment)?.commit()
            }
        } else {
            val inboxEmptyFragment = GiftsDialogInboxEmptyFragment()
            val bundle = Bundle()
            bundle.putString(activityTag, tag)
            inboxEmptyFragment.arguments = bundle

            transaction = activity.fragmentManager.beginTransaction()
            transaction?.replace(R.id.giftsFragmentContainer, inboxEmptyFragment)?.commit()
        }
    }

    /**
     * withFragment = false is used by showInboxTabs to restore the send highlight while leaving
     * the current fragment in place.
     */
    private fun switchToSendTab(withFragment: Boolean) {
        sendTabSelected = true

        activity.findViewById<ImageView>(R.id.giftsInboxButtonSelected).alpha = 0f
        activity.findViewById<ImageView>(R.id.giftsSendButtonSelected).alpha = 1f

        activity.findViewById<TextView>(R.id.giftsInboxButtonTv).setTextColor(ContextCompat.getColor(activity, R.color.green_blue_light))
        activity.findViewById<TextView>(R.id.giftsSendButtonTv).setTextColor(ContextCompat.getColor(activity, R.color.white))

        activity.findViewById<TextView>(R.id.giftsMainTv).text = activity.resources.getString(R.string.send_tab)

        if (withFragment) {
            val sendFragment = GiftsDialogSendGiftsFragment()
            val bundle = Bundle()
            bundle.putString(activityTag, tag)
            sendFragment.arguments = bundle

            transaction = activity.fragmentManager.beginTransaction()
            transaction?.replace(R.id.giftsFragmentContainer, sendFragment)?.commit()
        }
    }

    /**
     * Reuses the inbox/send highlight images for the friend tabs: the left button highlighted
     * means all friends. The fragment is cast to the type named by activeFragment, so a mismatch
     * with the container's actual fragment throws ClassCastException.
     */
    private fun showAllFriendsTab() {
        activity.findViewById<ImageView>(R.id.giftsInboxButtonSelected).alpha = 1f
        activity.findViewById<ImageView>(R.id.giftsSendButtonSelected).alpha = 0f

        activity.findViewById<TextView>(R.id.giftsSolitaireFriendsTabTv).setTextColor(ContextCompat.getColor(activity, R.color.green_blue_light))
        activity.findViewById<TextView>(R.id.giftsAllFriendsTabTv).setTextColor(ContextCompat.getColor(activity, R.color.white))

        if (activeFragment == requestFragment) {
            val sendFragment = activity.fragmentManager.findFragmentById(R.id.giftsFragmentContainer) as GiftsDialogRequestGiftsFragment
            sendFragment.updateAdapterToAllFriends()
        } else if (activeFragment == sendFreeChipsFragment) {
            val sendFragment = activity.fragmentManager.findFragmentById(R.id.giftsFragmentContainer) as GiftsDialogSendFreeChipsFragment
            sendFragment.updateAdapterToAllFriends()
        }
    }

    /**
     * Mirror of showAllFriendsTab. It highlights the right button and switches the current
     * fragment's adapter to playing friends under the same casting rule.
     */
    private fun showSolitaireFriendsTab() {
        activity.findViewById<ImageView>(R.id.giftsInboxButtonSelected).alpha = 0f
        activity.findViewById<ImageView>(R.id.giftsSendButtonSelected).alpha = 1f

        activity.findViewById<TextView>(R.id.giftsAllFriendsTabTv).setTextColor(ContextCompat.getColor(activity, R.color.green_blue_light))
        activity.findViewById<TextView>(R.id.giftsSolitaireFriendsTabTv).setTextColor(ContextCompat.getColor(activity, R.color.white))

        if (activeFragment == requestFragment) {
            val sendFragment = activity.fragmentManager.findFragmentById(R.id.giftsFragmentContainer) as GiftsDialogRequestGiftsFragment
            sendFragment.updateAdapterToPlayingFriends()
        } else if (activeFragment == sendFreeChipsFragment) {
            val sendFragment = activity.fragmentManager.findFragmentById(R.id.giftsFragmentContainer) as GiftsDialogSendFreeChipsFragment
            sendFragment.updateAdapterToPlayingFriends()
        }
    }

    /**
     * Switches the two buttons into friend-tab mode. It swaps in plain tab images, hides the
     * inbox/send labels and the count badge, shows the friend labels, and rebinds the listeners.
     * It does not replace the fragment. It ends on the all-friends tab, which refreshes the
     * adapter only when activeFragment matches.
     */
    fun switchToFriendTabs() {
        activeTab = FRIENDS_TABS

        activity.findViewById<ImageView>(R.id.giftsInboxButtonSelected).setImageResource(R.drawable.gifts_popup_tab_clean_active)
        activity.findViewById<ImageView>(R.id.giftsSendButtonSelected).setImageResource(R.drawable.gifts_popup_tab_clean_active)

        activity.findViewById<ImageView>(R.id.giftsInboxTabIv).setImageResource(R.drawable.gifts_popup_tab_clean)
        activity.findViewById<ImageView>(R.id.giftsSendTabIv).setImageResource(R.drawable.gifts_popup_tab_clean)

        setViewsGone(activity.findViewById<TextView>(R.id.giftsInboxButtonTv),
                activity.findViewById<TextView>(R.id.giftsSendButtonTv),
                activity.findViewById<ImageView>(R.id.giftsInboxCountIv),
                activity.findViewById<TextView>(R.id.giftsInboxCountTv))

        setViewsVisible(activity.findViewById<TextView>(R.id.giftsSolitaireFriendsTabTv),
                activity.findViewById<TextView>(R.id.giftsAllFriendsTabTv))

        activity.findViewById<ImageView>(R.id.giftsInboxButtonSelected).setOnClickListener {
            SoundPoolManager.playSound(activity, R.raw.press_button)
            showAllFriendsTab()
        }

        activity.findViewById<ImageView>(R.id.giftsSendButtonSelected).setOnClickListener {
            SoundPoolManager.playSound(activity, R.raw.press_button)
            showSolitaireFriendsTab()
        }

        showAllFriendsTab()
    }

    /**
     * Reverses switchToFriendTabs. When select is true, it re-applies the last inbox/send choice.
     * switchToInboxTab may then commit a fragment, while switchToSendTab is called without one.
     */
    private fun showInboxTabs(select: Boolean) {
        activeTab = DIALOG_TABS

        // Read once and used both for the selection and for the badge below.
        val giftsCount = UserData.getGiftsCount(activity)

        if (select) {
            if (sendTabSelected) {
                switchToSendTab(withFragment = false)
            } else {
                switchToInboxTab(giftsCount)
            }
        }

        // Any non-zero value, negatives included, shows the badge with that number as text. Only 0
        // hides it.
        if (giftsCount != 0) {
            setViewsVisible(activity.findViewById<ImageView>(R.id.giftsInboxCountIv),
                    activity.findViewById<TextView>(R.id.giftsInboxCountTv))

            activity.findViewById<TextView>(R.id.giftsInboxCountTv).text = giftsCount.toString()
        } else {
            setViewsGone(activity.findViewById<ImageView>(R.id.giftsInboxCountIv),
                    activity.findViewById<TextView>(R.id.giftsInboxCountTv))
        }

        activity.findViewById<ImageView>(R.id.giftsInboxButtonSelected).setImageResource(R.drawable.gifts_popup_tab_inbox_active)
        activity.findViewById<ImageView>(R.id.giftsSendButtonSelected).setImageResource(R.drawable.gifts_popup_tab_send_active)

        activity.findViewById<ImageView>(R.id.giftsInboxTabIv).setImageResource(R.drawable.gifts_popup_tab_inbox_notactive)
        activity.findViewById<ImageView>(R.id.giftsSendTabIv).setImageResource(R.drawable.gifts_popup_tab_send_notactive)

        setViewsVisible(activity.findViewById<TextView>(R.id.giftsInboxButtonTv),
                activity.findViewById<TextView>(R.id.giftsSendButtonTv))

        setViewsGone(activity.findViewById<TextView>(R.id.giftsSolitaireFriendsTabTv),
                activity.findViewById<TextView>(R.id.giftsAllFriendsTabTv))

        // Rebinding restores inbox/send behaviour after friend mode has replaced these listeners.
        activity.findViewById<ImageView>(R.id.giftsInboxButtonSelected).setOnClickListener {
            SoundPoolManager.playSound(activity, R.raw.press_button)
            switchToInboxTab(UserData.getGiftsCount(activity))
        }

        activity.findViewById<ImageView>(R.id.giftsSendButtonSelected).setOnClickListener {
            SoundPoolManager.playSound(activity, R.raw.press_button)
            switchToSendTab(withFragment = true)
        }
    }

    /**
     * showInboxTabs(true) can already commit a fragment. The branch at the end then chooses again
     * from the argument, which may differ from the stored count. For example, with sendTabSelected
     * false, a stored count of 2 and an argument of null, the inbox fragment is committed and then
     * replaced by the send fragment.
     */
    fun show(giftsCount: Int?) {
        showInboxTabs(true)

        val mainConstraint = activity.findViewById<ConstraintLayout>(R.id.giftsMainConstraint)
        mainConstraint.visible()

        // The start callback plays the popup sound. The end callback re-enables the close button
        // that hideDialog disabled.
        val showListener = AnimListener()
        showListener.onAnimationStart {
            SoundPoolManager.playSound(activity, R.raw.show_popup)
        }
        showListener.onAnimationEnd {
            activity.findViewById<ImageView>(R.id.giftsCloseButton).enable()
        }
        dialogShowAnimation.setAnimationListener(showListener)

        // The backdrop fades independently, while only the inner panel's animation carries the
        // listener.
        activity.findViewById<ImageView>(R.id.giftsBackGroundIv).startAnimation(fadeInAnimation)
        activity.findViewById<ConstraintLayout>(R.id.giftsInnerConstraint).startAnimation(dialogShowAnimation)

        if (giftsCount != null && giftsCount != 0) {
            switchToInboxTab(giftsCount)
        } else {
            switchToSendTab(withFragment = true)
        }
    }

    /**
     * The popup stays visible during the hide animation. It becomes gone only in the end callback,
     * so the content animates out before disappearing.
     */
    private fun hideDialog() {
        hideSoftKeyboard()

        activity.findViewById<ImageView>(R.id.giftsCloseButton).disable()

        val hideListener = AnimListener()
        hideListener.onAnimationStart {
            SoundPoolManager.playSound(activity, R.raw.hide_popup)
        }
        hideListener.onAnimationEnd {
            activity.findViewById<ConstraintLayout>(R.id.giftsMainConstraint).gone()
        }
        dialogHideAnimation.setAnimationListener(hideListener)

        activity.findViewById<ImageView>(R.id.giftsBackGroundIv).startAnimation(fadeOutAnimation)
        activity.findViewById<ConstraintLayout>(R.id.giftsInnerConstraint).startAnimation(dialogHideAnimation)
    }

    /**
     * Used by switchToInboxTab, through MainActivity.giftsDialog, to replace the title after
     * opening the invite screen.
     */
    fun setMainTvText(text: String) {
        activity.findViewById<TextView>(R.id.giftsMainTv).text = text
    }

    /**
     * Besides closing the keyboard, this reapplies sticky immersive full-screen flags to the decor
     * view, hiding the status and navigation bars.
     */
    @SuppressLint("InlinedApi")
    private fun hideSoftKeyboard() {
        val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)

        activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /**
     * DIALOG_TABS and FRIENDS_TABS are the values of activeTab. activityTag and fragmentName are
     * bundle keys. The remaining names are fragment identifiers; only requestFragment and
     * sendFreeChipsFragment are compared with activeFragment in this class.
     */
    companion object {
        const val DIALOG_TABS = 0
        const val FRIENDS_TABS = 1

        internal var activityTag = "ActivityTag"
        internal var fragmentName = "FragmentName"

        internal var requestFragment = "RequestFragment"
        internal var sendFragment = "SendFragment"
        internal var sendFreeChipsFragment = "SendFreeChipsFragment"
        internal var inviteFriendsFragment = "InviteFriendsFragment"
        internal var inboxFragment = "InboxFragment"
        internal var inboxEmptyFragment = "InboxEmptyFragment"
    }
}
