/*
 * Relays each broadcast it receives to the fragment's refreshData, which reloads the banners only
 * if the stored gender changed.
 */
package com.vf.app.cms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BannerReceiver extends BroadcastReceiver
{
	private BannerFragment bannerFragment;
	
	public BannerReceiver(BannerFragment bannerFragment)
	{
		this.bannerFragment = bannerFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		bannerFragment.refreshData();
		
	}
}
