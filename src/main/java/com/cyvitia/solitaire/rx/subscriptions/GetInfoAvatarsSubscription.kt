/*
 * Refreshes an avatar shop list whenever the stored avatar info preference emits. Each emission is
 * moved to the main thread. The adapter's shop label then picks which list from the stored
 * AvatarsInApps data to load, and the adapter is told to redraw. Calls to subscribe and
 * unSubscribe should be paired, because a second subscribe overwrites the held disposable.
 */
package com.cyvitia.solitaire.rx.subscriptions

import android.app.Activity
import com.cyvitia.solitaire.adapters.AvatarContentAdapter
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.avatars.response.AvatarsInApps
import com.cyvitia.solitaire.util.SharedPreferencesUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * The adapter may be null; in that case emissions still arrive, but nothing is updated.
 */
class GetInfoAvatarsSubscription(private val activity: Activity, private val avatarContentAdapter: AvatarContentAdapter?) {
    private var disposable: Disposable? = null

    fun subscribe() {
        disposable = SharedPreferencesUtil.getInstance(activity)
                .rxSharedPreferencesUtil
                .getString("get_info_avatars")
                .asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<String> {
                    override fun accept(value: String) {
                        onAvatarsUpdated(value)
                    }

                    private fun onAvatarsUpdated(value: String) {
                        // Matching uses exact label strings, and a shop value not listed here, or
                        // null, leaves the adapter untouched. The emitted string is not read; the
                        // data is re-read from UserData each time.
                        when (avatarContentAdapter?.shop) {
                            "AvatarsInApps Men Shop" -> {
                                val avatarsInAppsData: AvatarsInApps? = UserData.getGetInfoAvatarsInAppsData(activity)
                                // If the stored data or the chosen list is null, the old avatars
                                // stay in place, but the adapter is still notified.
                                avatarsInAppsData?.men?.let {
                                    avatarContentAdapter?.setAvatars(it)
                                }
                                avatarContentAdapter?.notifyDataSetChanged()
                            }
                            "AvatarsInApps Women Shop" -> {
                                val avatarsInAppsData: AvatarsInApps? = UserData.getGetInfoAvatarsInAppsData(activity)
                                avatarsInAppsData?.women?.let {
                                    avatarContentAdapter?.setAvatars(it)
                                }
                                avatarContentAdapter?.notifyDataSetChanged()
                            }
                            "AvatarsInApps Boys Shop" -> {
                                val avatarsInAppsData: AvatarsInApps? = UserData.getGetInfoAvatarsInAppsData(activity)
                                avatarsInAppsData?.boys?.let {
                                    avatarContentAdapter?.setAvatars(it)
                                }
                                avatarContentAdapter?.notifyDataSetChanged()
                            }
                            "AvatarsInApps Owned Shop" -> {
                                val avatarsInAppsData: AvatarsInApps? = UserData.getGetInfoAvatarsInAppsData(activity)
                                avatarsInAppsData?.owned?.let {
                                    avatarContentAdapter?.setAvatars(it)
                                }
                                avatarContentAdapter?.notifyDataSetChanged()
                            }
                            "AvatarsInApps Girls Shop" -> {
                                val avatarsInAppsData: AvatarsInApps? = UserData.getGetInfoAvatarsInAppsData(activity)
                                avatarsInAppsData?.girls?.let {
                                    avatarContentAdapter?.setAvatars(it)
                                }
                                avatarContentAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                })
    }

    fun unSubscribe() {
        // Disposing stops further emissions; the adapter keeps the list it last received.
        disposable?.dispose()
    }
}
