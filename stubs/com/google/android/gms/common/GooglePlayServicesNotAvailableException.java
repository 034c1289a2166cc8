package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' exception for a device without Play services. The
 * advertising-id stand-in never throws it; the safe-mode screen only catches it.
 */
public class GooglePlayServicesNotAvailableException extends Exception
{
}
