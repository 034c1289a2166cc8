package com.google.android.gms.drive;

/**
 * Stand-in for Google Drive's API entry: the API and the app-folder scope a client asks for.
 */
public class Drive
{
	public static final String API = "Drive.API";
	public static final String SCOPE_APPFOLDER = "drive.appfolder";
}
