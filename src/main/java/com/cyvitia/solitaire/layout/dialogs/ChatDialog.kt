/*
 * Runs an in-game chat overlay: it fills two horizontal scrolling lists, one of emoji and one of
 * set messages, and shows or hides the panel with animations and sounds. show makes the root
 * layout visible and sets enabled, then enables the root when the show animation ends. hide
 * disables the root and clears enabled at once, then sets the root gone when the hide animation
 * ends. The enabled flag gates item clicks, so a pick reaches the caller's callbacks only while
 * the panel is up, and each pick closes the panel.
 */
package com.cyvitia.solitaire.layout.dialogs

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.adapters.ChatEmojiContentAdapter
import com.cyvitia.solitaire.adapters.ChatMessagesContentAdapter
import com.cyvitia.solitaire.adapters.custom.citycarousel.SnappyRecyclerView
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.socket.bean.general.ChatMessage
import com.cyvitia.solitaire.views.game.GameView
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 * All views are found by id in the activity, so its content layout must already hold them before
 * this is built; when gameView is null, hide skips telling it.
 */
class ChatDialog(
    private val activity: Activity,
    private val gameView: GameView?,
    emojiList: ArrayList<String>?,
    messageList: ArrayList<ChatMessage>?,
    private val messageClick: (String) -> Unit,
    private val emodziClick: (String?) -> Unit
) {

    /**
     * Each animation is loaded once and reused; every show or hide replaces its listener before
     * starting, so only the latest call's callbacks fire.
     */
    private val showAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.chat_dialog_show)
    private val hideAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.chat_dialog_hide)

    private val emojiAdapter: ChatEmojiContentAdapter
    private val messageAdapter: ChatMessagesContentAdapter

    // Clicks are ignored unless the dialog is shown
    private var enabled: Boolean = false

    init {
        // Tapping the root plays a press sound and closes the dialog.
        activity.findViewById<ConstraintLayout>(R.id.chatMainConstraint)
            .setOnClickListener {
                SoundPoolManager.playSound(activity, R.raw.press_button)
                hide()
            }
        emojiAdapter = ChatEmojiContentAdapter(emojiList, ::onEmojiClick)
        activity.findViewById<SnappyRecyclerView>(R.id.chatEmojiRecyclerView).setAdapter(emojiAdapter)
        with(activity.findViewById<SnappyRecyclerView>(R.id.chatEmojiRecyclerView)) {
            // The fade length is one fiftieth of Proportions.width in integer division, for
            // example 1080 gives 21.
            setFadingEdgeLength(Proportions.width / 50)
            setWillNotDraw(false)
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        }
        OverScrollDecoratorHelper.setUpOverScroll(activity.findViewById<SnappyRecyclerView>(R.id.chatEmojiRecyclerView), OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)

        // The message adapter reports an Int?, which onMessageClick turns into text.
        messageAdapter = ChatMessagesContentAdapter(messageList, ::onMessageClick)
        activity.findViewById<SnappyRecyclerView>(R.id.chatMessageRecyclerView).setAdapter(messageAdapter)
        with(activity.findViewById<SnappyRecyclerView>(R.id.chatMessageRecyclerView)) {
            setFadingEdgeLength(Proportions.width / 50)
            setWillNotDraw(false)
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        }
        OverScrollDecoratorHelper.setUpOverScroll(activity.findViewById<SnappyRecyclerView>(R.id.chatMessageRecyclerView), OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)
    }

    fun hide() {
        // The root is disabled and enabled is cleared before animating, so no further pick or tap
        // goes through while the panel slides away.
        activity.findViewById<ConstraintLayout>(R.id.chatMainConstraint)?.disable()
        enabled = false
        gameView?.unHideChat()
        hideAnimation.setAnimationListener(AnimListener().apply {
            this.onAnimationStart(::playHideSound)
            // The root goes gone only once the animation ends, so the inner layout stays visible
            // while it plays out.
            this.onAnimationEnd(::goneLayoutAfterHide)
        })
        activity.findViewById<ConstraintLayout>(R.id.chatInnerLayout).startAnimation(hideAnimation)
    }

    fun show() {
        // The root must be visible before the animation starts, or the animation would not be
        // seen. Item picks count at once because enabled is set here, while the root is only
        // re-enabled when the animation ends.
        activity.findViewById<ConstraintLayout>(R.id.chatMainConstraint).visible()
        enabled = true
        showAnimation.setAnimationListener(AnimListener().apply {
            this.onAnimationStart(::playShowSound)
            this.onAnimationEnd(::enableLayoutAfterShow)
        })
        activity.findViewById<ConstraintLayout>(R.id.chatInnerLayout).startAnimation(showAnimation)
    }

    private fun onEmojiClick(emoji: String?) {
        if (enabled) {
            emodziClick(emoji)
            hide()
        }
    }

    private fun onMessageClick(message: Int?) {
        if (enabled) {
            // Kotlin turns a null id into the text "null"; id 3 becomes "3".
            messageClick(message.toString())
            hide()
        }
    }

    private fun playHideSound(animation: Animation?) {
        SoundPoolManager.playSound(activity, R.raw.hide_popup)
    }

    private fun goneLayoutAfterHide(animation: Animation?) {
        activity.findViewById<ConstraintLayout>(R.id.chatMainConstraint).gone()
    }

    private fun playShowSound(animation: Animation?) {
        SoundPoolManager.playSound(activity, R.raw.show_popup)
    }

    private fun enableLayoutAfterShow(animation: Animation?) {
        activity.findViewById<ConstraintLayout>(R.id.chatMainConstraint)?.enable()
    }

}
