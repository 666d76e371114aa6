/*
 * Robolectric tests for SmsSender, which hands a message to the platform SmsManager. The sender
 * turns the sent and delivery reports that come back through PendingIntents into state, error
 * messages and user callbacks. Each test resets the process-wide instance and sends through a
 * shared helper. It then fires the captured report intents by hand with chosen result codes.
 */
package cog.android.comm.sms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.telephony.SmsManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class SmsSenderTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** The sender is one per process; each test starts from a new one on its own activity. */
	@Before
	public void newSender() throws Exception {
		// The private static instance is cleared by reflection, so getInstance builds a new sender
		// bound to this test's activity instead of reusing an earlier one.
		Field singleton = SmsSender.class.getDeclaredField("_singleton");
		singleton.setAccessible(true);
		singleton.set(null, null);
	}

	private ShadowSmsManager.TextSmsParams send(SmsSender sender) {
		sender.setDestinationNumber("5550100");
		sender.setSMSC("5550199");
		sender.setMessage("Hello");
		sender.send();
		// The shadow keeps the parameters of the last text sent, including both report intents
		// fired later.
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	/** Idles the main looper until the sender's polling timers have posted the expected run. */
	private void waitFor(List<String> runs, int size) throws InterruptedException {
		// Checks up to 50 times, 100 ms apart (about 5 s), idling the main looper each time and
		// stopping once enough runs are logged; it never fails itself and leaves that to the
		// assertions after it.
		for (int i = 0; i < 50 && runs.size() < size; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void sendHandsEachMessageOnAndRunsItsReports() throws Exception {
		SmsSender sender = SmsSender.getInstance(activity);
		List<String> runs = new CopyOnWriteArrayList<String>();
		sender.onBeforeSend(() -> runs.add("before"));
		sender.onSmsSent(() -> runs.add("sent"));
		sender.onSmsDelivered(() -> runs.add("delivered"));
		ShadowSmsManager.TextSmsParams sms = send(sender);
		assertEquals("5550100", sms.getDestinationAddress());
		assertEquals("5550199", sms.getScAddress());
		assertEquals("Hello", sms.getText());
		// The before-send callback runs inside send, while sent and delivered wait for their
		// reports.
		assertEquals("[before]", runs.toString());

		sms.getSentIntent().send(activity, Activity.RESULT_OK, null);
		waitFor(runs, 2);
		assertTrue(sender.smsSent());
		sms.getDeliveryIntent().send(activity, Activity.RESULT_OK, null);
		waitFor(runs, 3);
		assertTrue(sender.smsDelivered());
		assertEquals("[before, sent, delivered]", runs.toString());

		sender.setMessage("Running late");
		sender.send();
		sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("Running late", sms.getText());
		// A new send clears the sent flag until its own report arrives; no delivery report is
		// fired this time, so five runs are expected.
		assertFalse(sender.smsSent());
		sms.getSentIntent().send(activity, Activity.RESULT_OK, null);
		waitFor(runs, 5);
		assertTrue(sender.smsSent());
		assertEquals("[before, sent, delivered, before, sent]", runs.toString());
	}

	@Test
	public void aFailureReportGivesItsErrorMessage() throws Exception {
		SmsSender sender = SmsSender.getInstance(activity);
		ShadowSmsManager.TextSmsParams sms = send(sender);
		// A radio-off result on the sent report maps to ERROR_RADIO_OFF, and a cancelled delivery
		// report then replaces it with ERROR_SMS_NOT_DELIVERED.
		sms.getSentIntent().send(activity, SmsManager.RESULT_ERROR_RADIO_OFF, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(sender.smsSent());
		assertEquals(SmsSender.ERROR_RADIO_OFF, sender.getErrorMessage());
		sms.getDeliveryIntent().send(activity, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SmsSender.ERROR_SMS_NOT_DELIVERED, sender.getErrorMessage());
	}
}
