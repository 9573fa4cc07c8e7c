/*
 * Loads a fixed set of raw audio resources into one SoundPool and plays them by resource id.
 * loadSounds builds the resource list and passes it to initSounds. initSounds picks a pool
 * constructor by SDK level, maps each resource id to a SoundSampleEntity and starts asynchronous
 * loads. The load-complete listener marks each entity as loaded and, once the highest sample id
 * reports, sets soundState. playSound, stop and release check soundState first, so calls made
 * before loading finishes or after release do nothing.
 */
package com.cyvitia.solitaire.controllers.sound

import android.annotation.TargetApi
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.socket.UserData

import timber.log.Timber

/**
 *  Sound pool manager for playing sounds in games.
 */
object SoundPoolManager {
    /**
     * Created by initSounds; release frees the pool but leaves this reference set.
     */
    private var soundPool: SoundPool? = null
    /**
     * Keyed by raw resource id, so a resource listed twice gets one entry; null until initSounds
     * runs, so the !! reads below throw before then.
     */
    private var sampleEntities: HashMap<Int, SoundSampleEntity>? = null
    /**
     * Set true only by the load callback in loadSounds and false only by release; it guards
     * playSound, stop and release.
     */
    private var soundState: Boolean = false

    // We have to set different SoundPools for various SDK API versions.
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun createSoundPool(): SoundPool {
        val attributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()

        // Allows at most 10 simultaneous streams, the same limit the legacy constructor uses.
        return SoundPool.Builder()
            .setAudioAttributes(attributes)
            .setMaxStreams(10)
            .build()
    }

    // Use it for SDK less than API 21 - Lollipop
    @Suppress("DEPRECATION")
    private fun createLegacySoundPool(): SoundPool {
        return SoundPool(10, AudioManager.STREAM_MUSIC, 0)
    }

    private fun initSounds(context: Context, sounds: ArrayList<Int>, loaded: ISoundPoolLoaded) {
        // An empty list is only logged. A pool is still created, but with no loads the listener
        // never fires, so soundState stays false.
        if (sounds.isEmpty()) {
            Timber.d("Sounds not set")
        }
        soundPool = if (Build.VERSION.SDK_INT >= 21) {
            createSoundPool()
        } else {
            createLegacySoundPool()
        }

        // Wait until all of sounds will be loaded and then notify the caller.
        soundPool!!.setOnLoadCompleteListener { _, sampleId, status ->
            val entity = getEntityBySampleId(sampleId)
            // A non-zero status leaves isLoaded false, so playSound skips that sample.
            entity?.isLoaded = (status == 0)

            // The maximum is computed when each callback arrives; the caller is notified when the
            // entity holding the largest id reports, whether or not it loaded.
            if (sampleId == getMaxSampleId()) {
                loaded.onSuccess()
            }
        }
        val soundSize = sounds.size
        sampleEntities = HashMap()
        for (i in 0 until soundSize) {
            // Sample id 0 is a placeholder until load returns the real id.
            sampleEntities!![sounds[i]] = SoundSampleEntity(0, false)
        }
        var index = 0
        for ((key, value) in sampleEntities!!) {
            // Runs in HashMap order, not list order; the rising counter is passed as the load
            // priority, so 16 resources get priorities 1 to 16.
            value.sampleId = soundPool!!.load(context, key, ++index)
        }
    }

    /**
     * Small class for sound samples data and status storing.
     * Helps to do some decisions (play some sound or not) depending on its loading status.
     */
    internal class SoundSampleEntity(var sampleId: Int, var isLoaded: Boolean)

    fun loadSounds(context: Context) {
        val soundsList = ArrayList<Int>()
        soundsList.add(R.raw.press_button)
        soundsList.add(R.raw.show_popup)
        soundsList.add(R.raw.hide_popup)
        soundsList.add(R.raw.level_up)
        soundsList.add(R.raw.won_lose)
        soundsList.add(R.raw.opponent_found)
        soundsList.add(R.raw.player_matching)
        soundsList.add(R.raw.collect_chips)
        soundsList.add(R.raw.magic_use)
        soundsList.add(R.raw.powerup_use)
        soundsList.add(R.raw.card_move_turn)
        soundsList.add(R.raw.move_is_unvailable)
        soundsList.add(R.raw.main_screen_on_create)
        soundsList.add(R.raw.incoming_message)
        soundsList.add(R.raw.switch_strings)
        soundsList.add(R.raw.place_badge)

        try {
            // Passing the application context keeps the pool from holding a reference to an
            // activity.
            this.initSounds(
                context.applicationContext,
                soundsList,
                object : ISoundPoolLoaded {
                    override fun onSuccess() {
                        soundState = true
                        Timber.d("Sounds Loaded")
                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns 0 when the map is empty.
     */
    internal fun getMaxSampleId(): Int {
        var maxSampleId = 0
        for ((_, soundSampleEntity) in sampleEntities!!) {
            if (soundSampleEntity.sampleId > maxSampleId) {
                maxSampleId = soundSampleEntity.sampleId
            }
        }
        return maxSampleId
    }

    internal fun getEntityBySampleId(sampleId: Int): SoundSampleEntity? {
        for ((_, soundSampleEntity) in sampleEntities!!) {
            if (soundSampleEntity.sampleId == sampleId) {
                return soundSampleEntity
            }
        }
        return null
    }

    fun playSound(context: Context, resourceId: Int) {
        if (soundState && UserData.isSoundModeOn(context)) {
            // The map is non-null here because soundState is only set after initSounds fills it.
            val soundSampleEntity = sampleEntities!![resourceId]
            if (soundSampleEntity != null
                && soundSampleEntity.sampleId > 0
                && soundSampleEntity.isLoaded
            ) {
                // Plays both channels at 0.99 volume with priority 1, loop 0 (play once) and
                // normal rate.
                soundPool?.play(soundSampleEntity.sampleId, 0.99f, 0.99f, 1, 0, 1f)
            }
        }
    }

    fun release() {
        if (soundState) {
            soundPool?.release()
            // Clearing the flag makes later playSound and stop calls no-ops until loadSounds runs
            // again.
            soundState = false
        }
    }

    fun stop() {
        if (soundState) {
            for ((_, soundSampleEntity) in sampleEntities!!) {
                soundPool?.stop(soundSampleEntity.sampleId)
            }
        }
    }

    interface ISoundPoolLoaded {
        fun onSuccess()
    }
}
