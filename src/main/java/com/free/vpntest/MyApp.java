/*
 * Keeps a static handle to the running Application so static helpers can reach a Context, a shared
 * cached thread pool and a TinyDB built lazily. Both the constructor and onCreate store the
 * instance, so getContext returns it as soon as the object exists. getDB builds its TinyDB on the
 * first call from getContext, so it needs the Application to be constructed first. On API 26 and
 * later, onCreate registers three notification channels: a minimal-importance background one, a
 * low-importance status one with blue light, and a high-importance user-request one with
 * vibration.
 */
package com.free.vpntest;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.free.vpntest.db.TinyDB;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MyApp extends Application {
    private static final String TAG = "MyApp";

    private static MyApp mInstance;
    /**
     * A cached pool makes threads on demand and reuses idle ones, so tasks submitted through
     * getTaskThread do not queue behind each other.
     */
    private static final Executor mTaskThread = Executors.newCachedThreadPool();
	private static TinyDB mDB = null;

    public MyApp() {
        // Set here as well as in onCreate so getContext works even for code that runs before
        // onCreate.
        mInstance = this;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			createNotificationChannels();
    }

	public static TinyDB getDB()
	{
		// Created on first use and then reused, so every caller shares one TinyDB built on the
		// Application context.
		if (mDB == null)
			mDB = new TinyDB(getContext());
		return mDB;
	}

    public static Context getContext() {
        return mInstance;
    }

    public static Executor getTaskThread() {
        return mTaskThread;
    }

	@RequiresApi(api = 26)
	private void createNotificationChannels() {
		// Create the NotificationChannels, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		CharSequence name = getString(R.string.channel_name_background);
		String description = getString(R.string.channel_description_background);
		int importance = NotificationManager.IMPORTANCE_MIN;
		// The id string is how notifications are routed to this channel; importance and light
		// settings take effect when the channel is first created.
		NotificationChannel mChannel = new NotificationChannel("openvpn_bg", name, importance);
		mChannel.setDescription(description);
		mChannel.enableLights(false);
		mChannel.setLightColor(Color.DKGRAY);
		mNotificationManager.createNotificationChannel(mChannel);

		name = getString(R.string.channel_name_status);
		description = getString(R.string.channel_description_status);
		importance = NotificationManager.IMPORTANCE_LOW;

		mChannel = new NotificationChannel("openvpn_newstat", name, importance);
		mChannel.setDescription(description);
		mChannel.enableLights(true);
		mChannel.setLightColor(Color.BLUE);
		mNotificationManager.createNotificationChannel(mChannel);

		name = getString(R.string.channel_name_userreq);
		description = getString(R.string.channel_description_userreq);
		importance = NotificationManager.IMPORTANCE_HIGH;

		mChannel = new NotificationChannel("openvpn_userreq", name, importance);
		mChannel.setDescription(description);
		mChannel.enableVibration(true);
		mChannel.setLightColor(Color.CYAN);
		mNotificationManager.createNotificationChannel(mChannel);
	}
}
