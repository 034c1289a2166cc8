/*
 * Shows modal dialogs and reports presses to native code through NativeDialogButton, as index 0, 1
 * or 2 in button order. SetMainActivity must run first, since every variant uses m_Act. The static
 * variant inflates a custom layout with its own three buttons. The instance variants use the
 * builder's standard buttons and leave out any with null text. Each variant configures the builder
 * on the calling thread, then creates and shows the dialog on the UI thread.
 */
package com.lannotro.ftt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class FTTNativeDialog
{
	protected static FTTMainActivity m_Act;

	public static void SetMainActivity( FTTMainActivity act )
	{
		m_Act = act;
	}

	public static void ShowNativeDialog( final String sTitle, final String sMessage,
										 final String sButtonText1, final String sButtonText2, final String sButtonText3, final int iDialog, final int iTextView,
										 final int iButton1, final int iButton2, final int iButton3 )
	{
		// A negative layout or text id skips the dialog silently.
		if( iDialog >= 0 && iTextView >= 0 )
		{
			LayoutInflater inflater = (LayoutInflater)m_Act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View myView = inflater.inflate(iDialog, null, false);
			myView.setScrollbarFadingEnabled(false);

			final TextView tv = (TextView)myView.findViewById(iTextView);
			tv.setText(sMessage);
			// Lets a long message scroll inside the text view instead of growing the dialog.
			tv.setMovementMethod(new ScrollingMovementMethod());

			// All three button ids must exist in the layout, because each found view is used
			// without a null check.
			Button b1 = (Button)myView.findViewById(iButton1);
			b1.setText(sButtonText1);

			Button b2 = (Button)myView.findViewById(iButton2);
			b2.setText(sButtonText2);

			final Button b3 = (Button)myView.findViewById(iButton3);
			b3.setText(sButtonText3);

			 final AlertDialog.Builder builder = new AlertDialog.Builder(m_Act);
			builder .setTitle( sTitle )
					.setView(myView)
					.setCancelable(false);


			// Buttons 1 and 2 only notify native code and do not close the dialog. With
			// setCancelable(false), the dialog stays up until button 3 is pressed.
			b1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FTTJNI.NativeDialogButton( 0 );
				}
			});

			b2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FTTJNI.NativeDialogButton( 1 );
				}
			});



			// The Thread is never started; runOnUiThread just executes its run method on the UI
			// thread.
			Thread buildDialog = new Thread(new Runnable()
			{
				@Override
				public void run()
				{

					// The dialog is created here so button 3's listener can capture it and dismiss
					// it.
					final AlertDialog alertDialog = builder.create();

					// The third button also closes the dialog, so it needs the created dialog
					b3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							FTTJNI.NativeDialogButton( 2 );
							alertDialog.dismiss();
						}
					});

					alertDialog.show();

				}
			});



			m_Act.runOnUiThread(buildDialog);

		}
	}

	/**
	 * Standard buttons map positive to 0, negative to 1 and neutral to 2. AlertDialog closes
	 * itself after any of them is clicked.
	 */
	public void ShowNativeDialog(	final String sTitle, final String sMessage,
									final String sButtonText1, final String sButtonText2, final String sButtonText3 )
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(m_Act);
		builder .setTitle( sTitle )
				.setMessage( sMessage )
				.setCancelable(false);

		if( sButtonText1 != null )
		{
			builder .setPositiveButton( sButtonText1,
					new DialogInterface.OnClickListener()
					{
						public void onClick( DialogInterface dialog, int id )
						{
							FTTJNI.NativeDialogButton( 0 );
						}
					});
		}

		if( sButtonText2 != null )
		{
			builder .setNegativeButton( sButtonText2,
					new DialogInterface.OnClickListener()
					{
						public void onClick(final DialogInterface dialog, final int id)
						{
							FTTJNI.NativeDialogButton( 1 );
						}
					});
		}
		if( sButtonText3 != null )
		{
			builder .setNeutralButton( sButtonText3,
					new DialogInterface.OnClickListener()
					{
						public void onClick(final DialogInterface dialog, final int id)
						{
							FTTJNI.NativeDialogButton( 2 );
						}
					});
		}

		Thread buildDialog = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final AlertDialog alertDialog = builder.create();


				alertDialog.show();
			}
		});

		m_Act.runOnUiThread( buildDialog );

	}

	public void ShowNativeDialog(	final String sTitle, final String sMessage,
									final String sButtonText1, final String sButtonText2, final String sButtonText3, final int iScrollText, final int iTextView )
	{
		// Same guard as the static variant: a negative id shows nothing.
		if( iScrollText >= 0 && iTextView >= 0 )
		{
			LayoutInflater inflater = (LayoutInflater)m_Act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View myView = inflater.inflate(iScrollText, null, false);
			myView.setScrollbarFadingEnabled(false);

			final TextView tv = (TextView)myView.findViewById(iTextView);
			tv.setText(sMessage);
			tv.setMovementMethod(new ScrollingMovementMethod());

			final AlertDialog.Builder builder = new AlertDialog.Builder(m_Act);
			// Uses the text view's direct parent as the dialog content, so the text view must have
			// a parent inside the inflated layout.
			builder .setTitle( sTitle )
					.setView( (ViewGroup)tv.getParent() )
					.setCancelable(false);

			if( sButtonText1 != null )
			{
				builder .setPositiveButton( sButtonText1,
						new DialogInterface.OnClickListener()
						{
							public void onClick( DialogInterface dialog, int id )
							{
								FTTJNI.NativeDialogButton( 0 );
							}
						});
			}

			if( sButtonText2 != null )
			{
				builder .setNegativeButton( sButtonText2,
						new DialogInterface.OnClickListener()
						{
							public void onClick(final DialogInterface dialog, final int id)
							{
								FTTJNI.NativeDialogButton( 1 );
							}
						});
			}

			if( sButtonText3 != null )
			{
				builder .setNeutralButton( sButtonText3,
						new DialogInterface.OnClickListener()
						{
							public void onClick(final DialogInterface dialog, final int id)
							{
								FTTJNI.NativeDialogButton( 2 );
							}
						});
			}



			Thread buildDialog = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					final AlertDialog alertDialog = builder.create();


					alertDialog.show();
				}
			});

			m_Act.runOnUiThread( buildDialog );

		}
	}
}
