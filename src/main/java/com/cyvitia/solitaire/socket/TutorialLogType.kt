/*
 * Gson type token that keeps the Step element type of List<Step> for deserialization.
 */
package com.cyvitia.solitaire.socket

import com.google.gson.reflect.TypeToken
import com.cyvitia.solitaire.socket.bean.general.Step

class TutorialLogType: TypeToken<List<Step>>()
