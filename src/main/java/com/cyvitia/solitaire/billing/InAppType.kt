/*
 * Classifies a product id by which stored offer list contains it. Welcome-offer entries yield
 * WELCOME_VALIDATE. Entries in the offer in-app's chips, gems, magic or energy lists yield
 * OFFER_VALIDATE. Anything else yields null. Both data sets are read from UserData through the
 * given context.
 */
package com.cyvitia.solitaire.billing

import android.content.Context
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.general.InApp
import com.cyvitia.solitaire.socket.bean.general.PurchaseItem
import com.cyvitia.solitaire.socket.constant.PurchaseType

object InAppType{
    fun getType(id:String?,context:Context):String?{
        var inApp:InApp? = null
        var purchaseList:List<PurchaseItem>

        // Welcome offers are checked first, so an id that is present there and also in the gems
        // list still returns WELCOME_VALIDATE.
        UserData.getGetInfoWelcomeOfferInAppsData(context)?.let {
            for (item in it){
                if (item.id == id){
                    return PurchaseType.WELCOME_VALIDATE
                }
            }
        }

        UserData.getGetInfoOfferInAppsData(context)?.let {
            inApp = it
        }

        // A missing offer data set or a null category is skipped rather than causing a failure,
        // and the search moves on to the next list.
        inApp?.chips?.let {
            purchaseList = it
            for (item in purchaseList){
                if (item.id == id){
                    return PurchaseType.OFFER_VALIDATE
                }
            }
        }
        inApp?.gems?.let {
            purchaseList = it
            for (item in purchaseList){
                if (item.id == id){
                    return PurchaseType.OFFER_VALIDATE
                }
            }
        }
        inApp?.magic?.let {
            purchaseList = it
            for (item in purchaseList){
                if (item.id == id){
                    return PurchaseType.OFFER_VALIDATE
                }
            }
        }
        inApp?.energy?.let {
            purchaseList = it
            for (item in purchaseList){
                if (item.id == id){
                    return PurchaseType.OFFER_VALIDATE
                }
            }
        }
        return null
    }
}
