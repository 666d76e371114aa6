/*
 * Reports screen orientation from the pixel size and converts between dp and pixels using the
 * display density. Width and height are read once, in the constructor. One shared instance is kept
 * for the most recent activity passed to getInstance. The static conversions need only a context.
 */
package cog.android.ui;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

public class DisplayUtil
{
  private int width = 0;
  private int height = 0;
  private Activity activity;

  private static DisplayUtil instance;

  public DisplayUtil(Activity activity)
  {
    // With a null activity, width and height stay 0, so isSquare returns true, both orientation
    // checks return false, and the instance conversions throw.
    if (activity == null) { return; }
    this.activity = activity;
    Display display = activity.getWindowManager().getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);
    this.width = metrics.widthPixels;
    this.height = metrics.heightPixels;
  }

  public static DisplayUtil getInstance(Activity activity)
  {
    // This is an identity check: a different activity object gets a fresh instance with freshly
    // read metrics.
    if (instance == null || (instance != null && instance.activity != activity))
    {
      instance = new DisplayUtil(activity);
    }
    return instance;
  }

  public boolean isLandscape()
  {
    if (width > height) { return true; }
    return false;
  }

  public boolean isPortrait()
  {
    if (height > width) { return true; }
    return false;
  }

  public boolean isSquare()
  {
    if (width == height) { return true; }
    return false;
  }

  public int dpToPixel(int dp)
  {
    // Throws rather than returning 0 when this instance was built with a null activity.
    if (activity == null) { throw new RuntimeException("Context/activity is null."); }
    DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
    // Scales by the density bucket over 160, as Android defines dp: 10dp are 20px at 320 dpi.
    int px = Math.round(dp * (displayMetrics.densityDpi / 160f));
    return px;
  }

  public int pixelToDp(int px)
  {
    if (activity == null) { throw new RuntimeException("Context/activity is null."); }
    DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
    // This is the inverse of dpToPixel: at 240 dpi the factor is 1.5, so 30 px become 20 dp.
    int dp = Math.round(px / (displayMetrics.densityDpi / 160f));
    return dp;
  }

  public static int dpToPixel(Context context, int dp)
  {
    if (context == null) { throw new RuntimeException("Context is null."); }
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    int px = Math.round(dp * (displayMetrics.densityDpi / 160f));
    return px;
  }

  public static int pixelToDp(Context context, int px)
  {
    if (context == null) { throw new RuntimeException("Context is null."); }
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    int dp = Math.round(px / (displayMetrics.densityDpi / 160f));
    return dp;
  }

  private static int getDensity(Context context)
  {
    // Tests the density buckets from low to extra-extra-high and returns the first match, or
    // DENSITY_DEFAULT if none matches.
    if (ScreenUtil.isDpiLow(context)) { return DisplayMetrics.DENSITY_LOW; }
    if (ScreenUtil.isDpiMedium(context)) { return DisplayMetrics.DENSITY_MEDIUM; }
    if (ScreenUtil.isDpiHigh(context)) { return DisplayMetrics.DENSITY_HIGH; }
    if (ScreenUtil.isDpiXHigh(context)) { return DisplayMetrics.DENSITY_XHIGH; }
    if (ScreenUtil.isDpiXXHigh(context)) { return DisplayMetrics.DENSITY_XXHIGH; }
    return DisplayMetrics.DENSITY_DEFAULT;
  }
}
