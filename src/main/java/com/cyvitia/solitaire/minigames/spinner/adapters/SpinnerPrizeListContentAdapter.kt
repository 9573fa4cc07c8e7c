/*
 * Binds a list of SpinAndWinReward to prize-list rows. A FREE_SPIN reward shows only a text view
 * without an icon, and every other type shows an icon plus text. Odd rows get a dark background
 * image. The holder styles both text views once when it is created, while onBindViewHolder looks
 * views up by id on every bind and sets the visibility, text and images.
 */
package com.cyvitia.solitaire.minigames.spinner.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.minigames.spinner.SpinAndWinReward

class SpinnerPrizeListContentAdapter(
    private val rewards: List<SpinAndWinReward>
) : RecyclerView.Adapter<SpinnerPrizeListContentAdapter.ViewHolder>()
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.recyclerview_spinner_prize_list_item_card, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        val view = holder.itemView
        // Rows are recycled, so both branches set the visibility of all three views explicitly;
        // otherwise a reused row would keep the layout of the reward it last showed.
        if (rewards[position].rewardType == "FREE_SPIN") {
            val iconIv = view.findViewById<View>(R.id.spinnerRwPrizeListItemIconIv) as ImageView
            iconIv.visibility = View.GONE
            val prizeTv = view.findViewById<View>(R.id.spinnerRwPrizeListItemTv) as TextView
            prizeTv.visibility = View.GONE
            val prizeTvWithoutIcon = view.findViewById<View>(R.id.spinnerRwPrizeListItemTvNoIcon) as TextView
            prizeTvWithoutIcon.visibility = View.VISIBLE
            prizeTvWithoutIcon.text = rewards[position].reward
        } else {
            val iconIv = view.findViewById<View>(R.id.spinnerRwPrizeListItemIconIv) as ImageView
            iconIv.visibility = View.VISIBLE
            val prizeTv = view.findViewById<View>(R.id.spinnerRwPrizeListItemTv) as TextView
            prizeTv.visibility = View.VISIBLE
            val prizeTvWithoutIcon = view.findViewById<View>(R.id.spinnerRwPrizeListItemTvNoIcon) as TextView
            prizeTvWithoutIcon.visibility = View.GONE
            (view.findViewById<View>(R.id.spinnerRwPrizeListItemTv) as TextView).text =
                rewards[position].reward
            (view.findViewById<View>(R.id.spinnerRwPrizeListItemIconIv) as ImageView).setImageResource(
                rewards[position].rewardImageResourceId
            )
        }
        // Positions 1, 3, 5 and so on get the dark stripe. Even positions are set to resource 0 so
        // that a recycled odd row does not keep its stripe.
        if (position % 2 == 1) {
            (view.findViewById<View>(R.id.spinnerRwPrizeListItemPlaceholder) as ImageView).setImageResource(R.drawable.spin_and_win_prize_list_item_dark)
        } else {
            (view.findViewById<View>(R.id.spinnerRwPrizeListItemPlaceholder) as ImageView).setImageResource(0)
        }
    }

    override fun getItemCount(): Int
    {
        return rewards.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    {
        /**
         * Both text views get the same size and typeface call once per created holder, not on each
         * bind.
         */
        init {
            val textView = itemView.findViewById<View>(R.id.spinnerRwPrizeListItemTv) as TextView
            setSizeAndTypeFace(textView, 0, 45, 1)
            val textViewWithoutIcon = itemView.findViewById<View>(R.id.spinnerRwPrizeListItemTvNoIcon) as TextView
            setSizeAndTypeFace(textViewWithoutIcon, 0, 45, 1)
        }
    }
}
