/*
 * Keeps one WebSocket to the server, sends the auth string as the first text on every connect, and
 * forwards incoming text and disconnect outcomes to an OnMessageListener. connect() runs on a new
 * thread: the first call creates the socket with a TLS socket factory and a listener, while later
 * calls recreate it from the old one. Every received frame restarts a 15-second timer on the main
 * looper; when it fires it closes the socket with the reason "Low connection". onDisconnected then
 * maps the close to error code 4 for that reason or a 1002 close code, and to 3 otherwise.
 */
package com.cyvitia.solitaire.socket

import android.os.Handler
import android.os.Looper
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFactory
import com.neovisionaries.ws.client.WebSocketFrame
import com.neovisionaries.ws.client.WebSocketState
import timber.log.Timber
import java.io.IOException

class ClientWebSocket(
        private val onMessageListener: OnMessageListener,
        private val auth: String,
        private val URL: String
) {

    /**
     * onSocketError receives 4 for a 1002 client close code or the "Low connection" timeout, and 3
     * for every other disconnect.
     */
    interface OnMessageListener {
        fun onSocketMessage(message: String)
        fun onSocketError(error: Int?)
    }

    companion object {
        const val TAG_PING = "WebSocketPings"
        const val TAG = "ClientWebSocket"
    }

    /**
     * Set only on the first connect, before the socket exists, so the listener callbacks that use
     * them never see them uninitialized.
     */
    lateinit var closeHandler: Handler
    lateinit var closeRunnable: Runnable
    var webSocket: WebSocket? = null

    /**
     * The blocking connect runs off the calling thread; a second call reuses the existing socket
     * through reconnect.
     */
    fun connect() {
        Thread(object : Runnable {
            override fun run() {
                if (webSocket != null) {
                    reconnect()
                } else {
                    try {
                        // The timer Handler uses the main looper, so the timeout runnable runs on
                        // the main thread.
                        closeHandler = Handler(Looper.getMainLooper())
                        // The reason text is what onDisconnected matches to report this close as
                        // error 4.
                        closeRunnable = Runnable {
                            webSocket!!.disconnect("Low connection")
                        }

                        webSocket = WebSocketFactory().apply {
                            sslSocketFactory = TLSSocketFactory()
                        }.createSocket(URL)
                        webSocket!!.addListener(SocketListener())
                        // connect blocks until the opening handshake ends; only then is auth sent
                        // as the first text frame.
                        webSocket!!.connect()
                        Timber.tag(TAG).d("request->auth")
                        webSocket!!.sendText(auth)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: WebSocketException) {
                        e.printStackTrace()
                    }
                }
            }
        }).start()
    }

    /**
     * Requires a prior connect; before the socket is created the !! throws.
     */
    fun sendMessage(message: String) {
        Timber.d("request->$message")
        webSocket!!.sendText(message)
    }

    /**
     * recreate makes a new WebSocket with the old one's settings; auth is sent again because the
     * server sees a new connection.
     */
    private fun reconnect() {
        try {
            webSocket = webSocket!!.recreate()
            webSocket!!.connect().sendText(auth)
        } catch (e: WebSocketException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    inner class SocketListener : WebSocketAdapter() {
        override fun onConnected(websocket: WebSocket?, headers: Map<String, List<String>>?) {
            super.onConnected(websocket, headers)
            Timber.tag(TAG).d("onConnected")
        }

        override fun onTextMessage(websocket: WebSocket?, text: String?) {
            Timber.tag(TAG).d("response->$text")
            // The text is forwarded unchanged; parsing is left to the listener.
            onMessageListener.onSocketMessage(text!!)
        }

        override fun onError(websocket: WebSocket?, cause: WebSocketException?) {
            super.onError(websocket, cause)
            Timber.tag(TAG).d("onError")
        }

        override fun onStateChanged(websocket: WebSocket?, newState: WebSocketState?) {
            super.onStateChanged(websocket, newState)
            Timber.tag(TAG).d("onStateChanged=$newState")
        }

        override fun onPongFrame(websocket: WebSocket?, frame: WebSocketFrame?) {
            super.onPongFrame(websocket, frame)
        }

        override fun onCloseFrame(websocket: WebSocket?, frame: WebSocketFrame?) {
            super.onCloseFrame(websocket, frame)
            Timber.tag(TAG_PING).d("onCloseFrame->$frame")
        }

        override fun onFrameSent(websocket: WebSocket?, frame: WebSocketFrame?) {
            super.onFrameSent(websocket, frame)
            Timber.tag(TAG_PING).d("onFrameSent->$frame")
        }

        override fun onFrame(websocket: WebSocket?, frame: WebSocketFrame?) {
            // Any incoming frame, pongs included, counts as activity. Example: frames at 0 s and
            // 10 s push the timeout to 25 s.
            super.onFrame(websocket, frame)
            Timber.tag(TAG_PING).d("onFrame->$frame")
            // Disconnect if no further frame arrives within 15 seconds
            closeHandler.removeCallbacks(closeRunnable)
            closeHandler.postDelayed(closeRunnable, 15000)
        }

        override fun onFrameError(websocket: WebSocket?, cause: WebSocketException?, frame: WebSocketFrame?) {
            super.onFrameError(websocket, cause, frame)
            Timber.tag(TAG_PING).d("onFrameError->$frame ,cause->$cause")
        }

        override fun onFrameUnsent(websocket: WebSocket?, frame: WebSocketFrame?) {
            super.onFrameUnsent(websocket, frame)
            Timber.tag(TAG_PING).d("onFrameUnsent->$frame")
        }

        override fun onDisconnected(
                websocket: WebSocket?,
                serverCloseFrame: WebSocketFrame?,
                clientCloseFrame: WebSocketFrame?,
                closedByServer: Boolean
        ) {
            Timber.tag(TAG).d("onDisconnected server->$serverCloseFrame client->$clientCloseFrame closedByServer->$closedByServer")
            // Cancels a pending timeout so it cannot fire on a socket that is already closed.
            closeHandler.removeCallbacks(closeRunnable)
            // Example: a client close with code 1002 gives 4; a close with reason "Low connection"
            // gives 4; a server close gives 3.
            if (clientCloseFrame != null && clientCloseFrame.closeCode == 1002) {
                onMessageListener.onSocketError(4)
            } else if (clientCloseFrame?.closeReason == "Low connection") {
                onMessageListener.onSocketError(4)
            } else {
                onMessageListener.onSocketError(3)
            }
        }
    }

    /**
     * Does nothing if connect never created a socket.
     */
    fun close() {
        Timber.d("close")
        if (webSocket != null) {
            webSocket!!.disconnect()
            // If the handshake is still in progress, the raw socket is closed directly so the
            // blocked connect can end.
            when (webSocket!!.state) {
                WebSocketState.CONNECTING -> {
                    try {
                        webSocket!!.socket.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                else -> {
                }
            }
        }
    }
}
