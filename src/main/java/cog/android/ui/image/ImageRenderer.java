/*
 * Loads a bitmap from a drawable resource, a given Bitmap or an HTTP URL, shrinks it to fit a
 * bounding box along one chosen dimension, and shows it in an ImageView. Each source stores the
 * bitmap and target in shared fields, then render snapshots them and posts setImageBitmap to the
 * UI thread, followed by the optional onFinish. Bounds default to 48 by 48 pixels and can be set
 * directly or to the screen size captured in the constructor. They must be set before a render to
 * take effect. URL loads fall back to a placeholder resource when the download cannot be decoded.
 */
package cog.android.ui.image;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import cog.java.http.CogHttpGetRequest;
import cog.java.http.CogHttpResponseType;
import cog.java.http.ICogHttpResponse;

import java.io.InputStream;

public class ImageRenderer
{
   private Bitmap bitmap;
   private ImageView target;
   private Activity activity;
   private DisplayMetrics dm;
   /**
    * Pixel bounds read by both the resource sampling and the final resize.
    */
   private int boundWidth = 48, boundHeight = 48;

   public final static int PRIORITY_WIDTH = 1;
   public final static int PRIORITY_HEIGHT = 2;

   private int boundPriority = PRIORITY_HEIGHT;

   /**
    * Only the most recent URL request is kept, so cancel reaches that one alone.
    */
   private CogHttpGetRequest req;

   public ImageRenderer(Activity activity)
   {
      this.activity = activity;
      dm = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
   }

   public void setBounds(int boundWidth, int boundHeight)
   {
      this.boundWidth = boundWidth;
      this.boundHeight = boundHeight;
   }

   public void useBoundPriority(int priority)
   {
      // Any unknown value becomes PRIORITY_WIDTH, not the default PRIORITY_HEIGHT.
      this.boundPriority = (priority == PRIORITY_WIDTH || priority == PRIORITY_HEIGHT) ? priority : PRIORITY_WIDTH;
   }

   public void useDeviceScreenBounds()
   {
      this.boundWidth = dm.widthPixels;
      this.boundHeight = dm.heightPixels;
   }

   private int getBoundWidth()
   {
      return boundWidth;
   }

   private int getBoundHeight()
   {
      return boundHeight;
   }

   /**
    * Scales so that only the priority dimension fits its bound, keeping the aspect ratio; the
    * other dimension is not limited. For example, 400x800 with height priority and a bound of 200
    * gives a ratio of 4 and a 100x200 result. Bitmaps already within the bound are never enlarged,
    * and sizes are truncated to ints.
    */
   private void resizeBitmapXY()
   {
      float bmpWidth = bitmap.getWidth();
      float bmpHeight = bitmap.getHeight();
      float ratio = 1;

      if (this.boundPriority == PRIORITY_HEIGHT)
      {
         if (bmpHeight > this.boundHeight)
         {
            ratio = bmpHeight / this.boundHeight;
            float newHeight = bmpHeight / ratio;
            float newWidth = bmpWidth / ratio;

            bitmap = Bitmap.createScaledBitmap(bitmap, (int) newWidth,
                  (int) newHeight, false);
         }
      }
      else
      {
         if (bmpWidth > this.boundWidth)
         {
            ratio = bmpWidth / this.boundWidth;
            float newWidth = bmpWidth / ratio;
            float newHeight = bmpHeight / ratio;

            bitmap = Bitmap.createScaledBitmap(bitmap, (int) newWidth,
                  (int) newHeight, false);
         }
      }
   }

   /**
    * Decodes in two passes: the first reads only the dimensions to choose a power-of-two sample
    * size, and the second decodes the reduced bitmap, which is then resized exactly. Any failure
    * returns null, and render then shows nothing.
    */
   private Bitmap createBitmapFromResource(int id)
   {
      try
      {
         BitmapFactory.Options options = new BitmapFactory.Options();
         options.inJustDecodeBounds = true;

         BitmapFactory.decodeResource(activity.getResources(), id, options);

         options.inSampleSize = calculateInSampleSize(options,
               getBoundWidth(), getBoundHeight());

         options.inJustDecodeBounds = false;
         bitmap = BitmapFactory.decodeResource(activity.getResources(), id,
               options);
         // Check if the bitmap's width and height meet the bounding width and height
         resizeBitmapXY();
         return bitmap;
      }
      catch (Exception e)
      {
      }

      return null;
   }

   public void renderFromBitmap(Bitmap bm, ImageView target)
   {
      renderFromBitmap(bm, target, null);
   }

   public synchronized void renderFromBitmap(Bitmap bm, ImageView target, Runnable onFinish)
   {
      // The bitmap and target are instance fields, so overlapping calls on one renderer wait for
      // each other, and render takes its own copy of both before it returns.
      bitmap = bm;
      resizeBitmapXY();
      this.target = target;
      render(onFinish);
   }

   public void renderFromResource(int res, ImageView target)
   {
      renderFromResource(res, target, null);
   }

   public synchronized void renderFromResource(int res, ImageView target, Runnable onFinish)
   {
      bitmap = createBitmapFromResource(res);
      this.target = target;
      render(onFinish);
   }

   /**
    * Not synchronized itself. The response callback calls the synchronized render methods, and
    * onFinish runs only on success, while the placeholder is shown without it before onFail runs.
    */
   public void renderFromUrl(final String url, final ImageView target,
                             final int errorPlaceholder, final Runnable onFinish, final Runnable onFail)
   {
      req = new CogHttpGetRequest(url);
      req.setResponseType(CogHttpResponseType.BINARY);
      req.send(new ICogHttpResponse()
      {

         @Override
         public void onResponse(Object response)
         {
            try
            {
               // The binary response type makes the response a stream. decodeStream gives null for
               // data that is not an image, which takes the placeholder branch.
               InputStream in = (InputStream) response;
               Bitmap bitmap = BitmapFactory.decodeStream(in);

               if (bitmap != null)
               {
                  renderFromBitmap(bitmap, target, onFinish);
               }
               else
               {
                  renderFromResource(errorPlaceholder, target);
                  if (onFail != null)
                     onFail.run();
               }
            }
            catch (Exception e)
            {
               renderFromResource(errorPlaceholder, target);
               if (onFail != null)
                  onFail.run();
            }
         }
      }, true);
   }

   /**
    * If the bitmap is null nothing is posted, so the target keeps its old image and onFinish never
    * runs.
    */
   private void render(final Runnable onFinish)
   {
      // Snapshotting the fields lets a later call overwrite them without changing what this render
      // posts.
      final Bitmap bitmap = this.bitmap;
      final ImageView target = this.target;
      new Thread(new Runnable()
      {
         public void run()
         {
            if (bitmap != null)
            {
               activity.runOnUiThread(new Runnable()
               {
                  public void run()
                  {
                     target.setAdjustViewBounds(false);
                     target.setImageBitmap(bitmap);

                     if (onFinish != null)
                     {
                        onFinish.run();
                     }
                  }
               });
            }
         }
      }).start();
   }

   /**
    * Halves dimensions until another halving would drop below the request. For a 2000x1500 image
    * and a 48x48 request, the halves are 1000x750, and the loop doubles to 2, 4, 8 and 16. At 16
    * it stops because 750/16 is 46, so the image decodes at about 125x93.
    */
   private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
   {
      final int height = options.outHeight;
      final int width = options.outWidth;
      int inSampleSize = 1;

      if (height > reqHeight || width > reqWidth)
      {
         final int halfHeight = height / 2;
         final int halfWidth = width / 2;

         // Calculate the largest inSampleSize value that is a power of 2 and keeps both
         // height and width larger than the requested height and width.
         while ((halfHeight / inSampleSize) > reqHeight
               && (halfWidth / inSampleSize) > reqWidth)
         {
            inSampleSize *= 2;
         }
      }

      return inSampleSize;
   }

   int dpToPixel(int dp)
   {
      Resources resources = activity.getResources();
      DisplayMetrics metrics = resources.getDisplayMetrics();
      // Scales by the logical density, the density bucket over 160, as the platform does.
      int px = Math.round(dp * metrics.density);
      // For example, 24 dp at a density of 2.0 gives 48 px.
      return px;
   }

   int pixelToDp(int px)
   {
      Resources resources = activity.getResources();
      DisplayMetrics metrics = resources.getDisplayMetrics();
      // Rounds the inverse of dpToPixel, so a round trip need not be exact: 50 px at density 1.5
      // gives 33 dp, which maps back to 50 px, but 49 px gives 33 dp and maps back to 50.
      int dp = Math.round(px / metrics.density);
      return dp;
   }

   public void cancel()
   {
      // Does nothing before the first URL load.
      if (req != null)
         req.cancel();
   }
}
