/*
 * Shows the scratch-and-win mini-game screen. Once the view exists, a fixed list of twelve numbers
 * is handed to the ScratchersGameFieldView, and then the title, count and "get more" labels are
 * styled. The "get more" label gets a spannable copy of its string resource, and its two character
 * ranges are colored with separate ForegroundColorSpans.
 */
package com.cyvitia.solitaire.fragments.minigames

import android.app.Fragment
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.inflate
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.minigames.scratch.ScratchersGameFieldView

class ScratchAndWinMiniGameFragment : Fragment() {
    /**
     * Returns null without a container, which leaves initUi with no view to search.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = container?.inflate(R.layout.fragment_scratch_and_win_mini_game)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
    }



    private fun initUi() {
        initGameField()
        view?.findViewById<TextView>(R.id.scratchScratchersTitleTv)?.apply {
            setSizeAndTypeFace(0, 35, 0)
        }

        view?.findViewById<TextView>(R.id.scratchCountTv)?.apply {
            setSizeAndTypeFace(1, 30, 0)
        }

        view?.findViewById<TextView>(R.id.scratchGetMoreScratchTv)?.apply {
            setSizeAndTypeFace(0, 50, 0)
            // The label string must have at least 9 characters, since the second span starts at
            // index 9 and setSpan throws when the start lies past the end.
            val textToSpan = this@ScratchAndWinMiniGameFragment.resources.getString(R.string.get_more_scratchers)
            setText(
                textToSpan,
                TextView.BufferType.SPANNABLE
            )
            // This cast holds because text set with BufferType.SPANNABLE is read back as a
            // Spannable.
            val spannableTextToChangeColor = text as Spannable

            // Characters 0..8 white, from 9 to the end yellow
            spannableTextToChangeColor.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        activity,
                        R.color.white
                    )
                ),
                0,
                8,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            spannableTextToChangeColor.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        activity,
                        R.color.yellowDark
                    )
                ),
                9,
                textToSpan.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        view?.findViewById<ConstraintLayout>(R.id.scratchGetMoreScratchConstr)?.apply {
            setOnClickAndScalingTouchListener {

            }
        }
    }

    private fun initGameField() {
        // `cisloVyhry` (500) fills six of the twelve slots, at indices 0, 4, 5, 7, 8 and 11; the
        // others get 300, 400, 100, 300, 600 and 700.
        val cisloVyhry = 500
        val cislaFieldu = ArrayList<Int>()
        cislaFieldu.add(cisloVyhry)
        cislaFieldu.add(300)
        cislaFieldu.add(400)
        cislaFieldu.add(100)
        cislaFieldu.add(cisloVyhry)
        cislaFieldu.add(cisloVyhry)
        cislaFieldu.add(300)
        cislaFieldu.add(cisloVyhry)
        cislaFieldu.add(cisloVyhry)
        cislaFieldu.add(600)
        cislaFieldu.add(700)
        cislaFieldu.add(cisloVyhry)

        // When the fragment has no view or the id is missing, the result is null and `this?.init`
        // skips initialization.
        view?.findViewById<ScratchersGameFieldView>(R.id.scratchGameField).apply {
            this?.init(cislaFieldu)
        }
    }
}
