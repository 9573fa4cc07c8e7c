/*
 * Slides the menu or chat button off the screen or back onto it over a fixed 400 ms. Each of the
 * four start methods works out the total distance, splits it into per-frame steps, sets
 * animationType and asks the listener to start button animation. After that, each call to draw
 * shifts and redraws the chosen button once. When the frame count runs out, draw calls
 * stopButtonAnimation on the listener.
 */
package com.cyvitia.solitaire.model.animation

import android.graphics.Canvas

import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.controllers.DrawHelper
import com.cyvitia.solitaire.model.buttons.ChatButton
import com.cyvitia.solitaire.model.buttons.MenuButton
import com.cyvitia.solitaire.model.interfaces.GameViewOnActionListener
import kotlin.math.abs

class ButtonAnimation(private val gameViewOnActionListener: GameViewOnActionListener) {

    companion object {
        const val ANIMATE_MENU_HIDE = 1
        const val ANIMATE_MENU_UNHIDE = 2

        const val ANIMATE_CHAT_HIDE = 3
        const val ANIMATE_CHAT_UNHIDE = 4
    }

    private val durationMs = 400
    var animate = false
    /**
     * Holds one of the ANIMATE_ constants. Any other value, such as the initial 0, draws nothing,
     * but draw still counts the frames down.
     */
    var animationType = 0
    /**
     * Frames left in the current run. The start methods set it, and each draw call lowers it by
     * one.
     */
    private var remainingFrames = 0
    private var stepX = 0f
    private var stepY = 0f

    fun draw(drawHelper: DrawHelper, canvas: Canvas) {
        if (!animate) {
            return
        }

        when (animationType) {
            ANIMATE_MENU_HIDE -> drawMenuHide(drawHelper, canvas)
            ANIMATE_MENU_UNHIDE -> drawMenuUnhide(drawHelper, canvas)
            ANIMATE_CHAT_HIDE -> drawChatHide(drawHelper, canvas)
            ANIMATE_CHAT_UNHIDE -> drawChatUnhide(drawHelper, canvas)
        }

        // The counter drops even when animationType matches no branch, so the run still ends after
        // its computed number of frames.
        remainingFrames--
        if (remainingFrames <= 0) {
            animate = false
            stopAnimation()
        }
    }

    private fun drawMenuUnhide(drawHelper: DrawHelper, canvas: Canvas) {
        // The steps are negated here. unHideMenuButton stores a non-negative stepX taken from
        // abs(MenuButton.x), so the offset passed is never positive.
        MenuButton.movePosition(-stepX, -stepY)
        MenuButton.draw(drawHelper, canvas)
    }

    private fun drawMenuHide(drawHelper: DrawHelper, canvas: Canvas) {
        MenuButton.movePosition(stepX, stepY)
        MenuButton.draw(drawHelper, canvas)
    }

    private fun drawChatUnhide(drawHelper: DrawHelper, canvas: Canvas) {
        ChatButton.movePosition(stepX, stepY)
        ChatButton.draw(drawHelper, canvas)
    }

    private fun drawChatHide(drawHelper: DrawHelper, canvas: Canvas) {
        // Both chat paths pass the step as it is. In hideChatButton the sign of stepY comes from
        // distanceY, and in unHideChatButton abs keeps it non-negative.
        ChatButton.movePosition(stepX, stepY)
        ChatButton.draw(drawHelper, canvas)
    }

    fun hideMenuButton() {
        // draw adds stepX exactly remainingFrames times, so the total shift over the run equals
        // WIDTH - x.
        val distanceX = MenuButton.WIDTH - MenuButton.x
        val distanceY = 0f
        // This is integer math: an FPS of 60 gives 60 * 400 / 1000 = 24 frames. An FPS below 3
        // gives 0, which is raised to 1 so the step division never divides by zero.
        remainingFrames = CardAnimation.FPS * durationMs / 1000
        if (remainingFrames == 0) {
            remainingFrames = 1
        }
        stepX = distanceX / remainingFrames
        stepY = distanceY / remainingFrames
        animationType = ANIMATE_MENU_HIDE
        animate = true

        // animate is set before this call and read again after it. If it has become false by then,
        // stopButtonAnimation is sent from here.
        gameViewOnActionListener.startButtonAnimation()
        if (!animate) {
            stopAnimation()
        }
    }

    fun hideChatButton() {
        val distanceX = 0f
        // This is half the button height minus the gap between ChatButton.y and
        // Proportions.height. For example, a HEIGHT of 100 and a gap of 100 give -50, so the
        // button moves 50 toward smaller y over the run.
        val distanceY =
            ChatButton.HEIGHT.toFloat() / 2 - (Proportions.height - ChatButton.y)
        remainingFrames = CardAnimation.FPS * durationMs / 1000
        if (remainingFrames == 0) {
            remainingFrames = 1
        }
        stepX = distanceX / remainingFrames
        stepY = distanceY / remainingFrames
        animationType = ANIMATE_CHAT_HIDE
        animate = true

        gameViewOnActionListener.startButtonAnimation()
        if (!animate) {
            stopAnimation()
        }
    }

    fun unHideMenuButton() {
        // abs keeps the step non-negative whichever side of zero MenuButton.x is on.
        // drawMenuUnhide's negation sets the direction.
        val distanceX = abs(MenuButton.x)
        val distanceY = 0f
        remainingFrames = CardAnimation.FPS * durationMs / 1000
        if (remainingFrames == 0) {
            remainingFrames = 1
        }
        stepX = distanceX / remainingFrames
        stepY = distanceY / remainingFrames
        animationType = ANIMATE_MENU_UNHIDE
        animate = true

        gameViewOnActionListener.startButtonAnimation()
        if (!animate) {
            stopAnimation()
        }
    }

    fun unHideChatButton() {
        val distanceX = 0f
        // abs keeps this non-negative, so unhiding always moves the chat button by a non-negative
        // y offset on each frame.
        val distanceY =
            abs(ChatButton.HEIGHT - (Proportions.height - ChatButton.y))
        remainingFrames = CardAnimation.FPS * durationMs / 1000
        if (remainingFrames == 0) {
            remainingFrames = 1
        }
        stepX = distanceX / remainingFrames
        stepY = distanceY / remainingFrames
        animationType = ANIMATE_CHAT_UNHIDE
        animate = true

        gameViewOnActionListener.startButtonAnimation()
        if (!animate) {
            stopAnimation()
        }
    }

    private fun stopAnimation() {
        gameViewOnActionListener.stopButtonAnimation()
    }
}
