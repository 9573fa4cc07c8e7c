/*
 * Runs frames through the same null and empty rewrites and the same MessageError deserializer that
 * the app's Gson uses, then checks the resulting envelope. Incoming frames have their nulls
 * rewritten before parsing, and outgoing frames have empty data rewritten to null.
 */
package com.cyvitia.solitaire.socket

import com.cyvitia.solitaire.extensions.replaceJsonEmptyToNull
import com.cyvitia.solitaire.extensions.replaceJsonNullToEmpty
import com.cyvitia.solitaire.extensions.replaceNullMessageToEmpty
import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.bean.MessageError
import com.cyvitia.solitaire.socket.bean.MessageErrorDeserializer
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

/** The frame rewrites and the envelope parsing that every server reply goes through (SocketConnection, AppModule's Gson). */
class MessageParsingTest {
    /**
     * The registered deserializer accepts an error either as an object with message and code or as
     * a bare string.
     */
    private val gson = GsonBuilder().registerTypeAdapter(MessageError::class.java, MessageErrorDeserializer()).create()

    private fun parse(frame: String) = gson.fromJson(frame.replaceJsonNullToEmpty().replaceNullMessageToEmpty(), Message::class.java)

    @Test
    fun nullDataBecomesAnEmptyObjectAndErrorsParseInBothForms() {
        val reply = parse("""{"event":"SignIn","data":null,"error":{"message":null,"code":248},"stamp":5}""")
        assertNotNull(reply.data)
        // The null data has become an empty JsonObject, so callers can read it without a null
        // check.
        assertEquals(0, reply.data!!.size())
        // The null message becomes an empty string while code 248 is kept.
        assertEquals(MessageError("", 248), reply.error)
        // A bare string error becomes its message, using MessageError's one-argument form.
        assertEquals(MessageError("busy"), parse("""{"event":"Play","data":{},"error":"busy","stamp":1}""").error)
    }

    @Test
    fun outgoingEmptyDataIsSentAsNull() {
        assertEquals("""{"event":"Gifts","data":null}""", """{"event":"Gifts","data":{}}""".replaceJsonEmptyToNull())
    }
}
