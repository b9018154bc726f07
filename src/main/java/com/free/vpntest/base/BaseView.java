/*
 * Declares the progress show and hide calls that BaseActivity implements with a loading dialog.
 */
package com.free.vpntest.base;

public interface BaseView
{
  void showProgress();
  void hideProgress();
}
