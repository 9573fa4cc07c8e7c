/*
 * Compound energy indicator whose one layout holds a placeholder and icon in both small and big
 * form, an EnergyBattView, and small and big unlimited icons. setEnergy picks the small set when
 * maxEnergy is 5 and the big set when it is 10 or more. It shows either the batt or the matching
 * unlimited icon, and passes counts to the batt only when energy is limited. makeGrayScale grays
 * every image of both sizes together.
 */
package com.cyvitia.solitaire.views

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.invisible
import com.cyvitia.solitaire.extensions.makeGrayScale
import com.cyvitia.solitaire.extensions.setViewsGone
import com.cyvitia.solitaire.extensions.setViewsInvisible
import com.cyvitia.solitaire.extensions.setViewsVisible
import com.cyvitia.solitaire.extensions.visible

/**
 * Class for energy indicator with energy icon and batt. Energy icon and batt can be shown in two sizes(small, big)
 */

class EnergyPlaceholderView : ConstraintLayout {
    /**
     * Set to true once energy has been set by setEnergy. Reset to false on init and by setSetDataOnInit().
     */
    var isSetDataOnInit = false

    constructor(context: Context) : super(context) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateLayout()
    }

    /**
     * Inflating with this view as parent is what lets the other methods' findViewById calls reach
     * the layout's children.
     */
    private fun inflateLayout() {
        View.inflate(context, R.layout.view_energy_placeholder, this)
        isSetDataOnInit = false
    }

    /**
     * Both sizes exist in the layout at once, so this shows the big pair and hides the small one.
     * When unlimited, the big unlimited icon takes the batt's place; otherwise both unlimited
     * icons are hidden so neither size leaves a stale one showing.
     */
    private fun setBigPlaceholder(unlimited: Boolean) {
        setViewsInvisible(findViewById(R.id.viewEnergyPlaceholderSmallIv), findViewById(R.id.viewEnergyIconSmallIv))
        setViewsVisible(findViewById(R.id.viewEnergyPlaceholderBigIv), findViewById(R.id.viewEnergyIconBigIv))

        if (unlimited) {
            invisible(findViewById(R.id.viewEnergyBattView))
            gone(findViewById(R.id.viewUnlimitedEnergyIconSmallIv))
            visible(findViewById(R.id.viewUnlimitedEnergyIconBigIv))
        }
        else {
            visible(findViewById(R.id.viewEnergyBattView))
            setViewsGone(findViewById(R.id.viewUnlimitedEnergyIconSmallIv), findViewById(R.id.viewUnlimitedEnergyIconBigIv))
        }
    }

    /**
     * Same as setBigPlaceholder with the two sizes swapped.
     */
    private fun setSmallPlaceholder(unlimited: Boolean) {
        setViewsInvisible(findViewById(R.id.viewEnergyPlaceholderBigIv), findViewById(R.id.viewEnergyIconBigIv))
        setViewsVisible(findViewById(R.id.viewEnergyPlaceholderSmallIv), findViewById(R.id.viewEnergyIconSmallIv))

        if (unlimited) {
            invisible(findViewById(R.id.viewEnergyBattView))
            gone(findViewById(R.id.viewUnlimitedEnergyIconBigIv))
            visible(findViewById(R.id.viewUnlimitedEnergyIconSmallIv))
        }
        else {
            visible(findViewById(R.id.viewEnergyBattView))
            setViewsGone(findViewById(R.id.viewUnlimitedEnergyIconBigIv), findViewById(R.id.viewUnlimitedEnergyIconSmallIv))
        }
    }

    /**
     * @param currentEnergy: current energy of user
     * @param maxEnergy: max energy possible for user at the moment
     * @param unlimited: is energy unlimited for user at the moment
     */
    fun setEnergy(currentEnergy: Int, maxEnergy: Int, unlimited: Boolean) {
        // A maxEnergy that is neither 5 nor 10 or more, say 7, calls neither setter and leaves
        // visibility as it was. Example: setEnergy(12, 10, false) shows the big set and fills the
        // batt to 10.
        if (maxEnergy == 5) {
            setSmallPlaceholder(unlimited)
        }
        else if (maxEnergy >= 10) {
            setBigPlaceholder(unlimited)
        }

        // When unlimited, the batt is hidden and not updated, so it keeps its previous count.
        if (!unlimited) {
            findViewById<EnergyBattView>(R.id.viewEnergyBattView).setEnergyCount(currentEnergy, maxEnergy)
        }

        isSetDataOnInit = true
    }

    fun setSetDataOnInit() {
        isSetDataOnInit = false
    }

    /**
     * Grays both sizes whether shown or not, so a later switch between small and big stays gray;
     * the batt rebuilds its own bitmaps.
     */
    fun makeGrayScale() {
        findViewById<ImageView>(R.id.viewEnergyIconBigIv).makeGrayScale()
        findViewById<ImageView>(R.id.viewEnergyIconSmallIv).makeGrayScale()

        findViewById<ImageView>(R.id.viewEnergyPlaceholderSmallIv).makeGrayScale()
        findViewById<ImageView>(R.id.viewEnergyPlaceholderBigIv).makeGrayScale()

        findViewById<ImageView>(R.id.viewUnlimitedEnergyIconSmallIv).makeGrayScale()
        findViewById<ImageView>(R.id.viewUnlimitedEnergyIconBigIv).makeGrayScale()
        findViewById<EnergyBattView>(R.id.viewEnergyBattView).makeGrayScale()
    }
}
