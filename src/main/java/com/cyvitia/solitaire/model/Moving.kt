/*
 * Records one move: start and end place, card count, and deal and hide flags.
 */
package com.cyvitia.solitaire.model

class Moving(
    var startPlace: Int, var endPlace: Int, var count: Int, deal: Boolean,
    hide: Boolean
) {
    var isDeal: Boolean = deal
    var isHide: Boolean = hide
}
