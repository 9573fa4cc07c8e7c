/*
 * Base presenter that opens, uses and closes the shared socket connection, and hands incoming
 * messages and error codes to subclass hooks together with the connection mode current at
 * delivery. subscribeMain and subscribeError register the two inner consumers, and their
 * subscriptions are kept in one container that unSubscribe or stopSocketConnection clears. The
 * start and send methods store the mode in ModeHelper before touching the socket, so later
 * responses are dispatched with that mode. Purchase validation reads the newest stored Purchase of
 * the current user from Realm and, while the socket is disconnected, re-checks every 300 ms on the
 * UI handler.
 */
package com.cyvitia.solitaire.presentation.presenter

import android.content.Context
import android.content.res.Resources
import android.os.Handler

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.cyvitia.solitaire.billing.Purchase
import com.cyvitia.solitaire.extensions.isNetworkConnected
import com.cyvitia.solitaire.layout.dialogs.NotificationDialog
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController
import com.cyvitia.solitaire.layout.toasts.notice.NoticeController
import com.cyvitia.solitaire.realm.Friend
import com.cyvitia.solitaire.socket.AuthHelper
import com.cyvitia.solitaire.socket.SocketConnection
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.helpers.MessageHelper
import com.cyvitia.solitaire.socket.helpers.ModeHelper

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.realm.Realm
import io.realm.Sort

import javax.inject.Inject

import timber.log.Timber

abstract class SocketPresenter {
    @Inject lateinit var gson: Gson
    @Inject lateinit var realm: Realm
    @Inject lateinit var context: Context
    @Inject lateinit var resources: Resources
    @Inject lateinit var handlerUi: Handler
    @Inject lateinit var dialogController: DialogController
    @Inject lateinit var socketConnection: SocketConnection

    /**
     * Created once per presenter, so every subscribe call hands the same consumer instance to the
     * connection.
     */
    private val messageConsumer = MessageConsumer()
    private val errorConsumer = ErrorConsumer()

    /**
     * clear() disposes the held subscriptions but keeps the container usable, so subscribing again
     * after unSubscribe or stopSocketConnection still works.
     */
    private val disposables = CompositeDisposable()

    /**
     * Works as a one-shot skip for changeToOffline: a subclass sets it false so the next call does
     * nothing but set it back to true. Volatile makes a write on one thread visible to the others.
     */
    @Volatile protected var needOffline = true

    fun subscribeMain() {
        disposables.add(socketConnection.subscribeMain(messageConsumer))
    }

    fun subscribeError() {
        disposables.add(socketConnection.subscribeError(errorConsumer))
    }

    fun unSubscribe() {
        disposables.clear()
    }

    /**
     * The reconnect flag only goes to AuthHelper.getAuthMessage. Without network nothing is
     * opened, and the listener goes to the subclass's no-internet dialog.
     */
    fun startSocketConnection(connectionMode: Int, onAnimationEndListener: NotificationDialog.OnAnimationEndListener, authType: String, reconnect: Boolean = true) {
        if (context.isNetworkConnected) {
            showConnectionDialog(connectionMode)
            ModeHelper.connectionMode = connectionMode

            val authHelper = AuthHelper(context, authType)
            socketConnection.auth = authHelper.getAuthMessage(reconnect)
            socketConnection.openConnection()
        } else {
            Timber.tag("SocketConnection").d("No internet connection")
            showNoInternetDialog(connectionMode, onAnimationEndListener)
        }
    }

    /**
     * The mode is cleared and subscriptions are dropped before closing, so nothing arriving during
     * the close reaches this presenter's handlers. Close is only called on a connected socket.
     */
    fun stopSocketConnection() {
        ModeHelper.clearConnectionMode()
        disposables.clear()
        if (socketConnection.isConnected()) {
            socketConnection.closeConnection()
            Timber.tag("SocketConnection").d("close connection")
        }
    }

    /**
     * With network present but the socket not connected, this does nothing: no mode change, no
     * dialog, no send.
     */
    protected fun sendSocketMessage(connectionMode: Int, onAnimationEndListener: NotificationDialog.OnAnimationEndListener?, message: String) {
        if (context.isNetworkConnected) {
            if (socketConnection.isConnected()) {
                ModeHelper.connectionMode = connectionMode
                showConnectionDialog(connectionMode)
                socketConnection.sendMessage(message)
            }
        } else {
            Timber.tag("SocketConnection").d("No internet connection")
            showNoInternetDialog(connectionMode, onAnimationEndListener)
        }
    }

    /**
     * When no auth type is stored, the auth message is null and the connection is still opened.
     * Offline, no dialog is shown; the fixed codes 3 and 15 go straight to handleError.
     */
    open fun startSocketConnectionSilent(connectionMode: Int) {
        if (context.isNetworkConnected) {
            ModeHelper.connectionMode = connectionMode

            val authType = UserData.getAuthType(context)

            val authHelper = if (authType != null) AuthHelper(context, authType) else null
            socketConnection.auth = authHelper?.getAuthMessage()
            socketConnection.openConnection()
        } else {
            handleError(3, 15)
            Timber.tag("SocketConnection").d("No internet connection")
        }
    }

    fun startSocketConnectionForPurchase() {
        // Runs validateInAppOnServer after 300 ms on the UI handler thread.
        handlerUi.postDelayed({ validateInAppOnServer() }, 300)
    }

    fun validateInAppOnServer() {
        val dataClass = UserData.getData(context)
        val userId = dataClass?.info?.id

        val list = realm.where(Purchase::class.java)
                        .equalTo("userId", userId)
                        .sort("purchaseTime",Sort.DESCENDING)
                        .findAll()

        // If the user has no stored purchases, nothing is sent and no retry is scheduled.
        if(list != null && list.isNotEmpty()) {
            // Same query as list; findFirst returns the purchase with the latest purchaseTime,
            // which is list's first element.
            val purchase = realm.where(Purchase::class.java).equalTo("userId", userId).sort("purchaseTime", Sort.DESCENDING).findFirst()

            list.forEach {
                Timber.d("realm sku->${it.sku}")
            }

            // When disconnected, this reschedules itself through startSocketConnectionForPurchase,
            // so checks repeat every 300 ms until the socket is connected. It never opens the
            // connection itself.
            if (socketConnection.isConnected()) {
                val gson = GsonBuilder().disableHtmlEscaping().create()
                val message = gson.toJson(purchase?.let { MessageHelper.getPurchaseMessage(it) })
                Timber.d("Purchase message->$message")
                socketConnection.sendMessage(message)
            } else {
                startSocketConnectionForPurchase()
            }
        }
    }

    /**
     * Unlike sendSocketMessage, this checks neither network nor connection, and sets no mode or
     * dialog.
     */
    protected fun requestFilteredGetInfo(filter: String?) {
        val message = gson.toJson(MessageHelper.getFilteredInfoMessage(filter))
        socketConnection.sendMessage(message)
    }

    /**
     * Stored user data is cleared at once on the calling thread. Dialog removal, the Friend table
     * delete and the notice list are posted to the UI handler.
     */
    fun deleteData() {
        UserData.deleteUserData(context)
        UserData.clearAuthType(context)
        UserData.delete1VS1SavedGame(context)
        UserData.deleteClassicSavedGame(context)
        UserData.deleteVegasSavedGame(context)
        UserData.clearFreeChips(context)
        UserData.clearDataRx(context)
        UserData.setTutorialComplete(context, false)
        UserData.setInfoUpdateOnLoginTrue(context)
        UserData.clearOutOfGemsCall(context)
        UserData.clearOutOfMagicCall(context)
        UserData.clearGiftsCount(context)
        UserData.clearLeaguesUpdateWeeks(context)

        handlerUi.post {
            dialogController.removeAll()
            realm.executeTransaction { realm.delete(Friend::class.java)}
            NoticeController.clearList()
        }
    }

    open fun changeToOffline() {
        if (!needOffline) {
            needOffline = true
            return
        }

        needOffline = true

        // Posted so the notice list, the online flag and the activity start all run on the
        // handler's thread.
        handlerUi.post {
            NoticeController.clearList()
            UserData.setOnline(context, false)
            startMainActivity()
        }
    }

    abstract fun showConnectionDialog(connectionMode: Int)

    abstract fun showNoInternetDialog(connectionMode: Int, onAnimationEndListener: NotificationDialog.OnAnimationEndListener?)

    abstract fun startMainActivity()

    /**
     * Called for each incoming message with the mode read from ModeHelper at delivery, not at
     * request time.
     */
    abstract fun handleMessage(message: Message, connectionMode: Int)

    /**
     * Receives socket error codes through the same dispatch, and also the codes 3 and 15 from
     * startSocketConnectionSilent.
     */
    abstract fun handleError(error: Int, connectionMode: Int)


    private inner class MessageConsumer : Consumer<Message> {
        override fun accept(message: Message) {
            dispatchMessage(message)
        }
    }

    private inner class ErrorConsumer : Consumer<Int> {
        override fun accept(err: Int) {
            dispatchError(err)
        }
    }

    /**
     * If the mode changed since the request, the newer mode is passed. After stopSocketConnection
     * it is whatever clearConnectionMode left.
     */
    private fun dispatchMessage(message: Message) {
        val connectionMode = ModeHelper.connectionMode
        handleMessage(message, connectionMode)
    }

    private fun dispatchError(errType: Int) {
        val connectionMode = ModeHelper.connectionMode
        handleError(errType, connectionMode)
    }

}
