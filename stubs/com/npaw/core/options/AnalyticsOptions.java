// Stand-in for the NPAW analytics SDK's com.npaw.core.options.AnalyticsOptions (not served): the
// plugin-wide analytics options (application, user, network, custom dimension) that NpawPlugin
// adds to every request.
package com.npaw.core.options;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsOptions {
    private volatile String appName;
    private volatile String username;
    private volatile String userType;
    private volatile String referer;
    private volatile String networkConnectionType;
    private volatile String contentCustomDimension1;

    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }

    public String getUserType() { return userType; }
    public void setUserType(String userType) { this.userType = userType; }

    public String getReferer() { return referer; }
    public void setReferer(String referer) { this.referer = referer; }

    public String getNetworkConnectionType() { return networkConnectionType; }
    public void setNetworkConnectionType(String networkConnectionType) { this.networkConnectionType = networkConnectionType; }

    public String getContentCustomDimension1() { return contentCustomDimension1; }
    public void setContentCustomDimension1(String value) { this.contentCustomDimension1 = value; }

    /** The options that are set, as request parameters. */
    public Map<String, Object> toParams() {
        Map<String, Object> params = new LinkedHashMap<>();
        putIfSet(params, "appName", appName);
        putIfSet(params, "username", username);
        putIfSet(params, "userType", userType);
        putIfSet(params, "referer", referer);
        putIfSet(params, "connectionType", networkConnectionType);
        putIfSet(params, "param1", contentCustomDimension1);
        return params;
    }

    static void putIfSet(Map<String, Object> params, String key, Object value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
