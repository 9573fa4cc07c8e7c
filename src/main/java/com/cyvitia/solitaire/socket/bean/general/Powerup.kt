/*
 * Declares Powerup as a class with no fields or methods.
 */
package com.cyvitia.solitaire.socket.bean.general

class Powerup {

}
