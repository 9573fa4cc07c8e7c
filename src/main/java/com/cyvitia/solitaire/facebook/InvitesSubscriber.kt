/*
 * Shows a plain game-request dialog inviting a list of friends and converts its outcome into a
 * single list of FbFriendInvited items. Each item holds a friend's index and name and the returned
 * recipient entry at the same position. The callback is registered before the dialog is shown;
 * cancel and error both end the stream with onComplete, and an error is only logged at debug
 * level.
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
 * Subscriber for Facebook invites action
 */
internal class InvitesSubscriber(private val context: Context, private val callbackManager: CallbackManager?,
                                 private val recipients: List<Friend?>) : ObservableOnSubscribe<List<FbFriendInvited>> {
    @Throws(Exception::class)
    override fun subscribe(e: ObservableEmitter<List<FbFriendInvited>>) {
        val dialog = GameRequestDialog(context as Activity)
        dialog.registerCallback(callbackManager, object : FacebookCallback<GameRequestDialog.Result> {
            override fun onSuccess(result: GameRequestDialog.Result) {
                // Entries are matched to friends by position, so the list is emitted only when the
                // counts match exactly: 4 friends and 4 entries give 4 items, while 4 friends and
                // 3 entries give none.
                if (result.requestRecipients.size != 0 && result.requestRecipients.size == recipients.size) {
                    val facebookFriends = ArrayList<FbFriendInvited>(recipients.size)
                    recipients.indices
                            .mapTo(facebookFriends) { FbFriendInvited(recipients[it]!!.index, recipients[it]!!.name, result.requestRecipients[it]) }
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
        val message: String = context.getString(R.string.come_play) + " " + context.getString(R.string.app_name) + " " + context.getString(R.string.with_me)
        val title: String = context.getString(R.string.play_me_at) + " " + context.getString(R.string.app_name)

        // Unlike the gift dialogs, no action type or object is set, and every recipient is
        // addressed by fbTokenId whatever its type.
        val content = GameRequestContent.Builder()
                .setTitle(title)
                .setMessage(message)
                .setRecipients(recipients.map { it?.fbTokenId })
                .build()
        dialog.show(content)
    }
}
