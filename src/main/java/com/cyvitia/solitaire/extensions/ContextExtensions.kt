/*
 * Context-level helpers for reaching the application object, the stored sign-in data and device
 * id, the network state and asset text. Most come in a receiver form and, under a JvmName, an
 * argument form, so Kotlin and Java callers share one implementation.
 */
package com.cyvitia.solitaire.extensions

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import com.cyvitia.solitaire.application.SolitaireApplication
import com.cyvitia.solitaire.socket.bean.signin.response.Data

/** The application object reached from any context (an activity, a service or the app itself). */
fun getApp(context: Context): SolitaireApplication = context.applicationContext as SolitaireApplication

/** Fragments call it on their nullable activity; it must be attached by then. */
fun Activity?.getApp(): SolitaireApplication = this!!.app

/** Stored user data for the current sign-in type, as [Context.data]. */
@JvmName("getDataOf")
fun getData(context: Context): Data? = context.data

fun Context.getData(): Data? = data

/** The persisted device id, as [Context.uId]. */
fun Context.getUId(): String? = uId

/** True while the device has a connected network. */
@get:JvmName("isNetworkConnectedValue")
val Context.isNetworkConnected: Boolean
    get() {
        // A null manager or no active network both read as not connected.
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return connectivityManager?.activeNetworkInfo?.isConnected == true
    }

/**
 * Function form of the property; the property's getter is renamed for Java so the two don't
 * compile to the same isNetworkConnected(Context).
 */
fun Context.isNetworkConnected(): Boolean = isNetworkConnected

@JvmName("isNetworkConnectedOf")
fun isNetworkConnected(context: Context): Boolean = context.isNetworkConnected

/** Whole text of an asset file, e.g. "tutorial/layout.txt". */
fun loadAssetTextAsString(path: String, context: Context): String =
    context.assets.open(path).bufferedReader().use { it.readText() }
