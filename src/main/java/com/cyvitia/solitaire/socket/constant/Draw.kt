package com.cyvitia.solitaire.socket.constant

/**
 * Maps a numeric draw setting to its string name.
 */
object Draw {
    /** get draw value by number
     * @param draw number, that contain information about draw
     * @return String value of draw. Can be 1Card, 3Card (3Card for any other value)
     * */
    fun getDraw(draw: Int?): String {
        // Null, 0, 2 and any other value outside 1 and 3 all fall through to "3Card". For example,
        // getDraw(null) gives "3Card".
        return when (draw) {
            1 -> "1Card"
            3 -> "3Card"
            else -> "3Card"
        }
    }
}
