/*
 * Listens to the stored gifts_count integer and, on each change, updates the inbox badge, the
 * gifts button and an optionally registered inbox adapter. The count shown is read again from
 * UserData rather than taken from the emission. The inbox adapter is attached and detached
 * separately, through subscribeInboxAdapter and unSubscribeInboxAdapter, independently of the
 * preference subscription.
 */
package com.cyvitia.solitaire.rx.subscriptions

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.cyvitia.solitaire.adapters.GiftsInboxContentAdapter
import com.cyvitia.solitaire.extensions.setViewsGone
import com.cyvitia.solitaire.extensions.setViewsVisible
import com.cyvitia.solitaire.layout.dialogs.GiftsDialog
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.util.SharedPreferencesUtil
import com.cyvitia.solitaire.views.GiftsButtonView

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class GiftsSubscription(
    private val context: Context,
    private val inboxCountTv: TextView?,
    private val inboxCountIv: ImageView?,
    private val giftsButtonView: GiftsButtonView?,
    private val giftsDialog: GiftsDialog) {

    private var subscription: Disposable? = null
    /**
     * Set only through subscribeInboxAdapter. While it is null, count changes refresh no list.
     */
    private var giftsInboxContentAdapter: GiftsInboxContentAdapter? = null

    fun subscribe() {

        subscription = SharedPreferencesUtil
            .getInstance(context)
            .rxSharedPreferencesUtil
            .getInteger("gifts_count")
            .asObservable()
            .subscribe(object : Consumer<Int> {
                override fun accept(i: Int) {
                    applyGiftsCount(i)
                }
            })
    }

    fun unSubscribe() {
        subscription?.dispose()
    }

    private fun applyGiftsCount(i: Int) {

        val giftsCount = UserData.getGiftsCount(context)

        // A negative count leaves every view untouched.
        if (giftsCount >= 0) {
            if (inboxCountIv != null && inboxCountTv != null) {
                // The badge appears only on tab 0 with a nonzero count, so 3 shows "3". On tab 0 a
                // count of 0 hides it, tab 1 always hides it, and other tabs leave it as it was.
                if (giftsDialog.activeTab == 0) {
                    if (giftsCount != 0) {
                        setViewsVisible(inboxCountIv, inboxCountTv)
                        inboxCountTv.text = giftsCount.toString()
                    } else if (giftsCount == 0) {
                        setViewsGone(inboxCountIv, inboxCountTv)
                    }
                } else if (giftsDialog.activeTab == 1) {
                    setViewsGone(inboxCountIv, inboxCountTv)
                }
            }

            if (giftsInboxContentAdapter != null) {
                giftsInboxContentAdapter?.notifyDataSetChanged()
            }

            // The button receives the count even when it is 0.
            giftsButtonView?.setGiftsCount(giftsCount)
        }

    }

    fun subscribeInboxAdapter(giftsInboxContentAdapter: GiftsInboxContentAdapter?) {
        this.giftsInboxContentAdapter = giftsInboxContentAdapter
    }

    fun unSubscribeInboxAdapter() {
        this.giftsInboxContentAdapter = null
    }
}
