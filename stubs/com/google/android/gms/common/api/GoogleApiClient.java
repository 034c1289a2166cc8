/*
 * Connection is simulated: connect posts to the main thread and succeeds unless a test set
 * failNextConnect, no Play services are contacted, and onConnectionSuspended is never called.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;

/**
 * Stand-in for Google Play services' API client. connect() signs the stand-in player in on the
 * main thread and calls the connection callbacks the builder held, or, when a test has
 * handed a failure in failNextConnect, the failure listeners with it.
 */
public class GoogleApiClient
{
	/** Set by a test: the next connect fails with this result instead of signing in. */
	public static ConnectionResult failNextConnect = null;

	public final Context context;
	private final ArrayList<ConnectionCallbacks> mCallbacks;
	private final ArrayList<OnConnectionFailedListener> mFailedListeners;
	private volatile boolean mbConnected = false;
	private volatile boolean mbConnecting = false;

	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder
	{
		private final ArrayList<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
		private final ArrayList<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();
		private final Context mContext;

		public Builder(Context context)
		{
			mContext = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener)
		{
			if (listener == null) throw new NullPointerException("Listener must not be null");
			mCallbacks.add(listener);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
		{
			if (listener == null) throw new NullPointerException("Listener must not be null");
			mFailedListeners.add(listener);
			return this;
		}

		/**
		 * The API and scope are ignored here, unlike the real builder, which records them for the
		 * connection.
		 */
		public Builder addApi(Object api) { return this; }
		public Builder addScope(Object scope) { return this; }

		public GoogleApiClient build()
		{
			return new GoogleApiClient(mContext.getApplicationContext(), mCallbacks, mFailedListeners);
		}
	}

	GoogleApiClient(Context context, ArrayList<ConnectionCallbacks> callbacks, ArrayList<OnConnectionFailedListener> failedListeners)
	{
		this.context = context;
		mCallbacks = new ArrayList<ConnectionCallbacks>(callbacks);
		mFailedListeners = new ArrayList<OnConnectionFailedListener>(failedListeners);
	}

	public void connect()
	{
		if (mbConnected || mbConnecting)
		{
			return;
		}
		mbConnecting = true;
		final ConnectionResult failure = failNextConnect;
		failNextConnect = null;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (!mbConnecting)
				{
					return;
				}
				mbConnecting = false;
				if (failure != null)
				{
					for (OnConnectionFailedListener listener : mFailedListeners) listener.onConnectionFailed(failure);
					return;
				}
				mbConnected = true;
				for (ConnectionCallbacks callbacks : mCallbacks) callbacks.onConnected(null);
			}
		});
	}

	public void disconnect()
	{
		mbConnected = false;
		mbConnecting = false;
	}

	public boolean isConnected()
	{
		return mbConnected;
	}

	public boolean isConnecting()
	{
		return mbConnecting;
	}
}
