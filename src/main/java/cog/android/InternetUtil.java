package cog.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetUtil 
{
	
	/**
	 * 
	 * @param c
	 * @param ifConnnected
	 * @param ifOffline
	 * @param doDefaultIfOffline - If true, and the parameter 'ifOffline' is null, <br/>It will show a default Toast message if the action is not performed
	 */
	public static void ifConnected(Context c, Runnable ifConnnected, Runnable ifOffline, boolean doDefaultIfOffline)
	{
		// The context must not be null. The check runs on the calling thread at the moment of the
		// call.
		ConnectivityManager cm = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
		  
		  NetworkInfo netInfo = cm.getActiveNetworkInfo();
		 
		  // No active network gives null and counts as offline, as does a network that exists but
		  // is not connected.
		  if (netInfo != null && netInfo.isConnected()) {
		   if(ifConnnected != null)
		    ifConnnected.run();
		  }
		  else
		  {
		   if(ifOffline != null)
		    ifOffline.run();
		   else if(doDefaultIfOffline)
		    Toaster.toast(c, "No Internet Connection.");
		  }

	}
	
	
	/**
	 * Does the action ONLY if it is connected to the 'Internet', 
	 * else it does nothing
	 * @param c
	 * @param ifConnnected
	 */
	public static void ifConnected(Context c, Runnable ifConnnected)
	{
		ifConnected(c, ifConnnected, null, false);
	}
	
	
	
	
	
	public static boolean isConnected(Context c)
	{
		ConnectivityManager cm = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
		  
		  NetworkInfo netInfo = cm.getActiveNetworkInfo();
		 
		  if (netInfo != null && netInfo.isConnected()) 
		   return true;
		  
		  return false;
		  

	}
	
	
	
	
	
	
	
	public static boolean notConnected(Context context)
	{
		return !isConnected(context);
	}
	
	
	
	
	
	
	
}
