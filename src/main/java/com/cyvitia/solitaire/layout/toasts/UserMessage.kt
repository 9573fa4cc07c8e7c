/*
 * Draws chat bubbles in a full-screen FrameLayout added over the activity's content on first use,
 * keeping at most one live bubble per side. Each show call builds an ImageView for emoji or a
 * styled TextView for text and pins it to a corner with margins from Proportions. It then
 * schedules the bubble's fade and removal on the main-thread handler. remove both detaches a
 * bubble and clears only the side reference still pointing at it, so the delayed removal of a
 * replaced bubble leaves its successor in place.
 */
package com.cyvitia.solitaire.layout.toasts

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.extensions.setEmojiImage
import com.cyvitia.solitaire.socket.bean.general.ChatData

/**
 * The 1 vs 1 chat bubbles: the player's own message or emoji shows at the bottom left, the
 * opponent's at the top right. A bubble stays [SHOW_TIME] ms, then fades out; a newer item from
 * the same side replaces it at once.
 */
class UserMessage(private val activity: Activity) {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Built on the first bubble and added once over the content view; nothing here removes it
     * again.
     */
    private val overlay: FrameLayout by lazy {
        FrameLayout(activity).also {
            activity.findViewById<ViewGroup>(android.R.id.content).addView(
                it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
    }
    private var ownBubble: View? = null
    private var opponentBubble: View? = null

    /** [item] type is "emoji" (value = emoji id) or "message" (value = text). */
    fun addOwnChatItem(item: ChatData) {
        // Replacing first removes the old bubble, so two own items never stack.
        ownBubble?.let { remove(it) }
        ownBubble = show(item, Gravity.BOTTOM or Gravity.START)
    }

    fun addOpponentChatItem(item: ChatData) {
        opponentBubble?.let { remove(it) }
        opponentBubble = show(item, Gravity.TOP or Gravity.END)
    }

    private fun show(item: ChatData, gravity: Int): View {
        // Any type other than "emoji" is shown as text.
        val bubble: View = if (item.type == "emoji") {
            ImageView(activity).apply {
                setEmojiImage(item.value)
                layoutParams = FrameLayout.LayoutParams(Proportions.chatBtnWidth, Proportions.chatBtnHeight, gravity)
            }
        } else {
            TextView(activity).apply {
                text = item.value
                setTextColor(Color.BLACK)
                // Text size and padding scale with Proportions.height: at 1200 px the text is 48
                // px and the padding 20 px vertical, 40 px horizontal.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, Proportions.height / 25f)
                val padding = Proportions.height / 60
                setPadding(padding * 2, padding, padding * 2, padding)
                background = GradientDrawable().apply {
                    setColor(Color.WHITE)
                    cornerRadius = Proportions.height / 30f
                }
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity
                )
            }
        }
        (bubble.layoutParams as FrameLayout.LayoutParams).setMargins(
            Proportions.gameLeftMargin + Proportions.avatarWidth, Proportions.topScreenSpace,
            Proportions.gameLeftMargin + Proportions.avatarWidth, Proportions.menuHeight
        )
        overlay.addView(bubble)
        // After SHOW_TIME the bubble fades over FADE_TIME, 3.3 s in all, and is then removed.
        handler.postDelayed({
            bubble.animate().alpha(0f).setDuration(FADE_TIME).withEndAction { remove(bubble) }
        }, SHOW_TIME)
        return bubble
    }

    private fun remove(bubble: View) {
        overlay.removeView(bubble)
        if (ownBubble === bubble) ownBubble = null
        if (opponentBubble === bubble) opponentBubble = null
    }

    companion object {
        const val SHOW_TIME = 3000L
        const val FADE_TIME = 300L
    }
}
