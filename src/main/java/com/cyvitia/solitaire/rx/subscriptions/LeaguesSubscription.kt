/*
 * Keeps a set of league prize views in step with a shared-preferences value keyed by the league
 * type, refreshing them on the main thread each time that preference observable emits. The Builder
 * collects the required views plus two optional ones, build() creates the subscription,
 * subscribe() starts listening, and unSubscribe() disposes it. Each emission ignores the stored
 * string and re-reads the league configuration through UserData, then fills the place prize texts,
 * picks icons by prize kind and, for "myLeague" only, sets the league name and icon.
 */
package com.cyvitia.solitaire.rx.subscriptions

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.getDrawableForLeague
import com.cyvitia.solitaire.extensions.toLetterFormat
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setViewsGone
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.util.SharedPreferencesUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class LeaguesSubscription(builder: Builder) {

    /**
     * Public, unlike the other fields; it is the Context handed to SharedPreferencesUtil and
     * UserData.
     */
    val activity = builder.activity
    /**
     * Used both as the preference key being observed and as the lookup key for the league config;
     * the value "myLeague" also enables the name and icon updates.
     */
    private val leagueType = builder.leagueType
    private val prizeChipsIconIv = builder.prizeChipsIconIv
    private val prizeGemsIconIv = builder.prizeGemsIconIv
    private val firstPlacePrizeTv = builder.firstPlacePrizeTv
    private val secondPlacePrizeTv = builder.secondPlacePrizeTv
    private val thirdPlacePrizeTv = builder.thirdPlacePrizeTv
    private val firstPlaceIconIv = builder.firstPlaceIconIv
    private val secondPlaceIconIv = builder.secondPlaceIconIv
    private val thirdPlaceIconIv = builder.thirdPlaceIconIv
    /**
     * Stays null unless the Builder's setter was called, in which case the safe calls below skip
     * it.
     */
    private var leagueNameTv: TextView? = builder.leagueNameTv
    private var leagueIconIv: ImageView? = builder.leagueIconIv

    /**
     * Null until subscribe() runs, so unSubscribe() before that does nothing.
     */
    private var disposable: Disposable? = null

    fun subscribe() {
        // observeOn is needed because the handler writes to views; the emitted value is discarded
        // and the config is fetched fresh.
        disposable = SharedPreferencesUtil.getInstance(activity).rxSharedPreferencesUtil.getString(leagueType)
                .asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ ->
                    val leagueConfig = UserData.getLeagueConfig(activity, leagueType)
                    // Example: rewards with places 3, 1, 2 become 1, 2, 3, so the place-1 value
                    // reaches firstPlacePrizeTv.
                    var reward = leagueConfig?.reward
                    // rewards ordered by place, so index 0 is first place
                    reward = reward?.sortedWith(Comparator { o1, o2 -> compareValues(o1.place, o2.place)})
                    // A missing reward for a place, a null list or a null value skips that
                    // place's update.
                    reward?.getOrNull(0)?.value?.let { firstPlacePrizeTv.text = it.toLetterFormat() }
                    reward?.getOrNull(1)?.value?.let { secondPlacePrizeTv.text = it.toLetterFormat() }
                    reward?.getOrNull(2)?.value?.let { thirdPlacePrizeTv.text = it.toLetterFormat() }

                    when (leagueConfig?.prize) {
                        "chips" -> {
                            prizeChipsIconIv.visible()
                            prizeGemsIconIv.gone()
                            firstPlaceIconIv.setImageResource(R.drawable.resource_placeholder_chips_ic)
                            secondPlaceIconIv.setImageResource(R.drawable.resource_placeholder_chips_ic)
                            thirdPlaceIconIv.setImageResource(R.drawable.resource_placeholder_chips_ic)
                        }
                        "gems" -> {
                            prizeChipsIconIv.gone()
                            prizeGemsIconIv.visible()
                            firstPlaceIconIv.setImageResource(R.drawable.resource_placeholder_gems_ic)
                            secondPlaceIconIv.setImageResource(R.drawable.resource_placeholder_gems_ic)
                            thirdPlaceIconIv.setImageResource(R.drawable.resource_placeholder_gems_ic)
                        }
                        "magic" -> {
                            // Unlike the chips and gems cases, neither prize-kind icon is made
                            // visible here.
                            prizeChipsIconIv.setViewsGone(prizeGemsIconIv)
                            firstPlaceIconIv.setImageResource(R.drawable.resource_placeholder_magic_ic)
                            secondPlaceIconIv.setImageResource(R.drawable.resource_placeholder_magic_ic)
                            thirdPlaceIconIv.setImageResource(R.drawable.resource_placeholder_magic_ic)
                        }
                        else -> {
                            // Any other prize string lands here, including a null config, since
                            // prize is then null; the place icons are passed along and their
                            // drawables are left unchanged.
                            prizeChipsIconIv.setViewsGone(prizeGemsIconIv, firstPlaceIconIv, secondPlaceIconIv, thirdPlaceIconIv)
                        }
                    }

                    // Other league types leave the optional name and icon views untouched.
                    if(leagueType == "myLeague" && leagueConfig != null){
                        leagueNameTv?.text = leagueConfig.type
                        // A null type sets the name text to null but leaves the icon as it was.
                        leagueConfig.type?.let {
                            val drawable = it.getDrawableForLeague()
                            leagueIconIv?.setImageResource(drawable)
                        }
                    }
                }
    }

    fun unSubscribe() {
        disposable?.dispose()
    }

    /**
     * Required views go through the constructor; the two optional ones use chained setters that
     * return the builder.
     */
    class Builder(
        val activity: Activity,
        val leagueType: String,
        val prizeChipsIconIv: ImageView,
        val prizeGemsIconIv: ImageView,
        val firstPlacePrizeTv: TextView,
        val secondPlacePrizeTv: TextView,
        val thirdPlacePrizeTv: TextView,
        val firstPlaceIconIv: ImageView,
        val secondPlaceIconIv: ImageView,
        val thirdPlaceIconIv: ImageView) {

        var leagueNameTv: TextView? = null
        fun leagueNameTv(leagueNameTv: TextView): Builder {
            this.leagueNameTv = leagueNameTv
            return this
        }

        var leagueIconIv: ImageView? = null
        fun leagueIconIv(leagueIconIv: ImageView): Builder {
            this.leagueIconIv = leagueIconIv
            return this
        }

        /**
         * Values are copied into the subscription's fields here, so setter calls after build() do
         * not affect it.
         */
        fun build(): LeaguesSubscription {
            return LeaguesSubscription(this)
        }
    }
}
