/*
 * Draws a two-state toggle from an inflated layout whose knob image sits on the left when off and
 * on the right when on. Construction inflates the layout and enters the off state. switchOn and
 * switchOff each rebuild the views, animations and listeners for their state, so only the current
 * state's tap and swipe handlers are live. A tap on the background or a horizontal swipe on the
 * knob plays a slide animation and a background cross-fade. When the slide ends, the opposite
 * builder runs and then the registered OnSwitcherClickListener is notified.
 */
package com.cyvitia.solitaire.views

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.visible
import kotlin.math.abs

// NOTE Simple Android Switcher Component
class Switcher : ConstraintLayout {
    /**
     * Minimum horizontal drag, in the same units as MotionEvent.x, before a swipe toggles the
     * switch; a Proportions.width of 1000 gives 40.
     */
    private val swipeThreshold = Proportions.width / 25
    /**
     * Shared by both knob touch listeners: it holds the x of the last ACTION_DOWN, and each
     * ACTION_MOVE x in touchMoveX is compared against it.
     */
    private var touchDownX = 0f
    private var touchMoveX = 0f
    
    /**
     * Optional; when it is null the switch still toggles but no callback runs.
     */
    private var clickListener : OnSwitcherClickListener? = null
    
    // ------------------- Constructors -------------------
    
    constructor(context : Context) : super(context) {
        setUp()
    }
    
    constructor(context : Context, attrs : AttributeSet) : super(context, attrs) {
        setUp()
    }
    
    constructor(context : Context, attrs : AttributeSet, defStyleAttr : Int) : super(context, attrs, defStyleAttr) {
        setUp()
    }
    
    // ------------------- Public API -------------------
    
    private fun setUp() {
        // Inflate main layout
        View.inflate(context, R.layout.view_switcher, this)
        
        // Every instance starts in the off state whichever constructor ran; setSwitcher(true)
        // moves it to on afterwards.
        switchOff()
    }
    
    fun setOnSwitcherClickListener(onSwitcherClickListener : OnSwitcherClickListener) {
        this.clickListener = onSwitcherClickListener
    }
    
    /**
     * Sets the state directly with no animation, sound or listener callback, because only the
     * slide animations' end handlers call onEnabled or onDisabled.
     */
    fun setSwitcher(state : Boolean) {
        if (state) {
            switchOn()
        } else {
            switchOff()
        }
    }
    
    // ------------------- Private API -------------------
    
    private fun switchOn() {
        // Initialize views
        findViewById<ImageView>(R.id.switcherRight).visible()
        findViewById<ImageView>(R.id.switcherRight).enable()
        findViewById<ImageView>(R.id.switcherLeft).gone()
        findViewById<ImageView>(R.id.switcherMainBg).setBackgroundResource(R.drawable.switcher_on_bg)
        
        // Initialize animations
        val frontFadeInAni = AnimationUtils.loadAnimation(context.applicationContext, R.anim.fade_in)
        // The cross-fade lays the off background on the front layer over the on background. When
        // it finishes, the off background is committed to the main layer and the front layer is
        // hidden.
        val frontFadeInAniListener = AnimListener()
        
        frontFadeInAniListener.onAnimationStart {
            findViewById<ImageView>(R.id.switcherFrontBg).setBackgroundResource(R.drawable.switcher_off_bg)
            findViewById<ImageView>(R.id.switcherFrontBg).visible()
        }
        frontFadeInAniListener.onAnimationEnd {
            findViewById<ImageView>(R.id.switcherMainBg).setBackgroundResource(R.drawable.switcher_off_bg)
            findViewById<ImageView>(R.id.switcherFrontBg).gone()
        }
        frontFadeInAni.setAnimationListener(frontFadeInAniListener)
        
        
        val switchOffAni = AnimationUtils.loadAnimation(context.applicationContext, R.anim.switcher_off)
        val switchOffAniListener = AnimListener()
        switchOffAniListener.onAnimationStart { findViewById<ImageView>(R.id.switcherRight).disable().also { SoundPoolManager.playSound(context, R.raw.press_button) } }
        // switchOff rebuilds the off layout and replaces these listeners only after the slide
        // finishes, and onDisabled fires after that rebuild, so the client observes the new state.
        switchOffAniListener.onAnimationEnd { switchOff().also { this.clickListener?.onDisabled() } }
        switchOffAni.setAnimationListener(switchOffAniListener)
        
        // Initialize listeners
        findViewById<ImageView>(R.id.switcherMainBg).setOnClickListener {
            findViewById<ImageView>(R.id.switcherRight).startAnimation(switchOffAni)
            findViewById<ImageView>(R.id.switcherFrontBg).startAnimation(frontFadeInAni)
            // Blocks repeat taps during the transition; the next rebuild's setOnClickListener
            // makes the background clickable again.
            it.isClickable = false
        }
        
        // Returning true, including for ACTION_DOWN, keeps the later ACTION_MOVE events of the
        // gesture coming to this listener.
        findViewById<ImageView>(R.id.switcherRight).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> touchDownX = event.x
                MotionEvent.ACTION_MOVE -> {
                    touchMoveX = event.x
                    // In the on state only a leftward drag counts. For example, down at 100 and
                    // move at 50 gives a distance of 50, which is above a threshold of 40, and
                    // down is greater than move, so the off slide starts.
                    if (abs(touchMoveX - touchDownX) > swipeThreshold && touchDownX > touchMoveX) {
                        v.startAnimation(switchOffAni)
                        findViewById<ImageView>(R.id.switcherFrontBg).startAnimation(frontFadeInAni)
                    }
                }
            }
            
            true
        }
    }
    
    /**
     * Mirror of switchOn: it shows the left knob, and a tap or a rightward swipe starts the on
     * slide, whose end handler calls switchOn and then onEnabled.
     */
    private fun switchOff() {
        // Initialize views
        findViewById<ImageView>(R.id.switcherLeft).visible()
        findViewById<ImageView>(R.id.switcherLeft).enable()
        findViewById<ImageView>(R.id.switcherRight).gone()
        findViewById<ImageView>(R.id.switcherMainBg).setBackgroundResource(R.drawable.switcher_off_bg)
        
        // Initialize animations
        val frontFadeInAni = AnimationUtils.loadAnimation(context.applicationContext, R.anim.fade_in)
        val frontFadeInAniListener = AnimListener()
        frontFadeInAniListener.onAnimationStart {
            findViewById<ImageView>(R.id.switcherFrontBg).setBackgroundResource(R.drawable.switcher_on_bg)
            findViewById<ImageView>(R.id.switcherFrontBg).visible()
        }
        frontFadeInAniListener.onAnimationEnd {
            findViewById<ImageView>(R.id.switcherMainBg).setBackgroundResource(R.drawable.switcher_on_bg)
            findViewById<ImageView>(R.id.switcherFrontBg).gone()
        }
        frontFadeInAni.setAnimationListener(frontFadeInAniListener)
        
        
        val switchOnAni = AnimationUtils.loadAnimation(context.applicationContext, R.anim.switcher_on)
        val switchOnAniListener = AnimListener()
        switchOnAniListener.onAnimationStart { SoundPoolManager.playSound(context, R.raw.press_button).also { findViewById<ImageView>(R.id.switcherLeft).disable() } }
        switchOnAniListener.onAnimationEnd { switchOn().also { this.clickListener?.onEnabled() } }
        switchOnAni.setAnimationListener(switchOnAniListener)
        
        // Initialize listeners
        findViewById<ImageView>(R.id.switcherMainBg).setOnClickListener {
            findViewById<ImageView>(R.id.switcherLeft).startAnimation(switchOnAni)
            findViewById<ImageView>(R.id.switcherFrontBg).startAnimation(frontFadeInAni)
            it.isClickable = false
        }
        
        findViewById<ImageView>(R.id.switcherLeft).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> touchDownX = event.x
                MotionEvent.ACTION_MOVE -> {
                    touchMoveX = event.x
                    // Only a rightward drag counts here: down at 50 and move at 100 passes the
                    // same threshold check because move is greater than down.
                    if (abs(touchMoveX - touchDownX) > swipeThreshold && touchMoveX > touchDownX) {
                        v.startAnimation(switchOnAni)
                        findViewById<ImageView>(R.id.switcherFrontBg).startAnimation(frontFadeInAni)
                    }
                }
            }
            
            true
        }
    }
    
    // ------------------- Nested Entities -------------------
    interface OnSwitcherClickListener {
        /**
         * Called after the on slide ends and the on layout has been built; onDisabled is called in
         * the same way after the off slide.
         */
        fun onEnabled()
        fun onDisabled()
    }
}
