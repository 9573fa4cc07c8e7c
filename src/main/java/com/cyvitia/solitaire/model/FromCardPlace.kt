package com.cyvitia.solitaire.model

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper

/**
 * Место колоды, откуда берутся карты
 */
class FromCardPlace : CardPlace()
{
    //Добавление карты
    override fun addCard(card: Card?)
    {
        super.addCard(card)

        rules.eventAlert(8, this)
    }

    //Нарисовать место
    override fun draw(drawHelper: DrawHelper, canvas: Canvas, show: Boolean)
    {
        //Рисуем пустое место под колоду
        val flipsCount = rules.flipsCount

        // A flipsCount of -1 is drawn as the flips variant along with positive counts; zero uses
        // the no-flips image.
        if (flipsCount > 0 || flipsCount == -1)
            drawHelper.drawEmptyPlaceFlips(canvas, x, y, flipsCount)
        else
            drawHelper.drawEmptyPlaceNoFlips(canvas, x, y)

        //Если надо рисуем спинку карты
        if (show && cardCount > 0)
            drawHelper.drawHiddenCard(canvas, x, y)
    }

    //Взять верхнюю карту
    override fun tapCard(x: Float, y: Float): Boolean
    {
        return if (isOverCard(x, y)) {
            // Event 1 is raised only when the tap lands on this place; the card itself is dealt
            // elsewhere.
            rules.eventAlert(1, this)
            true
        } else
            false
    }

    //Брать какую-то карту
    override fun grabCard(x: Float, y: Float): Card?
    {
        // Cards can never be dragged out of this place.
        return null // не что брать
    }
}
