/*
 * Builds each outgoing request through MessageHelper, serialises it with a plain Gson and reads it
 * back as a JsonObject. It then checks the event name, the waitReply flag and the keys inside data
 * that the server reads. A field that is absent from the JSON is read as false, since Gson drops
 * null fields.
 */
package com.cyvitia.solitaire.socket

import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.bean.gifts.request.GiftsRequestFbFriend
import com.cyvitia.solitaire.socket.helpers.LogHelper
import com.cyvitia.solitaire.socket.helpers.MessageHelper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** The requests the jobs send, as they go on the wire (Gson, nulls left out): the event and the data keys the server reads. */
class MessageHelperTest {

    /**
     * asJsonObject throws, failing the test, if the message does not serialise to a JSON object.
     */
    private fun wire(message: Message): JsonObject = JsonParser().parse(Gson().toJson(message)).asJsonObject

    /**
     * Checks the envelope and returns data. waitReply defaults to true because most requests
     * expect an answer, and a missing flag counts as false.
     */
    private fun data(message: Message, event: String, waitReply: Boolean = true): JsonObject {
        val json = wire(message)
        assertEquals(event, json["event"].asString)
        assertEquals(waitReply, json["waitReply"]?.asBoolean ?: false)
        return json["data"].asJsonObject
    }

    @Test
    fun gameRequestsCarryServerPlacesAndTargets() {
        // Column 1 (local 6) to the first foundation (local 2); the moved card was the 4th of its pile.
        val move = data(MessageHelper.getMoveMessage(LogHelper.addMove(6, 2, 3)), "Move")
        // The local places 6 and 2 go out as server places 8 and 9, while card index 3 is sent
        // unchanged.
        assertEquals(listOf(8, 9, 3), listOf(move["from"].asInt, move["to"].asInt, move["card"].asInt))
        // XRay sends the stack number as given, here 9.
        assertEquals(9, data(MessageHelper.getXRayMessage(9), "XRay")["stack"].asInt)
        val city = data(MessageHelper.getMessageCity("Paris"), "Play")
        assertEquals("City" to "Paris", city["type"].asString to city["target"].asString)
    }

    @Test
    fun giftAndFriendRequestsCarryTheirTypeAndIds() {
        val friends = listOf(GiftsRequestFbFriend("fb-1", 0))
        val send = data(MessageHelper.getSendGiftMessage(friends), "Gifts")
        assertEquals("set", send["type"].asString)
        assertEquals("fb-1", send["friends"].asJsonArray[0].asJsonObject["facebookId"].asString)
        // The request key may be left out when false, so a missing key is read as false.
        assertFalse("a sent gift is no request", send["request"]?.asBoolean ?: false)
        // A gift request differs from a sent gift only by request being true.
        assertEquals(true, data(MessageHelper.getRequestGiftMessage(friends), "Gifts")["request"].asBoolean)
        val accept = data(MessageHelper.getAcceptGiftsMessage(arrayListOf("u-1", "u-2")), "Gifts")
        assertEquals("accept", accept["type"].asString)
        assertEquals(listOf("u-1", "u-2"), accept["uids"].asJsonArray.map { it.asString })

        // An answer to an invite does not wait for a reply. Its accept value reads back as 1, and
        // the city and stake are not among the checked keys.
        val answer = data(MessageHelper.getPlayWithFriendsAcceptChallengeMessage(1, "s-9", "Paris", 500), "PlayWithFriends", waitReply = false)
        assertEquals(listOf("responseInviteToPlay", "s-9", "1"), listOf(answer["type"].asString, answer["sid"].asString, answer["accept"].asString))
        val search = data(MessageHelper.getSearchPlayerMessage("123-456-789-012"), "PlayWithFriends")
        assertEquals("searchPlayer" to "123-456-789-012", search["type"].asString to search["uid"].asString)
        // Setting carries allowFriend as a plain boolean.
        assertEquals(false, data(MessageHelper.getSettingEventMessage(false), "Setting")["allowFriend"].asBoolean)
    }
}
