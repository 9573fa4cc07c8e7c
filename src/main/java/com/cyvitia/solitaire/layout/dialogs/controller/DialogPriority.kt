/*
 * Priority values for DialogItem; getItems sorts ascending, so lower numbers come first.
 */
package com.cyvitia.solitaire.layout.dialogs.controller

object DialogPriority{
	const val FACEBOOK = 0
	const val WELCOME_OFFER = 1
	const val WEEKLY_RESULT = 2

	const val LAST_WEEKLY = 3
}
