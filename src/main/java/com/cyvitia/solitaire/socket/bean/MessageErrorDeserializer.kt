package com.cyvitia.solitaire.socket.bean

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import java.lang.reflect.Type

class MessageErrorDeserializer : JsonDeserializer<MessageError> {
    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement, typeOfT: Type,
        context: JsonDeserializationContext
    ): MessageError {
        // An error may arrive as an object with message and code, or as a bare string.
        return if (json.isJsonObject) {
            val message = json.asJsonObject["message"].asString
            // The message must be present here; a missing message makes the get return
            // null and the line above throws. A missing code is left null.
            val code = json.asJsonObject["code"]?.asInt
            MessageError(
                message,
                code
            )
        } else {
            // A non-string primitive is turned into text.
            val message = json.asString
            MessageError(
                message
            )
        }
    }
}
