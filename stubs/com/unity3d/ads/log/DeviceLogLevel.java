// Stand-in for the Unity Ads SDK's log level (the SDK is not served by any registry): the levels a log
// entry (com.unity3d.ads.log.a in the first commit) carries.
package com.unity3d.ads.log;

public enum DeviceLogLevel {
    INFO, DEBUG, WARNING, ERROR
}
