package com.cyvitia.solitaire.extensions

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 Makes a json object.
 @return json object
 */
fun Any.getJsonObject() : JsonObject{
    val gson = Gson()
    // Round-trips through a JSON string; throws if this serializes to something other than an
    // object, such as a primitive or array.
    val element = gson.fromJson(gson.toJson(this), JsonElement::class.java)
    return element.asJsonObject
}

@get:JvmName("jsonObjectOf")
val Any.jsonObject: JsonObject
    get() = getJsonObject()

@JvmName("getJsonObjectOf")
fun getJsonObject(value: Any): JsonObject = value.getJsonObject()

/**
 * Replaces json String with "data":null to String with "data":{}
 */
fun String.replaceJsonNullToEmpty() : String {
    // Exact text match, so a space after the colon is not replaced.
    return replace("\"data\":null", "\"data\":{}")
}

/**
 * Replaces json String with "data":{} to String with "data":null
 */
fun String.replaceJsonEmptyToNull() : String {
    // Braces are escaped because this one uses a regex, unlike the plain string replacements
    // beside it.
    return replace("\"data\":\\{\\}".toRegex(), "\"data\":null")
}

/**
 * Replaces json String with "message":null to String with "message":""
 */
fun String.replaceNullMessageToEmpty() : String {
    return replace("\"message\":null", "\"message\":\"\"")
}
