/*
 * Applies a font loaded from an app asset path to text views, whether given singly, as an array or
 * list, as a whole view tree walked recursively, or as the standard labels of a showing dialog.
 * Every target is resolved to a Typeface the same way. A typeface preloaded by the two-argument
 * constructor wins over any path passed in. Otherwise the passed path is loaded, falling back to
 * the stored path, and nothing is changed when both are empty. Errors on individual views are
 * printed or swallowed rather than thrown.
 */
package cog.android.ui.font;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FontUtil implements IFontify
{
    /**
     * Default path used by the overloads that take no path. It stays empty with the one-argument
     * constructor, so those overloads then return without changing anything.
     */
    private String mFontPath = "";
    private Context ctx;
    /**
     * Set only by the two-argument constructor. When set, it is used in place of any path given to
     * a fontify call.
     */
    private Typeface typeface;

    public FontUtil(Context ctx)
    {
       this.ctx = ctx;
    }

    public FontUtil(Context ctx, String path)
    {
       this(ctx);
       mFontPath = path;
       // Loaded eagerly, so a missing asset fails here in the constructor rather than on each
       // call.
       typeface = Typeface.createFromAsset(ctx.getAssets(), path);
    }

    public void fontify(final ViewGroup vg)
    {
        fontify(vg, mFontPath);
    }

    public void fontify(final ViewGroup vg, final String font)
    {
        int size = vg.getChildCount();

        for (int index = 0; index < size; index++)
        {
            View v = vg.getChildAt(index);

            // Text views go to the single-view overload, and other containers are walked
            // recursively, so nested layouts at any depth are reached. Views of any other kind are
            // skipped.
            if (v instanceof Button || v instanceof TextView || v instanceof EditText)
                fontify(v, font);

            else if (v instanceof ViewGroup)
                fontify((ViewGroup) v, font);
        }
    }

    public void fontify(View view)
    {
        fontify(view, mFontPath);
    }

    @Override
    public void fontify(View view, String font)
    {
       try
       {
          // Without a preloaded typeface the asset is loaded afresh on every call, so a tree walk
          // loads it once per text view.
          Typeface tf = null;

          if (typeface != null)
             tf = typeface;
          else if (TextUtils.isEmpty(font))
          {
             if (TextUtils.isEmpty(mFontPath))
                return;

             tf = Typeface.createFromAsset(ctx.getAssets(), mFontPath);
          }
          else
             tf = Typeface.createFromAsset(ctx.getAssets(), font);

          // Every branch makes the same setTypeface call. Views that are not text views are left
          // unchanged.
          if (view instanceof Button)
             ((Button) view).setTypeface(tf);
          else if (view instanceof TextView)
             ((TextView) view).setTypeface(tf);
          else if (view instanceof EditText)
             ((EditText) view).setTypeface(tf);
          else if (view instanceof CheckBox)
             ((CheckBox) view).setTypeface(tf);

       }
       catch (Exception e)
       {
          // Errors such as an unreadable asset are printed and swallowed, so one bad view does not
          // stop a tree walk.
          e.printStackTrace();
       }
    }

    public void fontify(View[] view)
    {
       fontify(view, mFontPath);
    }

    @Override
    public void fontify(View[] view, String font)
    {
       // The typeface is resolved once for the whole array. An error while loading it is not
       // caught here and reaches the caller, while errors on single views are caught per element
       // inside the loop.
       Typeface tf = null;

       if (typeface != null)
          tf = typeface;
       else if (font == null || TextUtils.isEmpty(font))
       {
          if (TextUtils.isEmpty(mFontPath))
             return;

          tf = Typeface.createFromAsset(ctx.getAssets(), mFontPath);
       }
       else
          tf = Typeface.createFromAsset(ctx.getAssets(), font);

       for (int i = 0; i < view.length; ++i)
       {
          try
          {
             if (view[i] instanceof Button)
                ((Button) view[i]).setTypeface(tf);
             else if (view[i] instanceof TextView)
                ((TextView) view[i]).setTypeface(tf);
             else if (view[i] instanceof EditText)
                ((EditText) view[i]).setTypeface(tf);
          }
          catch (Exception e)
          {
             e.printStackTrace();
          }
       }
    }

    public void fontify(List<View> view)
    {
        fontify(view, mFontPath);
    }

    @Override
    public void fontify(List<View> view, String font)
    {
       // Resolves the typeface the same way as the array overload: one typeface for the whole
       // list, with per-view errors caught in the loop.
       Typeface tf = null;

       if (typeface != null)
          tf = typeface;
       else if (font == null || TextUtils.isEmpty(font))
       {
          if (TextUtils.isEmpty(mFontPath))
             return;

          tf = Typeface.createFromAsset(ctx.getAssets(), mFontPath);
       }
       else
          tf = Typeface.createFromAsset(ctx.getAssets(), font);

        for (View v : view)
        {
            try
            {
                if (v instanceof Button)
                    ((Button) v).setTypeface(tf);
                else if (v instanceof TextView)
                    ((TextView) v).setTypeface(tf);
                else if (v instanceof EditText)
                    ((EditText) v).setTypeface(tf);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void fontify(Dialog dlg)
    {
        fontify(dlg, mFontPath);
    }

    @Override
    public void fontify(Dialog dlg, String font)
    {
        try
        {
            // Only a showing dialog is changed. Labels missing from its layout are found as null,
            // and fontify(View, String) passes over them because instanceof is false for null. Any
            // other failure is silently ignored.
            if (dlg.isShowing())
            {
                List<TextView> dlogLabels = new ArrayList<TextView>();
                dlogLabels.add((TextView) dlg.findViewById(android.R.id.message));
                dlogLabels.add((TextView) dlg.findViewById(android.R.id.title));
                dlogLabels.add((TextView) dlg.findViewById(android.R.id.button1));
                dlogLabels.add((TextView) dlg.findViewById(android.R.id.button2));
                for (TextView label : dlogLabels)
                    fontify(label, font);
            }
        }
        catch (Exception e)
        {
        }
    }
}
