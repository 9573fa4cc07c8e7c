/*
 * Builds the request Messages the client sends to the server; each builder creates a fresh
 * Message, names the server event, and fills data with a request bean converted through the
 * jsonObject extension, a raw JsonObject, or nothing. Most builders also set waitReply to mark
 * whether a reply is awaited; those that don't keep Message's default. Several features share one
 * event name and are told apart by a type field inside data, such as PlayWithFriends, Gifts,
 * Weekly, Avatar and Bonus. The object keeps no state, so the builders need no call order. Two
 * getCurrentGame overloads build a CurrentGame that getGameStatus can later turn into a message.
 */
package com.cyvitia.solitaire.socket.helpers

import com.google.gson.JsonObject
import com.cyvitia.solitaire.billing.Purchase
import com.cyvitia.solitaire.extensions.jsonObject
import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.bean.avatars.request.AvatarRequestData
import com.cyvitia.solitaire.socket.bean.friends.request.FbAcceptFriendChallengeData
import com.cyvitia.solitaire.socket.bean.friends.request.FbFriendInvited
import com.cyvitia.solitaire.socket.bean.friends.request.FbInviteData
import com.cyvitia.solitaire.socket.bean.friends.request.FbRequestData
import com.cyvitia.solitaire.socket.bean.general.BonusRequest
import com.cyvitia.solitaire.socket.bean.general.ChatData
import com.cyvitia.solitaire.socket.bean.general.FreeChipsRequest
import com.cyvitia.solitaire.socket.bean.general.GameDataVegas
import com.cyvitia.solitaire.socket.bean.general.GameInfo
import com.cyvitia.solitaire.socket.bean.general.GameStatus
import com.cyvitia.solitaire.socket.bean.general.GetInfoDataRequest
import com.cyvitia.solitaire.socket.bean.general.PurchaseData
import com.cyvitia.solitaire.socket.bean.general.Step
import com.cyvitia.solitaire.socket.bean.general.Tutorial
import com.cyvitia.solitaire.socket.bean.general.VideoInfo
import com.cyvitia.solitaire.socket.bean.gifts.request.GiftsRequestData
import com.cyvitia.solitaire.socket.bean.gifts.request.GiftsRequestFbFriend
import com.cyvitia.solitaire.socket.bean.onevsone.request.CityData
import com.cyvitia.solitaire.socket.bean.signin.response.CurrentGame
import com.cyvitia.solitaire.socket.bean.signin.response.Settings
import com.cyvitia.solitaire.socket.bean.weekly.WeeklyData
import com.cyvitia.solitaire.socket.constant.PlayWithFriendsType

object MessageHelper {

    fun getMoveMessage(step: Step): Message = Message().apply {
        event = "Move"
        data = step.jsonObject
        waitReply = true
    }

    /**
     * A null step leaves data null, so the Pluck request can go out with no payload.
     */
    fun getPluckMessage(step: Step?): Message = Message().apply {
        event = "Pluck"
        data = step?.jsonObject
        waitReply = true
    }

    /**
     * Checking is a pluck active
     */

    fun getCheckPluckMessage(): Message = Message().apply {
        event = "CheckPluck"
        waitReply = true
    }

    fun getCheckXrayMessage(): Message = Message().apply {
        event = "CheckXRay"
        waitReply = true
    }

    /**
     * Wraps the stack index in a fresh Step so the payload carries only stack plus a new Step's
     * defaults.
     */
    fun getXRayMessage(stack: Int): Message {
        val step = Step()
        step.stack = stack
        return Message().apply {
            event = "XRay"
            data = step.jsonObject
            waitReply = true
        }
    }

    /**
     * The caller supplies the event name, so one builder serves any power-up event that needs no
     * payload.
     */
    fun getPowerUpMessage(event: String): Message = Message().apply {
        this.event = event
        data = null
        waitReply = true
    }

    /**
     * Sends gid, type and id together so the server can tell which game to leave; type and id may
     * be null.
     */
    fun getLeaveMessage(gid: String, type: String?, id: Long?): Message {
        val gameInfo = GameInfo()
        gameInfo.type = type
        gameInfo.gid = gid
        gameInfo.id = id
        return Message().apply {
            event = "Leave"
            data = gameInfo.jsonObject
            waitReply = true
        }
    }

    /**
     * Copies only gid, id and type into a new CurrentGame, so any other fields of the caller's
     * object never reach the payload.
     */
    fun getGameStatus(currentGame: CurrentGame): Message = Message().apply {
        event = "GameStatus"
        waitReply = true
        data = CurrentGame().apply {
            gid = currentGame.gid
            id = currentGame.id
            type = currentGame.type
        }.jsonObject
    }

    /**
     * The id comes from the parameter, not from gameStatus, so the result pairs the game's type
     * and gid with a caller-chosen id.
     */
    fun getCurrentGame(gameStatus: GameStatus, id: String): CurrentGame = CurrentGame().apply {
        this.type = gameStatus.type
        this.gid = gameStatus.gid
        this.id = id
    }

    /**
     * When gameDataVegas.info is null, the safe calls leave type and gid null and only id is
     * filled.
     */
    fun getCurrentGame(gameDataVegas: GameDataVegas, id: String): CurrentGame = CurrentGame().apply {
        this.type = gameDataVegas.info?.type
        this.gid = gameDataVegas.info?.gid
        this.id = id
    }

    fun getGetInfoMessage(): Message = Message().apply {
        event = "GetInfo"
        data = null
        waitReply = true
    }

    /**
     * Uses the same GetInfo event as getGetInfoMessage but adds a filter; a null filter still
     * sends a GetInfoDataRequest object rather than null data.
     */
    fun getFilteredInfoMessage(filter: String?): Message = Message().apply {
        event = "GetInfo"
        data = GetInfoDataRequest().apply {
            this.filter = filter
        }.jsonObject
        waitReply = true
    }

    /**
     * Data is an empty JsonObject rather than null, unlike the GetInfo builder.
     */
    fun getSignOut(): Message = Message().apply {
        event = "SignOut"
        waitReply = true
        data = JsonObject()
    }

    fun getRefillMessage(): Message = Message().apply {
        event = "Refill"
        waitReply = true
        data = JsonObject()
    }

    fun getAvatarPurchaseMessage(name: String): Message = Message().apply {
        event = "Avatar"
        data = AvatarRequestData().apply {
            this.name = name
            type = "purchase"
        }.jsonObject
        waitReply = true
    }

    /**
     * With a null name the bean's own default name is kept and only type "set" is written.
     */
    fun getAvatarSetMessage(name: String?): Message = Message().apply {
        event = "Avatar"
        data = AvatarRequestData().apply {
            if (name != null) this.name = name
            type = "set"
        }.jsonObject
        waitReply = true
    }

    /**
     * Wraps the caller's object as the value of a VideoInfo tagged "IronSource", inside a Bonus
     * request of type "FreeChips".
     */
    fun getFreeChipsMessage(jsonObject: JsonObject): Message = Message().apply {
        event = "Bonus"
        waitReply = true
        data = FreeChipsRequest().apply {
            type = "FreeChips"
            data = VideoInfo().apply {
                type = "IronSource"
                value = jsonObject
            }
        }.jsonObject
    }

    /**
     * Same Bonus/FreeChips request as getFreeChipsMessage, but with an empty VideoInfo that has no
     * type or value.
     */
    fun getFreeChipsStatMessage(): Message = Message().apply {
        event = "Bonus"
        waitReply = true
        data = FreeChipsRequest().apply {
            type = "FreeChips"
            data = VideoInfo()
        }.jsonObject
    }

    fun getBonusMessage(types: List<String>): Message = Message().apply {
        event = "Bonus"
        waitReply = true
        data = BonusRequest(types).jsonObject
    }

    fun getPurchaseMessage(purchase: Purchase): Message = Message().apply {
        event = "Purchase"
        waitReply = true
        data = PurchaseData().apply {
            transactionID = purchase.orderId
            purchaseID = purchase.sku
            // In Kotlin the literal is two backslashes, which as a regex matches one literal
            // backslash, so every backslash in the original JSON is removed; for example a\"b
            // becomes a"b. A null originalJson leaves receipt null.
            receipt = purchase.originalJson?.replace("\\\\".toRegex(), "")
            signature = purchase.signature
            type = purchase.type
        }.jsonObject
    }

    fun getTutorialMessage(action: String?): Message = Message().apply {
        event = "Tutorial"
        waitReply = true
        data = Tutorial().apply {
            this.action = action
        }.jsonObject
    }

    /**
     * Play with type "City" and a target; the same Play event is reused for opponent-search cancel
     * and game ready, told apart by their data.
     */
    fun getMessageCity(city: String): Message = Message().apply {
        event = "Play"
        data = CityData().apply {
            type = "City"
            target = city
        }.jsonObject
        waitReply = true
    }

    /**
     * waitReply is not set, so Message's default applies.
     */
    fun getPlayWithFriendsMessage(size: Int?): Message = Message().apply {
        event = "PlayWithFriends"
        // With size 20 the payload carries size 20 and GET_FRIENDS; with null size only the type
        // is set and size keeps the bean's default.
        data = size?.let {
            FbRequestData().apply {
                this.size = it
                this.type = PlayWithFriendsType.GET_FRIENDS
            }.jsonObject
        } ?: FbRequestData().apply {
            this.type = PlayWithFriendsType.GET_FRIENDS
        }.jsonObject
    }

    /**
     * waitReply is left at Message's default, as in the other friend-invite builders.
     */
    fun getPlayWithFriendsInvitedMessage(friends: List<FbFriendInvited>): Message = Message().apply {
        event = "PlayWithFriends"
        data = FbInviteData(friends, PlayWithFriendsType.SET_INVITE).jsonObject
    }

    /**
     * Builds the challenge request; getPlayWithFriendsChallengeCancelMessage reuses the same
     * FRIEND_CHALLENGE type and sId, and adds cancel = 1 to withdraw it.
     */
    fun getPlayWithFriendsChallengeMessage(city: String, bet: Long, sId: String): Message =
            Message().apply {
                event = "PlayWithFriends"
                data = FbRequestData().apply {
                    this.type = PlayWithFriendsType.FRIEND_CHALLENGE
                    this.city = city
                    this.bet = bet
                    this.sId = sId
                }.jsonObject
            }

    /**
     * The only builder that sets waitReply to false explicitly; accept is sent as an Int, not a
     * Boolean.
     */
    fun getPlayWithFriendsAcceptChallengeMessage(accept: Int, sId: String, city: String, bet: Long): Message =
            Message().apply {
                event = "PlayWithFriends"
                data = FbAcceptFriendChallengeData().apply {
                    this.type = PlayWithFriendsType.ACCEPT_FRIEND_CHALLENGE
                    this.sId = sId
                    this.accept = accept
                    this.city = city
                    this.bet = bet
                }.jsonObject
                waitReply = false
            }

    /**
     * Shares FRIEND_CHALLENGE with the challenge builder; the cancel flag of 1 and the matching
     * sId tell the two requests apart.
     */
    fun getPlayWithFriendsChallengeCancelMessage(sId: String): Message = Message().apply {
        event = "PlayWithFriends"
        data = FbRequestData().apply {
            this.type = PlayWithFriendsType.FRIEND_CHALLENGE
            this.cancel = 1
            this.sId = sId
        }.jsonObject
    }

    fun getFriendPlayerInfoMessage(id: String, searchType: String?): Message = Message().apply {
        event = "PlayWithFriends"
        data = FbRequestData().apply {
            this.id = id
            this.type = PlayWithFriendsType.PLAYER_INFO
            this.search = searchType
        }.jsonObject
        waitReply = true
    }

    fun getSearchPlayerMessage(uId: String): Message = Message().apply {
        event = "PlayWithFriends"
        data = FbRequestData().apply {
            this.uid = uId
            this.type = PlayWithFriendsType.SEARCH_PLAYER
        }.jsonObject
        waitReply = true
    }

    fun getInvitePlayerMessage(uId: String): Message = Message().apply {
        event = "PlayWithFriends"
        data = FbRequestData().apply {
            this.uid = uId
            this.type = PlayWithFriendsType.INVITE_PLAYER
        }.jsonObject
        waitReply = true
    }

    fun getDeleteFriendMessage(uId: String): Message = Message().apply {
        event = "PlayWithFriends"
        data = FbRequestData().apply {
            this.uid = uId
            this.type = PlayWithFriendsType.DELETE_PLAYER
        }.jsonObject
        waitReply = true
    }

    fun getStatsMessage(): Message = Message().apply {
        event = "Stat"
        waitReply = true
    }

    /**
     * Play with no data; the missing payload is what separates it from the city request and the
     * ready signal.
     */
    fun getOpponentSearchCancelMessage(): Message = Message().apply {
        event = "Play"
        waitReply = true
    }

    fun getGetGiftsMessage(): Message = Message().apply {
        event = "Gifts"
        data = GiftsRequestData().apply {
            this.type = "get"
        }.jsonObject
        waitReply = true
    }

    /**
     * getRequestGiftMessage sends the same "set" payload with request = true, so these two differ
     * only in that flag.
     */
    fun getSendGiftMessage(friends: List<GiftsRequestFbFriend>): Message = Message().apply {
        event = "Gifts"
        data = GiftsRequestData().apply {
            this.type = "set"
            this.friends = friends
        }.jsonObject
        waitReply = true
    }

    fun getRequestGiftMessage(friends: List<GiftsRequestFbFriend>): Message = Message().apply {
        event = "Gifts"
        data = GiftsRequestData().apply {
            this.type = "set"
            this.friends = friends
            this.request = true
        }.jsonObject
        waitReply = true
    }

    /**
     * Accept and confirm_request both send a list of user ids; only the type string differs.
     */
    fun getAcceptGiftsMessage(uIds: ArrayList<String>): Message = Message().apply {
        event = "Gifts"
        data = GiftsRequestData().apply {
            this.type = "accept"
            this.uIds = uIds
        }.jsonObject
        waitReply = true
    }

    fun getConfirmGiftsMessage(uIds: ArrayList<String>): Message = Message().apply {
        event = "Gifts"
        data = GiftsRequestData().apply {
            this.type = "confirm_request"
            this.uIds = uIds
        }.jsonObject
        waitReply = true
    }

    fun getChatMessage(emodzi: String, id: String?): Message = Message().apply {
        event = "Chat"
        data = ChatData(emodzi, id).jsonObject
        waitReply = true
    }

    /**
     * Builds the payload by hand as {"ready": true} instead of through a bean, and leaves
     * waitReply at Message's default.
     */
    fun getGameReadyMessage(): Message = Message().apply {
        event = "Play"
        data = JsonObject().apply {
            addProperty("ready", true)
        }
    }

    /**
     * The league string is sent as the type field, so it shares that field with the fixed
     * "playerInfo" and "lastWeekly" values in the next two builders.
     */
    fun getWeeklyMessage(league: String): Message = Message().apply {
        event = "Weekly"
        data = WeeklyData().apply {
            type = league
        }.jsonObject
        waitReply = true
    }

    fun getWeeklyPlayerMessage(id: String): Message = Message().apply {
        event = "Weekly"
        data = WeeklyData().apply {
            this.id = id
            this.type = "playerInfo"
        }.jsonObject
        waitReply = true
    }

    fun getLastWeekMessage(): Message = Message().apply {
        event = "Weekly"
        data = WeeklyData().apply {
            this.type = "lastWeekly"
        }.jsonObject
        waitReply = true
    }

    /**
     * Only allowAddAsFriend is set on a fresh Settings, so other settings fields go out with their
     * defaults.
     */
    fun getSettingEventMessage(allowAddAsFriend: Boolean): Message = Message().apply {
        event = "Setting"
        data = Settings().apply {
            this.allowAddAsFriend = allowAddAsFriend
        }.jsonObject
        waitReply = true
    }


}
