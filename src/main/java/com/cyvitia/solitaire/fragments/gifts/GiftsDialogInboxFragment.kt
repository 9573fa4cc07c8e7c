/*
 * Lists the locally stored gifts inside the gifts dialog and lets the player accept or confirm
 * them one at a time or all at once. onCreateView injects the Realm and inflates the layout, then
 * onViewCreated builds the list adapter over every Gift record and wires the accept-all button.
 * onResume and onPause connect and disconnect the adapter from the activity's gifts subscription
 * and an empty-inbox observer, so updates reach the list only while the fragment is visible.
 * Accepted and confirmed uids go to MainActivity; accept-all also empties the Gift table and swaps
 * in the empty-inbox fragment.
 */
package com.cyvitia.solitaire.fragments.gifts

import android.annotation.SuppressLint
import android.app.Fragment
import android.app.FragmentTransaction
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.MainActivity
import com.cyvitia.solitaire.adapters.GiftsInboxContentAdapter
import com.cyvitia.solitaire.adapters.decorators.InboxItemDecorator
import com.cyvitia.solitaire.adapters.observers.InboxEmptyObserver
import com.cyvitia.solitaire.extensions.app
import com.cyvitia.solitaire.extensions.inflate
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.layout.dialogs.GiftsDialog
import com.cyvitia.solitaire.realm.Gift
import com.cyvitia.solitaire.socket.UserData

import io.realm.Realm

import java.util.ArrayList

import javax.inject.Inject

class GiftsDialogInboxFragment : Fragment() {
    /**
     * Filled by the inject call in onCreateView, so any use before that throws.
     */
    @Inject lateinit var realm: Realm
    private lateinit var fragmentTransaction: FragmentTransaction
    private lateinit var inboxEmptyObserver: InboxEmptyObserver

    /**
     * Assigned in initInboxList during onViewCreated, which runs before onResume reads it.
     */
    private var contentAdapter: GiftsInboxContentAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity!!.app).component.inject(this)

        return container?.inflate(R.layout.fragment_gifts_dialog_inbox)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initInboxList()
        initAcceptAllButton()
    }

    override fun onResume() {
        super.onResume()
        (activity as MainActivity).giftsDialog.activeFragment = GiftsDialog.inboxFragment
        (activity as MainActivity).giftsSubscription?.subscribeInboxAdapter(contentAdapter)
        // The observer registered here is unregistered in onPause, so it reacts to adapter changes
        // only between resume and pause.
        contentAdapter?.registerAdapterDataObserver(inboxEmptyObserver)
    }

    override fun onPause() {
        super.onPause()
        (activity as MainActivity).giftsSubscription?.unSubscribeInboxAdapter()
        contentAdapter?.unregisterAdapterDataObserver(inboxEmptyObserver)
    }

    private fun initInboxList() {
         // Created here so that it exists by the time onResume registers it; the lateinit field
         // would throw otherwise.
         inboxEmptyObserver = InboxEmptyObserver(activity!!, (activity as MainActivity).giftsDialog)
        // The adapter is given the full findAll result over Gift, so every stored gift appears in
        // the list.
        contentAdapter = GiftsInboxContentAdapter(
            activity!!, realm.where(Gift::class.java).findAll(), true, realm,
            // type 0 accepts a gift, 1 confirms a request, -1 does both
            { acceptUid: String?, requestUid: String?, type: Int? ->
                when (type) {
                    // Each uid is sent in its own one-element list; a null uid skips its call, and
                    // a type other than 0, 1 or -1 does nothing.
                    0 -> {
                        val acceptIds = ArrayList<String>()
                        acceptUid?.let {
                            acceptIds.add(acceptUid)
                            (activity as MainActivity).acceptGifts(acceptIds)
                        }
                    }
                    1 -> {
                        val requestIds = ArrayList<String>()
                        requestUid?.let {
                            requestIds.add(requestUid)
                            (activity as MainActivity).confirmRequestGifts(requestIds)
                        }
                    }
                    -1 -> {
                        val acceptIds = ArrayList<String>()
                        val requestIds = ArrayList<String>()
                        requestUid?.let {
                            requestIds.add(requestUid)
                            (activity as MainActivity).confirmRequestGifts(requestIds)
                        }
                        acceptUid?.let {
                            acceptIds.add(acceptUid)
                            (activity as MainActivity).acceptGifts(acceptIds)
                        }
                    }
                }
            }
        )

        view!!.findViewById<RecyclerView>(R.id.inboxRecyclerView).addItemDecoration(InboxItemDecorator())
        view!!.findViewById<RecyclerView>(R.id.inboxRecyclerView).adapter = contentAdapter
        // A null item animator turns off RecyclerView's change animations for this list.
        view!!.findViewById<RecyclerView>(R.id.inboxRecyclerView).itemAnimator = null
        view!!.findViewById<RecyclerView>(R.id.inboxRecyclerView).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
    }

    @SuppressLint("CommitTransaction")
    private fun initAcceptAllButton() {
        view!!.findViewById<ConstraintLayout>(R.id.inboxAcceptAllButton).setOnClickAndScalingTouchListener {
            val acceptIds = ArrayList<String>()
            val requestIds = ArrayList<String>()

            // Uids are read inside the transaction before the delete, because deleted records can
            // no longer be read.
            realm.executeTransaction {
                realm.where(Gift::class.java).findAll().forEach {
                    it.requestUId?.let { requestIds.add(it.toString()) }
                    it.acceptUId?.let { acceptIds.add(it.toString()) }
                }

                realm.where(Gift::class.java).findAll().deleteAllFromRealm()
                // The query runs after the delete, so the count passed to UserData is that of the
                // emptied table, 0 here.
                UserData.setGiftsCount(realm.where(Gift::class.java).findAll().size, activity!!)
            }

            // Calls are made only after the transaction commits and only for non-empty lists;
            // tapping with an empty inbox sends nothing.
            if (acceptIds.isNotEmpty()) {
                (activity as MainActivity).acceptGifts(acceptIds)
            }

            if (requestIds.isNotEmpty()) {
                (activity as MainActivity).confirmRequestGifts(requestIds)
            }

            val giftsDialogInboxEmptyFragment = GiftsDialogInboxEmptyFragment()
            val bundle = Bundle()
            // Copies the activity tag from this fragment's arguments; arguments!! throws if the
            // fragment was created without them.
            bundle.putString(GiftsDialog.activityTag, arguments!![GiftsDialog.activityTag].toString())
            giftsDialogInboxEmptyFragment.arguments = bundle
            fragmentTransaction = fragmentManager!!.beginTransaction()
            // Replacing in the same container removes this inbox fragment and shows the
            // empty-inbox one in its place.
            fragmentTransaction.replace(R.id.giftsFragmentContainer, giftsDialogInboxEmptyFragment)?.commit()
        }
        view!!.findViewById<TextView>(R.id.inboxAcceptAllButtonTv).setSizeAndTypeFace(0, 30, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
