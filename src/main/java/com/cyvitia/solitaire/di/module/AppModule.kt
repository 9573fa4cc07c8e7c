/*
 * Supplies the shared objects the component hands out, most of them built from the Context passed
 * to the constructor. Providers marked @Singleton run once per component, and every consumer gets
 * the same object; provideResources is unscoped and runs on each request. Dagger creates Realm
 * before DialogController because the controller's provider takes it as a parameter.
 */
package com.cyvitia.solitaire.di.module

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper

import com.deltadna.android.sdk.DDNA
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jakewharton.picasso.OkHttp3Downloader
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController
import com.cyvitia.solitaire.socket.SocketConnection
import com.cyvitia.solitaire.socket.bean.MessageError
import com.cyvitia.solitaire.socket.bean.MessageErrorDeserializer
import com.cyvitia.solitaire.util.SharedPreferencesUtil
import com.squareup.picasso.LruCache
import com.squareup.picasso.Picasso

import dagger.Module
import dagger.Provides

import io.realm.Realm
import io.realm.RealmConfiguration

import javax.inject.Singleton

/**
 * Class that provides all Application instances for Injection
 */
@Module
class AppModule(val context: Context) {

    @Provides
    @Singleton
    fun provideContext(): Context {
        return context
    }

    // Return type left to the platform type, so a null is passed on unchecked
    @Provides
    fun provideResources(context: Context) = context.resources

    @Singleton
    @Provides
    fun provideSocketConnection(context: Context): SocketConnection = SocketConnection(context)

    @Singleton
    @Provides
    fun provideGson() = GsonBuilder()
            .registerTypeAdapter(MessageError::class.java, MessageErrorDeserializer())
            .create()

    /**
     * Realm.init must run before any configuration or instance is obtained. With
     * deleteRealmIfMigrationNeeded, a schema change wipes the stored data instead of failing on
     * open. Realm instances are confined to the thread that opened them, which here is the thread
     * that first triggers this provider.
     */
    @Singleton
    @Provides
    fun provideRealm(): Realm {
        Realm.init(context)
        val config = RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build()
        Realm.setDefaultConfiguration(config)
        return Realm.getDefaultInstance()
    }

    @Singleton
    @Provides
    fun provideDialogController(realm: Realm): DialogController = DialogController(realm)

    /**
     * The context is cast to Application, so an AppModule built with any other Context throws
     * ClassCastException here. initialise has to run before instance().
     */
    @Singleton
    @Provides
    fun provideDDNA(context: Context): DDNA {
        DDNA.initialise(DDNA.Configuration(context as Application, "YOUR_ENVIRONMENT_KEY",
                "https://collectYOUR_ACCOUNT_ID.deltadna.net/collect/api",
                "https://engageYOUR_ACCOUNT_ID.deltadna.net")
                .clientVersion("1.1.0"))
        return DDNA.instance()
    }

    @Singleton
    @Provides
    fun provideSharedPreferences(context: Context): SharedPreferencesUtil {
        return SharedPreferencesUtil.getInstance(context)
    }

    /**
     * setSingletonInstance throws if Picasso's global instance already exists, so nothing may call
     * Picasso.with before this provider first runs.
     */
    @Singleton
    @Provides
    fun providePicasso(context: Context): Picasso {
        Picasso.setSingletonInstance(Picasso.Builder(context)
                .downloader(OkHttp3Downloader(context))
                .memoryCache(LruCache(context))
                .build())
        return Picasso.with(context)
    }

    /**
     * Runnables posted to this Handler execute on the main thread.
     */
    @Singleton
    @Provides
    fun provideHandlerUi(): Handler = Handler(Looper.getMainLooper())


}
