/*
 * Shows a countdown to the weekly end time in a TextView, recomputing it whenever the
 * "weekly_end_time" preference observable emits. Each new countdown replaces the running timer,
 * and a finished one restarts for a full week until unSubscribe() stops both.
 */
package com.cyvitia.solitaire.rx.subscriptions

import android.content.Context
import android.os.CountDownTimer
import android.widget.TextView
import com.cyvitia.solitaire.extensions.formatToDays
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.util.SharedPreferencesUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class WeeklyTimerSubscription(private val context: Context, private val weeklyTimerTv: TextView) {

    private var disposable: Disposable? = null
    private var countDownTimer: CountDownTimer? = null

    fun subscribe() {

        disposable = SharedPreferencesUtil.getInstance(context).rxSharedPreferencesUtil.getString(
            "weekly_end_time"
        )
                .asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ ->
                    if (UserData.getWeeklyEndTime(context) != -1L) {
                        // -1L means no end time and skips this; otherwise, e.g. end 10000, offset
                        // 500, now 9000 gives 1500 ms.
                        val leftOverTime =
                            UserData.getWeeklyEndTime(context) + UserData.getTimeOffset(context) - System.currentTimeMillis()
                        initCountDown(leftOverTime)
                    }
                }
    }

    fun initCountDown(leftOverTime: Long) {
        // Keeps only one timer writing to the view, since every emission and every onFinish calls
        // this again.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(leftOverTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                weeklyTimerTv.text = millisUntilFinished.formatToDays()
            }

            override fun onFinish() {
                // restart with a full week
                initCountDown(604800000L)
            }

        }
        countDownTimer?.start()
    }

    fun unSubscribe() {
        disposable?.dispose()
        // Disposing alone would leave the timer running and restarting itself.
        countDownTimer?.cancel()
    }
}
