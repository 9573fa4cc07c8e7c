package com.cyvitia.solitaire.socket

import android.content.Context
import android.content.Intent
import android.os.Handler
import com.google.gson.Gson
import com.jakewharton.rxrelay2.PublishRelay
import com.cyvitia.solitaire.application.SolitaireApplication
import com.cyvitia.solitaire.constant.SolitaireIntent
import com.cyvitia.solitaire.extensions.isNetworkConnected
import com.cyvitia.solitaire.extensions.replaceJsonNullToEmpty
import com.cyvitia.solitaire.extensions.replaceNullMessageToEmpty
import com.cyvitia.solitaire.socket.SocketError.DISCONNECTED
import com.cyvitia.solitaire.socket.SocketError.NO_INTERNET
import com.cyvitia.solitaire.socket.SocketError.TIMEOUT
import com.cyvitia.solitaire.socket.bean.Message
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.realm.Realm
import javax.inject.Inject
import timber.log.Timber

/**
 * Owns one ClientWebSocket at a time and turns its callbacks into two relays: parsed messages on
 * the main relay, SocketError codes on the error relay.
 */
class SocketConnection(private val context: Context) : ClientWebSocket.OnMessageListener {

    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var realm: Realm

    var auth: String? = null

    /**
     * WebSocket server URL; the system property solitaire.server.url overrides it
     */
    var URL = System.getProperty("solitaire.server.url", "https://server.example/socket/")

    /**
     * Web Socket client
     */
    private var clientWebSocket: ClientWebSocket? = null

    /**
     * Event observable for activity
     */
    private val subjectMain = PublishRelay.create<Message>()

    /**
     * Event for error connections
     */
    private val subjectError = PublishRelay.create<Int>()

    /**
     * Base message handler
     */
    private val messageHandler = MessageHandler(context)

    /**
     * Field injection runs here, so gson and realm are only usable once the constructor has
     * finished; the application context must be a SolitaireApplication or the cast throws.
     */
    init {
        (context.applicationContext as SolitaireApplication).component.inject(this)
    }

    fun subscribeMain(consumer: Consumer<Message>): Disposable = subjectMain.subscribe(consumer)

    fun subscribeError(consumer: Consumer<Int>): Disposable = subjectError.subscribe(consumer)

    /**********************************************
     * CONNECTION ERROR TIMEOUT
     **********************************************/

    private val handler = Handler()

    /**
     * Fires when no reply arrived in time. An open socket is reported as DISCONNECTED only;
     * otherwise one code picked by isNetworkConnected is sent first, then DISCONNECTED, so
     * listeners see two errors in that order.
     */
    private val timeoutRunnable = Runnable {
        if (clientWebSocket?.webSocket?.isOpen != null &&
           clientWebSocket?.webSocket?.isOpen == true) {
            subjectError.accept(DISCONNECTED)
            closeConnection()
        } else {
            if (context.isNetworkConnected()) {
                subjectError.accept(TIMEOUT)
            } else {
                subjectError.accept(NO_INTERNET)
            }
            subjectError.accept(DISCONNECTED)
            closeConnection()
        }
    }

    /**
     * One shared runnable is posted, so removeCallbacks cancels every pending copy at once.
     */
    private fun startTimeout(timeout: Int = 7000) {
        handler.postDelayed(timeoutRunnable, timeout.toLong())
    }

    private fun cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable)
    }

    /**********************************************
     * CONNECTION
     **********************************************/

    /**
     * Start new connection
     */
    fun openConnection() {
        // Any previous client is closed before being replaced so two sockets never deliver to this
        // listener.
        clientWebSocket?.close()
        // auth must be set before calling, or this throws.
        clientWebSocket = ClientWebSocket(this, auth!!, URL)
        // The timeout starts before any reply, so a server that never answers still ends in an
        // error.
        startTimeout()
        clientWebSocket?.connect()
    }

    // Close connection
    fun closeConnection() {
        clientWebSocket?.close()
        clientWebSocket = null
        // Cancelled last so a pending timeout cannot report an error for a connection already
        // closed here.
        cancelTimeout()
    }

    fun isConnected(): Boolean {
        return clientWebSocket?.webSocket?.isOpen != null &&
               clientWebSocket?.webSocket?.isOpen == true
    }

    /**
     * Request to server
     */
    fun sendMessage(message: String, timeout: Int = 7000) {
        Timber.d("request->$message")
        // Cancel then restart so each request gets its own full window, e.g. two sends 5 s apart
        // with 7000 ms give a deadline 12 s after the first. The window starts before the send, so
        // a reply that arrives at once still cancels it.
        cancelTimeout()
        startTimeout(timeout)
        // With no client the send is skipped but the timeout still runs, so the caller later gets
        // an error.
        clientWebSocket?.sendMessage(message)
    }

    /**
     * Get message
     */
    override fun onSocketMessage(message: String) {
        // A null client means closeConnection already ran; late messages are dropped.
        if (clientWebSocket != null) {
            // Taken before parsing so the time offset uses the arrival moment.
            val time = System.currentTimeMillis()
            val messageBean = gson.fromJson(
                    message.replaceJsonNullToEmpty().replaceNullMessageToEmpty(), Message::class.java)

            /**
             * Save server time offset
             */
            UserData.setTimeOffset(context, messageBean.stamp!!, time)

            /**
             * Cancel timeout
             */
            if (!(messageBean.event.equals("StatusOpponent") || messageBean.event.equals("ShowingPopup"))) {
                // These two events can arrive unprompted, so they leave a pending request's
                // timeout running.
                cancelTimeout()
            }

            /**
             * Check type of event
             */
            when (EventHandler.check(messageBean)) {
                // Every value other than 0 to 3 falls through without action or log.
                0 -> {
                    subjectMain.accept(messageBean)
                    Timber.d("Activity Event")
                }
                1 -> {
                    messageHandler.accept(messageBean)
                    Timber.d("Message Handler Event")
                }
                // The handler runs before the activity relay sees the message.
                2 -> {
                    messageHandler.accept(messageBean)
                    subjectMain.accept(messageBean)
                    Timber.d("General Event")
                }
                3 -> Timber.d("Unknown Event from server")
            }
        } else {
            Timber.d("response error: Connection Already Closed")
        }
    }

    /**
     * Get error
     */
    override fun onSocketError(error: Int?) {
        when (error) {
            DISCONNECTED -> context.sendBroadcast(Intent(SolitaireIntent.DISCONNECT_INTENT))
        }

        // A null error throws here, after any broadcast has been sent.
        subjectError.accept(error!!)
    }

    companion object {
        const val TAG = "SocketConnection"
    }

}
