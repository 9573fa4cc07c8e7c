/*
 * SSL socket factory that builds its sockets from a TLSv1.2 SSLContext and then limits each
 * SSLSocket it returns to TLSv1.1 and TLSv1.2. All six createSocket overloads delegate to the
 * internal factory and pass the result through enableTlsProtocols. Cipher-suite queries go
 * straight to the internal factory. Construction can throw if the platform has no TLSv1.2 context.
 */
package com.cyvitia.solitaire.socket

import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.net.UnknownHostException
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/**
 * TLS Socket factory
 */
class TLSSocketFactory @Throws(KeyManagementException::class, NoSuchAlgorithmException::class) constructor() : SSLSocketFactory() {

    private val internalSocketFactory: SSLSocketFactory

    init {
        val context = SSLContext.getInstance("TLSv1.2")
        // Passing null key managers, trust managers and random source makes the context use the
        // platform defaults for each.
        context.init(null, null, null)
        internalSocketFactory = context.socketFactory
    }

    override fun getDefaultCipherSuites(): Array<String> {
        return internalSocketFactory.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return internalSocketFactory.supportedCipherSuites
    }

    @Throws(IOException::class)
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket {
        return enableTlsProtocols(internalSocketFactory.createSocket(s, host, port, autoClose))
    }

    @Throws(IOException::class, UnknownHostException::class)
    override fun createSocket(host: String, port: Int): Socket {
        return enableTlsProtocols(internalSocketFactory.createSocket(host, port))
    }

    @Throws(IOException::class, UnknownHostException::class)
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket {
        return enableTlsProtocols(internalSocketFactory.createSocket(host, port, localHost, localPort))
    }

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress, port: Int): Socket {
        return enableTlsProtocols(internalSocketFactory.createSocket(host, port))
    }

    @Throws(IOException::class)
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket {
        return enableTlsProtocols(internalSocketFactory.createSocket(address, port, localAddress, localPort))
    }

    @Throws(IOException::class)
    override fun createSocket(): Socket {
        return enableTlsProtocols(internalSocketFactory.createSocket())
    }

    private fun enableTlsProtocols(socket: Socket?): Socket {
        if (socket is SSLSocket) {
            // This replaces the socket's enabled protocol list with exactly these two, so other
            // protocols are off even if enabled by default. If the socket does not support one of
            // them, the setter throws IllegalArgumentException.
            socket.enabledProtocols = arrayOf("TLSv1.1", "TLSv1.2")
        }
        // A socket that is not an SSLSocket is returned unchanged. A null from the internal
        // factory throws NullPointerException here.
        return socket!!
    }
}
