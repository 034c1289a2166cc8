package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' exception for an installation the user could repair. The
 * advertising-id stand-in never throws it; the safe-mode screen only catches it.
 */
public class GooglePlayServicesRepairableException extends Exception
{
}
