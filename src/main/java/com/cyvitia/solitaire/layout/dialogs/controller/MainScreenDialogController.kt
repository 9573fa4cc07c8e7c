/*
 * Picks which dialog to show on the main screen, through the DialogShow callbacks. A Facebook
 * prompt comes first when its conditions hold. Otherwise it walks the controller's item list for
 * screen "main" and dispatches each item by its type. Items whose data parses to null are removed
 * from the controller, and the same index is tried again. A welcome offer that can't be shown yet
 * is skipped by moving the shared currentIndex forward, so each helper ends by calling back into
 * showItemAt.
 */
package com.cyvitia.solitaire.layout.dialogs.controller

import android.content.Context
import com.google.gson.Gson
import com.cyvitia.solitaire.extensions.getData
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.dialogs.welcomeoffer.WelcomeOfferData
import com.cyvitia.solitaire.socket.bean.dialogs.welcomeoffer.WelcomeOfferInApp
import com.cyvitia.solitaire.socket.bean.weekly.LastWeekLeaguesData
import com.cyvitia.solitaire.socket.bean.weekly.WeeklyResultData
import javax.inject.Inject

class MainScreenDialogController @Inject constructor(private val dialogShow: DialogShow,
                                                     private val context: Context,
                                                     private val controller: DialogController,
                                                     private val gson: Gson) {
    private val screenName = "main"
    private var dialogItems: List<DialogItem>? = null
    private var currentIndex = 0

    /**
     * This is the only public entry point, so the Facebook check always runs before any queued
     * item is considered.
     */
    fun showDialogIfAvailable() {
        tryShowFacebookDialog()
    }

    /**
     * The list is fetched from the controller again on every call. After removeItem, the same
     * index then points at the item that followed. If the index is past the end, nothing is shown.
     * The types "outOfBalance" and any unknown type show nothing and do not advance.
     */
    private fun showItemAt(index: Int = 0) {
        currentIndex = index
        controller.getItems(screenName)?.let {
            dialogItems = it
            if(it.size > index) {
                val item = it[index]
                when(item.type) {
                    "lastWeekly" -> showLastWeekResult(item)
                    "weekly" -> showWeeklyResult(item)
                    "welcomeOffer" -> showWelcomeOffer(item)
                    "outOfBalance" -> {
                        //nothing to do
                    }
                }
            }
        }
    }

    private fun tryShowFacebookDialog() {
        val data = getData(context)
        val authType = UserData.getAuthType(context)
        val faceBookDialogCall = UserData.getFaceBookDialogCall(context)
        // The prompt needs the auth type to differ from "Facebook" and the flag to be set. It also
        // needs at least one game played and the device to be online. Showing it returns early, so
        // no queued item is shown on this call.
        if(authType != "Facebook" && faceBookDialogCall) {
            val total = data?.info?.stat?.games?.total
            if(total != null && total >= 1 && UserData.isOnline(context)) {
                dialogShow.showFacebookDialog()
                return
            }
        }
        showItemAt()
    }

    private fun showWelcomeOffer(dialogItem: DialogItem) {
        val data = getData(context)
        val inApps = gson.fromJson(dialogItem.data, WelcomeOfferData::class.java)?.inApps
        if(inApps != null) {
            //Show if already played one game
            val total = data?.info?.stat?.games?.total
            if(total != null && total >= 1 && UserData.isOnline(context)) {
                dialogShow.showWelcomOfferDialog(dialogItem.id, inApps)
                return
            }
            // The offer stays in the list but is stepped over. For example, at index 0 while
            // offline, currentIndex becomes 1 and showItemAt(1) tries the next item.
            currentIndex++
        } else {
            // Unparseable offer data is dropped, so re-showing at the unchanged currentIndex
            // reaches the next item.
            controller.removeItem(dialogItem.id)
        }
        showItemAt(currentIndex)
    }

    private fun showWeeklyResult(dialogItem: DialogItem) {
        gson.fromJson(dialogItem.data, WeeklyResultData::class.java)?.let {
            dialogShow.showCompetitionResultDialog(dialogItem.id, it)
        } ?: run {
            controller.removeItem(dialogItem.id)
            showItemAt(currentIndex)
        }
    }

    private fun showLastWeekResult(dialogItem: DialogItem) {
        gson.fromJson(dialogItem.data, LastWeekLeaguesData::class.java)?.let {
            dialogShow.showLastWeekResultsDialog(dialogItem.id)
        }?: run {
            controller.removeItem(dialogItem.id)
            showItemAt(currentIndex)
        }
    }

    interface DialogShow {
        fun showWelcomOfferDialog(id: String?, welcomeOfferInApps: List<WelcomeOfferInApp>)
        fun showCompetitionResultDialog(id: String?, weeklyResultData: WeeklyResultData)
        fun showLastWeekResultsDialog(id: String?)
        fun showFacebookDialog()
    }
}
