/*
 * Declares no members, so it holds no data when built or serialized.
 */
package com.cyvitia.solitaire.socket.bean.general

class League {

}
