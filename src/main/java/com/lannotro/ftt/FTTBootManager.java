/*
 * Counts boot attempts in a small private file to choose degraded start-up modes. SetContext must
 * run first. ShouldEnterSafeMode reads the stored count, adds one and writes it back through
 * SetBootNumber. It also sets the flag that PreventVulkan returns, so PreventVulkan is only
 * meaningful after that call.
 */
package com.lannotro.ftt;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FTTBootManager
{
    final static String mBootFile = "BootAttempts";
    static Context mContext;
    static boolean mPreventVulkan;
    
    public static boolean PreventVulkan() { return mPreventVulkan; }

    public static void SetBootNumber( int iBootNumber )
    {

        try
        {
            FileOutputStream fos;
            // MODE_PRIVATE replaces the file on each write, so it holds only the latest number as
            // decimal text. A null mContext ends up in the NullPointerException catch.
            fos = mContext.openFileOutput( mBootFile, Context.MODE_PRIVATE );
            if( fos != null )
            {
                String sBootNumber = Integer.toString( iBootNumber );
                fos.write( sBootNumber.getBytes() );
                fos.close();
            }
        }
        catch( FileNotFoundException e )
        {
            e.printStackTrace();
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
        catch( NullPointerException e )
        {
            e.printStackTrace();
        }
    }

    public static void SetContext( Context context )
    {
        mContext = context;
    }

    public static boolean ShouldEnterSafeMode()
    {
        // Stays 0 when the file is absent or unreadable, so a first boot stores 0.
        int iBootNumber = 0;


        StringBuffer fileContent = new StringBuffer("");
        try( FileInputStream fis = mContext.openFileInput( mBootFile ) )
        {
            if( fis != null )
            {
                int iByte;
                while( (iByte = fis.read()) != -1 )
                {
                    fileContent.append((char) iByte);
                }

                String sNumber = new String( fileContent );
                // An empty or non-numeric file throws here and the count becomes 1.
                iBootNumber = Integer.parseInt( sNumber );
                iBootNumber = iBootNumber + 1;
            }
        }
        catch( FileNotFoundException e )
        {
            e.printStackTrace();
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
        catch( NumberFormatException e )
        {
            e.printStackTrace();
            iBootNumber = 1;
        }

        SetBootNumber( iBootNumber );

        // Trace from no file: the stored values run 0, 1, 2, 3, 4. The fourth call sets
        // PreventVulkan, and the fifth returns true for safe mode.
        mPreventVulkan = (iBootNumber >= 3);
        return iBootNumber >= 4;
    }

}
