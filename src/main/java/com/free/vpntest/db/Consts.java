/*
 * Holds the shared string keys, fallback values and fixed addresses used across the app. MyDB
 * turns the preference keys into typed getters and setters, and its fallbacks come from the
 * defaults here. Themes relies on DEFAULT_THEME matching its Light index.
 */
package com.free.vpntest.db;

public class Consts {

    public static final String BROADCAST_ACTION = "de.blinkt.openvpn.VPN_STATUS";
    public static final String BC_VPN_SPEED = "BC_VPN_SPEED";
    public static final String BC_UPDATE_TIME = "BC_UPDATE_TIME";

    //region PREFERENCES
    public static final String KEY_LOGINED = "_key_logined";
    public static final String KEY_REMEMBER_ME = "_key_remember_me";
    public static final String KEY_USERNAME = "_key_username";
    public static final String KEY_PASSWORD = "_key_password";
    public static final String KEY_DAYLEFT = "_key_dayleft";
    public static final String KEY_TOKEN = "_key_token";
    //endregion

    public static final String KEY_THEME = "_key_theme";
    public static final String KEY_LANGUAGE = "_key_language";

    /**
     * Equals Themes.Light, so a store with no saved theme styles screens with the light entries.
     */
    public static final int DEFAULT_THEME = 0;

    public static final String KEY_FILTER_TYPE = "_key_filter_type";
    /**
     * Despite its name, this key holds a whole ServerInfo object, written and read by MyDB's
     * default-server accessors.
     */
    public static final String KEY_DEFAULT_COUNTRY = "_key_default_country";

    /**
     * Returned by getProxyDomain and getRecommendedProxyDomain whenever their stored string is
     * empty.
     */
    public static final String DEFAULT_DOMAIN = "api.vpnservice.example";
    public static final String DEFAULT_DOMAIN_1 = "mirror1.example";
    public static final String DEFAULT_DOMAIN_2 = "mirror2.example";
    public static final String DEFAULT_DOMAIN_3 = "mirror3.example";

    public static final String DEFAULT_DOMAIN_TYPE = "Default";
    public static final String CUSTOM_DOMAIN_TYPE = "Custom";
    /**
     * Used as the first entry of the proxy domain list when none is stored, so that list mixes
     * this type label with real domain strings.
     */
    public static final String RECOMMENDED_DOMAIN_TYPE = "Recommended";
    public static final String RECOMMENDED_DOMAIN = "alt.vpnservice.example";

    /**
     * Holds a list of strings, and the next two keys hold single domain strings.
     */
    public static final String KEY_PROXY_DOMAIN_LIST = "_key_proxy_domain_list";
    public static final String KEY_PROXY_DOMAIN = "_key_proxy_domain";
    public static final String KEY_RECOMMENDED_PROXY_DOMAIN = "_key_recommended_proxy_domain";

    //region Login
    public static final String GUEST_USER = "guest_user";
    public static final String GUEST_PW = "YOUR_GUEST_PASSWORD";
    //endregion


    public static final String PP_URL = "https://vpnservice.example/privacy-policy";
    public static final String TCS_URL = "https://vpnservice.example/terms-of-use";
    public static final String RESET_PW_URL = "https://vpnservice.example/password-reset";
    public static final String PREMIUM_URL = "https://vpnservice.example";

}
