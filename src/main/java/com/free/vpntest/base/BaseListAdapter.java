/*
 * Base RecyclerView adapter that keeps the caller's list, not a copy, and one row layout id.
 * Subclasses build rows with inflateView and read them through getData. updateDataList only swaps
 * the reference and never calls notifyDataSetChanged, so callers must notify after a swap.
 */
package com.free.vpntest.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list that it holds, not copies, with one item layout.
 */
public abstract class BaseListAdapter<VH extends BaseListAdapter.ViewHolder, T> extends RecyclerView.Adapter<VH>
{
  private final Context context;
  private final int layoutId;
  /**
   * Not final, so updateDataList can replace it; it may be null, which getItemCount reads as empty
   * but getData does not guard.
   */
  private List<T> dataList;

  public BaseListAdapter(Context context, List<T> dataList, int layoutId)
  {
    this.context = context;
    this.dataList = dataList;
    this.layoutId = layoutId;
  }

  public Context getContext()
  {
    return context;
  }

  public View inflateView(ViewGroup parent)
  {
    // Passing parent with attachToRoot false gives the row the parent's layout params without
    // adding it, since RecyclerView attaches rows itself.
    return LayoutInflater.from(context).inflate(layoutId, parent, false);
  }

  public T getData(int position)
  {
    return dataList.get(position);
  }

  public List<T> getDataList()
  {
    return dataList;
  }

  @Override
  public int getItemCount()
  {
    return dataList == null ? 0 : dataList.size();
  }

  public void updateDataList(List<T> dataList)
  {
    this.dataList = dataList;
  }

  /**
   * The flag is for subclasses that bind rows in more than one mode.
   */
  public void updateDataList(List<T> dataList, boolean flag)
  {
    updateDataList(dataList);
  }

  public static class ViewHolder extends RecyclerView.ViewHolder
  {
    public ViewHolder(Context context, View itemView)
    {
      super(itemView);
    }
  }
}
