/*
 * Sends analytics events to the deltaDNA SDK through DDNA.instance().recordEvent, using the event
 * builders in DeltaDnaEventUtil. Each public method takes the same path: it reads the user's Data
 * from the Context, loads the stored AppsFlyer attribution or falls back to a new empty
 * AppsflyerAttr, and derives a current-energy figure. It then picks a builder by event name, or by
 * a numeric type for transactions, and records what the builder returns. If the Context gives back
 * no user data, nothing is recorded. The object keeps no state between calls, and each call reads
 * user data and attribution afresh.
 */
package com.cyvitia.solitaire.util.ddna

import android.content.Context

import com.deltadna.android.sdk.DDNA
import com.cyvitia.solitaire.extensions.getData
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.appsflyer.AppsflyerAttr
import com.cyvitia.solitaire.socket.bean.signin.response.Data

/**
 * Stateless singleton holding the event-name and key strings plus the record methods. The string
 * values, not the constant names, are what get compared and passed on, so renaming a constant is
 * harmless but changing its value changes what is matched and sent.
 */
object DeltaDnaUtil {
    /**
     * Event-name constants. The record methods below match eventKey against these with when blocks
     * that have no else branch, so a key that a method does not list records nothing in that
     * method and raises no error.
     */
    const val eventSessionFirstStart = "sessionFirstStart"

    // For errors
    const val eventSessionError = "sessionError"

    //For auth
    const val eventWindowAutorizationShown = "windowAutorizationShown"
    /**
     * authType is forwarded to a builder only for this event; the other session branches ignore
     * it.
     */
    const val eventUserAuthorized = "userAutorized"

    /**
     * Grouped with eventMissionFailed in recordMissionEvent, so a draw is built exactly like a
     * failure, with the final builder flag set to false.
     */
    const val eventMissionDraw = "missionDraw"

    /**
     * Handled in recordEvent. It is the one branch there that needs no non-null argument, because
     * videoType is passed on even when it is null.
     */
    const val eventVideoWatched = "videoWatched"

    /**
     * Handled in recordEvent, which records it only when refillCost is non-null.
     */
    const val eventBatteryRefill = "batteryRefill"

    const val eventAvatarBought = "avatarBought"

    /**
     * recordTransactionEvent chooses its builder by the numeric type argument, not by this name,
     * so this value only travels through to the builder as eventKey.
     */
    const val eventTransaction = "transaction"

    //For missions
    const val eventMissionStarted = "missionStarted"
    const val eventMissionCompleted = "missionCompleted"
    const val eventMissionFailed = "missionFailed"

    //For missions
    const val eventMissionItemUsed = "missionItemUsed"

    //For game (UI itteration)
    const val eventProfileEnter = "profileEnter"
    const val eventProfileExit = "profileExit"
    const val eventShopEnter = "shopEnter"
    const val eventShopExit = "shopExit"
    const val eventLeaguesInfoEnter = "leaguesInfoEnter"
    const val eventLeaguesInfoExit = "leaguesInfoExit"
    const val eventSettingsEnter = "settingsEnter"
    const val eventSettingsExit = "settingsExit"

    //For game
    const val eventSessionStart = "sessionStart"
    const val eventSessionEnd = "sessionEnd"

    //For tutorials
    const val eventTutorialStarted = "tutorialStarted"
    const val eventTutorialSetMoved = "tutorialSetMoved"
    const val eventTutorialAceMoved = "tutorialAceMoved"
    const val eventTutorialFirstCardMoved = "tutorialFirstCardMoved"
    const val eventTutorialDeckDraw = "tutorialDeckDraw"
    const val eventTutorialPluckTry = "tutorialPluckTry"
    const val eventTutorialMagicTry = "tutorialMagicTry"
    const val eventTutorialXrayTry = "tutorialXrayTry"
    const val eventTutorialAceFree = "tutorialAceFree"
    const val eventTutorialFinished = "tutorialFinished"
    const val eventTutorialParisStarted = "tutorialParisStarted"

    /**
     * Handled in recordEvent, which records it only when chipsReceivedAmount is non-null. Reason
     * and subreason may be null.
     */
    const val eventChipReceived = "chipReceived"

    //For level up
    const val eventUserLevelUnlocked = "userLevelUnlocked"

    const val eventAppsflyerAttribution = "appsFlyerAttribution"

    //Common
    const val ANDROID = "ANDROID"
    const val authTypeKey = "authType"
    const val afAttrStatusKey = "afAttrStatus"
    const val userNameKey = "userName"
    const val userLanguageKey = "userLanguage"
    const val ipAddressKey = "ipAddress"
    const val operatingSystemKey = "operatingSystem"
    const val operatingSystemVersionKey = "operatingSystemVersion"
    const val deviceNameKey = "deviceName"
    const val backendDeviceIDKey = "backendDeviceID"
    const val backendRegdateKey = "backendRegdate"
    const val clientVersionKey = "clientVersion"
    const val facebookIDKey = "facebookID"
    const val acquisitionChannelKey = "acquisitionChannel"
    const val userLocaleKey = "userLocale"
    const val userLevelKey = "userLevel"
    const val userXPKey = "userXP"
    const val userGemAmountKey = "userGemAmount"
    const val userChipAmountKey = "userChipAmount"
    const val userMagicAmountKey = "userMagicAmount"
    const val userEnergyAmountKey = "userEnergyAmount"
    const val userRankKey = "userRank"

    //Keys for leagues
    const val chipLeaguePrizeReceivedKey = "chipLeaguePrizeReceived"
    const val gemLeaguePrizeReceivedKey = "gemLeaguePrizeReceived"
    const val leagueTypeKey = "leagueType"
    const val leaguePlaceKey = "leaguePlace"

    //Keys for errors
    const val errorCodeKey = "errorCode"
    const val errorMessageKey = "errorMessage"

    //Keys for missions
    const val missionIDKey = "missionID"
    const val missionNameKey = "missionName"
    const val missionTypeKey = "missionType"
    const val missionCityKey = "missionCity"
    const val missionBetKey = "missionBet"
    const val missionModeKey = "missionMode"
    const val missionTimeKey = "missionTime"
    const val missionChipLostKey = "missionChipLost"
    const val missionChipWonKey = "missionChipWon"

    const val isTutorialKey = "isTutorial"

    //Keys for items
    const val itemNameKey = "itemName"
    const val itemCostKey = "itemCost"

    //Keys for level up
    //see userLevelKey

    const val videoTypeKey = "videoType"
    const val refillCostKey = "refillCost"

    const val avatarIDKey = "avatarID"
    const val avatarTypeKey = "avatarType"
    const val avatarCostKey = "avatarCost"

    //Keys for transactions
    const val transactionIDKey = "transactionID"
    const val transactionNameKey = "transactionName"
    const val transactionReceiptKey = "transactionReceipt"
    const val transactionReceiptSignatureKey = "transactionReceiptSignature"
    const val transactionTypeKey = "transactionType"
    const val productsReceiveKey = "productsReceived"
    const val productsSpentKey = "productsSpent"
    const val offerNameKey = "offerName"
    const val transactionServerKey = "transactionServer"

    //Keys for chip received
    const val chipsReceivedReasonKey = "chipReceivedReason"
    const val chipsReceivedSubreasonKey = "chipReceivedSubreason"
    const val chipsReceivedAmountKey = "chipReceivedAmount"

    /**
     * Records one of five session-level events chosen by eventKey. authType, errorCode and
     * errorMessage matter only for the authorization and error branches and are ignored otherwise.
     * An unlisted key records nothing.
     */
    fun recordSessionEvent(
        context: Context, eventKey: String,
        authType: String?,
        errorCode: String?, errorMessage: String?
    ) {
        // A null result means no user data is available, and the whole method then does nothing.
        val userData = context.getData()
        // Missing attribution does not block the event. A new empty AppsflyerAttr is used instead,
        // so builders always receive a non-null value.
        var appsflyerAttr = UserData.getAppsflyerAttr(context)
        if (appsflyerAttr == null) {
            appsflyerAttr = AppsflyerAttr()
        }
        userData?.let {
            var balanceEnergyCur: Int
            // Energy is reported as -1 whenever a delay value exists, whatever cur holds.
            // Otherwise cur is used, and -1 is used if cur or any link in the chain is null. For
            // example, delay null and cur 5 gives 5; delay set and cur 5 gives -1; info null gives
            // -1.
            val balanceEnergyDelay = userData.info?.balance?.energy?.delay
            balanceEnergyCur =
                if (balanceEnergyDelay != null) -1 else userData.info?.balance?.energy?.cur ?: -1

            when (eventKey) {
                eventWindowAutorizationShown -> {
                    DDNA.instance().recordEvent(
                        DeltaDnaEventUtil.buildSimpleEvent(
                            context,
                            eventKey,
                            userData,
                            balanceEnergyCur,
                            appsflyerAttr
                        )
                    )
                }
                eventUserAuthorized -> {
                    DDNA.instance().recordEvent(
                        DeltaDnaEventUtil.buildAuthEvent(
                            context,
                            eventKey,
                            userData,
                            balanceEnergyCur,
                            appsflyerAttr,
                            authType
                        )
                    )
                }
                // Both error fields are passed through as given, including null.
                eventSessionError -> {
                    DDNA.instance().recordEvent(
                        DeltaDnaEventUtil.buildErrorEvent(
                            context, eventKey,
                            userData, balanceEnergyCur,
                            appsflyerAttr, errorCode, errorMessage
                        )
                    )
                }
                // The session event is recorded first, then the attribution event, both from the
                // same userData, energy value and attribution snapshot.
                eventSessionStart -> {
                    DDNA.instance().recordEvent(
                        DeltaDnaEventUtil.buildSessionEvent(
                            context, userData,
                            balanceEnergyCur, appsflyerAttr
                        )
                    )
                    recordSessionFirstStart(context, userData, balanceEnergyCur, appsflyerAttr)
                }
                // Session end uses buildBasicEvent, whereas the authorization-window event uses
                // buildSimpleEvent, even though both take the same arguments.
                eventSessionEnd -> {
                    DDNA.instance().recordEvent(
                        DeltaDnaEventUtil.buildBasicEvent(
                            context,
                            eventKey,
                            userData,
                            balanceEnergyCur,
                            appsflyerAttr
                        )
                    )
                }
            }
        }

    }

    /**
     * Sends any eventKey through buildPlainEvent without checking it against the constants, as
     * long as user data exists.
     */
    fun recordUiIterationEvent(context: Context, eventKey: String) {
        val userData = context.getData()
        var appsflyerAttr = UserData.getAppsflyerAttr(context)
        if (appsflyerAttr == null) {
            appsflyerAttr = AppsflyerAttr()
        }
        userData?.let {
            var balanceEnergyCur: Int
            val balanceEnergyDelay = userData.info?.balance?.energy?.delay
            balanceEnergyCur =
                if (balanceEnergyDelay != null) -1 else userData.info?.balance?.energy?.cur ?: -1

            DDNA.instance().recordEvent(
                DeltaDnaEventUtil.buildPlainEvent(
                    context,
                    eventKey,
                    userData,
                    balanceEnergyCur,
                    appsflyerAttr
                )
            )
        }
    }

    /**
     * Same flow as recordUiIterationEvent, but the event is built by buildPlayerEvent.
     */
    fun recordTutorialEvent(context: Context, eventKey: String) {
        val userData = context.getData()
        var appsflyerAttr = UserData.getAppsflyerAttr(context)
        if (appsflyerAttr == null) {
            appsflyerAttr = AppsflyerAttr()
        }
        userData?.let {
            var balanceEnergyCur: Int
            val balanceEnergyDelay = userData.info?.balance?.energy?.delay
            balanceEnergyCur =
                if (balanceEnergyDelay != null) -1 else userData.info?.balance?.energy?.cur ?: -1

            DDNA.instance().recordEvent(
                DeltaDnaEventUtil.buildPlayerEvent(
                    context,
                    eventKey,
                    userData,
                    balanceEnergyCur,
                    appsflyerAttr
                )
            )
        }
    }

    /**
     * Called only from the eventSessionStart branch, with values already resolved there. It takes
     * no event key because buildAttributionEvent is given none.
     */
    private fun recordSessionFirstStart(
        context: Context,
        userData: Data,
        balanceEnergyCur: Int, appsflyerAttr: AppsflyerAttr
    ) {
        DDNA.instance().recordEvent(
            DeltaDnaEventUtil.buildAttributionEvent(
                context,
                userData,
                balanceEnergyCur,
                appsflyerAttr
            )
        )
    }

    /**
     * Records mission lifecycle and item-use events. The same game fields feed every branch, while
     * gameTime and chipWonLose reach only the chip branches. itemName and itemCost default to null
     * and matter only for eventMissionItemUsed.
     */
    fun recordMissionEvent(
        context: Context, eventKey: String,
        isTutorial: Boolean?,
        gameId: String?, gameName: String?, gameType: String?,
        gameCity: String?,
        gameBet: Long?, gameMode: String?,
        gameTime: Long?, chipWonLose: Long?, itemName: String? = null,
        itemCost: Int? = null
    ) {
        val userData = context.getData()
        var appsflyerAttr = UserData.getAppsflyerAttr(context)
        if (appsflyerAttr == null) {
            appsflyerAttr = AppsflyerAttr()
        }
        // also is used here instead of let. The result is discarded in both cases, so the
        // behaviour matches the other methods.
        userData?.also {
            var balanceEnergyCur: Int
            val balanceEnergyDelay = userData.info?.balance?.energy?.delay
            balanceEnergyCur =
                if (balanceEnergyDelay != null) -1 else userData.info?.balance?.energy?.cur ?: -1

            when (eventKey) {
                eventMissionStarted -> {
                    DDNA.instance().recordEvent(
                        DeltaDnaEventUtil.buildMissionEvent(
                            context, eventKey,
                            userData, balanceEnergyCur,
                            appsflyerAttr, isTutorial, gameId, gameName, gameType,
                            gameCity, gameBet, gameMode
                        )
                    )
                }
                // Failed and draw share one builder call. The single chipWonLose value is passed
                // for both, with the final flag false.
                eventMissionFailed, eventMissionDraw -> {
                    DDNA.instance().recordEvent(
                        DeltaDnaEventUtil.buildMissionChipEvent(
                            context, eventKey,
                            userData, balanceEnergyCur, appsflyerAttr, isTutorial, gameId,
                            gameName, gameType, gameCity, gameBet,
                            gameMode, gameTime, chipWonLose, false
                        )
                    )
                }
                // Identical to the failed/draw call except that the final flag is true.
                eventMissionCompleted -> {
                    DDNA.instance().recordEvent(
                        DeltaDnaEventUtil.buildMissionChipEvent(
                            context, eventKey,
                            userData, balanceEnergyCur, appsflyerAttr, isTutorial, gameId,
                            gameName, gameType, gameCity, gameBet,
                            gameMode, gameTime, chipWonLose, true
                        )
                    )
                }
                // buildItemEvent is reached only when itemCost is non-null. Otherwise the let
                // yields null, and that null is what recordEvent receives. itemName may be null.
                eventMissionItemUsed -> {
                    DDNA.instance().recordEvent(
                        itemCost?.let {itemCost ->
                            DeltaDnaEventUtil.buildItemEvent(
                                context, eventKey,
                                userData,
                                balanceEnergyCur,
                                appsflyerAttr,
                                isTutorial,
                                gameId,
                                gameName,
                                gameType,
                                gameMode,
                                gameCity,
                                itemName,
                                itemCost
                            )
                        }
                    )
                }
            }
        }

    }

    /**
     * Records level-up, video, refill, avatar and chip-received events chosen by eventKey. Every
     * argument after eventKey defaults to null, so callers pass only the fields their event uses.
     * An unlisted key records nothing.
     */
    fun recordEvent(
        context: Context, eventKey: String,
        userLevel: Int? = null,
        chipsReceivedReason: String? = null, chipsReceivedSubReason: String? = null,
        chipsReceivedAmount: Long? = null,
        refillCost: Int? = null,
        videoType: String? = null, avatarID: String? = null,
        avatarType: String? = null,
        avatarCost: Int? = null
    ) {
        val userData = context.getData()
        var appsflyerAttr = UserData.getAppsflyerAttr(context)
        if (appsflyerAttr == null) {
            appsflyerAttr = AppsflyerAttr()
        }
        userData?.also {
            var balanceEnergyCur: Int
            val balanceEnergyDelay = userData.info?.balance?.energy?.delay
            balanceEnergyCur =
                if (balanceEnergyDelay != null) -1 else userData.info?.balance?.energy?.cur ?: -1

            when (eventKey) {
                // The builder runs only when userLevel is non-null. For eventUserLevelUnlocked
                // with userLevel 7, buildLevelEvent receives 7; with no userLevel, recordEvent
                // receives null.
                eventUserLevelUnlocked -> {
                    DDNA.instance().recordEvent(
                        userLevel?.let {userLevel ->
                            DeltaDnaEventUtil.buildLevelEvent(
                                context, eventKey,
                                userData, balanceEnergyCur,
                                appsflyerAttr, userLevel
                            )
                        }
                    )
                }
                eventVideoWatched -> {
                    DDNA.instance().recordEvent(
                        DeltaDnaEventUtil.buildVideoEvent(
                            context, eventKey,
                            userData, balanceEnergyCur, appsflyerAttr, videoType
                        )
                    )
                }
                // The builder runs only when refillCost is non-null.
                eventBatteryRefill -> {
                    DDNA.instance().recordEvent(
                        refillCost?.let {refilCost ->
                            DeltaDnaEventUtil.buildRefillEvent(
                                context, eventKey,
                                userData, balanceEnergyCur, appsflyerAttr, refilCost
                            )
                        }
                    )
                }
                // Only avatarCost is required. avatarID and avatarType are forwarded even when
                // null.
                eventAvatarBought -> {
                    DDNA.instance().recordEvent(
                        avatarCost?.let {avatarCost ->
                            DeltaDnaEventUtil.buildAvatarEvent(
                                context, eventKey,
                                userData, balanceEnergyCur,
                                appsflyerAttr, avatarID, avatarType, avatarCost
                            )
                        }
                    )
                }
                eventChipReceived -> {
                    DDNA.instance().recordEvent(
                        chipsReceivedAmount?.let {chipsReceivedAmount ->
                            DeltaDnaEventUtil.buildChipReceivedEvent(
                                context, eventKey,
                                userData, balanceEnergyCur,
                                appsflyerAttr, chipsReceivedReason, chipsReceivedSubReason, chipsReceivedAmount
                            )
                        }
                    )
                }
            }
        }
    }

    /**
     * Records a single purchase. type 0 builds with buildTransactionEvent and type 1 with
     * buildTransactionItemEvent; any other type records nothing. eventKey is passed through and
     * not used for dispatch.
     */
    fun recordTransactionEvent(
        context: Context, eventKey: String, type: Int,
        transactionId: String?,
        transactionName: String?,
        transactionReceipt: String?,
        transactionReceiptSignature: String?,
        transactionType: String?,
        realCurrencyAmount: Int?,
        realCurrencyType: String?,
        itemAmount: Int?,
        itemType: String?,
        itemName: String?,
        offerName: String?
    ) {
        val userData = context.getData()
        var appsflyerAttr = UserData.getAppsflyerAttr(context)
        if (appsflyerAttr == null) {
            appsflyerAttr = AppsflyerAttr()
        }
        userData?.also {
            var balanceEnergyCur: Int
            val balanceEnergyDelay = userData.info?.balance?.energy?.delay
            balanceEnergyCur =
                if (balanceEnergyDelay != null) -1 else userData.info?.balance?.energy?.cur ?: -1

            // Both branches pass the same arguments and differ only in the builder they call.
            when (type) {
                // The builder is reached only when realCurrencyAmount and itemAmount are both
                // non-null. If either is null, the nested lets yield null for recordEvent. The
                // string fields may be null.
                0 -> {
                    DDNA.instance().recordEvent(
                        realCurrencyAmount?.let {realCurrencyAmount ->
                            itemAmount?.let {itemAmount ->
                                DeltaDnaEventUtil.buildTransactionEvent(
                                    context, eventKey,
                                    userData, balanceEnergyCur, appsflyerAttr,
                                    transactionId, transactionName,
                                    transactionReceipt, transactionReceiptSignature,
                                    transactionType,
                                    realCurrencyAmount, realCurrencyType,
                                    itemAmount, itemType,
                                    itemName,
                                    offerName
                                )
                            }
                        }
                    )
                }
                1 -> {
                    DDNA.instance().recordEvent(
                        realCurrencyAmount?.let {realCurrencyAmount ->
                            itemAmount?.let {itemAmount ->
                                DeltaDnaEventUtil.buildTransactionItemEvent(
                                    context, eventKey,
                                    userData, balanceEnergyCur, appsflyerAttr,
                                    transactionId, transactionName,
                                    transactionReceipt, transactionReceiptSignature,
                                    transactionType,
                                    realCurrencyAmount, realCurrencyType,
                                    itemAmount, itemType,
                                    itemName,
                                    offerName
                                )
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Records one purchase that yields chips, gems and magic together. Each of the three item
     * kinds has its own amount, type and name, and all of them are forwarded in one
     * buildTransactionMultiEvent call.
     */
    fun recordMultiTransactionEvent(
        context: Context, eventKey: String,
        transactionId: String?,
        transactionName: String?,
        transactionReceipt: String?,
        transactionReceiptSignature: String?,
        transactionType: String?,
        realCurrencyAmount: Int?,
        realCurrencyType: String?,
        itemChipsAmount: Int?,
        itemChipsType: String?,
        itemChipsName: String?,
        itemGemsAmount: Int?,
        itemGemsType: String?,
        itemGemsName: String?,
        itemMagicAmount: Int?,
        itemMagicType: String?,
        itemMagicName: String?,
        offerName: String?
    ) {
        val userData = context.getData()
        var appsflyerAttr = UserData.getAppsflyerAttr(context)
        if (appsflyerAttr == null) {
            appsflyerAttr = AppsflyerAttr()
        }
        userData?.let {
            var balanceEnergyCur: Int
            val balanceEnergyDelay = userData.info?.balance?.energy?.delay
            balanceEnergyCur =
                if (balanceEnergyDelay != null) -1 else userData.info?.balance?.energy?.cur ?: -1

            // The four nested lets require realCurrencyAmount and all three item amounts to be
            // non-null. If any one is null, for example itemMagicAmount, no event is built and
            // recordEvent receives null.
            DDNA.instance().recordEvent(
                realCurrencyAmount?.let {realCurrencyAmount ->
                    itemGemsAmount?.let {itemGemsAmount ->
                        itemChipsAmount?.let {itemChipsAmount ->
                            itemMagicAmount?.let {itemMagicAmount ->
                                DeltaDnaEventUtil.buildTransactionMultiEvent(
                                    context, eventKey,
                                    userData, balanceEnergyCur, appsflyerAttr,
                                    transactionId, transactionName,
                                    transactionReceipt, transactionReceiptSignature,
                                    transactionType,
                                    realCurrencyAmount, realCurrencyType,
                                    itemChipsAmount, itemChipsType, itemChipsName,
                                    itemGemsAmount, itemGemsType, itemGemsName,
                                    itemMagicAmount, itemMagicType, itemMagicName,
                                    offerName
                                )
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Records a league prize. All parameters are non-null, so the event is built whenever user
     * data exists, and there is no dispatch on an event key.
     */
    fun recordLeaguePrizeReceivedEvent(
        context: Context,
        reward: Int,
        leagueType: String,
        leaguePlace: Int,
        prizeType: String
    ) {
        val userData = context.getData()
        var appsflyerAttr = UserData.getAppsflyerAttr(context)
        if (appsflyerAttr == null) {
            appsflyerAttr = AppsflyerAttr()
        }
        userData?.let {
            var balanceEnergyCur: Int
            val balanceEnergyDelay = userData.info?.balance?.energy?.delay
            balanceEnergyCur =
                if (balanceEnergyDelay != null) -1 else userData.info?.balance?.energy?.cur ?: -1

            // The event name is fixed here as a literal rather than taken from a parameter or a
            // constant. The reward value and prizeType are passed to buildLeagueEvent unchanged.
            DDNA.instance().recordEvent(
                DeltaDnaEventUtil.buildLeagueEvent(
                    context, "leaguePrizeReceived",
                    userData, balanceEnergyCur, appsflyerAttr,
                    reward, leagueType, leaguePlace, prizeType
                )
            )
        }
    }
}
