/*
 * Wraps five Facebook game-request dialogs (invite one or many friends, send a free gift to one or
 * many, and ask many for gifts) as RxJava Observables. Each factory only builds an Observable
 * around one of the subscriber classes, so nothing happens until subscription, and each
 * subscription opens a fresh dialog. The context must be an Activity, and dialog results reach the
 * subscriber only through the given CallbackManager, so the caller has to route activity results
 * into it.
 */
package com.cyvitia.solitaire.facebook

import android.content.Context
import com.facebook.CallbackManager
import com.cyvitia.solitaire.realm.Friend
import com.cyvitia.solitaire.socket.bean.friends.request.FbFriendInvited
import com.cyvitia.solitaire.socket.bean.gifts.request.GiftsRequestFbFriend
import io.reactivex.Observable

object FacebookHelper {
    const val TAG: String = "FacebookHelper"

    /**
     * The list variants emit at most one list and then complete. A cancelled or failed dialog
     * completes with no item rather than signalling an error.
     */
    fun getInvitesObservable(context: Context, recipients: List<Friend?>, callbackManager: CallbackManager?): Observable<List<FbFriendInvited>> {
        return Observable.create<List<FbFriendInvited>>(InvitesSubscriber(context, callbackManager, recipients))
    }

    fun getInviteObservable(context: Context, faceBookFriend: Friend?, callbackManager: CallbackManager?): Observable<FbFriendInvited> {
        return Observable.create<FbFriendInvited>(SingleInviteSubscriber(context, callbackManager, faceBookFriend))
    }

    fun getSendFreeGiftsObservable(context: Context, recipients: List<Friend?>, callbackManager: CallbackManager?): Observable<List<GiftsRequestFbFriend>> {
        return Observable.create<List<GiftsRequestFbFriend>>(FreeGiftsSubscriber(context, callbackManager, recipients))
    }

    fun getSendFreeGiftObservable(context: Context, faceBookFriend: Friend?, callbackManager: CallbackManager?): Observable<GiftsRequestFbFriend> {
        return Observable.create<GiftsRequestFbFriend>(SingleFreeGiftSubscriber(context, callbackManager, faceBookFriend))
    }

    fun getRequestGiftsObservable(context: Context, recipients: List<Friend?>, callbackManager: CallbackManager?): Observable<List<GiftsRequestFbFriend>> {
        return Observable.create<List<GiftsRequestFbFriend>>(RequestGiftsSubscriber(context, callbackManager, recipients))
    }


}
