/*
 * Shows a game-request dialog that sends a gift object to a list of friends, then turns the dialog
 * outcome into one emission of pairs, each joining a returned entry with a friend's index.
 * subscribe registers the result callback on the CallbackManager before showing the dialog, so the
 * callback is in place when the result comes back. Every path ends in onComplete, so the stream
 * finishes after at most one list.
 */
package com.cyvitia.solitaire.facebook

import android.app.Activity
import android.content.Context
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.model.GameRequestContent
import com.facebook.share.widget.GameRequestDialog
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.realm.Friend
import com.cyvitia.solitaire.socket.bean.gifts.request.GiftsRequestFbFriend
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import timber.log.Timber

/**
 * Subscriber for Facebook free gifts action
 */
internal class FreeGiftsSubscriber(private val context: Context, private val callbackManager: CallbackManager?,
                                   private val recipients: List<Friend?>) : ObservableOnSubscribe<List<GiftsRequestFbFriend>> {
    @Throws(Exception::class)
    override fun subscribe(e: ObservableEmitter<List<GiftsRequestFbFriend>>) {
        // The cast fails with a ClassCastException for a non-Activity context; inside
        // Observable.create that exception reaches the subscriber as onError.
        val dialog = GameRequestDialog(context as Activity)
        dialog.registerCallback(callbackManager, object : FacebookCallback<GameRequestDialog.Result> {
            override fun onSuccess(result: GameRequestDialog.Result) {
                // Returned entries are paired with the input by position, so the result is used
                // only when it holds exactly one entry per recipient. For 3 friends and 3 returned
                // entries, entries 0 to 2 pair with friends 0 to 2 in order; 2 returned entries,
                // or none, emit nothing.
                if (result.requestRecipients.size != 0 && result.requestRecipients.size == recipients.size) {
                    val facebookFriends = ArrayList<GiftsRequestFbFriend>(recipients.size)
                    recipients
                            .indices
                            .mapTo(facebookFriends) { GiftsRequestFbFriend(result.requestRecipients[it], recipients[it]!!.index) }
                    e.onNext(facebookFriends)
                }
                e.onComplete()
            }

            override fun onCancel() {
                e.onComplete()
            }

            override fun onError(error: FacebookException) {
                Timber.d(error.message)
                e.onComplete()
            }
        })
        val message: String = context.getString(R.string.here_is_some) + " " + context.getString(R.string.app_name) + " " + context.getString(R.string.chips_come_play)
        val title: String = context.getString(R.string.send_free_chips_facebook)
        // friends of type 1 are addressed by their id, all others by their Facebook token id
        val content = GameRequestContent.Builder()
                .setTitle(title)
                .setMessage(message)
                .setActionType(GameRequestContent.ActionType.SEND)
                .setObjectId("<FACEBOOK_SEND_OBJECT_ID>")
                .setRecipients(recipients.map { if (it?.type == 1) it.id else it?.fbTokenId })
                .build()
        dialog.show(content)
    }
}
