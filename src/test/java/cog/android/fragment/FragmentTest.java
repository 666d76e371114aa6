/*
 * Robolectric tests for FragmentLoader and AbsFragment on the support library. A bare
 * FragmentActivity gets a frame with a known id, and fragments are replaced or added into it. A
 * small fragment built in code checks view lookup by tag and by id. Fragment transactions run on
 * the main looper, so every load is followed by idle() before the manager is queried.
 */
package cog.android.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentTest {
	/**
	 * Ids set in code on the host frame and on the fragment's label, so no layout resource is
	 * needed.
	 */
	private static final int CONTAINER = 0x7f0a0001;
	private static final int LABEL = 0x7f0a0002;

	public static class LabelFragment extends AbsFragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The label carries both an id and the tag label, so findView can be checked both ways
			// and against each other.
			TextView label = new TextView(getActivity());
			label.setId(LABEL);
			label.setTag("label");
			FrameLayout frame = new FrameLayout(getActivity());
			frame.addView(label);
			return frame;
		}
	}

	private FragmentActivity host() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The container becomes the activity's content, so CONTAINER resolves to a view that
		// transactions can fill.
		FrameLayout container = new FrameLayout(activity);
		container.setId(CONTAINER);
		activity.setContentView(container);
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loaderReplacesAndAddsFragments() {
		FragmentActivity activity = host();
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentLoader loader = FragmentLoader.getInstance(activity);
		LabelFragment first = new LabelFragment(), second = new LabelFragment(), third = new LabelFragment();

		loader.updateFragment(first, CONTAINER);
		idle();
		assertSame(first, fm.findFragmentById(CONTAINER));
		// The true argument puts this replace on the back stack, giving one entry, and the
		// replaced fragment is no longer added.
		loader.updateFragment(second, CONTAINER, true);
		idle();
		assertSame(second, fm.findFragmentById(CONTAINER));
		assertFalse(first.isAdded());
		assertEquals(1, fm.getBackStackEntryCount());
		// addFragment places the third fragment beside the current one rather than replacing it.
		loader.addFragment(third, CONTAINER);
		idle();
		assertTrue(second.isAdded() && third.isAdded());
	}

	@Test
	public void absFragmentFindsViewsAndGivesTheActivitysTools() {
		FragmentActivity activity = host();
		LabelFragment fragment = new LabelFragment();
		FragmentLoader.getInstance(activity).updateFragment(fragment, CONTAINER);
		idle();
		assertEquals(LABEL, fragment.findView("label").getId());
		assertSame(fragment.findView("label"), fragment.findView(LABEL));
		assertSame(activity.getSupportFragmentManager(), fragment.getFragmentManagerObject());
		assertNotNull(fragment.getFragmentTransaction());
		// The fragment's loader must be the same instance the activity's getInstance returns.
		assertSame(FragmentLoader.getInstance(activity), fragment.getFragmentLoader());
	}

	@Test
	public void findViewByTagBeforeTheViewExistsIsNull() {
		// A fragment never attached has no view yet, so lookup gives null instead of throwing.
		assertNull(new LabelFragment().findView("label"));
	}
}
