/*
 * Finds a RecyclerView by id in an activity and gives it either a vertical list layout manager or
 * a grid layout manager with span columns, so the activity's content view must already be set.
 * Both helpers mark the view as fixed-size, meaning adapter content changes do not resize the
 * RecyclerView itself.
 */
package com.free.vpntest.utils;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class ViewUtils {

    public static RecyclerView createSimpleRecyclerView(Activity context, int id) {
        RecyclerView recyclerView = context.findViewById(id);

        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        return recyclerView;
    }

    public static RecyclerView createGridRecyclerView(Activity context, int id, int span) {
        RecyclerView recyclerView = context.findViewById(id);

        RecyclerView.LayoutManager layoutManager =
                new GridLayoutManager(context, span);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        return recyclerView;
    }
}
