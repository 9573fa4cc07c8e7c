/*
 * Gson-read reply holding friend entries under the key data, a Gifts block and a Balance, each
 * possibly null.
 */
package com.cyvitia.solitaire.socket.bean.gifts.response

import com.google.gson.annotations.SerializedName
import com.cyvitia.solitaire.socket.bean.general.Balance

data class GiftsAcceptData(
    @SerializedName("data") var data:List<GiftsResponseFbFriend>? = null,
    @SerializedName("gifts") var gifts:Gifts? = null,
    @SerializedName("balance") var balance:Balance? = null

)
