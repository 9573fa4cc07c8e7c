package com.cyvitia.solitaire.constant

/**
 * Screen-derived pixel sizes for the game board, its buttons and overlays. SolitaireApplication
 * calls setProportions once with the longer screen side first; every size is a fraction of those
 * two values, so all are 0 until then.
 */
object Proportions {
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
     * [width] is the longer screen side and [height] the shorter one (landscape board). Seven card
     * columns, eight gaps and the power-up column on each side share the width; a card keeps the
     * 5:7 ratio and is never taller than 26 % of the height.
     */
    fun setProportions(width: Int, height: Int) {
        this.width = width
        this.height = height

        horSpaceCards = width / 100
        topScreenSpace = height / 25
        gameLeftMargin = width / 50

        powerUpWidth = width / 14
        powerUpHeight = powerUpWidth
        powerUpBottom = height / 50
        powerUpTextLeftMargin = powerUpWidth * 0.1f
        powerUpTextTopMargin = powerUpHeight * 0.65f
        powerUpTextRightMargin = powerUpWidth * 0.9f
        powerUpTextBottomMargin = powerUpHeight * 0.95f

        cardWidth = (width - 2 * powerUpWidth - 8 * horSpaceCards) / 7
        cardHeight = cardWidth * 7 / 5
        if (cardHeight > height * 26 / 100) {
            cardHeight = height * 26 / 100
            cardWidth = cardHeight * 5 / 7
        }
        cardWidthFloat = cardWidth.toFloat()
        cardHiddenSpace = cardHeight / 6
        cardWidthSmall = cardWidth * 2 / 3
        cardHeightSmall = cardHeight * 2 / 3
        cardsRowSpace = height / 30
        cardsRowSpace1VS1 = height / 60
        textCountSize = cardWidth / 5f
        cardFlipsTextMarginLeft = cardWidth * 0.1f
        cardFlipsTextMarginTop = cardHeight * 0.35f
        cardFlipsTextMarginRight = cardWidth * 0.9f
        cardFlipsTextMarginBottom = cardHeight * 0.65f

        magicWidth = width / 10
        magicHeight = height / 8
        magicTextLeftMargin = magicWidth * 0.15f
        magicTextTopMargin = magicHeight * 0.6f
        magicTextRightMargin = magicWidth * 0.85f
        magicTextBottomMargin = magicHeight * 0.9f
        hintWidth = width / 12
        hintHeight = height / 8
        backWidth = width / 12
        backHeight = height / 8
        menuWidth = width / 12
        menuHeight = height / 8
        chatBtnWidth = height / 9
        chatBtnHeight = chatBtnWidth
        timerBackWidth = width / 12
        timerBackHeight = height / 14
        timerRightMargin = width / 100
        cardBackSmallMargin = timerBackWidth * 0.3f
        moreFlipsSmallMargin = timerBackWidth * 0.3f
        timeChipsHolderWidth = width / 6
        timeChipsHolderHeight = height / 12
        betLefMargin = width * 0.42f
        betTopMargin = height * 0.01f
        betRightMargin = width * 0.58f
        betBottomMargin = topScreenSpace.toFloat()

        balancePlaceWidth = width / 8
        balancePlaceHeight = height / 14
        balanceIconSize = balancePlaceHeight
        avatarWidth = height / 8
        starAvatarWidth = avatarWidth / 3
        ringAvatarWidth = avatarWidth * 6 / 5
        ringAvatarHeight = ringAvatarWidth
        namePlaceWidth = width / 7
        namePlaceHeight = height / 16
        flagSmallWidth = height / 20
        flagSmallHeight = flagSmallWidth * 2 / 3
        flagSmallMargin = height / 100

        arrowWidth = width / 20
        arrowHeight = height / 12
        starSize = height / 10
        winBackWidth = width / 3
        winBackHeight = height / 4
        winTextSize = height / 12
    }
}
