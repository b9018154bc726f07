/*
 * Gives every activity shared plumbing: a theme and Context set up at creation, a loading dialog,
 * toasts, form-field checks, restart and navigation helpers, locale switching, and broadcast
 * receivers that are torn down automatically. Receivers added through registerReceiver(String,
 * callback) are kept in a list, and onDestroy unregisters each one, dismisses the progress dialog
 * and mDlg, and clears mContext. Because mContext is nulled there, the toast helpers do nothing
 * after destruction. The Out holder lets checkEditText return both a pass flag and the field's
 * text.
 */
package com.free.vpntest.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.free.vpntest.R;
import com.free.vpntest.db.MyDB;
import com.free.vpntest.db.Themes;
import com.free.vpntest.utils.MyToast;
import com.free.vpntest.utils.Utils;
import com.yanzhenjie.loading.dialog.LoadingDialog;

import de.blinkt.openvpn.listener.OnBroadcastReceived;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity implements BaseView, View.OnClickListener
{
  protected Context mContext;

  /**
   * A mutable single-value holder used as an output parameter; checkEditText writes its value
   * field directly.
   */
  public static class Out<T>
  {
    T value;

    public void set(T obj)
    {
      value = obj;
    }

    public T get()
    {
      return value;
    }
  }

  public Out<String> out;
  public RelativeLayout waitingBox = null;

  private LoadingDialog progress = null;
  /**
   * Guarded by lock_thread_flag so that a worker thread and the UI thread both see the latest
   * value.
   */
  private boolean thread_flag = false;
  private final Object lock_thread_flag = new Object();

  public void setThread_flag(boolean _flag)
  {
    synchronized (lock_thread_flag) {
      thread_flag = _flag;
    }
  }

  public boolean getThread_flag()
  {
    synchronized (lock_thread_flag) {
      return thread_flag;
    }
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      setResult(RESULT_OK);
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // The theme has to be in place before any layout is inflated for it to take effect.
    Themes.onActivitySetTheme(this);

    mContext = this;
    out = new Out<String>();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Runs before mContext is cleared so that a dialog that is still showing does not outlive the
    // activity.
    hideProgress();
    mContext = null;

    if (mDlg != null) {
      mDlg.dismiss();
      mDlg = null;
    }

    if (receiverList != null) {
      for (BroadcastReceiver receiver : receiverList) {
        // Each unregister is wrapped on its own, so one failure does not stop the rest, and the
        // list is then emptied.
        try {
          unregisterReceiver(receiver);
        }catch (Exception e){
          e.printStackTrace();
        }
      }
      receiverList.clear();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
  }

  protected void showWaitingView()
  {
    // waitingBox is null unless a subclass assigns it, in which case this does nothing.
    if (waitingBox != null)
      waitingBox.setVisibility(View.VISIBLE);
  }

  protected void hideWaitingView()
  {
    if (waitingBox != null)
      waitingBox.setVisibility(View.GONE);
  }

  public void shortToast(String msg)
  {
    if (mContext != null && !TextUtils.isEmpty(msg))
      MyToast.show(mContext, msg);
  }

  public void shortWarnToast(String msg)
  {
    if (mContext != null && !TextUtils.isEmpty(msg))
      MyToast.showWarn(mContext, msg);
  }

  @Override
  public void showProgress()
  {
    // Dismisses any dialog still showing from an earlier call so repeated calls do not stack
    // dialogs.
    hideProgress();

    progress = new LoadingDialog(mContext);
    progress.setCircleColors(getResources().getColor(R.color.colorPrimary),
    getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorPrimary));
    progress.show();
  }

  @Override
  public void hideProgress()
  {
    // Dismisses only while the dialog is showing, finishing or not, so onDestroy leaves no window
    // behind. Otherwise the reference is kept.
    if (progress != null && progress.isShowing()) {
      progress.dismiss();
      progress = null;
    }
  }

  @Override
  public void onClick(View view)
  {

  }

  public void showError(EditText editText, String errMessage)
  {
    // A null or empty message falls back to the default required-field text.
    if (TextUtils.isEmpty(errMessage))
      errMessage = "This field is required";
    editText.setError(errMessage);
    editText.requestFocus();
  }

  public boolean checkEditText(EditText editText, Out<String> out)
  {
    // A null field returns false without touching out; otherwise the old error is cleared, empty
    // text shows an error and returns false, and text such as "abc" is stored in out.value and
    // returns true.
    if (editText == null)
      return false;
    editText.setError(null);
    String value = editText.getText().toString();
    if (TextUtils.isEmpty(value)) {
      showError(editText, "This field is required");
      return false;
    }
    out.value = value;
    return true;
  }

  public void restartActivity(Class<?> cls)
  {
    finish();
    Intent in = new Intent(this, cls);
    // These flags start cls as the root of a fresh task and clear the existing activities, after
    // this activity has already been finished.
    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(in);
  }

  public void restartActivity(Intent in)
  {
    finish();
    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(in);
  }

  public void startActivity(Class<?> cls)
  {
    startActivity(new Intent(this, cls));
  }

  public static int getIntFromString(String s)
  {
    // Null or empty input becomes "0", and parse failures such as "12a" leave i at 0, so the
    // method never throws; "42" gives 42.
    s = TextUtils.isEmpty(s) ? "0" : s;
    int i = 0;

    try {
      i = Integer.parseInt(s);
    }catch (Exception e){
    }

    return i;
  }

  private List<BroadcastReceiver> receiverList = new ArrayList<>();

  public void registerReceiver(final String filter, final OnBroadcastReceived cb)
  {

    BroadcastReceiver r = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent)
      {
        // The action is checked again before calling back, since the callback is meant only for
        // the registered filter string.
        if (intent.getAction().equals(filter))
          cb.onReceived(intent);
      }
    };

    // Kept in the list so that onDestroy can unregister it.
    receiverList.add(r);
    registerReceiver(r, new IntentFilter(filter));
  }

  public void changeLanguage(String language)
  {
    // Changes the JVM default locale and the base context's resources; layout direction is set
    // only on API 17 and later, where that setter exists.
    Locale locale = new Locale(language);
    Locale.setDefault(locale);
    Configuration config = new Configuration();
    config.locale = locale;

  if(Build.VERSION.SDK_INT >= 17)
    config.setLayoutDirection(locale);

    getBaseContext().getResources().updateConfiguration(config,
            getBaseContext().getResources().getDisplayMetrics());
  }

  public void setLanguage()
  {
    // The stored language setting is turned into a locale string before it is applied.
    changeLanguage(Utils.getLocaleString(MyDB.getLanguage()));
  }

  public void openDefaultBrowser(String url)
  {
    try
    {
      Intent myIntent = new Intent(Intent.ACTION_VIEW);
      myIntent.setData(Uri.parse(url));
      startActivity(myIntent);
    }
    catch (Exception e)
    {
      // Starting the activity throws when no installed app can open the URL, and the user is told
      // to install a browser.
      shortWarnToast(mContext.getString(R.string.install_web_browser));
    }
  }

  /**
   * If set, onDestroy dismisses it and clears the reference.
   */
  MaterialDialog mDlg = null;
  public void goToLoginByOther(){}
}
