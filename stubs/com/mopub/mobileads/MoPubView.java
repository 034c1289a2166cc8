package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for MoPub's banner view. The game sets up no banner (it gives no view, unit id or
 * listener), so nothing here ever reports a load.
 */
public class MoPubView extends View
{
	public interface BannerAdListener
	{
	}

	public MoPubView(Context context)
	{
		super(context);
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void setBannerAdListener(BannerAdListener listener)
	{
	}

	public void loadAd()
	{
	}

	public int getAdHeight()
	{
		return getHeight();
	}

	public void destroy()
	{
	}
}
