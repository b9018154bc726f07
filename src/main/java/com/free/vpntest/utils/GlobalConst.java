/*
 * Holds app-wide constants: storage paths, the server base address, status message texts, intent
 * and preference keys, and integer codes for image kinds, sizes and media types. Other code reads
 * these static values directly. Only isReal and isDebug are mutable.
 */
package com.free.vpntest.utils;

import android.os.Environment;

public class GlobalConst {

    // file dir
    public static final String DIR_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String DIR_CACHE = DIR_ROOT + "/.invoice";
    public static final String DIR_TEMP = DIR_CACHE + "/temp";

    //1 : remote server, 2 : local server
    public static int isReal = 1;
    public static int isDebug = 1;

    /**
     * Chosen once at class load from isReal: 1 selects the remote address, 2 selects the local
     * network one, and any other value leaves it empty. Changing isReal at run time does not
     * change this field or SERVER_API_URL, since both are final and already computed.
     */
    public static final String SERVER_ADDR = isReal == 1 ? "http://api-host.example/assets_mgmt" : isReal == 2 ? "http://192.168.8.100:8889": "";
    public static final String SERVER_API_URL = SERVER_ADDR + "/api/";

    public static final String MSG_OK = "success";
    public static final String MSG_PARAM_ERROR = "param error";
    public static final String MSG_NETWORK_ERROR = "network error";
    public static final String MSG_SERVER_ERROR = "server error";
    public static final String MSG_WAITING = "waiting...";
    public static final String MSG_CONNECTING = "connecting...";
    public static final String MSG_DENGLU_WAITING = "logging...";
    public static final String MSG_FAIL = "failed";

    public static final String IT_KEY_1 = "IT_KEY_1";
    public static final String IT_KEY_2 = "IT_KEY_2";


    public final static String _RESULT = "result";
    public final static String _STATUS = "status";
    public final static String _MSG = "msg";
    public final static String _OTHER = "-100";

    public static final int LOGIN_NORMAL = 0;

    /**
     * PREFERENCE_SEL_DATE is the key PreferencesUtils uses for the selected date in the default
     * shared preferences.
     */
    public static final String PREFERENCE_NAME = "com.free_vpntest";
    public static final String PREFERENCE_SEL_DATE = "com.free_vpntest.sel_date";

    public static final String PREF_KEY_UID = "key_user_id";
    public static final String PREF_KEY_UNAME = "key_user_name";
    public static final String PREF_KEY_ACCOUNT = "key_user_account";
    public static final String PREF_KEY_UALIAS = "key_user_alias";
    public static final String PREF_KEY_UIMG = "key_user_img";
    public static final String PREF_KEY_CID = "key_user_clientId";
    public static final String PREF_KEY_UTYPE = "key_user_type";
    public static final String PREF_KEY_PASSWORD = "key_user_password";
    public static final String PREF_KEY_STATUS = "key_user_status";
    public static final String PREF_KEY_EMAIL = "key_user_email";
    public static final String PREF_KEY_PHONE = "key_user_phone";
    public static final String PREF_KEY_ADDRESS = "key_user_address";
    public static final String PREF_KEY_MAC = "key_user_mac";
    public static final String PREF_KEY_JOB = "key_user_job";
    public static final String PREF_KEY_AUTH = "key_user_auth";

    public static final String PREF_KEY_SHOPID = "key_user_shopid";
    public static final String PREF_KEY_SHOPNAME = "key_user_shopname";

    /**
     * Image kind codes run from 0 to 8, plus 10 for remote; there is no 9, so code that switches
     * on them cannot assume a contiguous range.
     */
    public static final int IMAGE_LOGO = 0;
    public static final int IMAGE_FORUM = 1;
    public static final int IMAGE_GROUP = 2;
    public static final int IMAGE_COMMON = 3;
    public static final int IMAGE_BDTOOLS = 4;
    public static final int IMAGE_ATTACHMENT = 5;
    public static final int IMAGE_SOURCE = 6;
    public static final int IMAGE_SERVER = 7;
    public static final int IMAGE_APK = 8;
    public static final int IMAGE_REMOTE = 10;

    public static final int IMG_BIG = 0;
    public static final int IMG_MIDDLE = 1;
    public static final int IMG_SMALL = 2;

    public static final int MEDIA_TYPE_IMAGE = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;
}
