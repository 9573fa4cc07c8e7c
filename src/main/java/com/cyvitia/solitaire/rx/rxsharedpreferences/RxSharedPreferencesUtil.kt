/*
 * Wraps SharedPreferences in rx-preferences so that callers can watch a key for changes. It is
 * built only through create, from the preferences it is given.
 */
package com.cyvitia.solitaire.rx.rxsharedpreferences

import android.content.SharedPreferences
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences

/**
 * Observable views of the app's SharedPreferences (rx-preferences for RxJava 2): a Preference's
 * asObservable() emits the current value, then every new value written under its key.
 */
class RxSharedPreferencesUtil private constructor(private val rxPreferences: RxSharedPreferences) {

    /**
     * No default is given, so a missing key reads as the library's default for strings.
     */
    fun getString(key: String): Preference<String> = rxPreferences.getString(key)

    fun getInteger(key: String): Preference<Int> = rxPreferences.getInteger(key)

    companion object {
        // The private constructor makes this factory the only way to get an instance.
        fun create(preferences: SharedPreferences): RxSharedPreferencesUtil =
            RxSharedPreferencesUtil(RxSharedPreferences.create(preferences))
    }
}
