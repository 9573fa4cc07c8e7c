/*
 * Sorts `LeaguePlayer` items by ascending `pos` using `compareValues`.
 */
package com.cyvitia.solitaire.layout.dialogs

import com.cyvitia.solitaire.socket.bean.weekly.LeaguePlayer

class LastWeekResultsDialogSetDataSortedBy2 <T : LeaguePlayer> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(o1.pos, o2.pos)
    }
}
