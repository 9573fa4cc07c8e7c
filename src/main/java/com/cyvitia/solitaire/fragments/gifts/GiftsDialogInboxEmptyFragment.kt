/*
 * Shows the gifts dialog's empty-inbox page, styles its texts and wires two buttons that swap in
 * either the request-gifts page or the invite-friends page. Once the view exists, onViewCreated
 * styles the text and attaches the click listeners. Each time the page resumes, it registers
 * itself as the gifts dialog's active fragment. Each button handler builds the next fragment with
 * arguments and replaces the shared container, adding the swap to the back stack. It then retitles
 * the dialog.
 */
package com.cyvitia.solitaire.fragments.gifts

import android.annotation.SuppressLint
import android.app.Fragment
import android.app.FragmentTransaction
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.MainActivity
import com.cyvitia.solitaire.extensions.inflate
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.layout.dialogs.GiftsDialog
import kotlinx.android.synthetic.main.fragment_gifts_dialog_inbox_empty.*

class GiftsDialogInboxEmptyFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // With no parent container no view is inflated, and the framework then skips
        // onViewCreated, so no styling or listeners are set up.
        if (container != null) {
            return container.inflate(R.layout.fragment_gifts_dialog_inbox_empty, false)
        }
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupTextStyles()
        setupButtons()
    }

    // This also runs when Back pops the request or invite page, so the dialog's active fragment
    // returns to this one.
    override fun onResume() {
        super.onResume()
        (activity as MainActivity).giftsDialog.activeFragment = GiftsDialog.inboxEmptyFragment
    }

    private fun setupTextStyles() {
        inboxEmptyNoGiftsTv.setSizeAndTypeFace(Typeface.BOLD, 25, 0)

        inboxEmptyRequestAndInviteTv.setSizeAndTypeFace(Typeface.NORMAL, 35, 0)
    }

    private fun setupButtons() {
        inboxEmptyRequestButton.setOnClickAndScalingTouchListener { openRequestGifts(it) }
        inboxEmptyFragmentRequestButtonTv.setSizeAndTypeFace(Typeface.NORMAL, 30, 0)

        inboxEmptyFragmentInviteFriendsButton.setOnClickAndScalingTouchListener { openInviteFriends(it) }
        inboxEmptyFragmentInviteFriendsButtonTv.setSizeAndTypeFace(Typeface.NORMAL, 30, 0)
    }

    @SuppressLint("CommitTransaction")
    private fun openRequestGifts(view: View) {
        val fragment = GiftsDialogRequestGiftsFragment()
        val args = Bundle()
        // Passes on the activity tag this fragment received, so these arguments must already hold
        // that key. fragmentName is set to the inbox tab's label.
        args.putString(GiftsDialog.activityTag, arguments.get(GiftsDialog.activityTag).toString())
        args.putString(GiftsDialog.fragmentName, activity.getString(R.string.inbox_tab))
        fragment.arguments = args
        // Replacing the container and adding to the back stack lets Back bring this empty-inbox
        // page back.
        fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction
            .replace(R.id.giftsFragmentContainer, fragment)
            ?.addToBackStack("RequestGiftsFragment")
            ?.commit()
        (activity as MainActivity)
            .giftsDialog.setMainTvText(view.resources.getString(R.string.request_gifts))
        (activity as MainActivity).giftsDialog.switchToFriendTabs()
    }

    @SuppressLint("CommitTransaction")
    private fun openInviteFriends(view: View) {
        val fragment = GiftsDialogInviteFriendsFragment()
        val args = Bundle()
        // Built the same way as in openRequestGifts, so the invite page receives the same two
        // arguments.
        args.putString(GiftsDialog.activityTag, arguments.get(GiftsDialog.activityTag).toString())
        args.putString(GiftsDialog.fragmentName, activity.getString(R.string.inbox_tab))
        fragment.arguments = args
        fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction
            .replace(R.id.giftsFragmentContainer, fragment)
            ?.addToBackStack("InviteFriendsFragment")
            ?.commit()
        (activity as MainActivity)
            .giftsDialog.setMainTvText(view.resources.getString(R.string.invite_friends))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Holds the most recently begun transaction and is assigned before each use in both handlers.
    private lateinit var fragmentTransaction: FragmentTransaction
}
