package com.cyvitia.solitaire.socket.constant

/**
 * Numeric error codes, grouped loosely by range. Codes in the 100s cover requests, 200s cover
 * friends and Facebook, 260s cover games, 280 to 302 cover purchases and energy, and 320 to 384
 * cover authorization, game start, bets and gifts. The ranges are not strict, because 164 to 166
 * and 50 sit outside their neighbours. The values are not in order and some numbers are skipped.
 * Check for duplicates before adding a code, since a repeated value cannot be told apart when
 * matching.
 */
object ErrorCodes {
    /** Missing required parameter
     * */
    const val MISSING_PARAMETER = 100

    /** Unexpected value of parameter
     * */
    const val WRONG_PARAMETER = 101

    /** Unexpected type of parameter
     * */
    const val WRONG_PARAMETER_TYPE = 102

    /** Not enough chips on the account
     * */
    const val NOT_ENOUGH_CHIPS = 103

    /** Not enough magic on the account
     * */
    const val NOT_ENOUGH_MAGIC = 104

    /** Not enough gems on the account
     * */
    const val NOT_ENOUGH_GEMS = 105

    /** Not enough energy on the account
     * */
    const val NOT_ENOUGH_ENERGY = 106

    /** Can't identify request type by received json
     * */
    const val INCORRECT_REQUEST = 107

    /** Server problems
     * */
    const val SERVER_ON_MAINTENANCE = 108

    /** Represent request in incorrect format
     * */
    const val INCORRECT_JSON_REQUEST = 109

    /** Command need a valid auth key and user need to log in
     * */
    const val AUTHORIZATION_REQUIRED_FOR_EVENT = 110

    /** Incorrect command detected
     * */
    const val NO_SUCH_EVENT = 111
    /** Command call with incorrect protocol type
     * */
    const val WRONG_EVENT_PROTOCOL = 112
    /** Player don't have enough level to play in this type of game
     * */
    const val NOT_ENOUGHT_LVL_TO_PLAY_IN_THIS_CITY = 113
    /** Game has already ended
     * */
    const val GAME_ALREADY_END = 114
    /** Undefined command received
     * */
    const val UNDEFINED_COMMAND = 115
    /** Game has already started
     * */
    const val GAME_ALREADY_STARTED = 116




    /** Can't find event data on server side
     * */
    const val SESSION_FRIEND_IS_NOT_FOUND = 200
    /** Friend already playing game
     * */
    const val FRIEND_ALREADY_PLAYING = 201
    /** Friend don't have enough chips to play a game with
     * */
    const val FRIEND_DONT_HAVE_CHIPS_TO_PLAY = 202
    /** Friend haven't needed level to play
     * */
    const val FRIEND_DONT_HAVE_LVL_TO_PLAY = 203
    /** Invitation canceled by inviter
     * */
    const val INVITATION_CANCELED = 204
    /** Friend don't have enough energy to play
     * */
    const val FRIEND_DONT_HAVE_ENERGY_TO_PLAY = 205
    /** Client haven't friend list, but tried to use his index
     * */
    const val FACEBOOK_FRIEND_LIST_PARSE_ERROR = 206
    /** Client tried to get friends list, but not login with FB
     * */
    const val NEED_FACEBOOK_AUTHORIZATION = 207
    /** User already autorized on another device
     * */
    const val LOGGED_IN_ON_ANOTHER_DEVICE_WITH_FB = 208
    /** Friend already challenged player
     * */
    const val FRIEND_ALREADY_CHALLENGED = 210
    /** One of player waited too long and game was canceled, cause on players doesn't back
     * */
    const val INVITATION_TIMED_OUT = 211
    /** Player already added with this request
     * */
    const val PLAYER_ALREADY_ADDED_AS_FRIEND = 212
    /** Can't find user with this index
     * */
    const val PLAYER_NOT_FOUND = 213
    /** Player don't allow to add as friend
     * */
    const val PLAYER_IS_NOT_ALLOWING_ADDING_AS_FRIEND = 214
    /** User tried to invite himself
     * */
    const val CANNOT_INVITE_YOURSELF = 215




    /** Incorrect phone info
     * */
    const val INCORRECT_PHONE_INFO = 240
    /** Facebook token is not valid
     * */
    const val FACEBOOK_TOKEN_IS_NOT_VALID = 241
    /** If FB is returning error responce
     * */
    const val FACEBOOK_API_IS_NOT_RESPONDING = 242
    /** If FB permisions were not accepted
     * */
    const val MISSING_FACEBOOK_PERMISSIONS = 243
    /** If we can't get full and free info about user account
     * */
    const val CANT_GET_FACEBOOK_ACC_INFO = 244
    /** If we can't process FB account info
     * */
    const val SERVER_CANT_PROCESS_FACEBOOK_ACC_INFO = 245
    /** Verification uid does not match
     * */
    const val FACEBOOK_ID_MISMATCH = 246
    /** Old client version
     * */
    const val OLD_CLIENT_VERSION = 248
    /** Request timout fb
     * */
    const val FACEBOOK_TIMEOUT_ERROR = 249




    /** Player is not ready to start game
     * */
    const val PLAYER_IS_NOT_RDY = 165
    /** Opponent is not ready to start game
     * */
    const val OPPONENT_IS_NOT_RDY = 164
    
    /** Invalid game type
     * */
    const val INCORRECT_GAME_TYPE = 260
    /** Wrong game id
     * */
    const val INCORRECT_GAME_ID = 261
    /** Game status = POOR_CONNECTION
     * */
    const val POOR_CONNECTION = 262





    /** Cant allocate serverside connection
     * */
    const val NO_FREE_CONNECTIONS_ON_SERVER = 166




    /** Platform is not set
     * */
    const val PLATFORM_IS_NOT_DEFINED = 280
    /** Undefined transaction id
     * */
    const val PURCHASE_ID_IS_NOT_RECOGNIZED = 282
    /** Energy is already unlimited
     * */
    const val ENERGY_ALREADY_UNLIMITED = 300
    /** You need wait for energy recharge to send new refill request
     * */
    const val YOU_CANT_REFILL_RIGHT_NOW = 302
    /** Energy is full, can't refill
     * */
    const val ENERGY_FULL_CANT_REFILL = 301

    /**
     * Same 280s purchase range as PLATFORM_IS_NOT_DEFINED and NO_ADS_ALREADY_BOUGHT.
     */
    const val ENERGY_ALREDY_UPGRADED = 283

    /**
     * Sits next to ENERGY_ALREDY_UPGRADED at 283 within the same range.
     */
    const val NO_ADS_ALREADY_BOUGHT = 284




    /** You will not receive chips now
     * */
    const val NO_FREE_CHIPS_NOW = 400
    /** You will not receive energy yet
     * */
    const val NO_FREE_ENERGY_NOW = 401




    /** Can't get user authorization data from DB
     * */
    const val NO_AUTHORIZATION = 320
    /** Wrong authorization type or device id and phone type or facebook id, token and version app parameters
     * */
    const val CANT_DEFINE_AUTHORIZATION_TYPE = 321




    /** Can't start game with this parameters
     * */
    const val CANT_START_GAME_WITH_DEFINED_VALUES = 340
    /** Not available opponent for this player
     * */
    const val NO_OPPONENTS_FOUND = 341



    /** Incorrect stake
     * */
    const val INCORRECT_BET = 360




    /** Auth did not find an account for logging by device id or facebook id
     * */
    const val ACCOUNT_NOT_FOUND = 380
    /** Can't get fb id from server memory
     * */
    const val FB_ID_NOT_FOUND = 381
    /** Can't find user id in players memory
     * */
    const val GIFT_UID_NOT_FOUND = 382
    /** Gift was already accepted with this uid
     * */
    const val GIFT_ALREADY_ACCEPTED = 383
    /** Player already sent gift to friend
     * */
    const val YOU_ALREADY_SEND_GIFT_TO_THIS_FRIEND_TODAY = 384

    /** MySQL DB Error code
     * */
    const val MY_SQL_DB_ERROR = 1002

    /**
     * The only code below 100, so range checks that start at 100 will miss it.
     */
    const val SERVER_WAS_RESTARTED = 50

    /** Unknown error code
     * */
    const val UNKNOWN_ERROR = 1000
    /** Server error code
     * */
    const val SERVER_ERROR = 1001


}
