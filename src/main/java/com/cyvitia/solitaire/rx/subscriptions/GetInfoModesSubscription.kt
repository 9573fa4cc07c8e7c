/*
 * Listens to the stored get_info_modes preference and, on each emission, fills the city adapter
 * with the targets for the game mode given to subscribe. The mode is fixed per subscription, so
 * showing another mode needs unSubscribe and a new subscribe. Targets come from UserData or from
 * getCity lookups, not from the emitted string, and the adapter is notified after every update.
 */
package com.cyvitia.solitaire.rx.subscriptions

import android.content.Context

import com.cyvitia.solitaire.adapters.CityContentAdapter
import com.cyvitia.solitaire.extensions.getCity
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.general.Target
import com.cyvitia.solitaire.util.SharedPreferencesUtil

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class GetInfoModesSubscription(
    private val context: Context,
    private val cityContentAdapter: CityContentAdapter?) {

    private var subscription: Disposable? = null

    fun subscribe(mode: Int) {
        subscription = SharedPreferencesUtil
            .getInstance(context)
            .rxSharedPreferencesUtil
            .getString("get_info_modes")
            .asObservable()
            .subscribe(object : Consumer<String> {
                override fun accept(s: String) {
                    applyModesCities(s, mode)
                }
            })
    }

    fun unSubscribe() {
        subscription?.dispose()
    }

    private fun applyModesCities(s: String, mode: Int) {

        // Modes outside 0 to 4 set no list but still trigger the notify below.
        when (mode) {
            0 -> {
                val targets = ArrayList<Target>()
                UserData.getGetInfoModesData(context)?.tutorial?.let { tutorialTarget ->
                    targets.add(tutorialTarget)
                }
                cityContentAdapter?.setCities(targets)
            }
            1 -> {
                val targets = ArrayList<Target>()
                // A city that getCity cannot find is skipped, so the adapter may receive an empty
                // list.
                getCity("Paris", context)?.let { parisTarget ->
                    targets.add(parisTarget)
                }
                cityContentAdapter?.setCities(targets)
            }
            2, 3 -> {
                // All cities are sorted by info.index into a new list. If the modes data or its
                // city list is missing, the adapter keeps its current list.
                UserData.getGetInfoModesData(context)?.city?.target?.let { citiesList ->
                    cityContentAdapter?.setCities(citiesList.sortedWith(TargetIndexComparator()))
                }
            }
            4 -> {
                // Dubai, London, New York and Istanbul appear in this fixed order, minus any that
                // are not found.
                val targets = ArrayList<Target>()
                getCity("Dubai", context)?.let { dubaiTarget ->
                    targets.add(dubaiTarget)
                }
                getCity("London", context)?.let { londonTarget ->
                    targets.add(londonTarget)
                }
                getCity("New York", context)?.let { newYorkTarget ->
                    targets.add(newYorkTarget)
                }
                getCity("Istanbul", context)?.let { istanbulTarget ->
                    targets.add(istanbulTarget)
                }
                cityContentAdapter?.setCities(targets)
            }
        }

        cityContentAdapter?.notifyDataSetChanged()
    }
}
