package com.free.vpntest;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own tab shadows replace the real code, so no tab content would start: these let
 * TabHost, TabSpec, TabActivity and ActivityGroup run as they are.
 */
public class TabShadows {
    @Implements(TabHost.class)
    public static class PassThroughTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class PassThroughTabSpec {
    }

    @Implements(TabActivity.class)
    public static class PassThroughTabActivity extends ShadowActivity {
    }

    @Implements(ActivityGroup.class)
    public static class PassThroughActivityGroup extends ShadowActivity {
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
