package com.cyvitia.solitaire.model.animation

import android.graphics.Canvas

import com.cyvitia.solitaire.controllers.DrawHelper
import com.cyvitia.solitaire.model.buttons.BackButton
import com.cyvitia.solitaire.model.buttons.FlipButton
import com.cyvitia.solitaire.model.buttons.FreeAceButton
import com.cyvitia.solitaire.model.buttons.HintButton
import com.cyvitia.solitaire.model.buttons.MagicButton
import com.cyvitia.solitaire.model.buttons.MagnetButton
import com.cyvitia.solitaire.model.buttons.PluckButton
import com.cyvitia.solitaire.model.buttons.XrayButton
import com.cyvitia.solitaire.model.interfaces.GameViewOnActionListener

/**
 * Shakes one button left and right for a short time and blocks other refreshes while it runs.
 */
class RightLeftButtonAnimation
    (private val gameViewOnActionListener: GameViewOnActionListener) {

    private var framesLeft = 0
    private var stepDistance = 0f
    private var swingsLeft = 0
    private var savedX = 0f
    private var savedY = 0f
    // Only one button can shake at a time; a new start replaces the saved position and the active
    // button.
    private var activeButton = NO_BUTTON
    // Each swing lasts about 30 ms, e.g. 60 fps gives 1 frame per swing.
    private val durationMs = 30

    var isAnimate = false

    companion object{
        val NO_BUTTON = 0
        val BACK_BUTTON = 1
        val MAGIC_BUTTON = 2
        val FLIP_BUTTON = 3
        val FREE_ACE_BUTTON = 4
        val SHUFFLE_BUTTON = 5
        val X_RAY_BUTTON = 6
        val PLUCK_BUTTON = 7
        val HINT_BUTTON = 8
    }

    fun draw(drawHelper: DrawHelper, canvas: Canvas) {
       if (!isAnimate) return
        if (activeButton == BACK_BUTTON) {
            drawBackButton(drawHelper, canvas)
        } else if (activeButton == MAGIC_BUTTON) {
            drawMagicButton(drawHelper,canvas)
        } else if (activeButton == FLIP_BUTTON) {
            drawFlipButton(drawHelper, canvas)
        } else if (activeButton == FREE_ACE_BUTTON) {
            drawFreeAceButton(drawHelper, canvas)
        } else if (activeButton == SHUFFLE_BUTTON) {
            // SHUFFLE_BUTTON is drawn and restored with MagnetButton.
            drawMagnetButton(drawHelper, canvas)
        } else if (activeButton == X_RAY_BUTTON) {
            drawXrayButton(drawHelper, canvas)
        } else if (activeButton == PLUCK_BUTTON) {
            drawPluckButton(drawHelper, canvas)
        } else if (activeButton == HINT_BUTTON) {
            drawHintButton(drawHelper, canvas)
        }

        framesLeft -= 1
        // When the last swing ends, refresh releases the lock set by beginSwing.
        if (framesLeft <= 0 && swingsLeft < 1) {
            isAnimate = false
            gameViewOnActionListener.refresh()
        } else if (framesLeft <= 0) {
            isAnimate = false
            framesLeft = CardAnimation.fps * durationMs / 1000
            // The direction flips on each odd swing count, and also on the last swing.
            stepDistance = if(swingsLeft == 1) -stepDistance else if (swingsLeft % 2 == 0) stepDistance else -stepDistance
            swingsLeft -= 1
            isAnimate = true

        }
    }

    fun isButtonAnimate(button: Int) : Boolean{
        return isAnimate && (activeButton == button)
    }

    private fun drawBackButton(drawHelper: DrawHelper, canvas: Canvas){
        // Moves are relative, so the position drifts unless cancel restores the saved one.
        BackButton.movePosition(stepDistance , 0f)
        BackButton.draw(drawHelper, canvas, false)
    }

    private fun drawHintButton(drawHelper: DrawHelper, canvas: Canvas){
        HintButton.movePosition(stepDistance , 0f)
        HintButton.draw(drawHelper, canvas, false)
    }

    private fun drawMagicButton(drawHelper: DrawHelper, canvas: Canvas){
        MagicButton.movePosition(stepDistance, 0f)
        MagicButton.draw(drawHelper, canvas,  false, false)
    }

    private fun drawFlipButton(drawHelper: DrawHelper, canvas: Canvas){
        FlipButton.movePosition(stepDistance, 0f)
        FlipButton.draw(drawHelper, canvas,false, false)
    }

    private fun drawFreeAceButton(drawHelper: DrawHelper, canvas: Canvas){
        FreeAceButton.movePosition(stepDistance, 0f)
        FreeAceButton.draw(drawHelper, canvas,false, false)
    }

    private fun drawMagnetButton(drawHelper: DrawHelper, canvas: Canvas){
        MagnetButton.movePosition(stepDistance, 0f)
        MagnetButton.draw(drawHelper, canvas,false, false)
    }

    private fun drawXrayButton(drawHelper: DrawHelper, canvas: Canvas){
        XrayButton.movePosition(stepDistance, 0f)
        XrayButton.draw(drawHelper, canvas,false, false)
    }

    private fun drawPluckButton(drawHelper: DrawHelper, canvas: Canvas){
        PluckButton.movePosition(stepDistance, 0f)
        PluckButton.draw(drawHelper, canvas,false, false)
    }

    fun startBackButtonAnimation(){
        // Back and hint buttons swing a sixth of their width; the others swing a twelfth.
        val distance = (BackButton.WIDTH/6).toFloat()
        savedX = BackButton.x
        savedY = BackButton.y
        activeButton = BACK_BUTTON
        beginSwing(distance)
    }

    fun startHintButtonAnimation(){
        val distance = (HintButton.WIDTH/6).toFloat()
        savedX = HintButton.x
        savedY = HintButton.y
        activeButton = HINT_BUTTON
        beginSwing(distance)
    }

    fun startMagicAnimation(){
        val distance = (MagicButton.WIDTH/12).toFloat()
        savedX = MagicButton.x
        savedY = MagicButton.y
        activeButton = MAGIC_BUTTON
        beginSwing(distance)
    }

    fun startFlipAnimation(){
        val distance = (FlipButton.WIDTH/12).toFloat()
        savedX = FlipButton.x
        savedY = FlipButton.y
        activeButton = FLIP_BUTTON
        beginSwing(distance)
    }

    fun startFreeAceAnimation(){
        val distance = (FreeAceButton.WIDTH/12).toFloat()
        savedX = FreeAceButton.x
        savedY = FreeAceButton.y
        activeButton = FREE_ACE_BUTTON
        beginSwing(distance)
    }

    fun startMagnetAnimation(){
        val distance = (MagnetButton.WIDTH/12).toFloat()
        savedX = MagnetButton.x
        savedY = MagnetButton.y
        activeButton = SHUFFLE_BUTTON
        beginSwing(distance)
    }

    fun startXrayAnimation(){
        val distance = (XrayButton.WIDTH/12).toFloat()
        savedX = XrayButton.x
        savedY = XrayButton.y
        activeButton = X_RAY_BUTTON
        beginSwing(distance)
    }

    fun startPluckAnimation(){
        val distance = (PluckButton.WIDTH/12).toFloat()
        savedX = PluckButton.x
        savedY = PluckButton.y
        activeButton = PLUCK_BUTTON
        beginSwing(distance)
    }

    private fun beginSwing(distance: Float) {
        // If fps is under 34 this gives zero frames and the step division yields infinity.
        framesLeft = CardAnimation.fps * durationMs / 1000
        stepDistance = distance / framesLeft
        // 11 swings in all before the animation ends.
        swingsLeft = 11
        isAnimate = true
        // Locks refresh so only this animation drives redraws until it ends or is cancelled.
        gameViewOnActionListener.setLockRefresh()
    }


    // Puts the active button back where it stood at start and clears the active button.
    fun cancel() {
        isAnimate = false
        if (activeButton == BACK_BUTTON) {
            BackButton.setPosition(savedX, savedY)
        } else if (activeButton == MAGIC_BUTTON) {
            MagicButton.setPosition(savedX, savedY)
        } else if (activeButton == FLIP_BUTTON) {
            FlipButton.setPosition(savedX, savedY)
        } else if (activeButton == FREE_ACE_BUTTON) {
            FreeAceButton.setPosition(savedX, savedY)
        } else if (activeButton == SHUFFLE_BUTTON) {
            MagnetButton.setPosition(savedX, savedY)
        } else if (activeButton == X_RAY_BUTTON) {
            XrayButton.setPosition(savedX, savedY)
        } else if (activeButton == PLUCK_BUTTON) {
            PluckButton.setPosition(savedX, savedY)
        } else if (activeButton == HINT_BUTTON) {
            HintButton.setPosition(savedX, savedY)
        }
        activeButton = NO_BUTTON

        gameViewOnActionListener.refresh()
    }
}
