package cog.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * 
 * An alternative to using AlertDialog.Builder class
 *
 */
public class Confirmer 
{

	/** The Handler for this thread */
	private static Handler handler = null;
	
	
	
	/** Creates a Handler */
	static
	{              
	    // Bound to the main looper, so confirm may be called from any thread.
	    handler = new Handler(Looper.getMainLooper());
	}



	/**
	 * There are a bunch of methods that confirm IN DIFFERENT WAYS! &nbsp; Well this is the full method that allows you
	 * to completely setup the confirmation window in your own way.
	 * 
	 * You must pass a Context instance, and a String message.
	 * ( Everything else can be set to null, if only those two parameters are passed )
	 * 
	 * The message will be by default an empty string.
	 * 
	 * For the yes/no buttons, the text shown will be "Yes" and "No" respectively
	 * 
	 * "cancelable", will make it so that the back button can cancel out of the confirmation window. <br/>
	 * "canceledOnTouchOutside" will make it so that touching the screen outside of the confirmation window will also cancel.
	 * 
	 * 
	 * 
	 * @param context
	 * @param msg
	 * @param title
	 * @param positiveString
	 * @param noString
	 * @param yesListener
	 * @param noListener
	 * @param dismissListener
	 * @param cancelListener
	 * @param cancelable
	 * @param canceledOnTouchOutside
	 */
	public static void 
	confirm
	(final Context context, 
			final String msg, 
			final String title, 
			final String positiveString, 
			final String noString, 
			final DialogInterface.OnClickListener yesListener, 
			final DialogInterface.OnClickListener noListener,
			final DialogInterface.OnDismissListener dismissListener,
			final DialogInterface.OnCancelListener cancelListener,
			final boolean cancelable,
			final boolean canceledOnTouchOutside)
	{
		// Only a null context stops the dialog. A null message shows as empty text.
		if (context == null) { return; }

		/** To allow for it to be run on a handler */
		Runnable r =
				new Runnable()
		{
			@Override
			public void run()
			{	
				/** Build the Dialog */
				AlertDialog.Builder db = new AlertDialog.Builder(context);

				/** Add in the message or empty string*/
				db.setMessage(
					(msg != null)
					? msg 
					: "");


				/** Add the title if its not empty */
				db.setTitle(
					(TextUtils.isEmpty(title)) 
					? null
					: title);


				
				
				/** Add the positive button */
				db.setPositiveButton(
					(TextUtils.isEmpty(positiveString))
					? "Yes"
					: positiveString, 
					yesListener);


				
				/** Set the negative button */
				db.setNegativeButton(
						(TextUtils.isEmpty(noString))
						? "No"
						: noString, 
						noListener);

				
				
				/** Set the dismiss listener */
				db.setOnDismissListener(dismissListener);
				
				/** Set the cancel listener */
				db.setOnCancelListener(cancelListener);
				
				
				
				/** Create the dialog from the DialogBuilder */
				AlertDialog dialog = db.create();
				
				
				/** Set the attributes of the AlertDialog */
				dialog.setCancelable(cancelable);
				// Set on the created dialog, so these two flags are applied after the builder has
				// finished.
				dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
				
				
				/** Display the AlertDialog */
				dialog.show();

			}
		};
		
		
		
		
		// The handler is always set by the static block, so the dialog is always posted and shows
		// later, not before confirm returns.
		if (handler != null)
		{
			handler.post(r);
		}
		else
			r.run();

	}
	
	
	
	
	
	
	
	/**
	 * This is the simplest confirmation window setup you can make.
	 * All buttons are OnClickListener instances
	 * @param c
	 * @param msg
	 * @param yesListener
	 * @param noListener
	 */
	public static void confirm(Context c, String msg, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener)
	{
		// The short forms are cancelable by Back but not by touching outside, and have no dismiss
		// or cancel listener.
		confirm(c, msg, null, null, null, yesListener, noListener, null, null, true, false);
	}
	
	
	/**
	 * Like the previously mentioned confirm(...), except you can set a title. <br/>
	 * All buttons are OnClickListener instances
	 * @param c
	 * @param msg
	 * @param title
	 * @param yesListener
	 * @param noListener
	 */
	public static void confirm(Context c, String msg, String title, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener)
	{
		confirm(c, msg, title, null, null, yesListener, noListener, null, null, true, false);
	}
	
	
	/**
	 * Exceedingly simple method. <br/>
	 * The Buttons are OnClickListener Instances
	 * 
	 * @param c
	 * @param msg
	 * @param title
	 * @param yesButtonText 
	 * @param noButtonText
	 * @param yesListener
	 * @param noListener
	 */
	public static void confirm(Context c, String msg, String title, String yesButtonText, String noButtonText, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener)
	{
		confirm(c, msg, title, yesButtonText, noButtonText, yesListener, noListener, null, null, true, false);
	}
	
	
	
	
}
