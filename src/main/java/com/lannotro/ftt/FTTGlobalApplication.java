package com.lannotro.ftt;

import android.app.Application;

/**
 * The game's Application, named in the manifest; Adjust registers its lifecycle callbacks on it.
 */
public class FTTGlobalApplication extends Application
{
}
