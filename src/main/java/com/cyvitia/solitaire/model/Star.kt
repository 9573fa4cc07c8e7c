/*
 * Holds one star's position, size and opacity as fixed values.
 */
package com.cyvitia.solitaire.model

class Star(val x: Float, val y: Float, val size: Float, val alpha: Float)
