/*
 * Routes the five-text dialog call to the static layout-based ShowNativeDialog, supplying this
 * app's terms_of_service layout, scrolling text view and three button ids.
 */
package com.lannotro.dls3;

import com.lannotro.ftt.FTTNativeDialog;

public class NativeDialog extends FTTNativeDialog
{

	@Override
	public void ShowNativeDialog(	final String sTitle, final String sMessage,
									final String sButtonText1, final String sButtonText2, final String sButtonText3 )
	{
		FTTNativeDialog.ShowNativeDialog( sTitle, sMessage, sButtonText1, sButtonText2, sButtonText3,
						  R.layout.terms_of_service, R.id.textViewWithScroll,
						  R.id.TOSbutton1, R.id.TOSbutton2, R.id.TOSbutton3 );
	}
}
