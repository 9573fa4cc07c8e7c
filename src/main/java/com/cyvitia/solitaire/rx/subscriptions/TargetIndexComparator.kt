/*
 * Orders targets by info.index ascending. A null target, info or index sorts first, so indexes 2,
 * null, 1 become null, 1, 2.
 */
package com.cyvitia.solitaire.rx.subscriptions

import com.cyvitia.solitaire.socket.bean.general.Target

import kotlin.comparisons.compareValues

class TargetIndexComparator : Comparator<Target> {

    override fun compare(o1: Target?, o2: Target?): Int {
        return compareValues(o1?.info?.index, o2?.info?.index)
    }
}
