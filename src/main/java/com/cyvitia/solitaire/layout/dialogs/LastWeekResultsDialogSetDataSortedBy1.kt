/*
 * Sorts `LeagueReward` items by ascending `place` using `compareValues`.
 */
package com.cyvitia.solitaire.layout.dialogs

import com.cyvitia.solitaire.socket.bean.weekly.LeagueReward

class LastWeekResultsDialogSetDataSortedBy1 <T : LeagueReward> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(o1.place, o2.place)
    }
}
