/*
 * Invites one friend through a plain game-request dialog, emits one FbFriendInvited built from the
 * friend's index and name plus the single returned entry, then completes. The dialog targets the
 * friend's fbTokenId directly, with no action type or object. Like the other subscribers, it
 * registers its callback before showing the dialog and never signals onError from the dialog.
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
import com.cyvitia.solitaire.socket.bean.friends.request.FbFriendInvited
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import timber.log.Timber

/**
 * Subscriber for Facebook invite action
 */
internal class SingleInviteSubscriber(private val context: Context, private val callbackManager: CallbackManager?,
                                      private val friend: Friend?) : ObservableOnSubscribe<FbFriendInvited> {
    @Throws(Exception::class)
    override fun subscribe(e: ObservableEmitter<FbFriendInvited>) {
        val dialog = GameRequestDialog(context as Activity)
        dialog.registerCallback(callbackManager, object : FacebookCallback<GameRequestDialog.Result> {
            override fun onSuccess(result: GameRequestDialog.Result) {

                // A result counts only if it has exactly one entry; any other size leaves
                // firstRecipient null, and the subscriber sees only completion.
                val firstRecipient = if (result.requestRecipients.size == 1) result.requestRecipients[0] else null
                if (firstRecipient != null) {
                    e.onNext(FbFriendInvited(friend!!.index, friend.name, firstRecipient))
                }
                e.onComplete()
            }

            override fun onCancel() {
                e.onComplete()
            }

            override fun onError(error: FacebookException) {
                Timber.d(error.message)
                // Every outcome, failure included, ends in onComplete, so downstream code must
                // treat an empty stream as not invited.
                e.onComplete()
            }
        })
        val message: String = context.getString(R.string.come_play) + " " + context.getString(R.string.app_name) + " " + context.getString(R.string.with_me)
        val title: String = context.getString(R.string.play_me_at) + " " + context.getString(R.string.app_name)

        val content = GameRequestContent.Builder()
                .setTitle(title)
                .setMessage(message)
                .setTo(friend?.fbTokenId)
                .build()
        dialog.show(content)
    }
}
