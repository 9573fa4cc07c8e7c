/*
 * Shows the send page of the gifts dialog, with two buttons that each swap the dialog's fragment
 * container to a child page. On every resume it records itself as the active fragment of the
 * hosting MainActivity's giftsDialog, including when back navigation returns to it. Each button
 * press builds an argument Bundle, replaces giftsFragmentContainer in a back-stacked transaction,
 * and then updates the dialog's title text and switches it to friend tabs. The fragment needs
 * arguments holding GiftsDialog.activityTag and a MainActivity host, or the `!!` and casts throw.
 */
package com.cyvitia.solitaire.fragments.gifts

import android.annotation.SuppressLint
import android.app.Fragment
import android.app.FragmentTransaction
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.MainActivity
import com.cyvitia.solitaire.extensions.inflate
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.layout.dialogs.GiftsDialog

class GiftsDialogSendGiftsFragment : Fragment() {

    /**
     * Set only inside the two open methods, and overwritten on each press, so it holds only the
     * most recently begun transaction.
     */
    private lateinit var fragmentTransaction: FragmentTransaction
    /**
     * With a null container no view is inflated, so the later findViewById lookups find nothing
     * and no buttons are wired.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = container?.inflate(R.layout.fragment_gifts_dialog_send_gifts)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTitle()
        setupButtons()
    }

    override fun onResume() {
        super.onResume()
        (activity as MainActivity).giftsDialog.activeFragment =  GiftsDialog.sendFragment
    }

    private fun setupTitle(){
        view?.findViewById<TextView>(R.id.sendGiftsYouCanSendTv)?.apply {
            setSizeAndTypeFace(0, 40, 0)
        }
    }

    private fun setupButtons(){
        view?.findViewById<ConstraintLayout>(R.id.sendGiftsSendFreeChipsButton)?.apply {
            setOnClickAndScalingTouchListener {
                openSendFreeChips(it)
            }
        }

        view?.findViewById<TextView>(R.id.sendGiftsFragmentSendFreeChipsButtonTv)?.apply {
            setSizeAndTypeFace(0, 30, 0)
        }

        view?.findViewById<ConstraintLayout>(R.id.sendGiftsRequestGiftsButton)?.apply {
            setOnClickAndScalingTouchListener {
                openRequestGifts(it)
            }
        }

        view?.findViewById<TextView>(R.id.sendGiftsRequestGiftsButtonTv)?.apply {
            setSizeAndTypeFace(0, 30, 0)
        }
    }

    @SuppressLint("CommitTransaction")
    private fun openRequestGifts(view: View){
        val fragment = GiftsDialogRequestGiftsFragment()
        val bundle = Bundle()
        // `arguments!!` throws if the fragment was created without arguments; a missing key turns
        // into the string "null" through `toString()`.
        bundle.putString(GiftsDialog.activityTag, this.arguments!![GiftsDialog.activityTag].toString())
        bundle.putString(GiftsDialog.fragmentName, activity.getString(R.string.send_tab))
        fragment.arguments = bundle
        // `fragmentManager!!` throws once the fragment is detached from its activity.
        fragmentTransaction = fragmentManager!!.beginTransaction()
        // Adding to the back stack lets Back restore this send page, whose onResume then marks it
        // active again.
        fragmentTransaction.replace(R.id.giftsFragmentContainer, fragment)
            ?.addToBackStack("RequestGiftsFragment")
            ?.commit()
        (activity as MainActivity).giftsDialog.setMainTvText(view.resources.getString(R.string.request_gifts))
        (activity as MainActivity).giftsDialog.switchToFriendTabs()
    }

    @SuppressLint("CommitTransaction")
    private fun openSendFreeChips(view: View){
        // Same sequence as openRequestGifts, differing only in target fragment, back-stack name
        // and title string.
        val fragment = GiftsDialogSendFreeChipsFragment()
        val bundle = Bundle()
        bundle.putString(GiftsDialog.activityTag, this.arguments!![GiftsDialog.activityTag].toString())
        bundle.putString(GiftsDialog.fragmentName, activity.getString(R.string.send_tab))
        fragment.arguments = bundle
        fragmentTransaction = fragmentManager!!.beginTransaction()
        fragmentTransaction.replace(R.id.giftsFragmentContainer, fragment)
            ?.addToBackStack("FreeChipsFragment")
            ?.commit()
        (activity as MainActivity).giftsDialog.setMainTvText(view.resources.getString(R.string.send_free_chips_button))
        (activity as MainActivity).giftsDialog.switchToFriendTabs()
    }
}
