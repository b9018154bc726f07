/*
 * Applies the stored theme index from MyDB to activities and views. It does this by indexing
 * parallel arrays of styles, button drawables, background colours and tab colours, each holding
 * one entry for Light (0) and one for Dark (1). Each apply method rereads MyDB.getTheme and does
 * nothing for any other index. changeTheme saves a new index and restarts the activity so that
 * later styling calls read it.
 */
package com.free.vpntest.db;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.free.vpntest.R;

public class Themes {
    private static Integer[] themeList = {R.style.MyTheme_Light, R.style.MyTheme_Dark};
    public static Integer[] buttonList = {R.drawable.button_main_drawable, R.drawable.button_main_drawable};
    /**
     * ARGB colour ints, where the 0xff prefix means fully opaque.
     */
    public static Integer[] colorList = {Color.WHITE, 0xff0b2133};
    public static Integer[] tabcolorList = {0xfff2f2f2, 0xff0a2b46};

    public static String[] nameList = {"Dark", "Blue", "Indigo", "Brown", "Carrot", "Green", "Red", "Yellow", "Gray"};

    public static final int Light = 0;
    public static final int Dark = 1;

    public static void changeTheme(AppCompatActivity activity, int themeid) {
        MyDB.setTheme(themeid);
        // The current instance is finished and a fresh instance of the same class is started,
        // which can then style itself from the newly stored index.
        activity.finish();
        activity.startActivity(new Intent(activity, activity.getClass()));
    }

    public static void onActivitySetTheme(Activity activity) {
        int theme = MyDB.getTheme();
        // This check keeps the lookup inside the two-entry arrays. A stored value such as 5 leaves
        // the activity's own theme untouched.
        if (theme == Light || theme == Dark) {
            activity.setTheme(themeList[theme]);
        }
    }

    public static void setBackgroundTheme(Activity activity) {
        // If the layout has no mainView, findViewById returns null and the setBackgroundColor call
        // throws. That exception is printed and ignored here.
        try {
            onViewBackgroundTheme(activity.findViewById(R.id.mainView));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onButtonSetTheme(View view) {
        int theme = MyDB.getTheme();
        if (theme == Light || theme == Dark) {
            view.setBackgroundResource(buttonList[theme]);
        }
    }

    public static void onViewBackgroundTheme(View view) {
        int theme = MyDB.getTheme();
        if (theme == Light || theme == Dark) {
            view.setBackgroundColor(colorList[theme]);
        }
    }

    public static void onTabwidgetBackgroundTheme(View view) {
        int theme = MyDB.getTheme();
        if (theme == Light || theme == Dark) {
            view.setBackgroundColor(tabcolorList[theme]);
        }
    }
}
