/*
 * Robolectric tests for the UI helpers: screen size and density queries, dp to pixel conversion, a
 * draggable floating test button, a notification box shown over the activity content, scrolling to
 * a view and finding views by id. Screen cases switch Robolectric qualifiers and then build a new
 * activity so the new configuration applies. Helpers that post work or need measured views are
 * checked after idle() drains the main looper.
 */
package cog.android.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UiTest {
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	// ---- display and screen

	@Test
	public void displayAndScreenDescribeTheScreen() {
		// Robolectric's default configuration is a normal, medium-density portrait screen: 160 dpi
		// at density 1, so 320 by 470 pixels.
		Activity activity = activity();
		DisplayUtil display = DisplayUtil.getInstance(activity);
		assertTrue(display.isPortrait());
		assertFalse(display.isLandscape() || display.isSquare());
		assertTrue(ScreenUtil.isNormalScreen(activity) && ScreenUtil.isDpiMedium(activity));
		assertEquals(160, ScreenUtil.getDPI(activity));
		assertEquals(320, ScreenUtil.getWidth(activity));
		assertEquals(470, ScreenUtil.getHeight(activity));

		// Qualifiers apply to activities built afterward, hence the new activity; at xhdpi the
		// density is 2, so 10 dp is 20 pixels, 30 pixels are 15 dp, and 480 dp wide is 960 pixels.
		RuntimeEnvironment.setQualifiers("w480dp-h480dp-large-xhdpi");
		activity = activity();
		display = DisplayUtil.getInstance(activity);
		// A width and height of 480 dp each make the screen square.
		assertTrue(display.isSquare());
		assertEquals(20, display.dpToPixel(10));
		assertEquals(10, display.pixelToDp(20));
		assertEquals(30, DisplayUtil.dpToPixel(activity, 15));
		assertEquals(15, DisplayUtil.pixelToDp(activity, 30));
		assertTrue(ScreenUtil.isLargeScreen(activity) && ScreenUtil.isDpiXHigh(activity));
		assertFalse(ScreenUtil.isDpiHigh(activity) || ScreenUtil.isDpiXXHigh(activity));
		assertEquals(960, ScreenUtil.getWidth(activity));
		RuntimeEnvironment.setQualifiers("w700dp-h400dp-xlarge");
		// 700 by 400 dp is wider than tall, so landscape.
		assertTrue(DisplayUtil.getInstance(activity()).isLandscape());
	}

	@Test
	public void screenQueriesOnANullContextGiveFalseOrMinusOne() {
		// A null context must give false from the boolean queries and -1 from the numeric ones
		// rather than throw.
		assertFalse(ScreenUtil.isLargeScreen(null) || ScreenUtil.isSmallScreen(null) || ScreenUtil.isDpiLow(null));
		assertEquals(-1, ScreenUtil.getDPI(null));
		assertEquals(-1, ScreenUtil.getWidth(null));
		assertEquals(-1, ScreenUtil.getHeight(null));
	}

	// ---- floating test button

	private static void touch(View view, int action, float x, float y) {
		// Down time, event time and meta state are all 0; only the action and coordinates matter
		// to the button.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void floatingButtonClicksIsReplacedAndDrags() {
		Activity activity = activity();
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		AtomicInteger clicks = new AtomicInteger();
		// The helper adds its button, labelled TEST, straight into the activity's content frame.
		Button first = new FloatingTestButtonHelper(activity, v -> clicks.incrementAndGet()).getButton();
		assertSame(content, first.getParent());
		assertEquals("TEST", first.getText().toString());
		first.performClick();
		assertEquals(1, clicks.get());

		// A second helper on the same activity detaches the first button from the content.
		Button button = new FloatingTestButtonHelper(activity, v -> clicks.incrementAndGet()).getButton();
		assertNull(first.getParent());
		assertSame(content, button.getParent());
		// Lets posted layout work run so the button has its layout parameters before the drag.
		idle();
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		// The finger moves 4 pixels right and 3 down; the test expects margins of 28 and 27, and
		// no extra click from the drag.
		touch(button, MotionEvent.ACTION_MOVE, 14, 13);
		touch(button, MotionEvent.ACTION_UP, 14, 13);
		idle();
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) button.getLayoutParams();
		assertEquals(28, lp.leftMargin);
		assertEquals(27, lp.topMargin);
		assertEquals(1, clicks.get());
	}

	// ---- notification box

	private static View shown(Activity activity, NotificationBox box) {
		// Boxes are found by their public tag under the content frame, so a removed box gives
		// null.
		return activity.findViewById(android.R.id.content).findViewWithTag(box.tag);
	}

	@Test
	public void notificationBoxShowsInItsThemeAndIsRemoved() {
		Activity activity = activity();
		activity.setContentView(new LinearLayout(activity));
		NotificationBox box = new NotificationBox(activity);
		// The default theme is expected as a pale yellow box with dark text, placed at the bottom
		// centre 64 pixels up; a click on it removes it.
		box.show("Saved");
		View container = shown(activity, box);
		TextView text = (TextView) ((ViewGroup) container).getChildAt(0);
		assertEquals("Saved", text.getText().toString());
		assertEquals(Color.parseColor("#FFFF99"), ((ColorDrawable) text.getBackground()).getColor());
		assertEquals(Color.parseColor("#202020"), text.getCurrentTextColor());
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, lp.gravity);
		assertEquals(64, lp.bottomMargin);
		container.performClick();
		assertNull(container.getParent());

		NotificationBox red = new NotificationBox(activity);
		// THEME_RED uses white text, and POSITION_FLUSH_TOP pins the box to the top.
		red.setTheme(NotificationBox.THEME_RED);
		red.setPosition(NotificationBox.POSITION_FLUSH_TOP);
		red.show("Failed");
		text = (TextView) ((ViewGroup) shown(activity, red)).getChildAt(0);
		assertEquals(Color.WHITE, text.getCurrentTextColor());
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) shown(activity, red).getLayoutParams()).gravity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
		box.show("Again");
		// remove on the red box must leave the other box's view in place; removeAll on that box
		// then takes it away too.
		red.remove();
		assertNull(shown(activity, red));
		assertNotNull(shown(activity, box));
		box.removeAll();
		assertNull(shown(activity, box));
	}

	@Test
	public void blankMessagesShowNothingAndPersistentBoxesStay() {
		Activity activity = activity();
		activity.setContentView(new LinearLayout(activity));
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		NotificationBox box = new NotificationBox(activity);
		// A message of only spaces adds nothing, so the content keeps just its LinearLayout.
		box.show("  ");
		assertEquals(1, content.getChildCount());
		// A persistent box must stay when clicked.
		box.setPersistent(true);
		box.show("Stays");
		shown(activity, box).performClick();
		assertNotNull(shown(activity, box));
	}

	@Test
	public void insertPositionsPushTheContentAndGiveItsMarginsBack() {
		// Each insert position gets a fresh activity whose content has margins of 16 at the top
		// and 8 at the bottom.
		for (int position : new int[] {NotificationBox.POSITION_INSERT_TOP, NotificationBox.POSITION_INSERT_BOTTOM}) {
			Activity activity = activity();
			View main = new LinearLayout(activity);
			FrameLayout.LayoutParams margins = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			margins.setMargins(0, 16, 0, 8);
			activity.setContentView(main, margins);
			NotificationBox box = new NotificationBox(activity);
			box.setPosition(position);
			box.show("Saved");
			// The box must be laid out before its height can be compared with the margin it pushes
			// the content by.
			idle();
			View container = shown(activity, box);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) main.getLayoutParams();
			assertTrue(container.getMeasuredHeight() > 0);
			// The box's measured height becomes the content's top margin for POSITION_INSERT_TOP
			// or its bottom margin for POSITION_INSERT_BOTTOM.
			assertEquals(container.getMeasuredHeight(), position == NotificationBox.POSITION_INSERT_TOP ? lp.topMargin : lp.bottomMargin);
			// Dismissing the box must give back the original margins of 16 and 8.
			container.performClick();
			idle();
			lp = (FrameLayout.LayoutParams) main.getLayoutParams();
			assertEquals(16, lp.topMargin);
			assertEquals(8, lp.bottomMargin);
		}
	}

	// ---- scrolling and view lookup

	@Test
	public void scrollToViewScrollsToTheViewsBottom() {
		Activity activity = activity();
		View container = new FrameLayout(activity);
		View view = new View(activity);
		// The view spans y 100 to 250, and the scroll is expected at its bottom, 250, once the
		// posted scroll runs.
		view.layout(0, 100, 50, 250);
		ScrollUtil.scrollToView(container, view);
		idle();
		assertEquals(250, container.getScrollY());
	}

	@Test
	public void scrollToANullViewDoesNothing() {
		View container = new FrameLayout(activity());
		container.scrollTo(0, 40);
		// A null target leaves the earlier scroll of 40 unchanged.
		ScrollUtil.scrollToView(container, null);
		idle();
		assertEquals(40, container.getScrollY());
	}

	@Test
	public void viewGetterLooksInTheContainerElseTheActivity() {
		Activity activity = activity();
		TextView inActivity = new TextView(activity);
		inActivity.setId(1);
		activity.setContentView(inActivity);
		FrameLayout container = new FrameLayout(activity);
		TextView inContainer = new TextView(activity);
		inContainer.setId(2);
		container.addView(inContainer);

		// With only an activity or only a container, get searches that one: id 1 lives in the
		// activity and id 2 in the container.
		assertSame(inActivity, new ViewGetter(activity).get(1));
		assertSame(inContainer, new ViewGetter(container).get(2));
		assertNull(new ViewGetter(container, activity).get(1));
	}
}
