package cog.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

public class ScreenUtil
{

  /**
   * Checks to see if screen is large
   * 
   * @param context
   * @return boolean true if screen is Large, otherwise, false
   */
  public static boolean isLargeScreen(Context context)
  {
    // All size checks mask screenLayout down to its size bits, so other layout flags do not affect
    // the result.
    if (context == null) {
      return false;
    }
    if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
      return true;
    }
    return false;
  }

  /**
   * Checks to see if screen is normal sized
   * 
   * @param context
   * @return boolean true if screen is normal size, otherwise, false
   */
  public static boolean isNormalScreen(Context context)
  {
    if (context == null) {
      return false;
    }
    if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
      return true;
    }
    return false;
  }

  /**
   * Checks to see if screen is small
   * 
   * @param context
   * @return boolean true if screen is small, otherwise, false
   */
  public static boolean isSmallScreen(Context context)
  {
    if (context == null) {
      return false;
    }
    if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
      return true;
    }
    return false;
  }

  /**
   * Check if screen layout is XLarge
   * 
   * @param context
   * @return boolean true if screen layout is XLarge, otherwise, false
   */
  public static boolean isXLargeScreen(Context context)
  {
    if (context == null) {
      return false;
    }
    if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
      return true;
    }
    return false;
  }

  /**
   * Get Dots Per Inch (DPI) of screen
   * 
   * @param context
   * @return DPI as integer. Return -1 if cannot or failed to obtain DPI of screen.
   */
  public static int getDPI(Context context)
  {
    // Returns the bucket value such as 160 or 240, not the physical dpi.
    DisplayMetrics dm = getDisplayMetrics(context);
    if (dm == null) {
      return -1;
    }
    return dm.densityDpi;
  }

  /**
   * Check if screen dpi is high
   * 
   * @param context
   * @return boolean true if High, Otherwise, false
   */
  public static boolean isDpiHigh(Context context)
  {
    if (context == null) {
      return false;
    }
    // Only exact bucket values match; other densities (for example 213 or 640) match none of these
    // checks.
    int dpi = getDPI(context);
    return (dpi == DisplayMetrics.DENSITY_HIGH);
  }

  /**
   * Check if screen dpi is low
   * 
   * @param context
   * @return boolean true if Low, Otherwise, false
   */
  public static boolean isDpiLow(Context context)
  {
    if (context == null) {
      return false;
    }
    int dpi = getDPI(context);
    return (dpi == DisplayMetrics.DENSITY_LOW);
  }

  /**
   * Check if screen dpi is medium
   * 
   * @param context
   * @return boolean true if Medium, Otherwise, false
   */
  public static boolean isDpiMedium(Context context)
  {
    if (context == null) {
      return false;
    }
    int dpi = getDPI(context);
    return (dpi == DisplayMetrics.DENSITY_MEDIUM);
  }

  /**
   * Check if screen dpi is extra high (xhigh)
   * 
   * @param context
   * @return boolean true if X-High, Otherwise, false
   */
  public static boolean isDpiXHigh(Context context)
  {
    if (context == null) {
      return false;
    }
    // Before API 9 this reports the high check, so a 240 dpi device counts as both high and xhigh.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      int dpi = getDPI(context);
      return (dpi == DisplayMetrics.DENSITY_XHIGH);
    }
    // before api 9 fall back to isDpiHigh
    return isDpiHigh(context);
  }
  
  /**
   * Check if screen dpi is very extra high (xxhigh)
   * 
   * @param context
   * @return boolean true if XX-High, Otherwise, false
   */
  public static boolean isDpiXXHigh(Context context)
  {
    if (context == null) {
      return false;
    }
    // Up to API 16 this delegates to isDpiXHigh, so an xhigh device on those versions also matches
    // xxhigh.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
      int dpi = getDPI(context);
      return (dpi == DisplayMetrics.DENSITY_XXHIGH);
    }
    // up to api 16 fall back to isDpiXHigh
    return isDpiXHigh(context);
  }

  private static DisplayMetrics getDisplayMetrics(Context context)
  {
    if (context == null) {
      return null;
    }
    DisplayMetrics dm = new DisplayMetrics();
    try {
      // A context that is not an Activity fails the cast and falls back to the resource metrics,
      // which can exclude the system decorations.
      Activity act = (Activity)context;
      act.getWindowManager().getDefaultDisplay().getMetrics(dm);
    } catch (Exception e) {
      dm = context.getResources().getDisplayMetrics();
    }
    return dm;
  }

  public static int getWidth(Context context)
  {
    if (context == null) {
      return -1;
    }
    int width = -1;
    try {
      DisplayMetrics dm = getDisplayMetrics(context);
      // -1 signals that no metrics could be read.
      width = dm.widthPixels;
    } catch (NullPointerException npe) {
      width = -1;
    }
    return width;
  }

  public static int getHeight(Context context)
  {
    if (context == null) {
      return -1;
    }
    int height = -1;
    try {
      DisplayMetrics dm = getDisplayMetrics(context);
      height = dm.heightPixels;
    } catch (NullPointerException npe) {
      height = -1;
    }
    return height;
  }
}
