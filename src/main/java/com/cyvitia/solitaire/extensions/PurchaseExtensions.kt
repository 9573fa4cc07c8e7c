/*
 * Maps store product ids to purchase kinds and types, and finds the PurchaseItem behind an id in
 * the in-app data that UserData returns for a Context. Ids are split on dots: the purchase kind
 * comes from a prefix of the second part, and the avatar category comes from the first part.
 * getTypeOfPurchase is called on a kind from getKindOfPurchase, so that kind must be worked out
 * first. Each lookup reads UserData again on every call, with no caching here.
 */
package com.cyvitia.solitaire.extensions

import android.content.Context
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.avatars.response.AvatarsInApps
import com.cyvitia.solitaire.socket.bean.general.PurchaseItem
import com.cyvitia.solitaire.socket.constant.OfferType
import com.cyvitia.solitaire.socket.constant.PurchaseType

// The kind is taken from the first four letters of the second dot-separated part of the product id
fun String.getKindOfPurchase() = when (split(".")[1].substring(0, 4)) {
        "magi" -> PurchaseType.MAGIC
        "gems" -> PurchaseType.GEMS
        "chip" -> PurchaseType.CHIPS
        "ener" -> PurchaseType.ENERGY
    "welc" -> PurchaseType.WELCOME_OFFER
        else -> PurchaseType.INDEFINITE
}

/**
 * The receiver is a kind from getKindOfPurchase, and id is the full product id. For energy,
 * characters 6 through 12 of the second id part pick the type. substring throws if that part is
 * shorter than 13 characters.
 */
fun String.getTypeOfPurchase(id: String) = when {
        this == PurchaseType.MAGIC -> PurchaseType.MAGIC_TYPE
        this == PurchaseType.CHIPS -> PurchaseType.CHIPS_TYPE
        this == PurchaseType.GEMS -> PurchaseType.GEMS_TYPE
        this == PurchaseType.ENERGY -> when (id.split(".")[1].substring(6, 13)) {
                "unlim6h" -> PurchaseType.ENERGY_UNLIMITED
                "upgrade" -> PurchaseType.ENERGY_UPGRADE
                else -> PurchaseType.INDEFINITE
            }
        else -> PurchaseType.INDEFINITE
}

/**
 * Regular gem items 0 to 5 are checked first, then offer items 0 to 2, and the first id match
 * wins. Both lists must hold at least that many entries, because get fails on a shorter list. With
 * no match the first regular item is returned. If the regular list is null, the result is null.
 */
fun String.getGemsPurchaseInfo(context: Context): PurchaseItem? {
    val gems = UserData.getGetInfoInAppsData(context)?.gems
    val gemsOffer = UserData.getGetInfoOfferInAppsData(context)?.gems
    return when {
        this == gems?.get(0)?.id -> gems?.get(0)
        this == gems?.get(1)?.id -> gems?.get(1)
        this == gems?.get(2)?.id -> gems?.get(2)
        this == gems?.get(3)?.id -> gems?.get(3)
        this == gems?.get(4)?.id -> gems?.get(4)
        this == gems?.get(5)?.id -> gems?.get(5)
        this == gemsOffer?.get(0)?.id -> gemsOffer?.get(0)
        this == gemsOffer?.get(1)?.id -> gemsOffer?.get(1)
        this == gemsOffer?.get(2)?.id -> gemsOffer?.get(2)
        else -> gems?.get(0)
    }
}

/**
 * This follows the same order and fallback as the gems lookup, using the chips lists.
 */
fun String.getChipsPurchaseInfo(context: Context): PurchaseItem? {
    val chips = UserData.getGetInfoInAppsData(context)?.chips
    val chipsOffer = UserData.getGetInfoOfferInAppsData(context)?.chips
    return when {
        this == chips?.get(0)?.id -> chips?.get(0)
        this == chips?.get(1)?.id -> chips?.get(1)
        this == chips?.get(2)?.id -> chips?.get(2)
        this == chips?.get(3)?.id -> chips?.get(3)
        this == chips?.get(4)?.id -> chips?.get(4)
        this == chips?.get(5)?.id -> chips?.get(5)
        this == chipsOffer?.get(0)?.id -> chipsOffer?.get(0)
        this == chipsOffer?.get(1)?.id -> chipsOffer?.get(1)
        this == chipsOffer?.get(2)?.id -> chipsOffer?.get(2)
        else -> chips?.get(0)
    }
}

/**
 * This follows the same order and fallback as the gems lookup, using the magic lists.
 */
fun String.getMagicPurchaseInfo(context: Context): PurchaseItem? {
    val magic = UserData.getGetInfoInAppsData(context)?.magic
    val magicOffer = UserData.getGetInfoOfferInAppsData(context)?.magic
    return when {
        this == magic?.get(0)?.id -> magic?.get(0)
        this == magic?.get(1)?.id -> magic?.get(1)
        this == magic?.get(2)?.id -> magic?.get(2)
        this == magic?.get(3)?.id -> magic?.get(3)
        this == magic?.get(4)?.id -> magic?.get(4)
        this == magic?.get(5)?.id -> magic?.get(5)
        this == magicOffer?.get(0)?.id -> magicOffer?.get(0)
        this == magicOffer?.get(1)?.id -> magicOffer?.get(1)
        this == magicOffer?.get(2)?.id -> magicOffer?.get(2)
        else -> magic?.get(0)
    }
}

/**
 * Only entries 1 and 2 are compared, so entry 0 is never returned, and any other id gets entry 1.
 * A null energy list gives null.
 */
fun String.getEnergyPurchaseInfo(context: Context) = UserData.getGetInfoInAppsData(context)?.energy?.let { energy ->
        when {
                this == energy[1].id -> energy[1]
                this == energy[2].id -> energy[2]
                else -> energy[1]
            }
    }

/**
 * Entries 0 to 2 are compared, and any other id falls back to entry 0.
 */
fun String.getWelcomeOfferPurchaseInfo(context: Context) = UserData.getGetInfoWelcomeOfferInAppsData(context)?.let { offer ->
        when {
            this == offer[0].id -> offer[0]
            this == offer[1].id -> offer[1]
            this == offer[2].id -> offer[2]
            else -> offer[0]
        }
    }

// Offer type followed by the price in cents, or null when the id is not one of the offers
fun String.getOfferType(context: Context, price: Double?): String? {
    val magic = UserData.getGetInfoOfferInAppsData(context)?.magic
    val chips = UserData.getGetInfoOfferInAppsData(context)?.chips
    val gems = UserData.getGetInfoOfferInAppsData(context)?.gems
    return when {
            // Magic is tested before chips and gems, so an id found in more than one list gets the
            // first type. The price is multiplied by 100 and truncated by toInt, so 4.99 gives the
            // suffix "499". A null price appends the text "null".
            magic?.let{ it[0].id == this || it[1].id == this || it[2].id == this } == true -> OfferType.OUT_OF_MAGIC
            chips?.let{ it[0].id == this || it[1].id == this || it[2].id == this } == true -> OfferType.OUT_OF_CHIPS
            gems?.let{ it[0].id == this || it[1].id == this || it[2].id == this } == true -> OfferType.OUT_OF_GEMS
            else -> null
        }?.let { offerType -> offerType + (price?.times(100))?.toInt()?.toString() }
}

fun String.getAvatarType() = this.split(".")[0]

/**
 * The category prefix picks the list, and the price stays 0 for an unknown prefix, a null list or
 * no matching id. forEach does not stop at a match, so with duplicate ids the last price wins.
 */
fun String.getAvatarCost(avatarsInApps: AvatarsInApps): Int {
    var price = 0
    when(this.split(".")[0]) {
        "men" -> avatarsInApps.men?.forEach {
                    if (this == it.id) price = it.price
        }
        "boys" -> avatarsInApps.boys?.forEach {
                    if (this == it.id) price = it.price
        }
        "women" -> avatarsInApps.women?.forEach {
                    if (this == it.id) price = it.price
        }
        "girls" -> avatarsInApps.girls?.forEach {
                    if (this == it.id) price = it.price
        }
    }

    return price
}
