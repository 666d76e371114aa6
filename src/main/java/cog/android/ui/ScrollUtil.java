/*
 * Scrolls a container so that a child's bottom edge reaches the container's top, running the
 * scroll on the main thread.
 */
package cog.android.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class ScrollUtil
{
  private static Handler handler = new Handler(Looper.getMainLooper());
  
  public static void scrollToView(final View scrollContainer, final View view)
  {
    if (scrollContainer == null || view == null) { return; }
    if (handler != null)
    {
      // The scroll is deferred to the main looper, so callers on any thread can use it.
      handler.post(new Runnable()
      {
        @Override
        public void run()
        {
          scrollContainer.scrollTo(0, view.getBottom());
        }
      });
    }
    else
    {
      scrollContainer.scrollTo(0, view.getBottom());
    }
  }
  
}
