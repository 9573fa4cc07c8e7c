/*
 * Realm transaction that deletes every DialogItem in the given results; null results do nothing.
 */
package com.cyvitia.solitaire.layout.dialogs.controller

import io.realm.Realm
import io.realm.RealmResults

internal class DeleteAllTransaction(private val results: RealmResults<DialogItem>?): Realm.Transaction{
	override fun execute(realm: Realm){
		results?.deleteAllFromRealm()
	}
}
