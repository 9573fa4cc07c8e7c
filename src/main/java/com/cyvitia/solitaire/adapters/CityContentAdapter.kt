/*
 * Supplies the city cards of a carousel run by CityZoomLayoutManager, sizing each card from the
 * given height and filling it from a Target through extension lookups. The adapter holds the city
 * list and the player level, set through setCities and setCurrentLevel, and binds each card from
 * them. Card clicks go out through itemClick with a flag saying whether the city is unlocked.
 * startLoadingAnimation and stopLoadingAnimation are a pair: the first marks one card busy and
 * stops carousel scrolling, the second undoes both.
 */
package com.cyvitia.solitaire.adapters

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.adapters.custom.citycarousel.CityZoomLayoutManager
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.isVisible
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.extensions.getCityBet
import com.cyvitia.solitaire.extensions.getCityDraw
import com.cyvitia.solitaire.extensions.getCityFactor
import com.cyvitia.solitaire.extensions.getCityGameDuration
import com.cyvitia.solitaire.extensions.getCityGoalLvl
import com.cyvitia.solitaire.extensions.getDrawableForCityBoard
import com.cyvitia.solitaire.extensions.getDrawableForCityLoading
import com.cyvitia.solitaire.extensions.getTextColorForCity
import com.cyvitia.solitaire.model.animation.image.LoadingAnimation
import com.cyvitia.solitaire.socket.bean.general.Target
import kotlinx.android.synthetic.main.recyclerview_city_card.view.*

class CityContentAdapter(
    private val height: Int,
    private val tag: String,
    private val itemClick: (View, Int, Boolean, String) -> Unit,
    private val cityZoomLayoutManager: CityZoomLayoutManager
) :
    RecyclerView.Adapter<CityContentAdapter.ViewHolder>() {

    // Null until setCities is called, so getItemCount reports 0 before that.
    private var cities: List<Target>? = null
    // Compared with each city's goal level to decide whether its card is shown locked.
    private var currentLevel: Int = 0
    // One Animation object shared by every card, so only one card can run it at a time.
    private val loadingAnimation = LoadingAnimation.animation
    // True from startLoadingAnimation until stopLoadingAnimation; while it is true, further start
    // calls are ignored.
    var animationInProgress = false
    // The card showing the loading overlay, kept so stopLoadingAnimation knows which view to
    // restore; null when idle.
    private var animatedView: View? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val parentView = LayoutInflater.from(parent.context)
            .inflate(R.layout.recyclerview_city_card, parent, false)

        // card keeps a 536:434 width to height ratio
        val newHeight = 21 * height / 25
        // Multiplying before dividing keeps integer precision, e.g. height 500 gives newHeight
        // 21*500/25 = 420 and newWidth 536*420/434 = 518.
        val newWidth = 536 * newHeight / 434

        // Fixed pixel size so every card matches the computed ratio regardless of the layout's own
        // sizes.
        parentView.layoutParams = RecyclerView.LayoutParams(newWidth, newHeight)
        return ViewHolder(parentView, itemClick)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val city = cities?.get(position)
        city?.let {
            // The adapter's height is passed so text sizes scale with the card, not the screen.
            holder.bindCity(it, height, currentLevel, tag, position)
        }
    }

    override fun getItemCount(): Int = cities?.size ?: 0

    class ViewHolder(
        view: View,
        private val itemClick: (View, Int, Boolean, String) -> Unit
    ) : RecyclerView.ViewHolder(view) {
        @SuppressLint("SetTextI18n")
        fun bindCity(city: Target, height: Int, currentLevel: Int, tag: String, position: Int) {
            with(itemView) {
                // A new listener is set on every bind, so a recycled view reports the position and
                // city it was last bound to.
                setOnClickListener { view ->
                    view.startAnimation(
                        AnimationUtils.loadAnimation(
                            view.context,
                            R.anim.city_scale
                        )
                    )
                    if (cityLock.isVisible()) {
                        val animation = AnimationUtils.loadAnimation(view.context, R.anim.padlock_shake)
                        cityLock.startAnimation(animation)
                        // Locked cities still report a click, with false; if info or name is null,
                        // toString yields the text "null" as the name.
                        itemClick(this, position, false, city.info?.name.toString())
                    } else {
                        // An unlocked city with no name sends no callback at all.
                        city.info?.name?.let { itemClick(this, position, true, it) }
                    }
                }

                // All labels are sized relative to the card height passed to bindCity.
                cityPrize.setSizeAndTypeFace(0, 25, height)
                cityPrizeCountTv.setSizeAndTypeFace(1, 5, height)
                cityEntryFeeTv.setSizeAndTypeFace(0, 30, height)
                cityEntryFeeCountTv.setSizeAndTypeFace(0, 25, height)
                cityGameDurationTv.setSizeAndTypeFace(0, 30, height)
                cityGameDurationCountTv.setSizeAndTypeFace(0, 30, height)
                cityDrawTv.setSizeAndTypeFace(0, 30, height)
                cityLockTv.setSizeAndTypeFace(0, 42, height)

                // A city is locked while the level is below its goal, e.g. level 3 against goal 5
                // shows the padlock labelled 5 and hides the chips.
                if (currentLevel < city.getCityGoalLvl()) {
                    cityLock.visible()
                    cityChipsIv.gone()
                    cityLockTv.text = city.getCityGoalLvl().toString()
                } else {
                    cityChipsIv.visible()
                    cityLock.gone()
                }

                // Only this tag replaces the cup image; other tags keep whatever image the view
                // already has.
                if (tag == "TournamentsActivity")
                    cityTournamentCupIv.setImageResource(R.drawable.tournament_cup)


                city.info?.name?.let {
                    cityPrize.setTextColor(
                        ContextCompat.getColor(
                            context,
                            it.getTextColorForCity()
                        )
                    )
                }
                val factor = city.getCityFactor(context)
                // This one factor text gets smaller type, e.g. height 500 gives 500/19 = 26 px
                // instead of 500/13 = 38 px.
                if (factor == context.getString(R.string.double_chips_singapore))
                    cityPrizeCountTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (height / 19).toFloat())
                else
                    cityPrizeCountTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (height / 13).toFloat())
                cityPrizeCountTv.text = factor
                cityPrizeCountTv.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.white
                    )
                )
                city.info?.name?.let { cityMainIv.setImageResource(it.getDrawableForCityBoard()) }
                city.info?.name?.let { cityLoadingIv.setImageResource(it.getDrawableForCityLoading()) }
                cityDrawIv.setImageResource(city.getCityDraw())
                city.info?.name?.let {
                    cityEntryFeeTv.setTextColor(
                        ContextCompat.getColor(
                            context,
                            it.getTextColorForCity()
                        )
                    )
                }
                cityEntryFeeCountTv.text = city.getCityBet()
                city.info?.name?.let {
                    cityGameDurationTv.setTextColor(
                        ContextCompat.getColor(
                            context,
                            it.getTextColorForCity()
                        )
                    )
                }
                cityGameDurationCountTv.text = city.getCityGameDuration()
                city.info?.name?.let {
                    cityDrawTv.setTextColor(
                        ContextCompat.getColor(
                            context,
                            it.getTextColorForCity()
                        )
                    )
                }
            }
        }
    }

    // The view must be a card inflated from recyclerview_city_card, since the overlay is looked up
    // by cityLoadingIv.
    fun startLoadingAnimation(view: View) {
        if (!animationInProgress) {
            // The card is disabled so it cannot be tapped again while loading.
            view.disable()
            view.findViewById<ImageView>(R.id.cityLoadingIv).visible()
            view.findViewById<ImageView>(R.id.cityLoadingIv).startAnimation(loadingAnimation)
            // Scrolling is stopped so the busy card stays in place until stopLoadingAnimation.
            cityZoomLayoutManager.isScrollEnabled = false
            animationInProgress = true
            animatedView = view
        }
    }

    // Does nothing when no card is animating, so calling it twice is harmless.
    fun stopLoadingAnimation() {
        animatedView?.let { view ->
            loadingAnimation.cancel()
            view.enable()
            view.findViewById<ImageView>(R.id.cityLoadingIv).clearAnimation()
            view.findViewById<ImageView>(R.id.cityLoadingIv).gone()
            cityZoomLayoutManager.isScrollEnabled = true
            animationInProgress = false
            animatedView = null
        }
    }

    // Only stores the level; cards show it after they are next bound.
    fun setCurrentLevel(level: Int) {
        currentLevel = level
    }

    // Keeps the caller's list; existing cards update only when they are next bound.
    fun setCities(cities: List<Target>) {
        this.cities = cities
    }
}
