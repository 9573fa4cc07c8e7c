/*
 * Builds deltaDNA analytics events for the solitaire game from the player's server profile, device
 * details and AppsFlyer attribution state. Each static builder creates an Event under the given or
 * fixed name and adds its own event-specific parameters first. It then adds a shared block of
 * player and device parameters that every builder writes in the same order. Two private helpers,
 * getIpAddress and formatTimestamp, supply the network address and the registration timestamp. The
 * class holds no fields, and the builders only create and return events, so the caller sends them.
 * buildSessionEvent alone changes persisted state, through UserData's first-start flag.
 */
package com.cyvitia.solitaire.util.ddna;

import android.content.Context;
import android.os.Build;

import com.deltadna.android.sdk.Event;
import com.deltadna.android.sdk.Product;
import com.cyvitia.solitaire.extensions.SharedPreferencesExtensionsKt;
import com.cyvitia.solitaire.socket.UserData;
import com.cyvitia.solitaire.socket.bean.appsflyer.AppsflyerAttr;
import com.cyvitia.solitaire.socket.bean.signin.response.Data;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * Stateless holder of package-private static builders, so only classes in this package can call
 * them. Every builder walks userData.getInfo() into getStat().getRank() and getBalance(). A null
 * userData, a null link anywhere in those chains, or a null appsflyerAttributionAttr throws
 * NullPointerException before any event is returned. Each builder also calls getIpAddress and
 * formatTimestamp once per event, so every call enumerates the network interfaces again and
 * creates a new date formatter.
 */
public class DeltaDnaEventUtil {

    /**
     * Builds a player-state event named by eventName that carries only the shared parameter block,
     * with no event-specific fields. The energy value is supplied by the caller rather than read
     * from userData, so it reflects whatever count the caller holds when the event is created.
     */
    static Event buildPlayerEvent(Context context, String eventName, Data userData, int energy, AppsflyerAttr appsflyerAttributionAttr) {

        // Every putParam returns the same Event, which lets the whole parameter set be chained in
        // one expression. The common block reads XP, level and rank from the rank object and
        // magic, gems and chips from the balance object. It reads the backend device id from
        // shared preferences and the Facebook id from UserData. It takes the device model and OS
        // release from Build, and the language and full locale string from the default Locale when
        // the event is built.
        Event event = new Event<>(eventName)
                .putParam("userXP",               userData.getInfo().getStat().getRank().getXp())
                .putParam("userMagicAmount",      userData.getInfo().getBalance().getMagic())
                .putParam("userGemAmount",        userData.getInfo().getBalance().getGems())
                .putParam("userChipAmount",       userData.getInfo().getBalance().getChips())
                .putParam("userEnergyAmount",     energy)
                .putParam("userLevel",            userData.getInfo().getStat().getRank().getLevel())
                .putParam("userRank",             userData.getInfo().getStat().getRank().getRank())
                .putParam("afAttrStatus",         appsflyerAttributionAttr.getStatus())
                .putParam("backendDeviceID",      SharedPreferencesExtensionsKt.getUId(context))
                .putParam("clientVersion",        "1.1.0")
                .putParam("deviceName",           Build.MODEL)
                .putParam("facebookID",           UserData.INSTANCE.getFacebookUserId(context))
                .putParam("ipAddress",            getIpAddress())
                .putParam("operatingSystem",      "ANDROID")
                .putParam("operatingSystemVersion", Build.VERSION.RELEASE)
                .putParam("userLanguage",         Locale.getDefault().getLanguage())
                .putParam("userName",             userData.getName())
                .putParam("backendRegdate",       formatTimestamp(userData.getInfo().getRegDate()))
                .putParam("userLocale",           Locale.getDefault().toString());

        // The Event is returned without being sent, so creating an event has no network effect
        // here.
        return event;
    }

    /**
     * Builds a mission event in which seven mission fields precede the shared block: tutorial
     * flag, id, name, type, city, bet and mode. The boxed Boolean and Long arguments are passed as
     * objects, so a null is handed to putParam as it is, not unboxed here.
     */
    static Event buildMissionEvent(Context context, String eventName, Data userData, int energy, AppsflyerAttr appsflyerAttributionAttr, Boolean pIsTutorial, String pMissionId, String pMissionName, String pMissionType, String pMissionCity, Long pMissionBet, String pMissionMode) {

        // The mission fields are written under fixed keys in this order. This method has no
        // missionTime field, and it has no chip won or lost field, which sets it apart from
        // buildMissionChipEvent.
        Event event = new Event<>(eventName)
                .putParam("isTutorial", pIsTutorial)
                .putParam("missionID", pMissionId)
                .putParam("missionName", pMissionName)
                .putParam("missionType", pMissionType)
                .putParam("missionCity", pMissionCity)
                .putParam("missionBet", pMissionBet)
                .putParam("missionMode", pMissionMode)
                .putParam("userXP",               userData.getInfo().getStat().getRank().getXp())
                .putParam("userMagicAmount",      userData.getInfo().getBalance().getMagic())
                .putParam("userGemAmount",        userData.getInfo().getBalance().getGems())
                .putParam("userChipAmount",       userData.getInfo().getBalance().getChips())
                .putParam("userEnergyAmount",     energy)
                .putParam("userLevel",            userData.getInfo().getStat().getRank().getLevel())
                .putParam("userRank",             userData.getInfo().getStat().getRank().getRank())
                .putParam("afAttrStatus",         appsflyerAttributionAttr.getStatus())
                .putParam("backendDeviceID",      SharedPreferencesExtensionsKt.getUId(context))
                .putParam("clientVersion",        "1.1.0")
                .putParam("deviceName",           Build.MODEL)
                .putParam("facebookID",           UserData.INSTANCE.getFacebookUserId(context))
                .putParam("ipAddress",            getIpAddress())
                .putParam("operatingSystem",      "ANDROID")
                .putParam("operatingSystemVersion", Build.VERSION.RELEASE)
                .putParam("userLanguage",         Locale.getDefault().getLanguage())
                .putParam("userName",             userData.getName())
                .putParam("backendRegdate",       formatTimestamp(userData.getInfo().getRegDate()))
                .putParam("userLocale",           Locale.getDefault().toString());

        // The caller receives the assembled event and decides when to record it.
        return event;
    }

    /**
     * Builds a mission-result event that adds missionTime and a chip amount to the mission fields.
     * The key that carries the chip amount is chosen by pWon. The Boolean pWon is unboxed in the
     * ternary, so a null pWon throws NullPointerException before any parameter is added.
     */
    static Event buildMissionChipEvent(Context context, String eventName, Data userData, int energy, AppsflyerAttr appsflyerAttributionAttr, Boolean pIsTutorial, String pMissionId, String pMissionName, String pMissionType, String pMissionCity, Long pMissionBet, String pMissionMode, Long pMissionTime, Long pMissionChipMEntry, Boolean pWon) {

        // Selects the key for the chip amount. For example, pWon true with pMissionChipMEntry 50
        // yields missionChipWon = 50. pWon false with the same amount yields missionChipLost = 50.
        // Only one of the two keys is ever present on a given event.
        String lMissionChipEntry = pWon ? "missionChipWon" : "missionChipLost";

        // missionTime sits between missionType and missionCity. The computed key is added after
        // missionMode, so the same builder serves both outcomes without duplicating the chain.
        Event event = new Event<>(eventName)
                .putParam("isTutorial", pIsTutorial)
                .putParam("missionID", pMissionId)
                .putParam("missionName", pMissionName)
                .putParam("missionType", pMissionType)
                .putParam("missionTime", pMissionTime)
                .putParam("missionCity", pMissionCity)
                .putParam("missionBet", pMissionBet)
                .putParam("missionMode", pMissionMode)
                .putParam(lMissionChipEntry, pMissionChipMEntry)
                .putParam("userXP",               userData.getInfo().getStat().getRank().getXp())
                .putParam("userMagicAmount",      userData.getInfo().getBalance().getMagic())
                .putParam("userGemAmount",        userData.getInfo().getBalance().getGems())
                .putParam("userChipAmount",       userData.getInfo().getBalance().getChips())
                .putParam("userEnergyAmount",     energy)
                .putParam("userLevel",            userData.getInfo().getStat().getRank().getLevel())
                .putParam("userRank",             userData.getInfo().getStat().getRank().getRank())
                .putParam("afAttrStatus",         appsflyerAttributionAttr.getStatus())
                .putParam("backendDeviceID",      SharedPreferencesExtensionsKt.getUId(context))
                .putParam("clientVersion",        "1.1.0")
                .putParam("deviceName",           Build.MODEL)
                .putParam("facebookID",           UserData.INSTANCE.getFacebookUserId(context))
                .putParam("ipAddress",            getIpAddress())
                .putParam("operatingSystem",      "ANDROID")
                .putParam("operatingSystemVersion", Build.VERSION.RELEASE)
                .putParam("userLanguage",         Locale.getDefault().getLanguage())
                .putParam("userName",             userData.getName())
                .putParam("backendRegdate",       formatTimestamp(userData.getInfo().getRegDate()))
                .putParam("userLocale",           Locale.getDefault().toString());

        // Returns the event built for a single won or lost mission result.
        return event;
    }

    /**
     * Builds an event for an item used inside a mission. It carries tutorial flag, mission id,
     * name, type, mode and city, then itemName and itemCost, then the shared block. It has no bet
     * or time fields. The cost is a primitive int, so it can never be null.
     */
    static Event buildItemEvent(Context context, String eventName, Data userData, int energy, AppsflyerAttr appsflyerAttributionAttr, Boolean pIsTutorial, String pMissionId, String pMissionName, String pMissionType, String pMissionMode, String pMissionCCity, String pSItemName, int pSItemCost) {

        // Note the key order here puts missionMode before missionCity, the reverse of the other
        // mission builders. The pMissionCCity argument is stored under the missionCity key.
        Event event = new Event<>(eventName)
                .putParam("isTutorial", pIsTutorial)
                .putParam("missionID", pMissionId)
                .putParam("missionName", pMissionName)
                .putParam("missionType", pMissionType)
                .putParam("missionMode", pMissionMode)
                .putParam("missionCity", pMissionCCity)
                .putParam("itemName", pSItemName)
                .putParam("itemCost", pSItemCost)
                .putParam("userXP",               userData.getInfo().getStat().getRank().getXp())
                .putParam("userMagicAmount",      userData.getInfo().getBalance().getMagic())
                .putParam("userGemAmount",        userData.getInfo().getBalance().getGems())
                .putParam("userChipAmount",       userData.getInfo().getBalance().getChips())
                .putParam("userEnergyAmount",     energy)
                .putParam("userLevel",            userData.getInfo().getStat().getRank().getLevel())
                .putParam("userRank",             userData.getInfo().getStat().getRank().getRank())
                .putParam("afAttrStatus",         appsflyerAttributionAttr.getStatus())
                .putParam("backendDeviceID",      SharedPreferencesExtensionsKt.getUId(context))
                .putParam("clientVersion",        "1.1.0")
                .putParam("deviceName",           Build.MODEL)
                .putParam("facebookID",           UserData.INSTANCE.getFacebookUserId(context))
                .putParam("ipAddress",            getIpAddress())
                .putParam("operatingSystem",      "ANDROID")
                .putParam("operatingSystemVersion", Build.VERSION.RELEASE)
                .putParam("userLanguage",         Locale.getDefault().getLanguage())
                .putParam("userName",             userData.getName())
                .putParam("backendRegdate",       formatTimestamp(userData.getInfo().getRegDate()))
                .putParam("userLocale",           Locale.getDefault().toString());

        // Returns the item event to the caller unchanged after construction.
        return event;
    }

    /**
     * Builds a level event. It is the one builder where userLevel comes from the caller's mSLevel
     * argument instead of the rank object. This lets the caller report a level that differs from
     * the level currently stored in userData. All other shared fields still come from userData.
     */
    static Event buildLevelEvent(Context context, String eventName, Data userData, int energy, AppsflyerAttr appsflyerAttributionAttr, int mSLevel) {

        // The shared block matches the other builders, with one exception: the userLevel slot
        // below receives mSLevel. userRank and userXP are still read from the rank object, so they
        // describe the profile as userData holds it.
        Event event = new Event<>(eventName)
                .putParam("userXP",               userData.getInfo().getStat().getRank().getXp())
                .putParam("userMagicAmount",      userData.getInfo().getBalance().getMagic())
                .putParam("userGemAmount",        userData.getInfo().getBalance().getGems())
                .putParam("userChipAmount",       userData.getInfo().getBalance().getChips())
                .putParam("userEnergyAmount",     energy)
                .putParam("userLevel",            mSLevel)
                .putParam("userRank",             userData.getInfo().getStat().getRank().getRank())
                .putParam("afAttrStatus",         appsflyerAttributionAttr.getStatus())
                .putParam("backendDeviceID",      SharedPreferencesExtensionsKt.getUId(context))
                .putParam("clientVersion",        "1.1.0")
                .putParam("deviceName",           Build.MODEL)
                .putParam("facebookID",           UserData.INSTANCE.getFacebookUserId(context))
                .putParam("ipAddress",            getIpAddress())
                .putParam("operatingSystem",      "ANDROID")
                .putParam("operatingSystemVersion", Build.VERSION.RELEASE)
                .putParam("userLanguage",         Locale.getDefault().getLanguage())
                .putParam("userName",             userData.getName())
                .putParam("backendRegdate",       formatTimestamp(userData.getInfo().getRegDate()))
                .putParam("userLocale",           Locale.getDefault().toString());

        // Returns the level event with the caller-supplied level in place of the profile level.
        return event;
    }

    /**
     * Builds an event describing chips granted to the player, with reason, subreason and amount
     * ahead of the shared block. The amount is a boxed Long and is passed through without a null
     * check.
     */
    static Event buildChipReceivedEvent(Context context, String eventName, Data userData, int energy, AppsflyerAttr appsflyerAttributionAttr, String pChipReceivedREason, String pChipReceivedSubreason, Long pChipReceivedAmount) {

        // The pChipReceivedREason argument goes under chipReceivedReason and the subreason under
        // chipReceivedSubreason. Because userChipAmount is read from userData, whether it includes
        // the granted chips depends on when the caller refreshed that profile.
        Event event = new Event<>(eventName)
                .putParam("chipReceivedReason", pChipReceivedREason)
                .putParam("chipReceivedSubreason", pChipReceivedSubreason)
                .putParam("chipReceivedAmount", pChipReceivedAmount)
                .putParam("userXP",               userData.getInfo().getStat().getRank().getXp())
                .putParam("userMagicAmount",      userData.getInfo().getBalance().getMagic())
                .putParam("userGemAmount",        userData.getInfo().getBalance().getGems())
                .putParam("userChipAmount",       userData.getInfo().getBalance().getChips())
                .putParam("userEnergyAmount",     energy)
                .putParam("userLevel",            userData.getInfo().getStat().getRank().getLevel())
                .putParam("userRank",             userData.getInfo().getStat().getRank().getRank())
                .putParam("afAttrStatus",         appsflyerAttributionAttr.getStatus())
                .putParam("backendDeviceID",      SharedPreferencesExtensionsKt.getUId(context))
                .putParam("clientVersion",        "1.1.0")
                .putParam("deviceName",           Build.MODEL)
                .putParam("facebookID",           UserData.INSTANCE.getFacebookUserId(context))
                .putParam("ipAddress",            getIpAddress())
                .putParam("operatingSystem",      "ANDROID")
                .putParam("operatingSystemVersion", Build.VERSION.RELEASE)
                .putParam("userLanguage",         Locale.getDefault().getLanguage())
                .putParam("userName",             userData.getName())
                .putParam("backendRegdate",       formatTimestamp(userData.getInfo().getRegDate()))
                .putParam("userLocale",           Locale.getDefault().toString());

        // Returns the chip-received event for the caller to record.
        return event;
    }

    /**
     * Builds an event for an energy refill, with the refill cost as its only event-specific field.
     * The energy argument is whatever count the caller passes, so it can be the value before or
     * after the refill depending on the call site.
     */
    static Event buildRefillEvent(Context context, String eventName, Data userData, int energy, AppsflyerAttr appsflyerAttributionAttr, int refillCost) {

        // refillCost is placed first, and the shared block follows in its usual order.
        Event event = new Event<>(eventName)
                .putParam("refillCost",           refillCost)
                .putParam("userXP",               userData.getInfo().getStat().getRank().getXp())
                .putParam("userMagicAmount",      userData.getInfo().getBalance().getMagic())
                .putParam("userGemAmount",        userData.getInfo().getBalance().getGems())
                .putParam("userChipAmount",       userData.getInfo().getBalance().getChips())
                .putParam("userEnergyAmount",     energy)
                .putParam("userLevel",            userData.getInfo().getStat().getRank().getLevel())
                .putParam("userRank",             userData.getInfo().getStat().getRank().getRank())
                .putParam("afAttrStatus",         appsflyerAttributionAttr.getStatus())
                .putParam("backendDeviceID",      SharedPreferencesExtensionsKt.getUId(context))
                .putParam("clientVersion",        "1.1.0")
                .putParam("deviceName",           Build.MODEL)
                .putParam("facebookID",           UserData.INSTANCE.getFacebookUserId(context))
                .putParam("ipAddress",            getIpAddress())
                .putParam("operatingSystem",      "ANDROID")
                .putParam("operatingSystemVersion", Build.VERSION.RELEASE)
                .putParam("userLanguage",         Locale.getDefault().getLanguage())
                .putParam("userName",             userData.getName())
                .putParam("backendRegdate",       formatTimestamp(userData.getInfo().getRegDate()))
                .putParam("userLocale",           Locale.getDefault().toString());

        // Returns the refill event as built.
        return event;
    }

    /**
     * Builds an avatar event carrying the avatar id, type and cost before the shared block. The
     * cost is a primitive int, while the id and type strings are passed without null checks.
     */
    static Event buildAvatarEvent(Context context, String eventName, Data userData, int energy, AppsflyerAttr appsflyerAttributionAttr, String pAvatarID, String pAvatarType, int pAvatarCost) {

        // avatarID, avatarType and avatarCost are written under fixed keys. The balances in the
        // shared block come from userData and are not adjusted by the avatar cost.
        Event event = new Event<>(eventName)
                .putParam("avatarID", pAvatarID)
                .putParam("avatarType", pAvatarType)
                .putParam("avatarCost", pAvatarCost)
                .putParam("userXP",               userData.getInfo().getStat().getRank().getXp())
                .putParam("userMagicAmount",      userData.getInfo().getBalance().getMagic())
                .putParam("userGemAmount",        userData.getInfo().getBalance().getGems())
                .putParam("userChipAmount",       userData.getInfo().getBalance().getChips())
                .putParam("userEnergyAmount",     energy)
                .putParam("userLevel",            userData.getInfo().getStat().getRank().getLevel())
                .putParam("userRank",             userData.getInfo().getStat().getRank().getRank())
                .putParam("afAttrStatus",         appsflyerAttributionAttr.getStatus())
                .putParam("backendDeviceID",      SharedPreferencesExtensionsKt.getUId(context))
                .putParam("clientVersion",        "1.1.0")
                .putParam("deviceName",           Build.MODEL)
                .putParam("facebookID",           UserData.INSTANCE.getFacebookUserId(context))
                .putParam("ipAddress",            getIpAddress())
                .putParam("operatingSystem",      "ANDROID")
                .putParam("operatingSystemVersion", Build.VERSION.RELEASE)
                .putParam("userLanguage",         Locale.getDefault().getLanguage())
                .putParam("userName",             userData.getName())
                .putParam("backendRegdate",       formatTimestamp(userData.getInfo().getRegDate()))
                .putParam("userLocale",           Locale.getDefault().toString());

        // Returns the avatar event.
        return event;
    }

    /**
     * Builds a video event whose single extra field is the video type string from the caller.
     */
    static Event buildVideoEvent(Context context, String eventName, Data userData, int energy, AppsflyerAttr appsflyerAttributionAttr, String pVideoType) {

        // videoType is added first, then the shared block.
        Event event = new Event<>(eventName)
                .putParam("videoType", pVideoType)
                .putParam("userXP",               userData.getInfo().getStat().getRank().getXp())
                .putParam("userMagicAmount",      userData.getInfo().getBalance().getMagic())
                .putParam("userGemAmount",        userData.getInfo().getBalance().getGems())
                .putParam("userChipAmount",       userData.getInfo().getBalance().getChips())
                .putParam("userEnergyAmount",     energy)
                .putParam("userLevel",            userData.getInfo().getStat().getRank().getLevel())
                .putParam("userRank",             userData.getInfo().getStat().getRank().getRank())
                .putParam("afAttrStatus",         appsflyerAttributionAttr.getStatus())
                .putParam("backendDeviceID",      SharedPreferencesExtensionsKt.getUId(context))
                .putParam("clientVersion",        "1.1.0")
                .putParam("deviceName",           Build.MODEL)
                .putParam("facebookID",           UserData.INSTANCE.getFacebookUserId(context))
                .putParam("ipAddress",            getIpAddress())
                .putParam("operatingSystem",      "ANDROID")
                .putParam("operatingSystemVersion", Build.VERSION.RELEASE)
                .putParam("userLanguage",         Locale.getDefault().getLanguage())
                .putParam("userName",             userData.getName())
                .putParam("backendRegdate",       formatTimestamp(userData.getInfo().getRegDate()))
                .putParam("userLocale",           Locale.getDefault().toString());

        // Returns the video event.
        return event;
    }

    /**
     * Builds a purchase event in which the money spent is a real-currency product and the goods
     * received are a single virtual-currency product. The only difference between the two branches
     * is whether an offerName field is added. W0_SPROE, W0_SPROE_RECEIPT, W0_SPROE_SIGNATURE and
     * W0_SPROE_PROID feed transactionName, transactionReceipt, transactionReceiptSignature and
     * transactionType respectively.
     */
    static Event buildTransactionEvent(Context context, String eventName, Data userData, int energy, AppsflyerAttr appsflyerAttributionAttr, String pTRansationId, String W0_SPROE, String W0_SPROE_RECEIPT, String W0_SPROE_SIGNATURE, String W0_SPROE_PROID, int PRA_AMT, String PRA_CRC, int VA_AMT, String PRV_TYPE, String PRV_NAME, String SDID_CAMPAIGN) {

        // Declared without a value so that each branch below assigns it exactly once. Java's
        // definite assignment check then guarantees it is set before the return.
        Event event;

        // A null SDID_CAMPAIGN leaves the offerName key out entirely. Any non-null value,
        // including an empty string, takes the other branch and is recorded as offerName.
        if (SDID_CAMPAIGN == null) {
            // transactionServer is always the literal GOOGLE in this method. productsSpent is a
            // new Product built with setRealCurrency, taking PRA_CRC as the currency and PRA_AMT
            // as the amount. productsReceived is a new Product holding one virtual currency built
            // from PRV_NAME, PRV_TYPE and VA_AMT.
            event = new Event<>(eventName)
                    .putParam("transactionID",                pTRansationId)
                    .putParam("transactionName",              W0_SPROE)
                    .putParam("transactionReceipt",           W0_SPROE_RECEIPT)
                    .putParam("transactionReceiptSignature",  W0_SPROE_SIGNATURE)
                    .putParam("transactionServer",            "GOOGLE")
                    .putParam("transactionType",              W0_SPROE_PROID)
                    .putParam("productsSpent",    new Product().setRealCurrency(PRA_CRC, PRA_AMT))
                    .putParam("productsReceived", new Product().addVirtualCurrency(PRV_NAME, PRV_TYPE, VA_AMT))
                    .putParam("userXP",               userData.getInfo().getStat().getRank().getXp())
                    .putParam("userMagicAmount",      userData.getInfo().getBalance().getMagic())
                    .putParam("userGemAmount",        userData.getInfo().getBalance().getGems())
                    .putParam("userChipAmount",       userData.getInfo().getBalance().getChips())
                    .putParam("userEnergyAmount",     energy)
                    .putParam("userLevel",            userData.getInfo().getStat().getRank().getLevel())
                    .putParam("userRank",             userData.getInfo().getStat().getRank().getRank())
                    .putParam("afAttrStatus",         appsflyerAttributionAttr.getStatus())
                    .putParam("backendDeviceID",      SharedPreferencesExtensionsKt.getUId(context))
                    .putParam("clientVersion",        "1.1.0")
                    .putParam("deviceName",           Build.MODEL)
                    .putParam("facebookID",           UserData.INSTANCE.getFacebookUserId(context))
                    .putParam("ipAddress",            getIpAddress())
                    .putParam("operatingSystem",      "ANDROID")
                    .putParam("operatingSystemVersion", Build.VERSION.RELEASE)
                    .putParam("userLanguage",         Locale.getDefault().getLanguage())
                    .putParam("userName",             userData.getName())
                    .putParam("backendRegdate",       formatTimestamp(userData.getInfo().getRegDate()))
                    .putParam("userLocale",           Locale.getDefault().toString());
        }
        else {
            // Same chain as the null-campaign branch, with offerName inserted after
            // productsReceived and before the shared block. A change to any transaction or shared
            // field has to be made in both branches to keep the two event shapes aligned.
            event = new Event<>(eventName)
                    .putParam("transactionID",                pTRansationId)
                    .putParam("transactionName",              W0_SPROE)
                    .putParam("transactionReceipt",           W0_SPROE_RECEIPT)
                    .putParam("transactionReceiptSignature",  W0_SPROE_SIGNATURE)
                    .putParam("transactionServer",            "GOOGLE")
                    .putParam("transactionType",              W0_SPROE_PROID)
                    .putParam("productsSpent",    new Product().setRealCurrency(PRA_CRC, PRA_AMT))
                    .putParam("productsReceived", new Product().addVirtualCurrency(PRV_NAME, PRV_TYPE, VA_AMT))
                    .putParam("offerName", SDID_CAMPAIGN)
                    .putParam("userXP",               userData.getInfo().getStat().getRank().getXp())
                    .putParam("userMagicAmount",      userData.getInfo().getBalance().getMagic())
                    .putParam("userGemAmount",        userData.getInfo().getBalance().getGems())
                    .putParam("userChipAmount",       userData.getInfo().getBalance().getChips())
                    .putParam("userEnergyAmount",     energy)
                    .putParam("userLevel",            userData.getInfo().getStat().getRank().getLevel())
                    .putParam("userRank",             userData.getInfo().getStat().getRank().getRank())
                    .putParam("afAttrStatus",         appsflyerAttributionAttr.getStatus())
                    .putParam("backendDeviceID",      SharedPreferencesExtensionsKt.getUId(context))
                    .putParam("clientVersion",        "1.1.0")
                    .putParam("deviceName",           Build.MODEL)
                    .putParam("facebookID",           UserData.INSTANCE.getFacebookUserId(context))
                    .putParam("ipAddress",            getIpAddress())
                    .putParam("operatingSystem",      "ANDROID")
                    .putParam("operatingSystemVersion", Build.VERSION.RELEASE)
                    .putParam("userLanguage",         Locale.getDefault().getLanguage())
                    .putParam("userName",             userData.getName())
                    .putParam("backendRegdate",       formatTimestamp(userData.getInfo().getRegDate()))
                    .putParam("userLocale",           Locale.getDefault().toString());
        }

        // Returns whichever of the two event shapes the campaign check selected.
        return event;
    }

    /**
     * Builds a purchase event like buildTransactionEvent, except that the received product is
     * recorded as an item through addItem rather than as a virtual currency. All other fields, and
     * the campaign branching, are the same.
     */
    static Event buildTransactionItemEvent(Context context, String eventName, Data userData, int energy, AppsflyerAttr appsflyerAttributionAttr, String pTRansationId, String W0_SPROE, String W0_SPROE_RECEIPT, String W0_SPROE_SIGNATURE, String W0_SPROE_PROID, int PRA_AMT, String PRA_CRC, int VA_AMT, String PRV_TYPE, String PRV_NAME, String SDID_CAMPAIGN) {

        // Assigned in exactly one of the two branches below.
        Event event;

        // A null SDID_CAMPAIGN omits offerName. A non-null value adds it.
        if (SDID_CAMPAIGN == null) {
            // productsReceived here is built with addItem, using PRV_NAME, PRV_TYPE and VA_AMT as
            // name, type and amount. Spent money still goes through setRealCurrency with PRA_CRC
            // and PRA_AMT.
            event = new Event<>(eventName)
                    .putParam("transactionID",                pTRansationId)
                    .putParam("transactionName",              W0_SPROE)
                    .putParam("transactionReceipt",           W0_SPROE_RECEIPT)
                    .putParam("transactionReceiptSignature",  W0_SPROE_SIGNATURE)
                    .putParam("transactionServer",            "GOOGLE")
                    .putParam("transactionType",              W0_SPROE_PROID)
                    .putParam("productsSpent",    new Product().setRealCurrency(PRA_CRC, PRA_AMT))
                    .putParam("productsReceived", new Product().addItem(PRV_NAME, PRV_TYPE, VA_AMT))
                    .putParam("userXP",               userData.getInfo().getStat().getRank().getXp())
                    .putParam("userMagicAmount",      userData.getInfo().getBalance().getMagic())
                    .putParam("userGemAmount",        userData.getInfo().getBalance().getGems())
                    .putParam("userChipAmount",       userData.getInfo().getBalance().getChips())
                    .putParam("userEnergyAmount",     energy)
                    .putParam("userLevel",            userData.getInfo().getStat().getRank().getLevel())
                    .putParam("userRank",             userData.getInfo().getStat().getRank().getRank())
                    .putParam("afAttrStatus",         appsflyerAttributionAttr.getStatus())
                    .putParam("backendDeviceID",      SharedPreferencesExtensionsKt.getUId(context))
                    .putParam("clientVersion",        "1.1.0")
                    .putParam("deviceName",           Build.MODEL)
                    .putParam("facebookID",           UserData.INSTANCE.getFacebookUserId(context))
                    .putParam("ipAddress",            getIpAddress())
                    .putParam("operatingSystem",      "ANDROID")
                    .putParam("operatingSystemVersion", Build.VERSION.RELEASE)
                    .putParam("userLanguage",         Locale.getDefault().getLanguage())
                    .putParam("userName",             userData.getName())
                    .putParam("backendRegdate",       formatTimestamp(userData.getInfo().getRegDate()))
                    .putParam("userLocale",           Locale.getDefault().toString());
        }
        else {
            // Campaign variant of the item purchase. It is identical to the branch above except
            // that offerName carries SDID_CAMPAIGN.
            event = new Event<>(eventName)
                    .putParam("transactionID",                pTRansationId)
                    .putParam("transactionName",              W0_SPROE)
                    .putParam("transactionReceipt",           W0_SPROE_RECEIPT)
                    .putParam("transactionReceiptSignature",  W0_SPROE_SIGNATURE)
                    .putParam("transactionServer",            "GOOGLE")
                    .putParam("transactionType",              W0_SPROE_PROID)
                    .putParam("productsSpent",    new Product().setRealCurrency(PRA_CRC, PRA_AMT))
                    .putParam("productsReceived", new Product().addItem(PRV_NAME, PRV_TYPE, VA_AMT))
                    .putParam("offerName", SDID_CAMPAIGN)
                    .putParam("userXP",               userData.getInfo().getStat().getRank().getXp())
                    .putParam("userMagicAmount",      userData.getInfo().getBalance().getMagic())
                    .putParam("userGemAmount",        userData.getInfo().getBalance().getGems())
                    .putParam("userChipAmount",       userData.getInfo().getBalance().getChips())
                    .putParam("userEnergyAmount",     energy)
                    .putParam("userLevel",            userData.getInfo().getStat().getRank().getLevel())
                    .putParam("userRank",             userData.getInfo().getStat().getRank().getRank())
                    .putParam("afAttrStatus",         appsflyerAttributionAttr.getStatus())
                    .putParam("backendDeviceID",      SharedPreferencesExtensionsKt.getUId(context))
                    .putParam("clientVersion",        "1.1.0")
                    .putParam("deviceName",           Build.MODEL)
                    .putParam("facebookID",           UserData.INSTANCE.getFacebookUserId(context))
                    .putParam("ipAddress",            getIpAddress())
                    .putParam("operatingSystem",      "ANDROID")
                    .putParam("operatingSystemVersion", Build.VERSION.RELEASE)
                    .putParam("userLanguage",         Locale.getDefault().getLanguage())
                    .putParam("userName",             userData.getName())
                    .putParam("backendRegdate",       formatTimestamp(userData.getInfo().getRegDate()))
                    .putParam("userLocale",           Locale.getDefault().toString());
        }

        // Returns the item purchase event from whichever branch ran.
        return event;
    }

    /**
     * Builds a purchase event whose received product bundles three entries: two virtual
     * currencies, from the VA1 and VA2 argument triples, and one item, from the VA3 triple. Each
     * triple is passed to the Product as name, type and amount, in that order. Campaign handling
     * follows the other transaction builders.
     */
    static Event buildTransactionMultiEvent(Context context, String eventName, Data userData, int energy, AppsflyerAttr appsflyerAttributionAttr, String pTRansationId, String W0_SPROE, String W0_SPROE_RECEIPT, String W0_SPROE_SIGNATURE, String W0_SPROE_PROID, int PRA_AMT, String PRA_CRC, int VA1_AMT, String VA1_TYPE, String VA1_NAME, int VA2_AMT, String VA2_TYPE, String VA2_NAME, int VA3_AMT, String VA3_TYPE, String VA3_NAME, String SDID_CAMPAIGN) {

        // Assigned once by the branch chosen below.
        Event event;

        // A null SDID_CAMPAIGN means no offerName field. Any other value is recorded as offerName.
        if (SDID_CAMPAIGN == null) {
            // The received Product is built by chaining addVirtualCurrency twice and then addItem
            // on the same instance, so all three entries end up in one productsReceived value. The
            // third slot is always an item, never a currency. To change which entry is an item,
            // edit this chain and its twin in the other branch.
            event = new Event<>(eventName)
                    .putParam("transactionID",                pTRansationId)
                    .putParam("transactionName",              W0_SPROE)
                    .putParam("transactionReceipt",           W0_SPROE_RECEIPT)
                    .putParam("transactionReceiptSignature",  W0_SPROE_SIGNATURE)
                    .putParam("transactionServer",            "GOOGLE")
                    .putParam("transactionType",              W0_SPROE_PROID)
                    .putParam("productsSpent",    new Product().setRealCurrency(PRA_CRC, PRA_AMT))
                    .putParam("productsReceived", new Product()
                            .addVirtualCurrency(VA1_NAME, VA1_TYPE, VA1_AMT)
                            .addVirtualCurrency(VA2_NAME, VA2_TYPE, VA2_AMT)
                            .addItem(VA3_NAME, VA3_TYPE, VA3_AMT))
                    .putParam("userXP",               userData.getInfo().getStat().getRank().getXp())
                    .putParam("userMagicAmount",      userData.getInfo().getBalance().getMagic())
                    .putParam("userGemAmount",        userData.getInfo().getBalance().getGems())
                    .putParam("userChipAmount",       userData.getInfo().getBalance().getChips())
                    .putParam("userEnergyAmount",     energy)
                    .putParam("userLevel",            userData.getInfo().getStat().getRank().getLevel())
                    .putParam("userRank",             userData.getInfo().getStat().getRank().getRank())
                    .putParam("afAttrStatus",         appsflyerAttributionAttr.getStatus())
                    .putParam("backendDeviceID",      SharedPreferencesExtensionsKt.getUId(context))
                    .putParam("clientVersion",        "1.1.0")
                    .putParam("deviceName",           Build.MODEL)
                    .putParam("facebookID",           UserData.INSTANCE.getFacebookUserId(context))
                    .putParam("ipAddress",            getIpAddress())
                    .putParam("operatingSystem",      "ANDROID")
                    .putParam("operatingSystemVersion", Build.VERSION.RELEASE)
                    .putParam("userLanguage",         Locale.getDefault().getLanguage())
                    .putParam("userName",             userData.getName())
                    .putParam("backendRegdate",       formatTimestamp(userData.getInfo().getRegDate()))
                    .putParam("userLocale",           Locale.getDefault().toString());
        }
        else {
            // Campaign variant with the same three-entry received product, followed by offerName.
            // Keep this chain in step with the one above when adding or reordering entries.
            event = new Event<>(eventName)
                    .putParam("transactionID",                pTRansationId)
                    .putParam("transactionName",              W0_SPROE)
                    .putParam("transactionReceipt",           W0_SPROE_RECEIPT)
                    .putParam("transactionReceiptSignature",  W0_SPROE_SIGNATURE)
                    .putParam("transactionServer",            "GOOGLE")
                    .putParam("transactionType",              W0_SPROE_PROID)
                    .putParam("productsSpent",    new Product().setRealCurrency(PRA_CRC, PRA_AMT))
                    .putParam("productsReceived", new Product()
                            .addVirtualCurrency(VA1_NAME, VA1_TYPE, VA1_AMT)
                            .addVirtualCurrency(VA2_NAME, VA2_TYPE, VA2_AMT)
                            .addItem(VA3_NAME, VA3_TYPE, VA3_AMT))
                    .putParam("offerName", SDID_CAMPAIGN)
                    .putParam("userXP",               userData.getInfo().getStat().getRank().getXp())
                    .putParam("userMagicAmount",      userData.getInfo().getBalance().getMagic())
                    .putParam("userGemAmount",        userData.getInfo().getBalance().getGems())
                    .putParam("userChipAmount",       userData.getInfo().getBalance().getChips())
                    .putParam("userEnergyAmount",     energy)
                    .putParam("userLevel",            userData.getInfo().getStat().getRank().getLevel())
                    .putParam("userRank",             userData.getInfo().getStat().getRank().getRank())
                    .putParam("afAttrStatus",         appsflyerAttributionAttr.getStatus())
                    .putParam("backendDeviceID",      SharedPreferencesExtensionsKt.getUId(context))
                    .putParam("clientVersion",        "1.1.0")
                    .putParam("deviceName",           Build.MODEL)
                    .putParam("facebookID",           UserData.INSTANCE.getFacebookUserId(context))
                    .putParam("ipAddress",            getIpAddress())
                    .putParam("operatingSystem",      "ANDROID")
                    .putParam("operatingSystemVersion", Build.VERSION.RELEASE)
                    .putParam("userLanguage",         Locale.getDefault().getLanguage())
                    .putParam("userName",             userData.getName())
                    .putParam("backendRegdate",       formatTimestamp(userData.getInfo().getRegDate()))
                    .putParam("userLocale",           Locale.getDefault().toString());
        }

        // Returns the bundle purchase event.
        return event;
    }

    /**
     * Builds an authentication event with the auth type string as its one extra field. The shared
     * block is read from userData at call time, so the caller needs a populated profile before
     * reporting a login.
     */
    static Event buildAuthEvent(Context context, String eventName, Data userData, int energy, AppsflyerAttr appsflyerAttributionAttr, String pAuthType) {

        // authType comes first, then the shared block.
        Event event = new Event<>(eventName)
                .putParam("authType", pAuthType)
                .putParam("userXP",               userData.getInfo().getStat().getRank().getXp())
                .putParam("userMagicAmount",      userData.getInfo().getBalance().getMagic())
                .putParam("userGemAmount",        userData.getInfo().getBalance().getGems())
                .putParam("userChipAmount",       userData.getInfo().getBalance().getChips())
                .putParam("userEnergyAmount",     energy)
                .putParam("userLevel",            userData.getInfo().getStat().getRank().getLevel())
                .putParam("userRank",             userData.getInfo().getStat().getRank().getRank())
                .putParam("afAttrStatus",         appsflyerAttributionAttr.getStatus())
                .putParam("backendDeviceID",      SharedPreferencesExtensionsKt.getUId(context))
                .putParam("clientVersion",        "1.1.0")
                .putParam("deviceName",           Build.MODEL)
                .putParam("facebookID",           UserData.INSTANCE.getFacebookUserId(context))
                .putParam("ipAddress",            getIpAddress())
                .putParam("operatingSystem",      "ANDROID")
                .putParam("operatingSystemVersion", Build.VERSION.RELEASE)
                .putParam("userLanguage",         Locale.getDefault().getLanguage())
                .putParam("userName",             userData.getName())
                .putParam("backendRegdate",       formatTimestamp(userData.getInfo().getRegDate()))
                .putParam("userLocale",           Locale.getDefault().toString());

        // Returns the authentication event.
        return event;
    }

    /**
     * Chooses the session event name from a persisted first-start flag instead of taking an event
     * name from the caller. The first call on a device, as UserData tracks it, yields
     * sessionFirstStart. Every later call yields sessionStart. Both names carry the same shared
     * block.
     */
    static Event buildSessionEvent(Context context, Data userData, int energy, AppsflyerAttr appsflyerAttributionAttr) {

        // Reads the first-start flag through UserData using the given context. The result alone
        // decides which of the two event names is used.
        if (UserData.INSTANCE.isFirstAppStart(context)) {
            // Clears the flag before the event is built. Because of this order, a
            // NullPointerException while reading userData below still leaves the flag cleared, and
            // the next call produces sessionStart. Two successive calls therefore produce
            // sessionFirstStart and then sessionStart.
            UserData.INSTANCE.setNotFirstAppStart(context);

            // First-start event. Its parameters are the shared block alone, with no
            // session-specific fields.
            Event event = new Event<>("sessionFirstStart")
                    .putParam("userXP",           userData.getInfo().getStat().getRank().getXp())
                    .putParam("userMagicAmount",  userData.getInfo().getBalance().getMagic())
                    .putParam("userGemAmount",    userData.getInfo().getBalance().getGems())
                    .putParam("userChipAmount",   userData.getInfo().getBalance().getChips())
                    .putParam("userEnergyAmount", energy)
                    .putParam("userLevel",        userData.getInfo().getStat().getRank().getLevel())
                    .putParam("userRank",         userData.getInfo().getStat().getRank().getRank())
                    .putParam("afAttrStatus",     appsflyerAttributionAttr.getStatus())
                    .putParam("backendDeviceID",  SharedPreferencesExtensionsKt.getUId(context))
                    .putParam("clientVersion",    "1.1.0")
                    .putParam("deviceName",       Build.MODEL)
                    .putParam("facebookID",       UserData.INSTANCE.getFacebookUserId(context))
                    .putParam("ipAddress",        getIpAddress())
                    .putParam("operatingSystem",  "ANDROID")
                    .putParam("operatingSystemVersion", Build.VERSION.RELEASE)
                    .putParam("userLanguage",     Locale.getDefault().getLanguage())
                    .putParam("userName",         userData.getName())
                    .putParam("backendRegdate",   formatTimestamp(userData.getInfo().getRegDate()))
                    .putParam("userLocale",       Locale.getDefault().toString());

            // Returns early so that the sessionStart branch is not reached on the first start.
            return event;
        } else {

            // Regular session start, built with exactly the same parameters as the first-start
            // event and differing only in name.
            Event event = new Event<>("sessionStart")
                    .putParam("userXP",           userData.getInfo().getStat().getRank().getXp())
                    .putParam("userMagicAmount",  userData.getInfo().getBalance().getMagic())
                    .putParam("userGemAmount",    userData.getInfo().getBalance().getGems())
                    .putParam("userChipAmount",   userData.getInfo().getBalance().getChips())
                    .putParam("userEnergyAmount", energy)
                    .putParam("userLevel",        userData.getInfo().getStat().getRank().getLevel())
                    .putParam("userRank",         userData.getInfo().getStat().getRank().getRank())
                    .putParam("afAttrStatus",     appsflyerAttributionAttr.getStatus())
                    .putParam("backendDeviceID",  SharedPreferencesExtensionsKt.getUId(context))
                    .putParam("clientVersion",    "1.1.0")
                    .putParam("deviceName",       Build.MODEL)
                    .putParam("facebookID",       UserData.INSTANCE.getFacebookUserId(context))
                    .putParam("ipAddress",        getIpAddress())
                    .putParam("operatingSystem",  "ANDROID")
                    .putParam("operatingSystemVersion", Build.VERSION.RELEASE)
                    .putParam("userLanguage",     Locale.getDefault().getLanguage())
                    .putParam("userName",         userData.getName())
                    .putParam("backendRegdate",   formatTimestamp(userData.getInfo().getRegDate()))
                    .putParam("userLocale",       Locale.getDefault().toString());

            // Returns the sessionStart event.
            return event;
        }
    }

    /**
     * Builds an error event carrying an error code and a message ahead of the shared block. Like
     * every builder, it still needs a non-null userData and attribution object. An error raised
     * before the profile is loaded therefore cannot be reported through this method.
     */
    static Event buildErrorEvent(Context context, String eventName, Data userData, int energy, AppsflyerAttr appsflyerAttributionAttr, String pErrorCOde, String pErrorMessage) {

        // The pErrorCOde argument is stored under errorCode, and pErrorMessage under errorMessage,
        // both as strings with no null check.
        Event event = new Event<>(eventName)
                .putParam("errorCode", pErrorCOde)
                .putParam("errorMessage", pErrorMessage)
                .putParam("userXP",               userData.getInfo().getStat().getRank().getXp())
                .putParam("userMagicAmount",      userData.getInfo().getBalance().getMagic())
                .putParam("userGemAmount",        userData.getInfo().getBalance().getGems())
                .putParam("userChipAmount",       userData.getInfo().getBalance().getChips())
                .putParam("userEnergyAmount",     energy)
                .putParam("userLevel",            userData.getInfo().getStat().getRank().getLevel())
                .putParam("userRank",             userData.getInfo().getStat().getRank().getRank())
                .putParam("afAttrStatus",         appsflyerAttributionAttr.getStatus())
                .putParam("backendDeviceID",      SharedPreferencesExtensionsKt.getUId(context))
                .putParam("clientVersion",        "1.1.0")
                .putParam("deviceName",           Build.MODEL)
                .putParam("facebookID",           UserData.INSTANCE.getFacebookUserId(context))
                .putParam("ipAddress",            getIpAddress())
                .putParam("operatingSystem",      "ANDROID")
                .putParam("operatingSystemVersion", Build.VERSION.RELEASE)
                .putParam("userLanguage",         Locale.getDefault().getLanguage())
                .putParam("userName",             userData.getName())
                .putParam("backendRegdate",       formatTimestamp(userData.getInfo().getRegDate()))
                .putParam("userLocale",           Locale.getDefault().toString());

        // Returns the error event.
        return event;
    }

    /**
     * Builds an event with no event-specific fields. It produces the same parameters as
     * buildPlayerEvent, buildSimpleEvent and buildPlainEvent for the same arguments.
     */
    static Event buildBasicEvent(Context context, String eventName, Data userData, int energy, AppsflyerAttr appsflyerAttributionAttr) {

        // Only the shared block is added, in the standard order.
        Event event = new Event<>(eventName)
                .putParam("userXP",               userData.getInfo().getStat().getRank().getXp())
                .putParam("userMagicAmount",      userData.getInfo().getBalance().getMagic())
                .putParam("userGemAmount",        userData.getInfo().getBalance().getGems())
                .putParam("userChipAmount",       userData.getInfo().getBalance().getChips())
                .putParam("userEnergyAmount",     energy)
                .putParam("userLevel",            userData.getInfo().getStat().getRank().getLevel())
                .putParam("userRank",             userData.getInfo().getStat().getRank().getRank())
                .putParam("afAttrStatus",         appsflyerAttributionAttr.getStatus())
                .putParam("backendDeviceID",      SharedPreferencesExtensionsKt.getUId(context))
                .putParam("clientVersion",        "1.1.0")
                .putParam("deviceName",           Build.MODEL)
                .putParam("facebookID",           UserData.INSTANCE.getFacebookUserId(context))
                .putParam("ipAddress",            getIpAddress())
                .putParam("operatingSystem",      "ANDROID")
                .putParam("operatingSystemVersion", Build.VERSION.RELEASE)
                .putParam("userLanguage",         Locale.getDefault().getLanguage())
                .putParam("userName",             userData.getName())
                .putParam("backendRegdate",       formatTimestamp(userData.getInfo().getRegDate()))
                .putParam("userLocale",           Locale.getDefault().toString());

        // Returns the basic event.
        return event;
    }

    /**
     * Another builder that emits only the shared block under the caller's event name. Its output
     * matches buildBasicEvent for equal arguments.
     */
    static Event buildSimpleEvent(Context context, String eventName, Data userData, int energy, AppsflyerAttr appsflyerAttributionAttr) {

        // Shared block only, beginning with userXP from the rank object.
        Event event = new Event<>(eventName)
                .putParam("userXP",               userData.getInfo().getStat().getRank().getXp())
                .putParam("userMagicAmount",      userData.getInfo().getBalance().getMagic())
                .putParam("userGemAmount",        userData.getInfo().getBalance().getGems())
                .putParam("userChipAmount",       userData.getInfo().getBalance().getChips())
                .putParam("userEnergyAmount",     energy)
                .putParam("userLevel",            userData.getInfo().getStat().getRank().getLevel())
                .putParam("userRank",             userData.getInfo().getStat().getRank().getRank())
                .putParam("afAttrStatus",         appsflyerAttributionAttr.getStatus())
                .putParam("backendDeviceID",      SharedPreferencesExtensionsKt.getUId(context))
                .putParam("clientVersion",        "1.1.0")
                .putParam("deviceName",           Build.MODEL)
                .putParam("facebookID",           UserData.INSTANCE.getFacebookUserId(context))
                .putParam("ipAddress",            getIpAddress())
                .putParam("operatingSystem",      "ANDROID")
                .putParam("operatingSystemVersion", Build.VERSION.RELEASE)
                .putParam("userLanguage",         Locale.getDefault().getLanguage())
                .putParam("userName",             userData.getName())
                .putParam("backendRegdate",       formatTimestamp(userData.getInfo().getRegDate()))
                .putParam("userLocale",           Locale.getDefault().toString());

        // Returns the simple event.
        return event;
    }

    /**
     * Builds a named event holding only the shared block, matching buildBasicEvent and
     * buildSimpleEvent for equal inputs.
     */
    static Event buildPlainEvent(Context context, String eventName, Data userData, int energy, AppsflyerAttr appsflyerAttributionAttr) {

        // Shared block only. Energy comes from the caller, and everything else comes from
        // userData, the context or the device.
        Event event = new Event<>(eventName)
                .putParam("userXP",               userData.getInfo().getStat().getRank().getXp())
                .putParam("userMagicAmount",      userData.getInfo().getBalance().getMagic())
                .putParam("userGemAmount",        userData.getInfo().getBalance().getGems())
                .putParam("userChipAmount",       userData.getInfo().getBalance().getChips())
                .putParam("userEnergyAmount",     energy)
                .putParam("userLevel",            userData.getInfo().getStat().getRank().getLevel())
                .putParam("userRank",             userData.getInfo().getStat().getRank().getRank())
                .putParam("afAttrStatus",         appsflyerAttributionAttr.getStatus())
                .putParam("backendDeviceID",      SharedPreferencesExtensionsKt.getUId(context))
                .putParam("clientVersion",        "1.1.0")
                .putParam("deviceName",           Build.MODEL)
                .putParam("facebookID",           UserData.INSTANCE.getFacebookUserId(context))
                .putParam("ipAddress",            getIpAddress())
                .putParam("operatingSystem",      "ANDROID")
                .putParam("operatingSystemVersion", Build.VERSION.RELEASE)
                .putParam("userLanguage",         Locale.getDefault().getLanguage())
                .putParam("userName",             userData.getName())
                .putParam("backendRegdate",       formatTimestamp(userData.getInfo().getRegDate()))
                .putParam("userLocale",           Locale.getDefault().toString());

        // Returns the plain event.
        return event;
    }

    /**
     * Builds the attribution event under the fixed name appsFlyerAttribution, so there is no
     * eventName argument. The attribution status is written twice: once as acquisitionChannel, and
     * again as afAttrStatus inside the shared block.
     */
    static Event buildAttributionEvent(Context context, Data userData, int energy, AppsflyerAttr appsflyerAttributionAttr) {

        // acquisitionChannel and afAttrStatus both come from getStatus on the same attribution
        // object. Changing what that getter returns therefore changes both fields together.
        Event event = new Event<>("appsFlyerAttribution")
                .putParam("acquisitionChannel",   appsflyerAttributionAttr.getStatus())
                .putParam("userXP",               userData.getInfo().getStat().getRank().getXp())
                .putParam("userMagicAmount",      userData.getInfo().getBalance().getMagic())
                .putParam("userGemAmount",        userData.getInfo().getBalance().getGems())
                .putParam("userChipAmount",       userData.getInfo().getBalance().getChips())
                .putParam("userEnergyAmount",     energy)
                .putParam("userLevel",            userData.getInfo().getStat().getRank().getLevel())
                .putParam("userRank",             userData.getInfo().getStat().getRank().getRank())
                .putParam("afAttrStatus",         appsflyerAttributionAttr.getStatus())
                .putParam("backendDeviceID",      SharedPreferencesExtensionsKt.getUId(context))
                .putParam("clientVersion",        "1.1.0")
                .putParam("deviceName",           Build.MODEL)
                .putParam("facebookID",           UserData.INSTANCE.getFacebookUserId(context))
                .putParam("ipAddress",            getIpAddress())
                .putParam("operatingSystem",      "ANDROID")
                .putParam("operatingSystemVersion", Build.VERSION.RELEASE)
                .putParam("userLanguage",         Locale.getDefault().getLanguage())
                .putParam("userName",             userData.getName())
                .putParam("backendRegdate",       formatTimestamp(userData.getInfo().getRegDate()))
                .putParam("userLocale",           Locale.getDefault().toString());

        // Returns the attribution event.
        return event;
    }

    /**
     * Builds a league-result event in which the prize amount goes under a key chosen by the
     * currency string. leagueType and leaguePlace are written the same way in both cases. A null
     * pCurrency throws NullPointerException at the equals call.
     */
    static Event buildLeagueEvent(Context context, String eventName, Data userData, int energy, AppsflyerAttr appsflyerAttributionAttr, int pSLeaguePrize, String pLeagueType, int pSLeaguePlace, String pCurrency) {

        // Assigned by exactly one of the two branches below.
        Event event;
        // The comparison is exact and case-sensitive. Only the string chips selects the chip key.
        // Any other value, such as gems, Chips or an empty string, falls to the gem branch.
        if (pCurrency.equals("chips")) {
            // Chip prize branch: pSLeaguePrize is recorded as chipLeaguePrizeReceived. For
            // example, a prize of 500 with currency chips adds chipLeaguePrizeReceived = 500 and
            // no gem prize key.
            event = new Event<>(eventName)
                    .putParam("chipLeaguePrizeReceived",  pSLeaguePrize)
                    .putParam("leagueType",               pLeagueType)
                    .putParam("leaguePlace",              pSLeaguePlace)
                    .putParam("userXP",               userData.getInfo().getStat().getRank().getXp())
                    .putParam("userMagicAmount",      userData.getInfo().getBalance().getMagic())
                    .putParam("userGemAmount",        userData.getInfo().getBalance().getGems())
                    .putParam("userChipAmount",       userData.getInfo().getBalance().getChips())
                    .putParam("userEnergyAmount",     energy)
                    .putParam("userLevel",            userData.getInfo().getStat().getRank().getLevel())
                    .putParam("userRank",             userData.getInfo().getStat().getRank().getRank())
                    .putParam("afAttrStatus",         appsflyerAttributionAttr.getStatus())
                    .putParam("backendDeviceID",      SharedPreferencesExtensionsKt.getUId(context))
                    .putParam("clientVersion",        "1.1.0")
                    .putParam("deviceName",           Build.MODEL)
                    .putParam("facebookID",           UserData.INSTANCE.getFacebookUserId(context))
                    .putParam("ipAddress",            getIpAddress())
                    .putParam("operatingSystem",      "ANDROID")
                    .putParam("operatingSystemVersion", Build.VERSION.RELEASE)
                    .putParam("userLanguage",         Locale.getDefault().getLanguage())
                    .putParam("userName",             userData.getName())
                    .putParam("backendRegdate",       formatTimestamp(userData.getInfo().getRegDate()))
                    .putParam("userLocale",           Locale.getDefault().toString());
        }
        else {
            // Gem prize branch: the same prize value goes under gemLeaguePrizeReceived instead.
            // The rest of the chain is identical, so shared-block edits must be repeated in both
            // branches.
            event = new Event<>(eventName)
                    .putParam("gemLeaguePrizeReceived",   pSLeaguePrize)
                    .putParam("leagueType",               pLeagueType)
                    .putParam("leaguePlace",              pSLeaguePlace)
                    .putParam("userXP",               userData.getInfo().getStat().getRank().getXp())
                    .putParam("userMagicAmount",      userData.getInfo().getBalance().getMagic())
                    .putParam("userGemAmount",        userData.getInfo().getBalance().getGems())
                    .putParam("userChipAmount",       userData.getInfo().getBalance().getChips())
                    .putParam("userEnergyAmount",     energy)
                    .putParam("userLevel",            userData.getInfo().getStat().getRank().getLevel())
                    .putParam("userRank",             userData.getInfo().getStat().getRank().getRank())
                    .putParam("afAttrStatus",         appsflyerAttributionAttr.getStatus())
                    .putParam("backendDeviceID",      SharedPreferencesExtensionsKt.getUId(context))
                    .putParam("clientVersion",        "1.1.0")
                    .putParam("deviceName",           Build.MODEL)
                    .putParam("facebookID",           UserData.INSTANCE.getFacebookUserId(context))
                    .putParam("ipAddress",            getIpAddress())
                    .putParam("operatingSystem",      "ANDROID")
                    .putParam("operatingSystemVersion", Build.VERSION.RELEASE)
                    .putParam("userLanguage",         Locale.getDefault().getLanguage())
                    .putParam("userName",             userData.getName())
                    .putParam("backendRegdate",       formatTimestamp(userData.getInfo().getRegDate()))
                    .putParam("userLocale",           Locale.getDefault().toString());
        }

        // Returns the league event with exactly one of the two prize keys.
        return event;
    }

    /**
     * Returns the textual form of the first non-loopback address found on the device's network
     * interfaces, or a fixed message string when none is found. The result follows the order in
     * which the platform enumerates interfaces and their addresses. No address family is filtered,
     * so the value may be IPv4 or IPv6.
     */
    private static String getIpAddress() {
        // Enumerating interfaces can throw SocketException. The try block turns that, and any
        // other exception raised in the loops, into the fallback return.
        try {
            // Uses raw Enumeration types, so each element is cast explicitly below. The outer loop
            // visits each interface in turn until an address is returned.
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                // Cast from the raw enumeration. This holds because getNetworkInterfaces yields
                // NetworkInterface objects.
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                // Walks the addresses bound to the current interface. An interface with no
                // addresses ends this inner loop at once and moves on to the next interface.
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    // Cast from the raw enumeration of this interface's addresses.
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    // Skips loopback addresses so the loopback interface is never reported.
                    // Link-local and other non-loopback addresses are not excluded, so they can be
                    // returned if they are enumerated first.
                    if (!inetAddress.isLoopbackAddress()) {

                        // getHostAddress gives the numeric text form. The method returns on the
                        // first match and does not look at later interfaces or addresses.
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {

            // Logs the exception at debug level through Timber and continues to the fallback. This
            // keeps event building from failing because of a network lookup.
            Timber.d("IP address->" + ex.toString());

        }

        // Reached either after an exception or when every address is loopback or no interfaces
        // were enumerated. In both cases the ipAddress parameter receives this message instead of
        // an address.
        return "Can't get IP Address";
    }

    /**
     * Converts a millisecond timestamp to a UTC string with millisecond precision, and substitutes
     * a fixed placeholder when the value is null. Used only for the backendRegdate parameter.
     */
    private static String formatTimestamp(Long timestampWeWant) {
        // A null timestamp skips formatting and goes to the placeholder return.
        if (timestampWeWant != null) {
            // A new formatter is created on every call. SimpleDateFormat keeps mutable state, so
            // sharing one instance across threads is not safe. Locale.US keeps the digits and
            // separators in plain ASCII regardless of the device locale.
            SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
            // Forces UTC output. Without it, the formatter would use the device's default zone and
            // the same timestamp would print differently on devices in different zones.
            timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The Calendar takes the default zone, but it only carries the instant here. The
            // formatter's UTC zone decides the printed fields.
            Calendar calendar = Calendar.getInstance();

            // Unboxes the Long, which the null check above makes safe. For example, 1500 ms past
            // the epoch gives a time part of 00:00:01.500 in UTC.
            calendar.setTimeInMillis(timestampWeWant);

            // getTime yields the Date for the set instant. The pattern gives four-digit year,
            // two-digit month, day, hour, minute and second, and three-digit milliseconds.
            return timestampFormat.format(calendar.getTime());
        }

        // Placeholder returned for a null timestamp. It uses the same pattern as the formatted
        // output, so consumers can parse every backendRegdate value the same way.
        return "1999-01-01 01:01:01.000";
    }
}
