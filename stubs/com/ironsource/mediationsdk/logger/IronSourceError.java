// Stand-in for the ironSource mediation SDK's com.ironsource.mediationsdk.logger.IronSourceError
// (not served by any registry reachable here). Field names follow the SDK's, since the app sends
// this object to its server as Gson JSON.
package com.ironsource.mediationsdk.logger;

/**
 * Unlike the SDK's class, this has no getErrorCode or getErrorMessage.
 */
public class IronSourceError {
    public static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;

    private final String mErrorMsg;
    private final int mErrorCode;

    public IronSourceError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMsg = errorMessage;
    }
}
