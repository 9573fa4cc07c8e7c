/*
 * Holds the pixel sizes for the game board, computed in one pass by setProportions from the two
 * screen sides; since every setter is private, all other code only reads them. Integer sizes use
 * integer division and truncate, while the margin fields are floats so that text boxes keep their
 * fractions. The examples below use a 1920 x 1080 screen.
 */
package com.cyvitia.solitaire.constant

/**
 * Screen-derived pixel sizes for the game board, its buttons and overlays. SolitaireApplication
 * calls setProportions once with the longer screen side first; every size is a fraction of those
 * two values, so all are 0 until then.
 */
object Proportions {
    /**
     * Only setProportions writes these; other code reads whatever the last call stored.
     */
    var width = 0
        private set
    var height = 0
        private set

    // Cards and the tableau
    var horSpaceCards = 0
        private set
    var topScreenSpace = 0
        private set
    var cardWidth = 0
        private set
    var cardHeight = 0
        private set
    /**
     * Set after the height clamp in setProportions, so it equals cardWidth and carries no
     * fraction.
     */
    var cardWidthFloat = 0f
        private set
    var cardHiddenSpace = 0
        private set
    var cardWidthSmall = 0
        private set
    var cardHeightSmall = 0
        private set
    var cardsRowSpace = 0
        private set
    var cardsRowSpace1VS1 = 0
        private set
    var gameLeftMargin = 0
        private set
    var textCountSize = 0f
        private set
    var cardFlipsTextMarginLeft = 0f
        private set
    var cardFlipsTextMarginTop = 0f
        private set
    var cardFlipsTextMarginRight = 0f
        private set
    var cardFlipsTextMarginBottom = 0f
        private set

    // Power-up column and bottom bar buttons
    var powerUpWidth = 0
        private set
    var powerUpHeight = 0
        private set
    var powerUpBottom = 0
        private set
    var powerUpTextLeftMargin = 0f
        private set
    var powerUpTextTopMargin = 0f
        private set
    var powerUpTextRightMargin = 0f
        private set
    var powerUpTextBottomMargin = 0f
        private set
    var magicWidth = 0
        private set
    var magicHeight = 0
        private set
    var magicTextLeftMargin = 0f
        private set
    var magicTextTopMargin = 0f
        private set
    var magicTextRightMargin = 0f
        private set
    var magicTextBottomMargin = 0f
        private set
    var hintWidth = 0
        private set
    var hintHeight = 0
        private set
    var backWidth = 0
        private set
    var backHeight = 0
        private set
    var menuWidth = 0
        private set
    var menuHeight = 0
        private set
    var chatBtnWidth = 0
        private set
    var chatBtnHeight = 0
        private set
    var timerBackWidth = 0
        private set
    var timerBackHeight = 0
        private set
    var timerRightMargin = 0
        private set
    var cardBackSmallMargin = 0f
        private set
    var moreFlipsSmallMargin = 0f
        private set
    var timeChipsHolderWidth = 0
        private set
    var timeChipsHolderHeight = 0
        private set
    var betLefMargin = 0f
        private set
    var betTopMargin = 0f
        private set
    var betRightMargin = 0f
        private set
    var betBottomMargin = 0f
        private set

    // Balance, avatars, names and flags
    var balancePlaceWidth = 0
        private set
    var balancePlaceHeight = 0
        private set
    var balanceIconSize = 0
        private set
    var avatarWidth = 0
        private set
    var starAvatarWidth = 0
        private set
    var ringAvatarWidth = 0
        private set
    var ringAvatarHeight = 0
        private set
    var namePlaceWidth = 0
        private set
    var namePlaceHeight = 0
        private set
    var flagSmallWidth = 0
        private set
    var flagSmallHeight = 0
        private set
    var flagSmallMargin = 0
        private set

    // Tutorial arrow, stars and the win overlay
    var arrowWidth = 0
        private set
    var arrowHeight = 0
        private set
    var starSize = 0
        private set
    var winBackWidth = 0
        private set
    var winBackHeight = 0
        private set
    var winTextSize = 0
        private set

    /**
     * [width] is the longer screen side and [height] the shorter one (landscape board). The widest
     * row is the 1 vs 1 and tutorial board's: ten card widths (seven columns, the waste and the
     * stock) and eleven gaps of horSpaceCards; a card keeps the 5:7 ratio and is never taller than
     * a quarter of the height. The classic and Vegas rows (seven columns after half or all of the
     * power-up column) are narrower.
     *
     * In 1 vs 1 the power-up column under the stock holds Magic over Back and Hint side by side, so
     * Back and Hint are each half a power-up wide (square); the column, the row of power-ups below it
     * and the balance above that share the height left under the stock, which is why the power-up
     * is a fraction of the height.
     */
    fun setProportions(width: Int, height: Int) {
        // Stored exactly as given, with no check of which side is longer; a repeat call overwrites
        // every size.
        this.width = width
        this.height = height

        // 1% of the width: 1920 gives 19.
        horSpaceCards = width / 100
        // 1080 / 25 = 43.2, so 43.
        topScreenSpace = height / 25
        gameLeftMargin = width / 50

        // 1080 × 4 / 25 = 172.8, truncated to 172.
        powerUpWidth = height * 4 / 25
        powerUpHeight = powerUpWidth
        // The 1 vs 1 rules put the row of power-ups at height - powerUpHeight + powerUpBottom: 0
        // keeps the row, and the balance drawn beside it, on the screen.
        powerUpBottom = 0
        // The price sits in the top third: in the Vegas column each power-up covers the bottom
        // topScreenSpace of the one above it.
        powerUpTextLeftMargin = powerUpWidth * 0.1f
        powerUpTextTopMargin = powerUpHeight * 0.05f
        // The price box spans 10% to 90% of the width: 17.2 to 154.8 for a 172 power-up.
        powerUpTextRightMargin = powerUpWidth * 0.9f
        powerUpTextBottomMargin = powerUpHeight * 0.35f

        // Eleven gaps of 19 leave 1711 px, so cardWidth is 171 and cardHeight 239 (239.4
        // truncated), under the cap of 270.
        cardWidth = (width - 11 * horSpaceCards) / 10
        cardHeight = cardWidth * 7 / 5
        // On a 2400 x 1080 screen the first pass gives 213 x 298, which is above 270, so the
        // height is capped at 270 and the width recomputed as 192.
        if (cardHeight > height / 4) {
            cardHeight = height / 4
            cardWidth = cardHeight * 5 / 7
        }
        cardWidthFloat = cardWidth.toFloat()
        // One sixth of the card height: 239 gives 39.
        cardHiddenSpace = cardHeight / 6
        // Two thirds of the card: 114 x 159.
        cardWidthSmall = cardWidth * 2 / 3
        cardHeightSmall = cardHeight * 2 / 3
        // 1080 / 30 = 36, the same gap as in 1 vs 1.
        cardsRowSpace = height / 30
        // Keeps the name plates (under the small foundations) above the 1 vs 1 tableau.
        cardsRowSpace1VS1 = height / 30
        // Float division keeps the fraction: 171 / 5f = 34.2.
        textCountSize = cardWidth / 5f
        cardFlipsTextMarginLeft = cardWidth * 0.1f
        cardFlipsTextMarginTop = cardHeight * 0.35f
        cardFlipsTextMarginRight = cardWidth * 0.9f
        // Left 10% to right 90% and top 35% to bottom 65% put the flip count in a band across the
        // middle of the card.
        cardFlipsTextMarginBottom = cardHeight * 0.65f

        // magicWidth x magicHeight is also the Vegas end-game button, whose "End game" label is
        // drawn at 40/130 of its height and is about 4.9 times as wide as that.
        magicWidth = height * 9 / 40
        // Magic is 243 x 135 at 1080, wider than it is tall, unlike the square power-ups.
        magicHeight = height / 8
        magicTextLeftMargin = magicWidth * 0.15f
        magicTextTopMargin = magicHeight * 0.6f
        magicTextRightMargin = magicWidth * 0.85f
        magicTextBottomMargin = magicHeight * 0.9f
        // Half a power-up: 172 gives 86.
        hintWidth = powerUpWidth / 2
        hintHeight = hintWidth
        backWidth = powerUpWidth / 2
        backHeight = backWidth
        // The menu is 160 x 135; the timer background below uses the same width fraction.
        menuWidth = width / 12
        menuHeight = height / 8
        chatBtnWidth = height / 9
        chatBtnHeight = chatBtnWidth
        timerBackWidth = width / 12
        timerBackHeight = height / 14
        timerRightMargin = width / 100
        // 30% of the timer background: 160 gives 48.0.
        cardBackSmallMargin = timerBackWidth * 0.3f
        moreFlipsSmallMargin = timerBackWidth * 0.3f
        timeChipsHolderWidth = width / 6
        timeChipsHolderHeight = height / 8
        // DrawHelper.drawBetText writes "VS" onto the centre board's own bitmap (the holder), so the
        // bet box is in the holder's coordinates: between the two points boxes, on their line.
        betLefMargin = timeChipsHolderWidth * 0.42f
        // Float maths: the top is 135 × 68 / 280 ≈ 32.8 and the bottom ≈ 76.2, with left and right
        // at 134.4 and 185.6 of a holder 320 wide.
        betTopMargin = timeChipsHolderHeight * 68f / 280
        betRightMargin = timeChipsHolderWidth * 0.58f
        betBottomMargin = timeChipsHolderHeight * 158f / 280

        balancePlaceWidth = width / 8
        balancePlaceHeight = height / 14
        // A square icon as tall as the balance place: 1080 / 14 = 77.1, so 77.
        balanceIconSize = balancePlaceHeight
        avatarWidth = height / 8
        starAvatarWidth = avatarWidth / 3
        // Six fifths of the avatar: 135 gives 162, which is 27 px wider than the avatar.
        ringAvatarWidth = avatarWidth * 6 / 5
        ringAvatarHeight = ringAvatarWidth
        namePlaceWidth = width / 7
        namePlaceHeight = height / 16
        flagSmallWidth = height / 20
        // The flag keeps 3:2: 54 gives 36.
        flagSmallHeight = flagSmallWidth * 2 / 3
        // 1% of the height, 10 at 1080, the same as the list decorators' bottom gap.
        flagSmallMargin = height / 100

        arrowWidth = width / 20
        arrowHeight = height / 12
        starSize = height / 10
        // The Vegas "Win:" label is drawn at winTextSize but spaced by its width at the count size,
        // and the win strip is centred 82/130 of the end-game height above the bottom: a larger
        // label runs under the strip, a taller strip off the screen.
        winBackWidth = width / 3
        winBackHeight = height * 3 / 20
        // 34.2 × 4 / 3 = 45.6, truncated to 45 by toInt.
        winTextSize = (textCountSize * 4 / 3).toInt()
    }
}
