/*
 * Keeps one process-wide instance wrapping a private SharedPreferences file opened from the
 * application context, with typed getters and setters and an Rx helper built over the same
 * preferences object. Each write opens an editor and ends with apply, so the new value can be read
 * at once while the disk write happens in the background.
 */
package com.cyvitia.solitaire.util

import android.content.Context
import android.content.SharedPreferences

import com.cyvitia.solitaire.rx.rxsharedpreferences.RxSharedPreferencesUtil

/**
 * Utilität für den Zugriff auf SharedPreferences.
 */
class SharedPreferencesUtil private constructor(
        applicationContext: Context,
        name: String
) {

    companion object {
        @JvmStatic
        @JvmOverloads
        fun getInstance(context: Context, name: String = "user_prefs"): SharedPreferencesUtil {
            // Only the first call creates the instance; later calls return it even when they pass
            // a different name.
            if (cachedInstance == null) {
                cachedInstance = SharedPreferencesUtil(context.applicationContext, name)
            }
            return cachedInstance as SharedPreferencesUtil
        }

        private var cachedInstance: SharedPreferencesUtil? = null
    }

    private val preferences: SharedPreferences = applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)
    val rxSharedPreferencesUtil: RxSharedPreferencesUtil = RxSharedPreferencesUtil.create(preferences)

    fun clearValue(key: String) {
        preferences.edit().run {
            remove(key)
            apply()
        }
    }

    fun putString(key: String, value: String) {
        preferences.edit().run {
            putString(key, value)
            apply()
        }
    }

    fun getString(key: String): String {
        // A missing key reads as the empty string; use the two-argument overload to tell absence
        // apart from a stored empty value.
        return preferences.getString(key, "")!!
    }

    fun getString(key: String, defValue: String?): String? {
        return preferences.getString(key, defValue)
    }

    fun putInt(key: String, value: Int) {
        preferences.edit().run {
            putInt(key, value)
            apply()
        }
    }

    fun getInt(key: String): Int {
        // -1 marks a missing key, so a stored -1 reads the same as no value; getLong uses the same
        // sentinel.
        return preferences.getInt(key, -1)
    }

    fun getInt(key: String, value: Int): Int {
        return preferences.getInt(key, value)
    }

    fun putLong(key: String, value: Long) {
        preferences.edit().run {
            putLong(key, value)
            apply()
        }
    }

    fun getLong(key: String): Long {
        return preferences.getLong(key, -1)
    }

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().run {
            putBoolean(key, value)
            apply()
        }
    }

    fun getBoolean(key: String): Boolean {
        return preferences.getBoolean(key, false)
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return preferences.getBoolean(key, defValue)
    }

    fun clearAllValue() {
        // Removes every key in this preferences file, not only those set through this class.
        preferences.edit().clear().apply()
    }
}
