package com.google.android.gms.common.internal;

/**
 * Stand-in for Google Play services' state checks: a false expression throws
 * IllegalStateException.
 */
public class Preconditions
{
	public static void checkState(boolean expression)
	{
		if (!expression) throw new IllegalStateException();
	}

	public static void checkState(String message, boolean expression)
	{
		if (!expression) throw new IllegalStateException(message);
	}
}
