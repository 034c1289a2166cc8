package com.adjust.sdk;

import android.content.Context;

/**
 * Stand-in for Adjust's start-up config: it keeps what the app sets.
 */
public class AdjustConfig
{
	public static final String ENVIRONMENT_SANDBOX = "sandbox";
	public static final String ENVIRONMENT_PRODUCTION = "production";

	public final Context context;
	public final String appToken;
	public final String environment;
	/**
	 * Starts null in this stub, unlike Adjust's config, which defaults to INFO.
	 */
	public LogLevel logLevel = null;
	public OnAttributionChangedListener onAttributionChangedListener = null;

	public AdjustConfig(Context context, String appToken, String environment)
	{
		this.context = context;
		this.appToken = appToken;
		this.environment = environment;
	}

	public void setLogLevel(LogLevel level) { logLevel = level; }
	public void setOnAttributionChangedListener(OnAttributionChangedListener listener) { onAttributionChangedListener = listener; }
}
