/*
 * Robolectric tests for the Android helpers: alarms, alert and confirm dialogs, background work,
 * connectivity checks, orientation locking, preferences, toasts and vibration. Each test drives a
 * helper against the framework's system services. It then reads the result back through
 * Robolectric shadows, such as the scheduled alarms, the latest dialog or toast, or the vibrator's
 * last pattern. Work the helpers post to the main looper becomes visible only after idle() drains
 * it, so most assertions follow an idle() call. Service state such as the ringer mode or the
 * active network is set inside the test that needs it.
 */
package cog.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Surface;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	/**
	 * The Robolectric application serves as the context and as the source of every system service
	 * the shadows are read from.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs every task queued on the main looper at once; dialogs and toasts the helpers post only
	 * show up after this.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Activity activity() {
		// Each call builds a new, fully set-up activity, needed where a helper must show a dialog
		// or reach the window.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private ShadowVibrator vibrator() {
		// The shadow records the last duration, pattern and repeat index, and whether vibration
		// was cancelled.
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
	}

	// ---- alarms

	private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		// The list is read afresh on each call, so assertions after a helper call see the alarms
		// scheduled at that moment.
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	@Test
	public void alarmsAreScheduledAtTheirTimesAndCancelTakesTheLast() {
		// Alarms made through the two-argument constructor are expected as RTC_WAKEUP broadcasts.
		AlarmHelper helper = new AlarmHelper(app, new Intent("cog.test.ALARM"));
		helper.triggerAtTime(5000000L);
		assertEquals(1, alarms().size());
		assertEquals(5000000L, alarms().get(0).getTriggerAtMs());
		assertEquals(AlarmManager.RTC_WAKEUP, alarms().get(0).getType());
		assertTrue(alarms().get(0).operation.isBroadcast());

		// The time is taken before and after the relative and immediate alarms so each trigger
		// time can be checked against a window: with before B and after A, the in-time alarm must
		// fall in B + 60000 to A + 60000, and the trigger() alarm in B to A.
		long before = Calendar.getInstance().getTimeInMillis();
		// FLAG_CREATE_NEW_ALARM adds this alarm beside the first rather than replacing it, which
		// the count of 3 below relies on.
		helper.triggerInTime(60000L, AlarmHelper.FLAG_CREATE_NEW_ALARM);
		helper.setRequestCode(7);
		helper.trigger();
		long after = Calendar.getInstance().getTimeInMillis();
		assertEquals(3, alarms().size());
		long inTime = alarms().get(1).getTriggerAtMs();
		long now = alarms().get(2).getTriggerAtMs();
		assertTrue(inTime >= before + 60000L && inTime <= after + 60000L);
		assertTrue(now >= before && now <= after);

		// cancel must remove only the latest alarm, the one set by trigger(), leaving the 5000000
		// alarm and the in-time alarm in place.
		helper.cancel();
		assertEquals(2, alarms().size());
		assertEquals(inTime, alarms().get(1).getTriggerAtMs());
	}

	@Test
	public void replacingAlarmsKeepOneSlot() {
		// The false third argument is expected to give plain RTC alarms instead of wakeup ones.
		AlarmHelper helper = new AlarmHelper(app, new Intent("cog.test.ALARM"), false);
		helper.triggerAtTime(5000000L);
		// FLAG_REPLACE_LAST_ALARM swaps the 5000000 alarm for the 7000000 one, so a single alarm
		// stays scheduled.
		helper.triggerAtTime(7000000L, AlarmHelper.FLAG_REPLACE_LAST_ALARM);
		assertEquals(1, alarms().size());
		assertEquals(7000000L, alarms().get(0).getTriggerAtMs());
		assertEquals(AlarmManager.RTC, alarms().get(0).getType());
	}

	// ---- alert dialogs

	@Test
	public void alertShowsItsTextsAndRunsOnOkOnce() {
		AtomicInteger ok = new AtomicInteger();
		// The strings come message first, then title, then button label, as the assertions below
		// show; the last argument runs when the positive button is pressed.
		Alerter.alert(activity(), "Saved", "Note", "Fine", ok::incrementAndGet);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Note", shadowOf(dialog).getTitle());
		assertEquals("Saved", shadowOf(dialog).getMessage());
		assertEquals("Fine", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// The click must dismiss the dialog and run the action exactly once.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(1, ok.get());

		// The one-message error form is expected to use the title Error and an OK button.
		Alerter.errorAlert(activity(), "Broken");
		idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error", shadowOf(dialog).getTitle());
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
	}

	@Test
	public void alertWithoutMessageOrActivityShowsNothing() {
		// A null message on an activity, and a non-activity context with a message, must both
		// leave no dialog behind.
		Alerter.alert(activity(), null);
		Alerter.alert(app, "Saved");
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	// ---- confirm dialogs

	@Test
	public void confirmRunsTheClickedButtonsListener() {
		AtomicReference<String> clicked = new AtomicReference<String>();
		// The two-listener form labels its buttons Yes and No; pressing the negative one must run
		// only the second listener.
		Confirmer.confirm(activity(), "Delete?", (d, w) -> clicked.set("yes"), (d, w) -> clicked.set("no"));
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete?", shadowOf(dialog).getMessage());
		assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("no", clicked.get());

		// The long form takes message, title, positive label and negative label; a null negative
		// listener is accepted.
		Confirmer.confirm(activity(), "Send?", "Mail", "Send", "Keep", (d, w) -> clicked.set("send"), null);
		idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Mail", shadowOf(dialog).getTitle());
		assertEquals("Keep", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("send", clicked.get());
	}

	@Test
	public void confirmAppliesCancelableFlags() {
		// The two trailing false flags must make the dialog neither cancelable nor closable by a
		// touch outside it.
		Confirmer.confirm(activity(), "Go?", null, null, null, null, null, null, null, false, false);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(dialog).isCancelable());
		assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
	}

	// ---- background work

	@Test
	public void backgroundTaskRunsOffTheMainThread() throws Exception {
		// The latch counts both jobs, and the 10 second wait turns a job that never runs into a
		// failed assertion rather than a hung test.
		CountDownLatch done = new CountDownLatch(2);
		AtomicReference<Thread> task = new AtomicReference<Thread>();
		AtomicReference<Thread> worker = new AtomicReference<Thread>();
		new BackgroundTask(() -> { task.set(Thread.currentThread()); done.countDown(); }).run();
		// WorkerProcess starts its job from the constructor; no run call is made.
		new WorkerProcess(() -> { worker.set(Thread.currentThread()); done.countDown(); });
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// Each job recorded the thread it ran on, and that thread must differ from the test
		// thread.
		assertNotSame(Thread.currentThread(), task.get());
		assertNotSame(Thread.currentThread(), worker.get());
	}

	@Test
	public void workerProcessWithoutTaskDoesNothing() {
		// With AsyncTask made to run inline on the calling thread, any exception from the null
		// task would surface in this test; it passes when nothing is thrown.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		new WorkerProcess(null);
	}

	// ---- connectivity

	@Test
	public void ifConnectedRunsTheActionForTheNetworkState() {
		AtomicReference<String> ran = new AtomicReference<String>();
		// Robolectric starts with an active network, so the online action runs; the false last
		// argument asks for no offline toast.
		InternetUtil.ifConnected(app, () -> ran.set("online"), () -> ran.set("offline"), false);
		assertEquals("online", ran.get());
		// Clearing the active network makes the same call take the offline branch.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		InternetUtil.ifConnected(app, () -> ran.set("online"), () -> ran.set("offline"), false);
		assertEquals("offline", ran.get());
	}

	@Test
	public void offlineWithoutActionToastsByDefault() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no offline action and a true last argument, a toast with this fixed text is
		// expected, and it appears only after idle.
		InternetUtil.ifConnected(app, null, null, true);
		idle();
		assertEquals("No Internet Connection.", ShadowToast.getTextOfLatestToast());
	}

	// ---- orientation lock

	@Test
	public void lockKeepsTheCurrentShapeAtEveryRotation() {
		Activity activity = activity();
		// The default portrait configuration at rotation 0 locks to portrait.
		OrientationLocker.lock(activity);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
		// Each step changes both the resource orientation and the display rotation before locking
		// again: land at 90 is expected to give landscape, port at 270 portrait, and land at 180
		// reverse landscape.
		RuntimeEnvironment.setQualifiers("land");
		display.setRotation(Surface.ROTATION_90);
		OrientationLocker.lock(activity);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("port");
		display.setRotation(Surface.ROTATION_270);
		OrientationLocker.lock(activity);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("land");
		display.setRotation(Surface.ROTATION_180);
		OrientationLocker.lock(activity);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
	}

	// ---- preferences

	@Test
	public void storageSavesReadsRemovesAndClears() {
		// Both factories give a store over a named preferences file; the second name checks that
		// keys do not leak between files.
		StorageUtil storage = StorageUtil.getInstance(app, "cog.test");
		StorageUtil other = StorageUtil.newInstance(app, "cog.other");
		storage.save("name", "Ann");
		storage.save("age", 41);
		storage.save("ratio", 0.5f);
		storage.save("admin", true);
		storage.save("since", 1234567890123L);
		assertEquals("Ann", storage.getString("name", null));
		assertEquals(41, storage.getInt("age", 0));
		assertEquals(0.5f, storage.getFloat("ratio", 0f), 0f);
		assertTrue(storage.getBoolean("admin", false));
		assertEquals(1234567890123L, storage.getLong("since", 0L));
		// Five keys of five types were saved, so getAll holds exactly five entries.
		assertEquals(5, storage.getAll().size());
		assertTrue(other.getAll().isEmpty());

		// remove and delete are both expected to drop a single key.
		storage.remove("name");
		storage.delete("age");
		assertNull(storage.getString("name", null));
		assertEquals(-1, storage.getInt("age", -1));
		storage.clear();
		// A new store on the same name is empty, so clear reached the persisted file and not just
		// this object.
		assertTrue(StorageUtil.newInstance(app, "cog.test").getAll().isEmpty());
	}

	@Test
	public void withoutAutoCommitASaveShowsOnlyAfterCommit() {
		StorageUtil storage = StorageUtil.newInstance(app, "cog.test");
		// With auto commit off, save is held back until commit, so the read before commit gets the
		// default.
		storage.setAutoCommit(false);
		try {
			storage.save("name", "Ann");
			assertNull(storage.getString("name", null));
			storage.commit();
			assertEquals("Ann", storage.getString("name", null));
		} finally {
			// Turns auto commit back on even when an assertion above fails.
			storage.setAutoCommit(true);
		}
	}

	// ---- toasts

	@Test
	public void toastsShowTheirTextLengthAndLayout() {
		Toaster.toast(app, "Short");
		idle();
		assertEquals("Short", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

		Toaster.toastLong(app, "Long");
		idle();
		assertEquals("Long", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

		// The layout is looked up by name at run time in the app's resources, and its text view is
		// found by the tag text.
		int layout = app.getResources().getIdentifier("custom_toast", "layout", app.getPackageName());
		Toaster.customToast(app, "Custom", layout);
		idle();
		TextView label = (TextView) ShadowToast.getLatestToast().getView().findViewWithTag("text");
		assertEquals("Custom", label.getText().toString());

		// toastVibrate shows a plain toast and also vibrates for 150 ms.
		Toaster.toastVibrate(app, "Buzz");
		idle();
		assertEquals("Buzz", ShadowToast.getTextOfLatestToast());
		assertTrue(vibrator().isVibrating());
		assertEquals(150L, vibrator().getMilliseconds());
	}

	@Test
	public void customToastWithoutTaggedTextThrows() {
		// This platform layout has no view tagged text, so the failure is expected when idle runs
		// the posted toast work, not at the call itself.
		Toaster.customToast(app, "Custom", android.R.layout.simple_list_item_1);
		assertThrows(RuntimeException.class, HelpersTest::idle);
	}

	// ---- vibration

	@Test
	public void vibratorUtilVibratesPatternsAndStops() {
		// A single duration is recorded as the vibrator's milliseconds.
		VibratorUtil.vibrate(app, 400L);
		assertEquals(400L, vibrator().getMilliseconds());

		// A true third argument makes the pattern 10, 20, 30 repeat from index 0.
		VibratorUtil.vibrate(app, false, true, 10, 20, 30);
		assertArrayEquals(new long[] {10, 20, 30}, vibrator().getPattern());
		assertEquals(0, vibrator().getRepeat());
		// With no pattern given, the default 0, 1000, 1000 is used, and a false third argument
		// gives repeat -1, which plays it once.
		VibratorUtil.vibrate(app, false, false);
		assertArrayEquals(new long[] {0, 1000, 1000}, vibrator().getPattern());
		assertEquals(-1, vibrator().getRepeat());

		// stop takes no context and must cancel the vibration started above.
		VibratorUtil.stop();
		assertTrue(vibrator().isCancelled());
		assertTrue(VibratorUtil.hasVibrator(app));
		// hasVibrator follows the device, which the shadow here reports as having none.
		vibrator().setHasVibrator(false);
		assertFalse(VibratorUtil.hasVibrator(app));
	}

	@Test
	public void silentModeSkipsVibrationThatRespectsIt() {
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// With the ringer silent, the duration call with true and the pattern call whose first
		// flag is true must not vibrate, while the duration call with false still does.
		VibratorUtil.vibrate(app, 400L, true);
		VibratorUtil.vibrate(app, true, true);
		assertFalse(vibrator().isVibrating());
		VibratorUtil.vibrate(app, 400L, false);
		assertTrue(vibrator().isVibrating());
	}
}
