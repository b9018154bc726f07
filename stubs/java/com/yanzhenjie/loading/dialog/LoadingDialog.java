// Stand-in for the loading dialog of com.yanzhenjie:loading, whose served 1.0.0 lacks
// setCircleColors: an indeterminate progress spinner in the first colour given.
package com.yanzhenjie.loading.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog {
    private final ProgressBar progressBar;

    public LoadingDialog(Context context) {
        super(context);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        setContentView(progressBar);
        setCancelable(false);
    }

    public void setCircleColors(int... colors) {
        if (colors.length > 0)
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
    }
}
