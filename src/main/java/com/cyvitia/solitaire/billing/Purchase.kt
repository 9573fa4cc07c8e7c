/*
 * Holds one billing purchase as a Realm object, filled by parsing the purchase JSON together with
 * its signature. The raw JSON is kept alongside the fields parsed from it, and the class stays
 * open so Realm can subclass it.
 */
package com.cyvitia.solitaire.billing

import io.realm.RealmObject
import org.json.JSONException
import org.json.JSONObject

/**
 * Represents an In-app billing purchase.
 */
open class Purchase : RealmObject {
  companion object {
    val STATUS_ERROR = -1
    val STATUS_SUCCESS = 0
    val STATUS_VERIFIED = 1
    val STATUS_INCORRECT = 2
  }

  var itemType: String? = null
  var orderId: String? = null
  var packageName: String? = null
  var sku: String? = null
  var purchaseTime: Long = 0
  var purchaseState: Int = 0
  var developerPayload: String? = null
  var token: String? = null
  var originalJson: String? = null
  var signature: String? = null
  var isAutoRenewing: Boolean = false
  var type:String? = null

  /**
   * userId and type are not set by either constructor; they stay null until assigned.
   */
  var userId: String? = null

  // Constructor required by Realm
  constructor()

  @Throws(JSONException::class)
  constructor(itemType: String, jsonPurchaseInfo: String, signature: String) : super() {
    this.itemType = itemType
    this.originalJson = jsonPurchaseInfo

    // Only invalid JSON throws; absent keys fall back to defaults, such as 0 for purchaseTime and
    // false for autoRenewing.
    val o = JSONObject(jsonPurchaseInfo)
    this.orderId = o.optString("orderId")
    this.packageName = o.optString("packageName")
    this.sku = o.optString("productId")
    this.purchaseTime = o.optLong("purchaseTime")
    this.purchaseState = o.optInt("purchaseState")
    this.developerPayload = o.optString("developerPayload")
    // The token is read from "token" first, and from "purchaseToken" when that key is absent.
    this.token = o.optString("token", o.optString("purchaseToken"))
    this.isAutoRenewing = o.optBoolean("autoRenewing")
    this.signature = signature
  }

  override fun toString(): String {
    return "PurchaseInfo(type:$itemType):$originalJson"
  }
}
