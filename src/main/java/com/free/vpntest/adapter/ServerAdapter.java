/*
 * Binds a list of ServerInfo entries into item_server rows that show a flag, a country or city
 * name, a server type and a ping-strength bar. Whether a row shows the city or the country depends
 * on a flag that updateDataList sets before the base class takes the new data. Clicks on either of
 * two row containers tag the clicked view with its ViewHolder and pass it to one shared listener,
 * which can read the bound server and position from that tag. setItem updates the ping text of a
 * single row, but only while the server IP at that index still matches.
 */
package com.free.vpntest.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.free.vpntest.R;
import com.free.vpntest.base.BaseListAdapter;
import com.free.vpntest.model.ServerInfo;
import com.free.vpntest.ui.PingBarView;
import com.haipq.android.flagkit.FlagImageView;

import java.util.List;

public class ServerAdapter extends BaseListAdapter<ServerAdapter.ViewHolder, ServerInfo>
{
	private final Context mContext;
	private View.OnClickListener mRowListener;
	/**
	 * When true, rows show the server's city instead of its country name; after construction only
	 * updateDataList changes it.
	 */
	private boolean mShowCountryDetails;

	public ServerAdapter(Context context, List<ServerInfo> data_list, View.OnClickListener rowListener)
	{
		super(context, data_list, R.layout.item_server);
		this.mContext = context;
		this.mRowListener = rowListener;
		this.mShowCountryDetails = false;
	}

	@Override public ViewHolder onCreateViewHolder(ViewGroup group, int viewType)
	{
		return new ViewHolder(getContext(), inflateView(group));
	}

	public class ViewHolder extends BaseListAdapter.ViewHolder
	{
		PingBarView pingBars;
		FlagImageView iv_country_flag;
		TextView txt_country, txt_server_type;
		LinearLayout main_info_cont;
		LinearLayout more_servers_cont;

		/**
		 * Filled on each bind so click listeners can find out which server and position the tapped
		 * row currently shows.
		 */
		public ServerInfo server;
		public int position;

		ViewHolder(Context context, View itemView)
		{
			super(context, itemView);
			try
			{
				txt_country = itemView.findViewById(R.id.txt_country);
				pingBars = itemView.findViewById(R.id.ping_bar_view);
				iv_country_flag = itemView.findViewById(R.id.iv_country_flag);
				txt_server_type = itemView.findViewById(R.id.txt_server_type);
				main_info_cont = itemView.findViewById(R.id.main_server_info_cont);
				more_servers_cont = itemView.findViewById(R.id.more_server_info_cont);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override public void onBindViewHolder(final ViewHolder holder, final int position)
	{
		ServerInfo server = this.getData(position);
		try
		{
			holder.txt_country.setText(mShowCountryDetails ? server.city : server.countryName);
			holder.iv_country_flag.setCountryCode(server.countryCode);
			holder.txt_server_type.setText(server.serverType);
			holder.server = server;
			holder.position = position;
			// A missing or empty ping text shows level 0 instead of being parsed.
			if (TextUtils.isEmpty(server.pingtime))
				holder.pingBars.setPingLevel(0);
			else
			{
				try
				{
					// Units and a decimal comma are stripped before parsing, for example "45,3 ms"
					// becomes "45,3 ", then "45.3 ", then trims to 45.3.
					double ping = Double.valueOf(server.pingtime.replace("ms", "").replace(",", ".").trim());
					// Thresholds map lower pings to more bars: 45.3 gives 4, 80 gives 3, 120 gives
					// 2, 200 gives 1, and 250 or more gives -1.
					if (ping < 60)
						holder.pingBars.setPingLevel(4);
					else if (ping < 100)
						holder.pingBars.setPingLevel(3);
					else if (ping < 150)
						holder.pingBars.setPingLevel(2);
					else if (ping < 250)
						holder.pingBars.setPingLevel(1);
					else
						holder.pingBars.setPingLevel(-1);
				}
				catch (NumberFormatException e)
				{
					// Text that still is not a number is logged with the raw value, and the bar
					// falls back to 0.
					Crashlytics.log(Log.WARN, "PingLog", "Failed to read ping level: " + server.pingtime + ", error: " + e);
					holder.pingBars.setPingLevel(0);
				}
			}

            holder.main_info_cont.setOnClickListener(view -> {
                // The holder is attached at click time, so the listener gets the binding that is
                // current when the row is tapped.
                view.setTag(holder);
                if(mRowListener != null)
                    mRowListener.onClick(view);
            });

            holder.more_servers_cont.setOnClickListener(view -> {
                view.setTag(holder);
                if(mRowListener != null)
                    mRowListener.onClick(view);
            });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setItem(int index, String serverIp, String pingtime)
	{
		try
		{
			// The IP check keeps a ping result from landing on a different server if the list
			// changed since the ping started; empty ping text is ignored, and an index out of
			// range throws and is swallowed by the catch below.
			if (getDataList() != null && getDataList().get(index).serverIp.equalsIgnoreCase(serverIp) && !TextUtils.isEmpty(pingtime))
			{
				getDataList().get(index).pingtime = pingtime;
				this.notifyItemChanged(index);
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void updateDataList(List<ServerInfo> servers, boolean showCountryDetails)
	{
		// Set before delegating so that rows bound from the new list use the new display mode.
		mShowCountryDetails = showCountryDetails;
		super.updateDataList(servers, showCountryDetails);
	}
}
