package cog.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.view.Display;
import android.view.Surface;

import cog.android.ui.ScreenUtil;

/**
 * 
 * A utility to lock the orientation of an android Activity
 *
 */
public class OrientationLocker {

	/**
	 * You basically get the rotation with the window manager, and than you test the case of it based on the sizes of the screen, 
	 * on older devices you can get those sizes with these methods:
	 * 
	 * 		ScreenUtil.getWidth()
	 * 
	 * 		ScreenUtil.getHeight()
	 * 
	 * @param activity
	 */
	@SuppressLint("NewApi")
	public static void lock(Activity activity) {
	    // The reported rotation is relative to the device's natural orientation, which is
	    // landscape on some tablets. Width against height tells which case applies.
	    Display display = activity.getWindowManager().getDefaultDisplay();
	    int rotation = 0;
	    // getRotation exists from API 8. Older versions use the deprecated getOrientation, which
	    // returns the same Surface constants.
	    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
	        rotation = display.getRotation();
	    else
	        rotation = display.getOrientation();

	    int width = 0;
	    int height = 0;
	    // Display.getSize exists from API 13. Before that, ScreenUtil gives the sizes.
	    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
	    {
	        Point size = new Point();
	        display.getSize(size);
	        width = size.x;
	        height = size.y;
	    }
	    else
	    {
	        width = ScreenUtil.getWidth(activity);
	        height = ScreenUtil.getHeight(activity);
	    }


	    switch(rotation) 
	    {
	        // At 0 or 180 degrees the current shape is the natural shape, so a wide screen locks
	        // to landscape; at 180 the device is upside down, so the lock is the reversed one.
	        case Surface.ROTATION_0: 
	            if(width >= height) 
	                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	            else
	                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	            break;

	        case Surface.ROTATION_180: 
	            if(width >= height) 
	                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
	            else
	                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
	            break;


	        // At 90 or 270 degrees the size is already the rotated one, so a wide screen locks to
	        // landscape here too; a tall one at 90 and a wide one at 270 are turned the other way,
	        // so they lock to the reversed orientation.
	        case Surface.ROTATION_90 : 
	            if(width >= height) 
	                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	            else
	                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
	            break;

	        case Surface.ROTATION_270 : 
	            if(width >= height) 
	                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
	            else
	                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	            break;


	        // An unknown rotation leaves the orientation unlocked.
	        default: 
	            break;
	    }

	}

}
