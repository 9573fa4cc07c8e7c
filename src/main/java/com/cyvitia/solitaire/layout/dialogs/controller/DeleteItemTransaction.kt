/*
 * Realm transaction that deletes one DialogItem; a null item leaves everything unchanged.
 */
package com.cyvitia.solitaire.layout.dialogs.controller

import io.realm.Realm

internal class DeleteItemTransaction(private val item: DialogItem?): Realm.Transaction{
	override fun execute(realm: Realm){
		item?.deleteFromRealm()
	}
}
