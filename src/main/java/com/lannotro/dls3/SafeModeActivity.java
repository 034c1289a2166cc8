package com.lannotro.dls3;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannotro.ftt.FTTDeviceManager;
import com.lannotro.ftt.FTTEmailManager;
import com.lannotro.ftt.FTTFileManager;
import com.lannotro.ftt.FTTSafeModeActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipOutputStream;

/**
 * The game's safe-mode screen, opened after repeated failed boots: it shows the advertising id
 * and offers to delete the save files, to mail them zipped, or to go on to the game.
 */
public class SafeModeActivity extends FTTSafeModeActivity
{
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.safe_mode );
	}

	@Override
	public void UpdateText()
	{
		( (TextView) findViewById( R.id.safe_mode_text ) ).setText( getString( R.string.safe_mode_id, FTTDeviceManager.GetGAID() ) );
	}

	@Override
	public void SendProfile()
	{
		// Without the permission the request is made and onRequestPermissionsResult calls this
		// again once it is granted.
		if ( !CheckStoragePermission( false, R.layout.safe_mode, R.id.safe_mode_text ) )
		{
			return;
		}

		// The zip goes where a mail app can read it; onResume deletes it on the way back.
		mCopiedFile = new File( getExternalCacheDir(), "profile.zip" );
		try
		{
			ZipOutputStream zos = new ZipOutputStream( new FileOutputStream( mCopiedFile ) );
			for ( File file : FTTFileManager.getFilesDir( getApplication() ).listFiles() )
			{
				if ( file.isFile() )
				{
					WriteToZip( zos, new FileInputStream( file ), file.getName() );
				}
			}
			zos.close();

			FTTEmailManager.EmailAttachment( "Profile", "The game's save files are attached.", mCopiedFile.getPath() );
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
	}

	// button handlers, named in the layout's android:onClick

	public void OnDeleteFiles( View view )
	{
		DeleteFiles( null );
	}

	public void OnSendProfile( View view )
	{
		SendProfile();
	}

	public void OnExitSafeMode( View view )
	{
		ExitSafeMode();
	}
}
