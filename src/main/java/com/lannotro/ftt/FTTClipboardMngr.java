/*
 * Static clipboard helpers. onStart must run first to set the context and ClipboardManager that
 * every other method uses. getText returns only the first item's text, and only when the primary
 * clip declares text/plain; otherwise it returns null.
 */
package com.lannotro.ftt;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;

public class FTTClipboardMngr
{
	private static ClipboardManager mClipboard;
	private static Context mContext;
	
	static public String getPngData()
	{
		String sBuffer = null;

		// Returns the clip description's string form, not image bytes, or null when there is no
		// primary clip.
		if(mClipboard.hasPrimaryClip())
		{
			ClipDescription desc = mClipboard.getPrimaryClipDescription();

			ContentResolver cr = mContext.getContentResolver();
			ClipData.Item item = mClipboard.getPrimaryClip().getItemAt( 0 );

			sBuffer = desc.toString();
		}

		return sBuffer;
	}

	static public String getText()
	{
		String sBuffer = null;

		if(mClipboard.hasPrimaryClip())
		{
			ClipDescription desc = mClipboard.getPrimaryClipDescription();

			if( desc.hasMimeType("text/plain") )
			{
				ClipData.Item item = mClipboard.getPrimaryClip().getItemAt( 0 );
				// coerceToText also turns URI or intent items into text, so the result is always a
				// string here.
				sBuffer = item.coerceToText( mContext ).toString();
			}
		}

		if( sBuffer == null )
		{
			return null;
		}

		return sBuffer;
	}
	
	static public boolean haveText()
	{
		return mClipboard.hasText();
	}
	
	static public void onStart( Context context )
	{
		mContext = context;
		mClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}
	
	static public void setText( String text )
	{
		mClipboard.setText( text );
	}
}
