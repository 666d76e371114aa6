/*
 * Contract for applying a font to one view, an array or list of views, a view tree or a dialog.
 * Each target has an overload with an explicit font asset path and one that uses the
 * implementation's default.
 */
package cog.android.ui.font;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface IFontify
{
   public void fontify(View view);
   public void fontify(View view, String path);
   public void fontify(View[] views);
   public void fontify(View[] views, String path);
   public void fontify(ViewGroup vg, String font);
   public void fontify(ViewGroup vg);
   public void fontify(List<View> views, String path);
   public void fontify(List<View> views);
   public void fontify(Dialog dlg);
   public void fontify(Dialog dlg, String font);
}
