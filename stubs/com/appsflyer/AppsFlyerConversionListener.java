// Stand-in for the AppsFlyer SDK's com.appsflyer.AppsFlyerConversionListener (the SDK reports to
// AppsFlyer's servers, which cannot be reached here).
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
