/*
 * Shows Toast messages from any thread, either the standard text toast or one built from a
 * caller-supplied layout. Each public method delegates to fn_toast or fn_customToast, which post
 * the work to a Handler on the main looper created when the class loads. The vibrate variants
 * queue the toast and then vibrate right away through VibratorUtil for a fixed duration.
 */
package cog.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class Toaster 
{
	
	/** The Handler for this thread */
	private static Handler handler = null;
	
	
	
	/** Make sure a Handler is active */
	static
	{
		prepareForThread();
	}
	
	
	/** Creates a Handler */
	private static void prepareForThread() 
	{	    
	    handler = new Handler(Looper.getMainLooper());
	}
	
	
	
	
	
	
	
	
	
	
	//============================================================================
	
	
	
	private static synchronized void fn_toast(final Context context, final Object msg, final boolean longToast)
	{	
		// A null context or message is ignored and nothing is shown.
		if (context == null || msg == null) { return; }
		
		
		
		if (handler != null)
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// Calling toString() lets any object, such as a number or an exception, be
					// shown; longToast picks LENGTH_LONG, otherwise LENGTH_SHORT.
					Toast.makeText(context, msg.toString(), (longToast) ? (Toast.LENGTH_LONG) : (Toast.LENGTH_SHORT)).show();
				}
			});
		}
		else
			Toast.makeText(context, msg.toString(), (longToast) ? (Toast.LENGTH_LONG) : (Toast.LENGTH_SHORT)).show();
	}



	
	
	
	public static synchronized void toast(Context c, Object msg)
	{
		fn_toast(c, msg, false);
	}
	
	
	
	public static synchronized void toastLong(Context c, Object msg)
	{
		fn_toast(c, msg, true);
	}
	
	
	
	
	
	
	
	
	
	
	//=============================================================================
	
	
	private static synchronized void
	fn_customToast(final Context context, final Object msg, final int viewLayoutId, final boolean longToast)
	{
		if (context == null) return;
		
		
		
		/** To allow for it to be run on a handler */
		Runnable r = 
			new Runnable()
			{
				@Override
				public void run()
				{
					
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			        View view = inflater.inflate(viewLayoutId, null);
			        
			        
			        // The inflated layout must contain a TextView tagged "text" to receive the
			        // message; without one, this throws on the main thread when the post runs.
			        TextView label = (TextView) view.findViewWithTag("text");
			        if (label == null)
			        	throw new RuntimeException("No TextView with tag 'text' found in custom toast layout.");
			        
			        label.setText(msg.toString());
	
			        Toast toast = new Toast(context);
			        // Centres the toast vertically with zero offsets, in place of the default
			        // toast position.
			        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			        toast.setDuration((longToast) ? (Toast.LENGTH_LONG) : (Toast.LENGTH_SHORT));
			        toast.setView(view);
			        toast.show();
				}
			};
		
		
			if(handler != null)
				handler.post(r);
			else
				r.run();
	}
	
	
	
	public static synchronized void customToast(Context c, Object msg, int viewLayoutId)
	{
		fn_customToast(c, msg, viewLayoutId, false);
	}
	
	
	public static synchronized void customToastLong(Context c, Object msg, int viewLayoutId)
	{
		fn_customToast(c, msg, viewLayoutId, true);
	}
	
	
	
	
	
	
	
	
	
	
	//==========================================================================
	
	
	
	
	public static synchronized void toastVibrate(Context c, Object msg)
	{
		fn_toast(c, msg, false);
		// The vibration starts at once, while the toast is still queued: 150 ms here and 350 ms in
		// the long variant.
		VibratorUtil.vibrate(c, 150L);
	}
	
	
	
	public static synchronized void toastLongVibrate(Context c, Object msg)
	{
		fn_toast(c, msg, true);
		VibratorUtil.vibrate(c, 350L);
	}
	
}
