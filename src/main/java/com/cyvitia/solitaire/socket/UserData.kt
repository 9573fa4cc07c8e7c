/*
 * Persists the signed-in user's profile, server configuration, saved games, dialog triggers and
 * assorted flags as key-value entries through SharedPreferencesUtil. Objects are turned into JSON
 * with one shared Gson instance and parsed back on read. Sign-in writes "Guest" or "Facebook"
 * under SIGN_IN_TYPE, and that value picks which of two profile records later reads and updates
 * use, so saveUserData must run before the update methods have anything to change. The update
 * methods read the record, parse it, change fields and write it back; those taking a Realm also
 * post a runnable with the full gift data to the main thread, while the stored JSON keeps only the
 * gift config. Each getter must use the same literal key as its matching setter, and several
 * readers turn a missing or empty entry into null.
 */
package com.cyvitia.solitaire.socket

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyvitia.solitaire.model.GameState
import com.cyvitia.solitaire.model.Rules
import com.cyvitia.solitaire.model.buttons.FlipsCountButton
import com.cyvitia.solitaire.model.buttons.HintButton
import com.cyvitia.solitaire.model.buttons.StepCountButton
import com.cyvitia.solitaire.model.buttons.WinChipsText
import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.bean.appsflyer.AppsflyerAttr
import com.cyvitia.solitaire.socket.bean.avatars.response.AvatarsData
import com.cyvitia.solitaire.socket.bean.avatars.response.AvatarsInApps
import com.cyvitia.solitaire.socket.bean.dialogs.outof.OutOfData
import com.cyvitia.solitaire.socket.bean.dialogs.welcomeoffer.WelcomeOfferInApp
import com.cyvitia.solitaire.socket.bean.general.Balance
import com.cyvitia.solitaire.socket.bean.general.FreeChips
import com.cyvitia.solitaire.socket.bean.general.GameDataVegas
import com.cyvitia.solitaire.socket.bean.general.GameInfo
import com.cyvitia.solitaire.socket.bean.general.GameResult
import com.cyvitia.solitaire.socket.bean.general.GameStatus
import com.cyvitia.solitaire.socket.bean.general.GetInfoData
import com.cyvitia.solitaire.socket.bean.general.InApp
import com.cyvitia.solitaire.socket.bean.general.Modes
import com.cyvitia.solitaire.socket.bean.general.Opponent
import com.cyvitia.solitaire.socket.bean.general.Player
import com.cyvitia.solitaire.socket.bean.general.PlayerInfo
import com.cyvitia.solitaire.socket.bean.general.Result
import com.cyvitia.solitaire.socket.bean.general.Stat
import com.cyvitia.solitaire.socket.bean.general.Step
import com.cyvitia.solitaire.socket.bean.general.Target
import com.cyvitia.solitaire.socket.bean.gifts.response.Gifts
import com.cyvitia.solitaire.socket.bean.rx.DataRx
import com.cyvitia.solitaire.socket.bean.signin.response.Data
import com.cyvitia.solitaire.socket.bean.signin.response.Settings
import com.cyvitia.solitaire.socket.bean.vegas.request.VegasData
import com.cyvitia.solitaire.socket.bean.weekly.FriendPassedData
import com.cyvitia.solitaire.socket.bean.weekly.LastWeekLeaguesData
import com.cyvitia.solitaire.socket.bean.weekly.LeagueConfig
import com.cyvitia.solitaire.socket.bean.weekly.LeaguesInfoData
import com.cyvitia.solitaire.util.SharedPreferencesUtil
import io.realm.Realm
import java.util.Calendar
import timber.log.Timber

/**
 * Holds no state of its own besides the Gson instance. Every value lives in preferences, so each
 * call reads or writes the store afresh and nothing is cached between calls.
 */
object UserData {

    /**
     * Shared by every method here for both writing and reading, so any change to its settings
     * changes how all stored records are written and read back.
     */
    val gson = Gson()

    /**
     * Key holding the literal "Guest" or "Facebook" written by saveUserData. getData and all
     * update methods compare against exactly those strings, so any other value makes getData
     * return null and makes the update methods change nothing.
     */
    const val SIGN_IN_TYPE = "sign_in_type"

    /**
     * Each sign-in type keeps its own profile JSON under its own key. Only the key named by
     * SIGN_IN_TYPE is consulted.
     */
    const val USER_DATA_FACEBOOK = "user_data_facebook"
    const val USER_DATA_GUEST = "user_data_guest"

    /**
     * The weekly end time is kept as a decimal string, not as a number.
     */
    const val WEEKLY_END_TIME = "weekly_end_time"

    const val GIFTS_COUNT = "gifts_count"

    /**
     * Keys for sections of the get-info payload that saveGetInfoData writes and the
     * getGetInfo*Data readers parse. The offer, welcome-offer and weekly sections use inline
     * literal keys instead.
     */
    const val GET_INFO_MODES_DATA = "get_info_modes"
    const val GET_INFO_INAPPS_DATA = "get_info_inapps"
    const val GET_INFO_AVATARS_DATA = "get_info_avatars"

    /**
     * Returns the profile of whichever sign-in type is recorded. With no type or an unrecognized
     * one it returns null without looking at either record, even if one is stored.
     */
    fun getData(context: Context): Data? {
        return when (SharedPreferencesUtil.getInstance(context).getString(SIGN_IN_TYPE, null)) {
            "Facebook" -> getFacebookData(context)
            "Guest" -> getGuestData(context)
            else -> null
        }
    }

    /**
     * Reads and parses in one step with no emptiness check, so the result is whatever Gson yields
     * for the stored string.
     */
    fun getDataRx(context: Context): DataRx? {
        return gson.fromJson(SharedPreferencesUtil.getInstance(context)
                .getString("user_data_rx"),
                DataRx::class.java)
    }

    fun saveDataRx(context: Context, dataRx: DataRx) {
        SharedPreferencesUtil.getInstance(context)
                .putString("user_data_rx", gson.toJson(dataRx))
    }

    fun clearDataRx(context: Context) {
        SharedPreferencesUtil.getInstance(context).clearValue("user_data_rx")
    }

    /**
     * The default is true, so the Facebook dialog flag reads as set until saveFaceBookDialogCall
     * stores false.
     */
    fun getFaceBookDialogCall(context: Context): Boolean {
        return SharedPreferencesUtil.getInstance(context).getBoolean("facebook_dialog_call", true)
    }

    fun saveFaceBookDialogCall(context: Context, `is`: Boolean) {
        SharedPreferencesUtil.getInstance(context).putBoolean("facebook_dialog_call", `is`)
    }

    /**
     * Uses SharedPreferencesUtil's own default for a missing flag, unlike getFaceBookDialogCall,
     * which passes true.
     */
    fun getOutOfMagicCall(context: Context): Boolean {
        return SharedPreferencesUtil.getInstance(context).getBoolean("out_of_magic_call")
    }

    fun getOutOfMagicData(context: Context): OutOfData? {
        val dataJson = SharedPreferencesUtil.getInstance(context).getString("out_of_magic_data")
        Timber.d("saved Out Of Magic Data - >$dataJson")
        // An entry equal to the empty string gives null without calling Gson. Any other string,
        // including one Gson cannot read, goes straight to parsing.
        return if (dataJson != "") gson.fromJson(dataJson, OutOfData::class.java) else null
    }

    fun saveOutOfMagicCall(context: Context, `is`: Boolean) {
        SharedPreferencesUtil.getInstance(context).putBoolean("out_of_magic_call", `is`)
    }

    fun getOutOfGemsCall(context: Context): Boolean {
        return SharedPreferencesUtil.getInstance(context).getBoolean("out_of_gems_call")
    }

    fun getOutOfGemsData(context: Context): OutOfData? {
        val dataJson = SharedPreferencesUtil.getInstance(context).getString("out_of_gems_data")
        Timber.d("saved Out Of Gems Data - >$dataJson")
        return if (dataJson != "") gson.fromJson(dataJson, OutOfData::class.java) else null
    }

    fun saveOutOfGemsCall(context: Context, `is`: Boolean) {
        SharedPreferencesUtil.getInstance(context).putBoolean("out_of_gems_call", `is`)
    }

    /**
     * Removes the flag, so getOutOfGemsCall falls back to the store's default for a missing
     * boolean.
     */
    fun clearOutOfGemsCall(context: Context) {
        SharedPreferencesUtil.getInstance(context).clearValue("out_of_gems_call")
    }

    fun clearOutOfMagicCall(context: Context) {
        SharedPreferencesUtil.getInstance(context).clearValue("out_of_magic_call")
    }

    /**
     * The three private savers differ only in their key. They are reached only through
     * saveOutOfDialogData, which picks one by the payload's name.
     */
    private fun saveOutOfMagicData(context: Context, data: OutOfData) {
        val dataJson = gson.toJson(data)
        SharedPreferencesUtil.getInstance(context).putString("out_of_magic_data", dataJson)
    }

    private fun saveOutOfGemsData(context: Context, data: OutOfData) {
        val dataJson = gson.toJson(data)
        SharedPreferencesUtil.getInstance(context).putString("out_of_gems_data", dataJson)
    }

    private fun saveOutOfChipsData(context: Context, data: OutOfData) {
        val dataJson = gson.toJson(data)
        SharedPreferencesUtil.getInstance(context).putString("out_of_chips_data", dataJson)
    }

    /**
     * Parses message.data and routes it by name: "magic", "gems" and "chips" each go to their own
     * key. A null parse, a null name or any other name stores nothing and keeps the previous
     * entries. The call flags are not touched here.
     */
    fun saveOutOfDialogData(context: Context, message: Message) {
        gson.fromJson(message.data, OutOfData::class.java)?.let { data ->
            data.name?.let {
                when (it) {
                    "magic" -> saveOutOfMagicData(context, data)
                    "gems" -> saveOutOfGemsData(context, data)
                    "chips" -> saveOutOfChipsData(context, data)
                }
            }
        }
    }

    /**
     * Only stores the flag. The dialog content is saved separately through
     * saveFriendPassedDialogData.
     */
    fun saveFriendPassedDialogCall(context: Context, `is`: Boolean) {
        SharedPreferencesUtil.getInstance(context).putBoolean("friend_passed_call", `is`)
    }

    fun getFriendPassedDialogCall(context: Context): Boolean {
        return SharedPreferencesUtil.getInstance(context).getBoolean("friend_passed_call")
    }

    fun saveFriendPassedDialogData(context: Context, message: Message) {
        // Parsing and then serializing again means the stored JSON holds only the fields
        // FriendPassedData declares, because Gson ignores unknown JSON fields. A null parse stores
        // nothing and keeps the previous entry.
        gson.fromJson(message.data, FriendPassedData::class.java)?.let { data ->
            val dataJson = gson.toJson(data)
            SharedPreferencesUtil.getInstance(context).putString("friend_passed_data", dataJson)
        }
    }

    fun getFriendPassedDialogData(context: Context): FriendPassedData? {
        val dataJson = SharedPreferencesUtil.getInstance(context).getString("friend_passed_data")
        Timber.d("saved Friend Passed - >$dataJson")
        return if (dataJson != "") gson.fromJson(dataJson, FriendPassedData::class.java) else null
    }

    fun getOutOfChipsData(context: Context): OutOfData? {
        val dataJson = SharedPreferencesUtil.getInstance(context).getString("out_of_chips_data")
        Timber.d("saved Out Of Chips Data - >$dataJson")
        return if (dataJson != "") gson.fromJson(dataJson, OutOfData::class.java) else null
    }

    /**
     * Null whenever getData returns null, the profile has no info, or the id itself is null.
     */
    fun getUserId(context: Context): String? {
        return getData(context)?.info?.id
    }

    /**
     * Handles a sign-in reply. A Guest profile is stored exactly as received, gifts included. A
     * Facebook profile is rebuilt with a new Player whose Gifts holds only the config, and the
     * untouched data goes to SaveGiftsFromInfoRunnable on the main thread. Any other type stores
     * no profile and leaves SIGN_IN_TYPE unchanged, but the weekly end time is saved in every
     * case.
     */
    fun saveUserData(message: Message, context: Context, realm: Realm) {
        Timber.d("message json->${gson.toJson(message)}")
        val data = message.getData(Data::class.java)
        // The profile is written before SIGN_IN_TYPE, so a reader that sees "Guest" finds the
        // matching record already in place.
        if (data.type == "Guest") {
            val newData = gson.toJson(data)
            Timber.d("save json->$newData")
            SharedPreferencesUtil.getInstance(context).putString(USER_DATA_GUEST, newData)
            SharedPreferencesUtil.getInstance(context).putString(SIGN_IN_TYPE, "Guest")
        }

        // Built for every type but used only in the Facebook branch. Copying field by field drops
        // any info field not listed here, and gifts keeps its config while the list is set to
        // null.
        val guestPlayer = Player(
                id = data.info?.id,
                league = data.info?.league,
                ccode = data.info?.ccode,
                avatar = data.info?.avatar,
                balance = data.info?.balance,
                stat = data.info?.stat,
                tutorial = data.info?.tutorial,
                regDate = data.info?.regDate,
                gifts = Gifts(
                        config = data.info?.gifts?.config,
                        gifts = null
                )
        )

        if (data.type == "Facebook") {
            // The runnable is queued on the main thread's looper, so it runs after the current
            // main-thread task at the earliest. The preference writes below do not wait for it.
            Handler(Looper.getMainLooper())
                    .post(SaveGiftsFromInfoRunnable(realm, data, context))
            // Positional arguments must follow Data's constructor order. Only info is replaced;
            // every other field is carried over from the reply.
            val facebookData = Data(
                    data.type,
                    data.sid,
                    data.name,
                    guestPlayer,
                    data.currentGame,
                    data.weekly,
                    data.settings
            )
            Timber.d("save json->${gson.toJson(facebookData)}")
            SharedPreferencesUtil.getInstance(context).putString(USER_DATA_FACEBOOK, gson.toJson(facebookData))
            SharedPreferencesUtil.getInstance(context).putString(SIGN_IN_TYPE, "Facebook")
        }

        // A reply with no weekly block, or no end inside it, stores "-1".
        saveWeeklyEndTime(context, data.weekly?.end)
    }

    /**
     * Clears both profile records but not SIGN_IN_TYPE. clearAuthType must be called as well for
     * getAuthType to report no sign-in.
     */
    fun deleteUserData(context: Context) {
        SharedPreferencesUtil.getInstance(context).clearValue(USER_DATA_GUEST)
        SharedPreferencesUtil.getInstance(context).clearValue(USER_DATA_FACEBOOK)
    }

    /**
     * Copies the listed fields from player into the stored profile's info and replaces gifts with
     * a config-only Gifts. The full player is passed to SaveGiftsFromPlayerRunnable on the main
     * thread. The tutorial field and any unlisted info field keep their stored values. If info is
     * null, the field writes are skipped, but the record is still rewritten and the runnable still
     * posted.
     */
    fun updateUserData(player: Player, context: Context, realm: Realm) {
        var dataJson = ""
        when (getAuthType(context)) {
            "Guest" -> dataJson = SharedPreferencesUtil.getInstance(context).getString(USER_DATA_GUEST)
            "Facebook" -> dataJson = SharedPreferencesUtil.getInstance(context).getString(USER_DATA_FACEBOOK)
        }
        // With no stored record dataJson stays empty, Gson yields null and nothing is updated.
        val data = gson.fromJson(dataJson, Data::class.java) ?: return
        data.info?.avatar = player.avatar
        data.info?.ccode = player.ccode
        data.info?.balance = player.balance
        data.info?.id = player.id
        data.info?.league = player.league
        data.info?.stat = player.stat
        data.info?.regDate = player.regDate
        data.info?.gifts = Gifts(
                config = player.gifts?.config,
                gifts = null
        )
        Handler(Looper.getMainLooper())
                .post(SaveGiftsFromPlayerRunnable(realm, player, context))
        Timber.d("update json->${gson.toJson(data)}")
        // getAuthType is read a second time here. The record is written back under the key for
        // that type, and with no recognized type nothing is written.
        when (getAuthType(context)) {
            "Guest" -> SharedPreferencesUtil.getInstance(context).putString(USER_DATA_GUEST, gson.toJson(data))
            "Facebook" -> SharedPreferencesUtil.getInstance(context).putString(USER_DATA_FACEBOOK, gson.toJson(data))
        }
    }

    /**
     * Writes the three counters into the existing balance object instead of replacing it, so other
     * balance fields keep their values. If the stored balance is null, nothing changes. A null
     * argument sets all three to null. Example: a stored chips 500 with a balance holding chips
     * 700 ends as chips 700.
     */
    fun updateUserBalanceData(balance: Balance?, context: Context) {
        var dataJson = ""
        when (getAuthType(context)) {
            "Guest" -> dataJson = SharedPreferencesUtil.getInstance(context).getString(USER_DATA_GUEST)
            "Facebook" -> dataJson = SharedPreferencesUtil.getInstance(context).getString(USER_DATA_FACEBOOK)
        }
        val data = gson.fromJson(dataJson, Data::class.java) ?: return
        data.info?.balance?.chips = balance?.chips
        data.info?.balance?.magic = balance?.magic
        data.info?.balance?.gems = balance?.gems
        Timber.d("update balance json->${gson.toJson(data)}")
        when (getAuthType(context)) {
            "Guest" -> SharedPreferencesUtil.getInstance(context).putString(USER_DATA_GUEST, gson.toJson(data))
            "Facebook" -> SharedPreferencesUtil.getInstance(context).putString(USER_DATA_FACEBOOK, gson.toJson(data))
        }
    }

    /**
     * Unlike updateUserBalanceData, this replaces the whole balance object and the avatar. A null
     * avatarsData sets both to null.
     */
    fun updateUserAvatarAndBalanceData(avatarsData: AvatarsData?, context: Context) {
        var dataJson = ""
        when (getAuthType(context)) {
            "Guest" -> dataJson = SharedPreferencesUtil.getInstance(context).getString(USER_DATA_GUEST)
            "Facebook" -> dataJson = SharedPreferencesUtil.getInstance(context).getString(USER_DATA_FACEBOOK)
        }
        val data = gson.fromJson(dataJson, Data::class.java) ?: return
        data.info?.avatar = avatarsData?.avatar
        data.info?.balance = avatarsData?.balance
        when (getAuthType(context)) {
            "Guest" -> SharedPreferencesUtil.getInstance(context).putString(USER_DATA_GUEST, gson.toJson(data))
            "Facebook" -> SharedPreferencesUtil.getInstance(context).putString(USER_DATA_FACEBOOK, gson.toJson(data))
        }
    }

    /**
     * Keeps only gifts.config in the profile and hands the full gifts object to SaveGiftsRunnable
     * on the main thread. The gift list is never written into the profile JSON.
     */
    fun updateUserGiftsData(gifts: Gifts, context: Context, realm: Realm) {
        var dataJson = ""
        when (getAuthType(context)) {
            "Guest" -> dataJson = SharedPreferencesUtil.getInstance(context).getString(USER_DATA_GUEST)
            "Facebook" -> dataJson = SharedPreferencesUtil.getInstance(context).getString(USER_DATA_FACEBOOK)
        }
        val data = gson.fromJson(dataJson, Data::class.java) ?: return
        // Same config-only shape that saveUserData and updateUserData store, so the profile never
        // carries a gift list from this path.
        data.info?.gifts = Gifts(gifts.config, null)
        Handler(Looper.getMainLooper()).post(SaveGiftsRunnable(realm, gifts, context))
        when (getAuthType(context)) {
            "Guest" -> SharedPreferencesUtil.getInstance(context).putString(USER_DATA_GUEST, gson.toJson(data))
            "Facebook" -> SharedPreferencesUtil.getInstance(context).putString(USER_DATA_FACEBOOK, gson.toJson(data))
        }
    }

    /**
     * Replaces settings as a whole. Fields left out of the argument are not merged with the stored
     * ones.
     */
    fun updateUserSettingsData(settings: Settings, context: Context) {
        var dataJson = ""
        when (getAuthType(context)) {
            "Guest" -> dataJson = SharedPreferencesUtil.getInstance(context).getString(USER_DATA_GUEST)
            "Facebook" -> dataJson = SharedPreferencesUtil.getInstance(context).getString(USER_DATA_FACEBOOK)
        }
        val data = gson.fromJson(dataJson, Data::class.java) ?: return
        data.settings = settings
        Timber.d("update json->${gson.toJson(data)}")
        when (getAuthType(context)) {
            "Guest" -> SharedPreferencesUtil.getInstance(context).putString(USER_DATA_GUEST, gson.toJson(data))
            "Facebook" -> SharedPreferencesUtil.getInstance(context).putString(USER_DATA_FACEBOOK, gson.toJson(data))
        }
    }

    fun saveVegasGameData(gameData: GameDataVegas, context: Context) {
        SharedPreferencesUtil.getInstance(context).putString("game_data_vegas", gson.toJson(gameData))
    }

    /**
     * No emptiness check, so null or an empty entry comes back as whatever Gson returns.
     * saveVegasProgress reads the result only through safe calls.
     */
    fun getVegasGameData(context: Context): GameDataVegas? {
        val dataJson = SharedPreferencesUtil.getInstance(context).getString("game_data_vegas")
        Timber.d("saved Vegas game - >$dataJson")
        return gson.fromJson(dataJson, GameDataVegas::class.java)
    }

    fun save1VS1City(cityData: Target, context: Context) {
        SharedPreferencesUtil.getInstance(context).putString("one_vs_one_city", gson.toJson(cityData))
    }

    /**
     * Like the other 1VS1 getters, this parses the stored string without checking it first.
     */
    fun get1VS1City(context: Context): Target? {
        val dataJson = SharedPreferencesUtil.getInstance(context).getString("one_vs_one_city")
        return gson.fromJson(dataJson, Target::class.java)
    }

    fun save1VS1PlayerInfo(playerInfo: PlayerInfo, context: Context) {
        SharedPreferencesUtil.getInstance(context).putString("one_vs_one_opponent", gson.toJson(playerInfo))
    }

    fun delete1VS1SavedPlayerInfo(context: Context) {
        SharedPreferencesUtil.getInstance(context).clearValue("one_vs_one_opponent")
    }

    fun get1VSPlayerInfo(context: Context): PlayerInfo? {
        val dataJson = SharedPreferencesUtil.getInstance(context).getString("one_vs_one_opponent")
        return gson.fromJson(dataJson, PlayerInfo::class.java)
    }

    /**
     * The 1VS1 and tutorial game statuses use separate keys, so saving one never overwrites the
     * other.
     */
    fun save1VSGameStatus(gameStatus: GameStatus, context: Context) {
        SharedPreferencesUtil.getInstance(context).putString("one_vs_one_game_status", gson.toJson(gameStatus))
    }

    fun saveTutorialGameStatus(gameStatus: GameStatus, context: Context) {
        SharedPreferencesUtil.getInstance(context).putString("tutorial_game_status", gson.toJson(gameStatus))
    }

    fun getTutorialGameStatus(context: Context): GameStatus? {
        val dataJson = SharedPreferencesUtil.getInstance(context).getString("tutorial_game_status")
        return gson.fromJson(dataJson, GameStatus::class.java)
    }

    fun get1VS1GameStatus(context: Context): GameStatus? {
        val dataJson = SharedPreferencesUtil.getInstance(context).getString("one_vs_one_game_status")
        return gson.fromJson(dataJson, GameStatus::class.java)
    }

    /**
     * Reads the same key as getData but does not parse anything. The update methods call it both
     * before editing a record and again before writing it back.
     */
    fun getAuthType(context: Context): String? {
        return SharedPreferencesUtil.getInstance(context).getString(SIGN_IN_TYPE, null)
    }

    fun clearAuthType(context: Context) {
        SharedPreferencesUtil.getInstance(context).clearValue(SIGN_IN_TYPE)
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either case returns null here instead of
     * reaching Gson.
     */
    private fun getFacebookData(context: Context): Data? {
        val data = SharedPreferencesUtil.getInstance(context).getString(USER_DATA_FACEBOOK)
        if (!TextUtils.isEmpty(data)) {
            return gson.fromJson(data, Data::class.java)
        }
        return null
    }

    private fun getGuestData(context: Context): Data? {
        val data = SharedPreferencesUtil.getInstance(context).getString(USER_DATA_GUEST)
        if (!TextUtils.isEmpty(data)) {
            return gson.fromJson(data, Data::class.java)
        }
        return null
    }

    /**
     * Reads and resets a one-shot flag in a single call. A true set by setInfoUpdateOnLoginTrue is
     * reported once, then false is stored, so a second call depends only on isNeedInfoUpdate. The
     * reset happens before the time check and whatever its result.
     */
    fun isNeedInfoUpdateOnLogin(context: Context): Boolean {
        val byOnLogin = SharedPreferencesUtil.getInstance(context).getBoolean("info_update")
        SharedPreferencesUtil.getInstance(context).putBoolean("info_update", false)
        return byOnLogin || isNeedInfoUpdate(context)
    }

    fun setInfoUpdateOnLoginTrue(context: Context) {
        SharedPreferencesUtil.getInstance(context).putBoolean("info_update", true)
    }

    /**
     * Shifts the server-issued renew time into device time by adding the offset stored by
     * setTimeOffset. Example: renew 50_000 with offset 1_000 gives 51_000, so an update is due
     * once System.currentTimeMillis() reaches 51_000.
     */
    fun isNeedInfoUpdate(context: Context): Boolean {
        val renew = SharedPreferencesUtil.getInstance(context).getLong("renew") + getTimeOffset(context)
        return System.currentTimeMillis() >= renew
    }

    /**
     * Stores each section only when the payload has it, so a partial reply leaves earlier values
     * of missing sections in place. renew goes in as a long and version as a raw string; the rest
     * go in as JSON text, read back by the matching getGetInfo*Data method.
     */
    fun saveGetInfoData(data: JsonObject, context: Context) {
        Timber.d("saveGetInfoData -> $data")
        val getInfoData = gson.fromJson(data, GetInfoData::class.java)
        getInfoData.renew?.let {
            SharedPreferencesUtil.getInstance(context).putLong("renew", it)
        }
        getInfoData.version?.let {
            SharedPreferencesUtil.getInstance(context).putString("get_info_version", it)
        }
        getInfoData.modes?.let {
            SharedPreferencesUtil.getInstance(context).putString(GET_INFO_MODES_DATA, gson.toJson(it))
        }
        getInfoData.inApp?.let {
            SharedPreferencesUtil.getInstance(context).putString(GET_INFO_INAPPS_DATA, gson.toJson(it))
        }
        getInfoData.offerInapp?.let {
            SharedPreferencesUtil.getInstance(context).putString("get_info_offer_inaaps", gson.toJson(it))
        }
        getInfoData.avatarsInApps?.let {
            SharedPreferencesUtil.getInstance(context).putString(GET_INFO_AVATARS_DATA, gson.toJson(it))
        }
        getInfoData.welcomeOffer?.let {
            SharedPreferencesUtil.getInstance(context).putString("get_info_welcome_offer_inaaps", gson.toJson(it))
        }
        getInfoData.leaguesInfo?.let {
            SharedPreferencesUtil.getInstance(context).putString("get_info_weekly", gson.toJson(it))
        }
    }

    /**
     * Because of the default passed here, returns "" rather than null when no version was stored.
     */
    fun getGetInfoVersion(context: Context): String? {
        return SharedPreferencesUtil.getInstance(context).getString("get_info_version", "")
    }

    fun getGetInfoModesData(context: Context): Modes? {
        // A null default combined with TextUtils.isEmpty means both a missing key and an empty
        // entry return null.
        val data = SharedPreferencesUtil.getInstance(context).getString(GET_INFO_MODES_DATA, null)
        if (!TextUtils.isEmpty(data)) {
            return gson.fromJson(data, Modes::class.java)
        }
        return null
    }

    fun getGetInfoInAppsData(context: Context): InApp? {
        val data = SharedPreferencesUtil.getInstance(context).getString(GET_INFO_INAPPS_DATA, null)
        if (!TextUtils.isEmpty(data)) {
            return gson.fromJson(data, InApp::class.java)
        }
        return null
    }

    fun getGetInfoOfferInAppsData(context: Context): InApp? {
        val data = SharedPreferencesUtil.getInstance(context).getString("get_info_offer_inaaps", null)
        if (!TextUtils.isEmpty(data)) {
            return gson.fromJson(data, InApp::class.java)
        }
        return null
    }

    /**
     * The TypeToken carries the element type, which a plain class literal cannot express for a
     * generic list. This makes Gson build WelcomeOfferInApp items instead of generic maps.
     */
    fun getGetInfoWelcomeOfferInAppsData(context: Context): List<WelcomeOfferInApp>? {
        val data = SharedPreferencesUtil.getInstance(context).getString("get_info_welcome_offer_inaaps", null)
        if (!TextUtils.isEmpty(data)) {
            return gson.fromJson<List<WelcomeOfferInApp>>(data, object : TypeToken<ArrayList<WelcomeOfferInApp>>() {}.type)
        }
        return null
    }

    fun getGetInfoAvatarsInAppsData(context: Context): AvatarsInApps? {
        val data = SharedPreferencesUtil.getInstance(context).getString(GET_INFO_AVATARS_DATA, null)
        if (!TextUtils.isEmpty(data)) {
            return gson.fromJson(data, AvatarsInApps::class.java)
        }
        return null
    }

    fun getGetInfoLeaguesInfoData(context: Context): LeaguesInfoData? {
        val data = SharedPreferencesUtil.getInstance(context).getString("get_info_weekly", null)
        if (!TextUtils.isEmpty(data)) {
            return gson.fromJson(data, LeaguesInfoData::class.java)
        }
        return null
    }

    /**
     * Overwrites only the avatars section, independently of saveGetInfoData.
     */
    fun saveGetInfoAvatarsInAppsData(context: Context, avatarsInApps: AvatarsInApps) {
        SharedPreferencesUtil.getInstance(context).putString(GET_INFO_AVATARS_DATA, gson.toJson(avatarsInApps))
    }

    /**
     * Assembles a snapshot of the running Vegas game. It takes counters from StepCountButton,
     * FlipsCountButton, HintButton and WinChipsText, the top foundation cards from rules, and the
     * step log. The snapshot is tagged with the gid of the stored Vegas game, or null if there is
     * none. It is stored under its own key and leaves game_data_vegas unchanged.
     */
    fun saveVegasProgress(elapsed: Int, rules: Rules, log: List<Step>, context: Context) {
        val gameDataVegas = getVegasGameData(context)
        val gameInfo = GameInfo()
        gameInfo.gid = gameDataVegas?.info?.gid
        gameInfo.type = "Vegas"

        val gr = GameResult()
        val stat = Stat()
        stat.moves = StepCountButton.stepCount
        stat.flips = FlipsCountButton.flipsCount
        stat.hints = HintButton.hintCount
        // Integer division drops the remainder: an elapsed of 61_999 becomes 61.
        stat.time = elapsed / 1000

        gr.stat = stat
        val res = Result()
        res.chips = WinChipsText.winChips
        res.foundation = rules.getTopFoundationCards()
        gr.log = log
        gr.result = res
        gameInfo.gameResult = gr

        SharedPreferencesUtil.getInstance(context)
                .putString("game_data_vegas_progress", gson.toJson(gameInfo))
    }

    /**
     * Classic, Vegas and 1VS1 saves live under separate keys, so saving one mode never replaces
     * another's save.
     */
    fun saveClassicGame(context: Context, gameState: GameState) {
        SharedPreferencesUtil.getInstance(context).putString("save_game_classic", gson.toJson(gameState))
    }

    fun saveVegasGame(context: Context, gameState: GameState) {
        SharedPreferencesUtil.getInstance(context).putString("save_game_vegas", gson.toJson(gameState))
    }

    fun save1VS1Game(context: Context, gameState: GameState) {
        SharedPreferencesUtil.getInstance(context).putString("save_game_1vs1", gson.toJson(gameState))
    }

    /**
     * Parses without an emptiness check. isNeedLoadClassicSave tests the same key for a non-empty
     * string.
     */
    fun getClassicSavedGame(context: Context): GameState? {
        return gson.fromJson(SharedPreferencesUtil.getInstance(context).getString("save_game_classic"), GameState::class.java)
    }

    fun getVegasSavedGame(context: Context): GameState? {
        return gson.fromJson(SharedPreferencesUtil.getInstance(context).getString("save_game_vegas"), GameState::class.java)
    }

    fun get1VS1SavedGame(context: Context): GameState? {
        return gson.fromJson(SharedPreferencesUtil.getInstance(context).getString("save_game_1vs1"), GameState::class.java)
    }

    fun deleteClassicSavedGame(context: Context) {
        SharedPreferencesUtil.getInstance(context).clearValue("save_game_classic")
    }

    fun deleteVegasSavedGame(context: Context) {
        SharedPreferencesUtil.getInstance(context).clearValue("save_game_vegas")
    }

    fun delete1VS1SavedGame(context: Context) {
        SharedPreferencesUtil.getInstance(context).clearValue("save_game_1vs1")
    }

    /**
     * Only checks that the string is non-empty and does not parse it, so a stored string Gson
     * cannot read still counts as a save.
     */
    fun isNeedLoadClassicSave(context: Context): Boolean {
        return !TextUtils.isEmpty(SharedPreferencesUtil.getInstance(context).getString("save_game_classic"))
    }

    fun saveOpponentStatus(context: Context, opponent: Opponent) {
        SharedPreferencesUtil.getInstance(context).putString("one_vs_one_opponent_status", gson.toJson(opponent))
    }

    fun getOpponentStatus(context: Context): Opponent? {
        return gson.fromJson(SharedPreferencesUtil.getInstance(context).getString("one_vs_one_opponent_status"), Opponent::class.java)
    }

    /**
     * Stores device time minus server time. Example: device 10_000 and server 9_000 give 1_000. A
     * device clock behind the server gives a negative offset, which isNeedInfoUpdate adds in the
     * same way.
     */
    fun setTimeOffset(context: Context, serverTime: Long, currentTime: Long) {
        SharedPreferencesUtil.getInstance(context).putLong("time_offset", currentTime - serverTime)
    }

    fun getTimeOffset(context: Context): Long {
        return SharedPreferencesUtil.getInstance(context).getLong("time_offset")
    }

    fun saveFreeChips(context: Context, freeChips: FreeChips) {
        SharedPreferencesUtil.getInstance(context).putString("free_chips_info", gson.toJson(freeChips))
    }

    fun getFreeChips(context: Context): FreeChips? {
        return gson.fromJson(SharedPreferencesUtil.getInstance(context).getString("free_chips_info"), FreeChips::class.java)
    }

    fun clearFreeChips(context: Context) {
        SharedPreferencesUtil.getInstance(context).clearValue("free_chips_info")
    }

    fun setCurrentLevel(context: Context, level: Int) {
        SharedPreferencesUtil.getInstance(context).putInt("current_level", level)
    }

    fun getCurrentLevel(context: Context): Int {
        return SharedPreferencesUtil.getInstance(context).getInt("current_level")
    }

    fun setClassicGamesCount(context: Context, gamesCount: Int) {
        SharedPreferencesUtil.getInstance(context).putInt("classic_games_count", gamesCount)
    }

    fun getClassicGamesCount(context: Context): Int {
        return SharedPreferencesUtil.getInstance(context).getInt("classic_games_count")
    }

    fun setIsLoggedInWithFbBefore(context: Context, wasLoggedBefore: Boolean) {
        SharedPreferencesUtil.getInstance(context).putBoolean("facebook_logged_in", wasLoggedBefore)
    }

    fun isLoggedInWithFbBefore(context: Context): Boolean {
        return SharedPreferencesUtil.getInstance(context).getBoolean("facebook_logged_in")
    }

    fun setConversedToPayer(context: Context, conversed: Boolean) {
        SharedPreferencesUtil.getInstance(context).putBoolean("conversion_to_payer", conversed)
    }

    fun isConversedToPayer(context: Context): Boolean {
        return SharedPreferencesUtil.getInstance(context).getBoolean("conversion_to_payer")
    }

    fun setSoundMode(context: Context, soundMode: Boolean) {
        SharedPreferencesUtil.getInstance(context).putBoolean("sound_mode", soundMode)
    }

    /**
     * When never set, sound and friends notifications default to on, while the 1VS1 start message
     * and tutorial-complete flags default to off.
     */
    fun isSoundModeOn(context: Context): Boolean {
        return SharedPreferencesUtil.getInstance(context).getBoolean("sound_mode", true)
    }

    fun setFriendsNotifications(context: Context, enabled: Boolean) {
        SharedPreferencesUtil.getInstance(context).putBoolean("friends_notifications", enabled)
    }

    fun isFriendsNotificationsOn(context: Context): Boolean {
        return SharedPreferencesUtil.getInstance(context).getBoolean("friends_notifications", true)
    }

    fun set1VS1StartMessageShowed(context: Context, showed: Boolean) {
        SharedPreferencesUtil.getInstance(context).putBoolean("is_1vs1_message_showed", showed)
    }

    fun is1VS1StartMessageShowed(context: Context): Boolean {
        return SharedPreferencesUtil.getInstance(context).getBoolean("is_1vs1_message_showed", false)
    }

    /**
     * Parses the stored list through a TypeToken so its items come back as Step objects. The text
     * is the JSON written by saveTutorialLog under the same key.
     */
    fun getTutorialLog(context: Context): List<Step> {
        return gson.fromJson(SharedPreferencesUtil.getInstance(context)
                .getString("tutorial/log.txt"), object : TypeToken<ArrayList<Step>>() {
        }.type)
    }

    fun saveTutorialLog(context: Context, log: List<Step>) {
        SharedPreferencesUtil.getInstance(context).putString("tutorial/log.txt", gson.toJson(log))
    }

    fun isTutorialComplete(context: Context): Boolean {
        return SharedPreferencesUtil.getInstance(context).getBoolean("tutorial_complete", false)
    }

    fun setTutorialComplete(context: Context, complete: Boolean) {
        SharedPreferencesUtil.getInstance(context).putBoolean("tutorial_complete", complete)
    }

    fun saveTutorialGame(context: Context, gameState: GameState) {
        SharedPreferencesUtil.getInstance(context).putString("tutorial_save_game", gson.toJson(gameState))
    }

    fun getSavedTutorialGame(context: Context): GameState? {
        return gson.fromJson(SharedPreferencesUtil.getInstance(context).getString("tutorial_save_game"), GameState::class.java)
    }

    fun clearSavedTutorialGame(context: Context) {
        SharedPreferencesUtil.getInstance(context).clearValue("tutorial_save_game")
    }

    fun saveTutorialAction(context: Context, action: String) {
        SharedPreferencesUtil.getInstance(context).putString("tutorial_action", action)
    }

    fun getTutorialAction(context: Context): String? {
        return SharedPreferencesUtil.getInstance(context).getString("tutorial_action", null)
    }

    fun isOnline(context: Context): Boolean {
        return SharedPreferencesUtil.getInstance(context).getBoolean("online_offline_mode", false)
    }

    fun setOnline(context: Context, online: Boolean) {
        SharedPreferencesUtil.getInstance(context).putBoolean("online_offline_mode", online)
    }

    fun saveAppsflyerAttr(context: Context, appsflyerAttr: AppsflyerAttr) {
        SharedPreferencesUtil.getInstance(context).putString("appsflyer_attr", gson.toJson(appsflyerAttr))
    }

    /**
     * An empty entry returns a new default AppsflyerAttr instead of null, so callers get an object
     * even when nothing was saved.
     */
    fun getAppsflyerAttr(context: Context): AppsflyerAttr? {
        val attrJson = SharedPreferencesUtil.getInstance(context).getString("appsflyer_attr")
        return if (attrJson == "") AppsflyerAttr() else gson.fromJson(attrJson, AppsflyerAttr::class.java)
    }

    fun saveFacebookUserId(context: Context, userId: String) {
        SharedPreferencesUtil.getInstance(context).putString("facebook_user_id", userId)
    }

    fun getFacebookUserId(context: Context): String? {
        return SharedPreferencesUtil.getInstance(context).getString("facebook_user_id", null)
    }

    fun clearFacebookUserId(context: Context) {
        SharedPreferencesUtil.getInstance(context).clearValue("facebook_user_id")
    }

    /**
     * Defaults to true until setNotFirstAppStart stores false. Nothing here sets it back to true.
     */
    fun isFirstAppStart(context: Context): Boolean {
        return SharedPreferencesUtil.getInstance(context).getBoolean("first_start", true)
    }

    fun setNotFirstAppStart(context: Context) {
        SharedPreferencesUtil.getInstance(context).putBoolean("first_start", false)
    }

    fun setGiftsCount(giftsCount: Int, context: Context) {
        SharedPreferencesUtil.getInstance(context).putInt(GIFTS_COUNT, giftsCount)
    }

    /**
     * Passes 0 as the default, so an absent count reads as 0.
     */
    fun getGiftsCount(context: Context): Int {
        return SharedPreferencesUtil.getInstance(context).getInt(GIFTS_COUNT, 0)
    }

    fun clearGiftsCount(context: Context) {
        SharedPreferencesUtil.getInstance(context).clearValue(GIFTS_COUNT)
    }

    /**
     * leagueType itself is the key, so the same string must be used to save and to read. It also
     * shares one namespace with every other key in this store.
     */
    fun saveLeagueConfig(context: Context, leagueConfig: LeagueConfig, leagueType: String) {
        SharedPreferencesUtil.getInstance(context).putString(leagueType, gson.toJson(leagueConfig))
    }

    fun getLeagueConfig(context: Context, leagueType: String): LeagueConfig? {
        val leagueJsonString: String = SharedPreferencesUtil.getInstance(context).getString(leagueType)
        // An empty entry gives null; anything else is handed to Gson.
        return if (leagueJsonString.isEmpty()) null else gson.fromJson(leagueJsonString, LeagueConfig::class.java)
    }

    fun saveWeeklyEndTime(context: Context, time: Long?) {
        // A null time is written as "-1". Otherwise the number's decimal text is stored, e.g.
        // 1700000 becomes "1700000".
        SharedPreferencesUtil.getInstance(context).putString(WEEKLY_END_TIME, time?.toString() ?: "-1")
    }

    fun getWeeklyEndTime(context: Context): Long {
        // Nothing saved yet (a first start straight into offline mode) reads as -1, the "no end
        // time" that saveWeeklyEndTime stores for null.
        return SharedPreferencesUtil.getInstance(context).getString(WEEKLY_END_TIME).toLongOrNull() ?: -1
    }

    /**
     * Each league view has its own week stamp. clearLeaguesUpdateWeeks clears all five together.
     */
    fun saveMyLeagueUpdateWeek(context: Context, week: Int) {
        SharedPreferencesUtil.getInstance(context).putInt("my_league_week_update", week)
    }

    fun getMyLeagueUpdateWeek(context: Context): Int {
        return SharedPreferencesUtil.getInstance(context).getInt("my_league_week_update")
    }

    fun saveFriendsLeagueUpdateWeek(context: Context, week: Int) {
        SharedPreferencesUtil.getInstance(context).putInt("friends_week_update", week)
    }

    fun getFriendsLeagueUpdateWeek(context: Context): Int {
        return SharedPreferencesUtil.getInstance(context).getInt("friends_week_update")
    }

    fun saveWorldLeagueUpdateWeek(context: Context, week: Int) {
        SharedPreferencesUtil.getInstance(context).putInt("world_week_update", week)
    }

    fun getWorldLeagueUpdateWeek(context: Context): Int {
        return SharedPreferencesUtil.getInstance(context).getInt("world_week_update")
    }

    fun saveCountyLeagueUpdateWeek(context: Context, week: Int) {
        SharedPreferencesUtil.getInstance(context).putInt("country_week_update", week)
    }

    fun getCountryLeagueUpdateWeek(context: Context): Int {
        return SharedPreferencesUtil.getInstance(context).getInt("country_week_update")
    }

    /**
     * Private because saveLastWeekResults is its only caller. That call stamps the week whenever
     * the data is stored.
     */
    private fun saveLastWeekResultsUpdateWeek(context: Context, week: Int) {
        SharedPreferencesUtil.getInstance(context).putInt("last_week_results_update", week)
    }

    fun getLastWeekResultsUpdateWeek(context: Context): Int {
        return SharedPreferencesUtil.getInstance(context).getInt("last_week_results_update")
    }

    fun saveLastWeekResults(context: Context, lastWeekLeaguesData: LastWeekLeaguesData) {
        // Calendar.WEEK_OF_YEAR uses the default time zone and locale and gives a value from 1 to
        // 53 that starts over each year. The stamp is written before the data itself.
        saveLastWeekResultsUpdateWeek(context, Calendar.getInstance().get(Calendar.WEEK_OF_YEAR))
        SharedPreferencesUtil.getInstance(context).putString("last_week_results_data", gson.toJson(lastWeekLeaguesData))
    }

    fun getLastWeekResults(context: Context): LastWeekLeaguesData? {
        return gson.fromJson(SharedPreferencesUtil.getInstance(context)
                .getString("last_week_results_data"), LastWeekLeaguesData::class.java)
    }

    /**
     * Clears the five week stamps but leaves last_week_results_data and any league configs in
     * place.
     */
    fun clearLeaguesUpdateWeeks(context: Context) {
        SharedPreferencesUtil.getInstance(context).clearValue("last_week_results_update")
        SharedPreferencesUtil.getInstance(context).clearValue("my_league_week_update")
        SharedPreferencesUtil.getInstance(context).clearValue("friends_week_update")
        SharedPreferencesUtil.getInstance(context).clearValue("country_week_update")
        SharedPreferencesUtil.getInstance(context).clearValue("world_week_update")
    }

    /**
     * Builds a Play request for Vegas mode that expects a reply.
     */
    fun getVegasMessagePlay(bet: Long, draw: Int): Message {
        val message = Message()
        message.event = "Play"
        message.waitReply = true
        val vegasData = VegasData()
        vegasData.type = "Vegas"
        vegasData.bet = bet
        vegasData.draw = draw

        // VegasData is serialized to a JSON string and parsed back as a JsonElement, so it can be
        // assigned to message.data as a JsonObject.
        message.data = gson.fromJson(gson.toJson(vegasData), JsonElement::class.java).asJsonObject

        return message
    }
}
