/*
 * Shows a list of wheel rewards as RecyclerView rows, one item layout per row. onCreateViewHolder
 * inflates a row, and its ViewHolder sets the reward text size once. onBindViewHolder then picks
 * the icon, label and background for the WheelReward at that position, using iconFor, where a
 * result of 0 means no icon.
 */
package com.cyvitia.solitaire.minigames.wheel

import android.graphics.Color
import android.support.annotation.DrawableRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.minigames.scratch.TextViewEx

class WheelPrizeListAdapter(private val rewards: List<WheelReward>) : RecyclerView.Adapter<WheelPrizeListAdapter.ViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WheelPrizeListAdapter.ViewHolder {
    val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_wheel_of_fortune_reward_list_item, parent, false)
    return ViewHolder(itemView)
  }

  /**
   * A jackpot label wins over everything else. Otherwise a single wheel ticket shows the
   * free-wheel string, and any other reward shows its size as digits, so 500 coins show "500".
   */
  override fun onBindViewHolder(holder: WheelPrizeListAdapter.ViewHolder, position: Int) {
    val reward = rewards[position]
    // iconFor is called twice here. A 0 result hides the image with GONE, so it takes no space in
    // the row.
    if (iconFor(reward) != 0) {
      holder.itemView.findViewById<ImageView>(R.id.viewWofIconIv).visibility = View.VISIBLE
      holder.itemView.findViewById<ImageView>(R.id.viewWofIconIv).setImageResource(iconFor(reward))
    } else
      holder.itemView.findViewById<ImageView>(R.id.viewWofIconIv).visibility = View.GONE
    if (reward.isJackpot)
      holder.itemView.findViewById<TextViewEx>(R.id.viewWofRewardTv).setText(R.string.view_wheel_of_fortune_reward_list_item_jackpot)
    else {
      if (reward.type == RewardType.WHEEL_OF_FORTUNE_TICKETS && reward.size == 1)
        holder.itemView.findViewById<TextViewEx>(R.id.viewWofRewardTv).setText(R.string.view_wheel_of_fortune_reward_list_item_free_wheel)
      else
        holder.itemView.findViewById<TextViewEx>(R.id.viewWofRewardTv).setText(reward.size.toString())
    }
    // Only even positions (0, 2, 4…) set the tinted placeholder background; odd positions leave it
    // as it is.
    if (position % 2 != 1)
      holder.itemView.findViewById<ImageView>(R.id.viewWofItemPlaceholder).setBackgroundColor(placeholderColor)
  }

  override fun getItemCount(): Int {
    return rewards.size
  }

  // 0 means the reward has no icon
  @DrawableRes
  private fun iconFor(reward: WheelReward): Int {
    when (reward.type) {
      // Coins show the chip icon only when the reward is not a jackpot and its size is non-zero. A
      // null type falls to else and returns 0.
      RewardType.COINS -> return if (!reward.isJackpot && reward.size != 0) R.drawable.chips1 else 0
      RewardType.GEMS -> return R.drawable.wheel_of_fortune_reward_list_gems
      RewardType.WHEEL_OF_FORTUNE_TICKETS -> return R.drawable.wheel_of_fortune_reward_list_wheel
      else -> return 0
    }
  }

  inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    init {
      // Unit 0 is pixels. With a Proportions.width of 1080 the text is 27 px; integer division
      // drops any remainder.
      itemView.findViewById<TextViewEx>(R.id.viewWofRewardTv).setTextSize(0, (Proportions.width / 40).toFloat())
    }
  }

  companion object {

    private val placeholderColor: Int = Color.parseColor("#80de3a59")
  }
}
