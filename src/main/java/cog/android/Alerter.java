/*
 * Shows a single-button AlertDialog from any thread. Every public overload goes through fn_alert,
 * which wraps the dialog-building code in a Runnable posted to a Handler on the main looper, and
 * that Runnable hands the work on to the Activity's runOnUiThread. Only a Context that is an
 * Activity gets a dialog; any other context fails the cast and the call quietly does nothing. When
 * a callback is given, it is attached to the OK click, cancel and dismiss events but runs at most
 * once.
 */
package cog.android;

import android.app.Activity;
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
public class Alerter {

	/** The Handler for this thread */
	private static Handler handler = null;
	
	
	
	/** Make sure a Handler is active */
	static
	{
		// Runs when the class is first loaded, so the handler exists before any alert method is
		// called.
		prepareForThread();
	}
	
	
	/** Creates a Handler */
	private static void prepareForThread() 
	{	    
	    // Bound to the main looper, so posted work runs on the UI thread whatever thread the
	    // caller is on.
	    handler = new Handler(Looper.getMainLooper());
	}
	
	
	
	
	
	private static Activity tryGetActivity(Context c)
	{
		try {
			// A Context that is not an Activity throws ClassCastException here, which is caught
			// below to return null; a null context casts to null without throwing.
			return (Activity) c;
		} 
		catch (Exception e) {
			return null;
		} 
	}
	
		
	
	private static void tryRunOnUiThread(Context c, Runnable r)
	{
		if (r == null) return;

		Activity activity = tryGetActivity(c);

		// Non-Activity contexts end here, so no dialog appears for them and onOK is never run.
		if (activity == null) return;

		activity.runOnUiThread(r);
	}
	
	
	
	
	
	
	
	private static void 
	fn_alert
	(final Context context, 
	 final Object msg, 
	 final String title, 
	 final String positiveButtonText, 
	 final Runnable onOK,
	 boolean isError)
	{
		// A null context or message means nothing is shown and the callback never runs.
		if (context == null || msg == null) { return; }
		
		
		/** Required parts for an AlertDialog */
		final DialogInterface.OnClickListener okListener;
		final DialogInterface.OnCancelListener cancelListener;
		final DialogInterface.OnDismissListener dismissListener;
		
		
		
		/* Create AlertDialog listeners if the onOK Listener is not null. */
		if (onOK != null)
		{
			/* Closing the dialog fires several of these listeners, so onOK is only run the first time */
			final Runnable runOnce = new Runnable() {
				// For example, tapping OK calls onClick and then onDismiss as the dialog closes;
				// only the onClick call reaches onOK.
				private boolean hasRun = false;
				@Override
				public void run() {
					if (hasRun) return;
					hasRun = true;
					onOK.run();
				}
			};
			
			okListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					runOnce.run();
				}
			};
			
			cancelListener = 
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						runOnce.run();
					}
				};
				
			dismissListener = 
				new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						runOnce.run();
					}
				};
		}
		else
		{
			// With no callback all three listeners stay null, and the positive button then just
			// closes the dialog.
			okListener = null;
			cancelListener = null;
			dismissListener = null;
		}
		
		
		/** To allow for it to be run on a handler */
		Runnable r = new Runnable()
		{
			@Override
			public void run() {
				tryRunOnUiThread(context, new Runnable()
				{
					@Override
					public void run() {

						/** Build the Dialog */
						AlertDialog.Builder db = new AlertDialog.Builder(context);

						/** Set the title */
						db.setTitle(title);
						
						// Error alerts get the platform alert icon; the title may be null, which
						// leaves the dialog without one.
						if(isError)
							db.setIcon(android.R.drawable.ic_dialog_alert);					
						
						/** Add the message */
						db.setMessage(msg.toString());

						/** Add the positive button */
						db.setPositiveButton(
								(TextUtils.isEmpty(positiveButtonText))
								? "OK"
								: positiveButtonText, 
								okListener);

						db.setOnCancelListener(cancelListener);

						db.setOnDismissListener(dismissListener);

						/** Create and show the AlertDialog */
						final AlertDialog dialog = db.create();

						dialog.show();

					}

				});
			}
		};
		
		
		// The handler is set during class loading, so posting is the path normally taken and
		// r.run() is the fallback.
		if (handler != null)
		{
			handler.post(r);
		}
		else
			r.run();
	}
	
	
	
	
	
	//===========================================================================================================
	
	
	public static void alert(final Context c, final Object msg, final String title, final String positiveButtonText, final Runnable onOK)
	{
		fn_alert(c, msg, title, positiveButtonText, onOK, false);		
	}

	
	public static void alert(final Context c, final Object msg)
	{
		alert(c, msg, null, null, null);
	}
	
	
	public static void alert(final Context c, final Object msg, final String title)
	{
		alert(c, msg, title, null, null);
	}
	
	
	public static void alert(final Context c, final Object msg, final String title, final Runnable okListener)
	{
		alert(c, msg, title, null, okListener);
	}
	
	
	public static void alert(final Context c, final Object msg, final Runnable okListener)
	{
		alert(c, msg, null, null, okListener);
	}

	public static void errorAlert(final Context c, final Object msg)
	{
		// The errorAlert variants use the title "Error" unless one is passed, and always show the
		// alert icon.
		fn_alert(c, msg, "Error", null, null, true);		
	}

	public static void errorAlert(final Context c, final Object msg, final String title)
	{
		fn_alert(c, msg, title, null, null, true);		
	}

	public static void errorAlert(final Context c, final Object msg, final Runnable okListener)
	{
		fn_alert(c, msg, "Error", null, okListener, true);		
	}

}
