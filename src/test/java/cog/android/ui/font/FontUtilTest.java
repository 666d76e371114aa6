/*
 * Robolectric tests check that FontUtil applies a typeface loaded from an asset path to views
 * passed one at a time, as an array, as a list, as a nested view tree, and inside a shown
 * AlertDialog. Each result is compared with a Typeface built from the same asset. A second test
 * expects a view to keep its original typeface when no path is given or the path names no asset.
 */
package cog.android.ui.font;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontUtilTest {
	private static final String FONT = "fonts/AndroidClock.ttf";
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Reference typeface for every assertion, made from the same asset path FontUtil is given.
	 */
	private final Typeface asset = Typeface.createFromAsset(activity.getAssets(), FONT);

	@Test
	public void fontifySetsTheAssetsTypeface() {
		FontUtil fonts = new FontUtil(activity, FONT);
		TextView one = new TextView(activity);
		fonts.fontify(one);
		assertEquals(asset, one.getTypeface());

		View[] array = {new Button(activity), new EditText(activity)};
		fonts.fontify(array);
		View[] list = {new TextView(activity), new CheckBox(activity)};
		fonts.fontify(Arrays.asList(list));
		LinearLayout tree = new LinearLayout(activity);
		FrameLayout branch = new FrameLayout(activity);
		TextView leaf = new TextView(activity);
		branch.addView(leaf);
		tree.addView(branch);
		// The leaf sits two levels down (LinearLayout, then FrameLayout), so it changes only if
		// fontify descends through nested groups.
		fonts.fontify(tree);
		for (View view : new View[] {array[0], array[1], list[0], list[1], leaf}) {
			assertEquals(asset, ((TextView) view).getTypeface());
		}

		AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("Hi").setPositiveButton("OK", null).show();
		// Here the path goes to fontify rather than the constructor.
		new FontUtil(activity).fontify(dialog, FONT);
		// android.R.id.message and android.R.id.button1 are the platform ids of the dialog's
		// message and positive button.
		assertEquals(asset, ((TextView) dialog.findViewById(android.R.id.message)).getTypeface());
		assertEquals(asset, ((TextView) dialog.findViewById(android.R.id.button1)).getTypeface());
	}

	@Test
	public void withoutAFontOrWithAMissingOneTheViewIsLeftAsItWas() {
		TextView view = new TextView(activity);
		Typeface before = view.getTypeface();
		new FontUtil(activity).fontify(view);
		// assertSame requires the very same Typeface object, not just an equal one.
		assertSame(before, view.getTypeface());
		new FontUtil(activity).fontify(view, "fonts/missing.ttf");
		assertSame(before, view.getTypeface());
	}
}
