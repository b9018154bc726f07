/*
 * Static accessors map each preference key in Consts onto the store returned by MyApp.getDB().
 * MyDB keeps no state of its own, so every call reads or writes that store at once. The getters
 * supply fallbacks: login defaults to false, remember-me to true, theme to Consts.DEFAULT_THEME
 * and language to 0. The proxy domain section seeds a missing list with the recommended label and
 * falls back to DEFAULT_DOMAIN for an empty domain. Themes calls getTheme on each styling call, so
 * a setTheme value shows up on the next such call.
 */
package com.free.vpntest.db;

import com.free.vpntest.MyApp;
import com.free.vpntest.model.ServerInfo;

import java.util.ArrayList;

public class MyDB {

    //region User Data
    public static boolean isLogined() {
        return MyApp.getDB().getBoolean(Consts.KEY_LOGINED, false);
    }

    public static void setLogined(boolean loged) {
        MyApp.getDB().putBoolean(Consts.KEY_LOGINED, loged);
    }

    public static boolean isRemeberMe() {
        // Defaults to true when never set, so login details count as remembered until something
        // stores false.
        return MyApp.getDB().getBoolean(Consts.KEY_REMEMBER_ME, true);
    }

    public static void setRememberMe(boolean isRemember) {
        MyApp.getDB().putBoolean(Consts.KEY_REMEMBER_ME, isRemember);
    }

    public static void setUserName(String str) {
        MyApp.getDB().putString(Consts.KEY_USERNAME, str);
    }

    public static String getUserName() {
        return MyApp.getDB().getString(Consts.KEY_USERNAME);
    }

    public static void setUserPassword(String str) {
        MyApp.getDB().putString(Consts.KEY_PASSWORD, str);
    }

    public static String getUserPassword() {
        return MyApp.getDB().getString(Consts.KEY_PASSWORD);
    }

    public static void setToken(String str) {
        MyApp.getDB().putString(Consts.KEY_TOKEN, str);
    }

    public static String getToken() {
        return MyApp.getDB().getString(Consts.KEY_TOKEN);
    }

    /**
     * Kept as a string rather than a number, so callers parse or display it as stored.
     */
    public static void setDayLeft(String str) {
        MyApp.getDB().putString(Consts.KEY_DAYLEFT, str);
    }

    public static String getDayLeft() {
        return MyApp.getDB().getString(Consts.KEY_DAYLEFT);
    }

    //endregion

    //region Theme & Language
    public static int getTheme() {
        return MyApp.getDB().getInt(Consts.KEY_THEME, Consts.DEFAULT_THEME);
    }

    public static void setTheme(int theme) {
        MyApp.getDB().putInt(Consts.KEY_THEME, theme);
    }

    public static int getLanguage() {
        // Index 0 is returned when no language has been chosen.
        return MyApp.getDB().getInt(Consts.KEY_LANGUAGE, 0);
    }

    public static void setLanguage(int language) {
        MyApp.getDB().putInt(Consts.KEY_LANGUAGE, language);
    }
    //endregion

    public static ServerInfo getDefaultServerInfo() {
        // Stored as a whole object and read back as ServerInfo, so the key must only hold that
        // type.
        return MyApp.getDB().getObject(Consts.KEY_DEFAULT_COUNTRY, ServerInfo.class);
    }

    public static void setDefaultServerInfo(ServerInfo sif) {
        MyApp.getDB().putObject(Consts.KEY_DEFAULT_COUNTRY, sif);
    }

    public static String getServerFilterType() {
        return MyApp.getDB().getString(Consts.KEY_FILTER_TYPE);
    }

    public static void setServerFilterType(String type) {
        MyApp.getDB().putString(Consts.KEY_FILTER_TYPE, type);
    }

    //region Custom proxy domain
    public static ArrayList<String> getProxyDomains()
    {
        // The seeded list is only returned and is not written back. With an empty store this
        // returns ["Recommended"] and leaves the store empty.
        ArrayList<String> list = MyApp.getDB().getListString(Consts.KEY_PROXY_DOMAIN_LIST);
        if(list == null || list.size() == 0) {
            list = new ArrayList<>();
            list.add(Consts.RECOMMENDED_DOMAIN_TYPE);
        }
        return list;
    }

    public static void setProxyDomains(ArrayList<String> list)
    {
        MyApp.getDB().putListString(Consts.KEY_PROXY_DOMAIN_LIST, list);
    }

    public static void addProxyDomain(String str)
    {
        ArrayList<String> list = MyApp.getDB().getListString(Consts.KEY_PROXY_DOMAIN_LIST);
        if(list == null || list.size() == 0) {
            list = new ArrayList<>();
            list.add(Consts.RECOMMENDED_DOMAIN_TYPE);
        }
        // No duplicate check is made, so adding the same domain twice stores it twice. From an
        // empty store, addProxyDomain("a.example") saves ["Recommended", "a.example"].
        list.add(str);
        MyApp.getDB().putListString(Consts.KEY_PROXY_DOMAIN_LIST, list);
    }

    public static String getProxyDomain() {
        String proxyDomain = MyApp.getDB().getString(Consts.KEY_PROXY_DOMAIN);
        // An empty stored value means the default domain, so storing "" through setProxyDomain has
        // the same effect as going back to DEFAULT_DOMAIN.
        if(proxyDomain.isEmpty()) proxyDomain = Consts.DEFAULT_DOMAIN;
        return proxyDomain;
    }

    public static void setProxyDomain(String proxyDomain) {
        MyApp.getDB().putString(Consts.KEY_PROXY_DOMAIN, proxyDomain);
    }

    public static String getRecommendedProxyDomain() {
        String proxyDomain = MyApp.getDB().getString(Consts.KEY_RECOMMENDED_PROXY_DOMAIN);
        // The fallback here is DEFAULT_DOMAIN, not Consts.RECOMMENDED_DOMAIN.
        if(proxyDomain.isEmpty()) proxyDomain = Consts.DEFAULT_DOMAIN;
        return proxyDomain;
    }

    public static void setRecommendedProxyDomain(String proxyDomain) {
        MyApp.getDB().putString(Consts.KEY_RECOMMENDED_PROXY_DOMAIN, proxyDomain);
    }
    //endregion


}
