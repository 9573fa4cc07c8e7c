/*
 * Gson type token that keeps the WelcomeOfferInApp element type of the list for deserialization.
 */
package com.cyvitia.solitaire.socket

import com.google.gson.reflect.TypeToken
import com.cyvitia.solitaire.socket.bean.dialogs.welcomeoffer.WelcomeOfferInApp

class WelcomeOfferInAppListType : TypeToken<List<WelcomeOfferInApp>>()
