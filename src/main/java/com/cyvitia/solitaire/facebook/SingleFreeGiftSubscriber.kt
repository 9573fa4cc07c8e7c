/*
 * Sends a gift object to one friend through a game-request dialog and emits at most one
 * GiftsRequestFbFriend before completing. The callback is registered on the CallbackManager first.
 * The dialog is then shown with the friend as its single target, chosen by the same type rule as
 * the list version.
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
 * Subscriber for Facebook free gift action
 */
internal class SingleFreeGiftSubscriber(private val context: Context, private val callbackManager: CallbackManager?,
                                        private val friend: Friend?) : ObservableOnSubscribe<GiftsRequestFbFriend> {
    @Throws(Exception::class)
    override fun subscribe(e: ObservableEmitter<GiftsRequestFbFriend>) {
        val dialog = GameRequestDialog(context as Activity)
        dialog.registerCallback(callbackManager, object : FacebookCallback<GameRequestDialog.Result> {
            override fun onSuccess(result: GameRequestDialog.Result) {
                // Only a result with exactly one entry counts as sent. Zero or several entries
                // leave firstRecipient null, so nothing is emitted and the stream just completes.
                val firstRecipient:String? = if (result.requestRecipients.size == 1) result.requestRecipients[0] else null
                if (firstRecipient != null) {
                    // When no friend was given, friend?.index passes null through instead of
                    // failing.
                    e.onNext(GiftsRequestFbFriend(firstRecipient, friend?.index))
                }
                e.onComplete()
            }

            override fun onCancel() {
                e.onComplete()
            }

            override fun onError(error: FacebookException) {
                // Errors end the stream normally after a debug log, exactly like a cancel, so the
                // subscriber cannot tell the two apart.
                Timber.d(error.message)
                e.onComplete()
            }
        })
        // friends of type 1 are addressed by their id, all others by their Facebook token id
        val recipient: String? = if (friend?.type == 1) friend.id else friend?.fbTokenId
        val message: String = context.getString(R.string.here_is_some) + " " + context.getString(R.string.app_name) + " " + context.getString(R.string.chips_come_play)
        val title: String = context.getString(R.string.send_free_chips_facebook)
        val content = GameRequestContent.Builder()
                .setTitle(title)
                .setMessage(message)
                .setTo(recipient)
                .setActionType(GameRequestContent.ActionType.SEND)
                .setObjectId("<FACEBOOK_SEND_OBJECT_ID>")
                .build()
        dialog.show(content)
    }
}
