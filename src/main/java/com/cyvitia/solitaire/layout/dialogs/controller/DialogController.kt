/*
 * Adds, looks up and deletes DialogItem records in the given Realm, inserting or replacing them by
 * id.
 */
package com.cyvitia.solitaire.layout.dialogs.controller

import io.realm.Realm

class DialogController(private val realm: Realm){
	fun addItem(item: DialogItem){
		realm.executeTransaction{
			realm.copyToRealmOrUpdate(item)
		}
	}

	fun removeItem(id: String?){
		if(id == null) return

		// If no item has this id, findFirst gives null and the delete transaction does nothing.
		var item = realm.where(DialogItem::class.java).equalTo("id", id).findFirst()

		realm.executeTransaction(DeleteItemTransaction(item))
	}

	fun getItems(screen: String): List<DialogItem>?{
		var items = realm.where(DialogItem::class.java).equalTo("screen", screen).sort("priority").findAll()

		// Returns null, not an empty list, when no items match the screen.
		return if(items.size > 0) items else null
	}

	fun removeAll(){
		var items = realm.where(DialogItem::class.java).findAll()

		realm.executeTransaction(DeleteAllTransaction(items))
	}

	companion object {
		val WELCOME_OFFER_ID: String = "welcome_offer_id"
		val COMPETITION_RESULT_ID: String = "competition_result_id"
		val LAST_WEEK_RESULTS_ID: String = "last_week_results_id"
	}
}
