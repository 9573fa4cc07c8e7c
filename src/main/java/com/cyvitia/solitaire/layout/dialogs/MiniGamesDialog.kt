/*
 * Drives a mini games panel whose views already live in the activity's layout, so each view is
 * looked up by id when needed rather than inflated. The constructor wires the close button and the
 * three tab buttons. show(mode) makes the panel visible, picks a tab, and starts the fade and show
 * animations. hide() runs the reverse animations and removes the panel when they finish. Selecting
 * a tab swaps the header image, recolours the three tab labels and puts a new instance of that
 * tab's game fragment into the shared container.
 */
package com.cyvitia.solitaire.layout.dialogs

import android.app.Activity
import android.app.FragmentTransaction
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.fragments.minigames.ScratchAndWinMiniGameFragment
import com.cyvitia.solitaire.fragments.minigames.SpinAndWinMiniGameFragment
import com.cyvitia.solitaire.fragments.minigames.WheelOfFortuneMiniGameFragment

class MiniGamesDialog(private val activity: Activity) {
    /**
     * The four animations are loaded once per dialog and reused for every show and hide, and the
     * !! asserts that the loader returned an animation. An Animation holds a single listener, so
     * show() and hide() set their end listener again each time, replacing the previous one.
     */
    private var fadeInAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)!!
    private var fadeOutAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)!!
    private var showAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)!!
    private var hideAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)!!
    /**
     * Holds the transaction from the most recent tab switch. Each switch begins a fresh one,
     * because a committed FragmentTransaction cannot be committed again.
     */
    private var transaction: FragmentTransaction? = null

    /**
     * Each lookup below needs these ids to be present in the activity's current layout when the
     * dialog is constructed. The tabs only get listeners here; no tab is selected and no fragment
     * is added until show() runs.
     */
    init {
        activity.findViewById<ImageView>(R.id.miniGamesCloseButton).apply {
            setOnClickAndScalingTouchListener {
                hide()
            }
        }

        // spin and win tab
        activity.findViewById<ImageView>(R.id.miniGamesSpinTabButton).apply {
            // The tab buttons use a plain click listener, while the close button above uses the
            // scaling touch variant.
            setOnClickListener {
                selectSpinAndWinTab()
            }
        }
        activity.findViewById<TextView>(R.id.miniGamesSpinTabTv).apply {
            setSizeAndTypeFace(0, 55, 1)
        }

        // scratch and win tab
        activity.findViewById<ImageView>(R.id.miniGamesScratchTabButton).apply {
            setOnClickListener {
                selectScratchAndWinTab()
            }
        }
        activity.findViewById<TextView>(R.id.miniGamesScratchTabTv).apply {
            setSizeAndTypeFace(0, 55, 1)
        }

        // wheel of fortune tab
        activity.findViewById<ImageView>(R.id.miniGamesWheelTabButton).apply {
            setOnClickListener {
                selectWheelOfFortuneTab()
            }
        }
        activity.findViewById<TextView>(R.id.miniGamesWheelTabTv).apply {
            setSizeAndTypeFace(0, 55, 1)
        }

    }

    /**
     * All three select methods follow the same steps: set the header image, colour the chosen
     * label white and the other two green_blue_light, then replace the container's fragment. Using
     * replace keeps one game fragment in the container at a time. Reselecting the current tab
     * still creates a new fragment, so that game starts from a fresh instance.
     */
    private fun selectSpinAndWinTab() {
        activity.findViewById<ImageView>(R.id.miniGamesMainPlaceholder).apply {
            setImageResource(R.drawable.spin_and_win_back_tab)
        }
        activity.findViewById<TextView>(R.id.miniGamesSpinTabTv).apply {
            setTextColor(ContextCompat.getColor(activity, R.color.white))
        }
        activity.findViewById<TextView>(R.id.miniGamesScratchTabTv).apply {
            setTextColor(ContextCompat.getColor(activity, R.color.green_blue_light))
        }
        activity.findViewById<TextView>(R.id.miniGamesWheelTabTv).apply {
            setTextColor(ContextCompat.getColor(activity, R.color.green_blue_light))
        }
        transaction = activity.fragmentManager.beginTransaction()
        transaction?.replace(R.id.miniGamesFragmentContainer, SpinAndWinMiniGameFragment())?.commit()
    }

    private fun selectScratchAndWinTab() {
        activity.findViewById<ImageView>(R.id.miniGamesMainPlaceholder).apply {
            setImageResource(R.drawable.scratch_and_win_back_tab)
        }
        activity.findViewById<TextView>(R.id.miniGamesScratchTabTv).apply {
            setTextColor(ContextCompat.getColor(activity, R.color.white))
        }
        activity.findViewById<TextView>(R.id.miniGamesSpinTabTv).apply {
            setTextColor(ContextCompat.getColor(activity, R.color.green_blue_light))
        }
        activity.findViewById<TextView>(R.id.miniGamesWheelTabTv).apply {
            setTextColor(ContextCompat.getColor(activity, R.color.green_blue_light))
        }
        transaction = activity.fragmentManager.beginTransaction()
        transaction?.replace(R.id.miniGamesFragmentContainer, ScratchAndWinMiniGameFragment())?.commit()
    }

    private fun selectWheelOfFortuneTab() {
        activity.findViewById<ImageView>(R.id.miniGamesMainPlaceholder).apply {
            setImageResource(R.drawable.wheel_of_fortune_back_tab)
        }
        activity.findViewById<TextView>(R.id.miniGamesWheelTabTv).apply {
            setTextColor(ContextCompat.getColor(activity, R.color.white))
        }
        activity.findViewById<TextView>(R.id.miniGamesSpinTabTv).apply {
            setTextColor(ContextCompat.getColor(activity, R.color.green_blue_light))
        }
        activity.findViewById<TextView>(R.id.miniGamesScratchTabTv).apply {
            setTextColor(ContextCompat.getColor(activity, R.color.green_blue_light))
        }
        transaction = activity.fragmentManager.beginTransaction()
        transaction?.replace(R.id.miniGamesFragmentContainer, WheelOfFortuneMiniGameFragment())?.commit()
    }

    /**
     * mode chooses the opening tab: 0 is spin and win, 1 is scratch and win, and 2 is wheel of
     * fortune. Any other value falls back to spin and win, so show(5) or show(-1) opens the same
     * tab as show(0).
     */
    fun show(mode: Int) {
        activity.findViewById<ConstraintLayout>(R.id.miniGamesMainConstraint).apply {
            visible()
        }
        // The listener is set before showAnimation starts at the end of this method. This way
        // enable() on the close button runs only once the inner panel has finished animating in.
        showAnimation.setAnimationListener(AnimListener().apply {
            onAnimationEnd {
                activity.findViewById<ImageView>(R.id.miniGamesCloseButton).apply {
                    enable()
                }
            }
        })
        when (mode) {
            0 -> {
                selectSpinAndWinTab()
            }

            1 -> {
                selectScratchAndWinTab()
            }

            2 -> {
                selectWheelOfFortuneTab()
            }

            else -> {
                selectSpinAndWinTab()
            }
        }
        // The backdrop image fades in while the inner panel plays its own show animation; both
        // start together.
        activity.findViewById<ImageView>(R.id.miniGamesBackGroundIv).startAnimation(fadeInAnimation)
        activity.findViewById<ConstraintLayout>(R.id.miniGamesInnerConstraint).startAnimation(showAnimation)
    }

    /**
     * disable() on the close button runs before the animations start, and only the end of a later
     * show animation calls enable() again. The panel is made gone only from the hide animation's
     * end listener, so its views stay laid out while they animate out.
     */
    private fun hide() {
        activity.findViewById<ImageView>(R.id.miniGamesCloseButton).apply {
            disable()
        }
        hideAnimation.setAnimationListener(AnimListener().apply {
            onAnimationEnd {
                activity.findViewById<ConstraintLayout>(R.id.miniGamesMainConstraint).apply {
                    gone()
                }
            }
        })
        activity.findViewById<ImageView>(R.id.miniGamesBackGroundIv).startAnimation(fadeOutAnimation)
        activity.findViewById<ConstraintLayout>(R.id.miniGamesInnerConstraint).startAnimation(hideAnimation)
    }
}
