/*
 * Sends one text message at a time through the platform SmsManager and reports its progress to
 * optional callbacks. One shared instance registers two broadcast receivers that turn the sent and
 * delivered reports into volatile flags. send() resets that state, hands the message over with
 * pending intents for those broadcasts, and starts timer tasks that poll the flags every 200 ms to
 * run the callbacks. Separate one-second timers stop the polling after a set number of minutes.
 * Set the destination, message, optional SMSC and callbacks before calling send(), because which
 * polling timers start depends on the callbacks present at that moment.
 */
package cog.android.comm.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import java.util.Timer;
import java.util.TimerTask;

public class SmsSender {
	/**
	 * Static, and replaced with the new application context on every getInstance call.
	 */
	private static Context _context;
	private String _message = "";
	private String _destinationNumber = "";
	private String _smsc = null;
	public static final String SMS_ACTION = "cog.android.comm.SmsSender.SMS_ACTION";
	public static final String SMS_ACTION_SENT = "cog.android.comm.SmsSender.SMS_ACTION_SENT";
	public static final String SMS_ACTION_DELIVERED = "cog.android.comm.SmsSender.SMS_ACTION_DELIVERED";
	private BroadcastReceiver _receiverForSmsSent;
	private BroadcastReceiver _receiverForSmsDelivered;
	private Intent _intentForSmsSent;
	private Intent _intentForSmsDelivered;
	private PendingIntent _pendingIntentForSmsSent;
	private PendingIntent _pendingIntentForSmsDelivered;
	/**
	 * Volatile because the receivers write these flags while Timer threads read them.
	 */
	private volatile boolean _smsSent = false;
	private volatile boolean _smsDelivered = false;
	private String _errorMessage = "";
	private Runnable _actionOnSmsDelivered;
	private Runnable _actionOnSmsSent;
	private Runnable _actionOnBeforeSend;
	private Timer _timerForSmsSent;
	private Timer _timerForSmsDelivered;
	private Timer _timerForSentTimeout;
	private Timer _timerForDeliveredTimeout;
	/**
	 * Counts simulated milliseconds: each one-second tick adds 1000, and the first tick comes at
	 * once, so the count runs one second ahead of real time.
	 */
	private long _timeoutTrackerForSmsSent = 0;
	private long _timeoutTrackerForSmsDelivered = 0;
	private float _timeoutInMinsForSmsSent = 5; // minutes
	private float _timeoutInMinsForSmsDelivered = 10; // minutes
	private static final long TIMER_INTERVAL = 200; // 0.2s
	private Activity _activity;
	private Service _service;
	/**
	 * Built by the first getInstance call. Later calls never change the receivers or the stored
	 * Activity and Service.
	 */
	private static SmsSender _singleton;
	
	public static final String ERROR_GENERIC_FAILURE = "Generic failure";
	public static final String ERROR_NULL_PDU = "Null PDU";
	public static final String ERROR_NO_SERVICE = "No service";
	public static final String ERROR_RADIO_OFF = "Radio off";
	public static final String ERROR_SMS_NOT_DELIVERED = "SMS not delivered";
	
	private volatile boolean _hasError = false;
	private Timer _timerForError;
	
	/**
	 * _activity is set only when the given context is an Activity, and that alone decides whether
	 * the callbacks run on the UI thread.
	 */
	private SmsSender(Context context) {
		_context = context.getApplicationContext();
		
		if(context instanceof Activity) {
			_activity = (Activity)context;
		}
		
		if(context instanceof Service) {
			_service = (Service)context;
		}
		
		_timerForSmsSent = new Timer();
		_timerForSmsDelivered = new Timer();
		
		_timerForSentTimeout = new Timer();
		_timerForDeliveredTimeout = new Timer();
		
		_timerForError = new Timer();
		
		_receiverForSmsSent = new BroadcastReceiver() { 
			public void onReceive(Context context, Intent intent) { 
				// Result codes not listed here change no flag, so polling goes on until the
				// timeout ends it.
				switch (getResultCode()) {
					case Activity.RESULT_OK:
						_smsSent = true;
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						_hasError = true;
						setErrorMessage(ERROR_GENERIC_FAILURE);
						break;
					case SmsManager.RESULT_ERROR_NO_SERVICE:
						_hasError = true;
						setErrorMessage(ERROR_NO_SERVICE);
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU:
						_hasError = true;
						setErrorMessage(ERROR_NULL_PDU);
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						_hasError = true;
						setErrorMessage(ERROR_RADIO_OFF);
						break;
				}
			}
		};
		
		_receiverForSmsDelivered = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				switch(getResultCode())
				{
					case Activity.RESULT_OK:
						_smsDelivered = true;
						break;
					// RESULT_CANCELED from the delivery report counts as a failed delivery and
					// sets the error flag.
					case Activity.RESULT_CANCELED:
						_hasError = true;
						setErrorMessage(ERROR_SMS_NOT_DELIVERED);
						break;
				}
			}
		};
		

		// Receivers are registered on the application's context, so they keep getting the sent and
		// delivered reports after the activity or service passed in is gone.
		_context.registerReceiver(_receiverForSmsSent, new IntentFilter(SMS_ACTION_SENT));
		_context.registerReceiver(_receiverForSmsDelivered, new IntentFilter(SMS_ACTION_DELIVERED));
		
		_intentForSmsSent = new Intent(SMS_ACTION_SENT);
		_intentForSmsDelivered = new Intent(SMS_ACTION_DELIVERED);
		
		// Both use request code 0, but their actions differ, so they remain two separate
		// PendingIntents. Each send reuses them.
		_pendingIntentForSmsSent = PendingIntent.getBroadcast(_context, 0, _intentForSmsSent, 0);  
		_pendingIntentForSmsDelivered = PendingIntent.getBroadcast(_context, 0, _intentForSmsDelivered, 0);
	}
	
	public static SmsSender getInstance(Context context) {
		// Only the application's context is kept statically, not the activity or service passed in.
		_context = context.getApplicationContext();
		
		if (_singleton == null) {
			_singleton = new SmsSender(context);
		}
		
		return _singleton;
	}
	
	public void setMessage(String msg) {
		_message = msg;
	}
	
	public String getMessage() {
		return _message;
	}
	
	public void setDestinationNumber(String number) {
		_destinationNumber = number;
	}
	
	public String getDestinationNumber() {
		return _destinationNumber;
	}
	
	private void setErrorMessage(String msg) {
		_errorMessage = msg;
	}
	
	public String getErrorMessage() {
		return _errorMessage;
	}
	
	public void setSMSC(String smsc) {
		_smsc = smsc;
	}
	
	public String getSMSC() {
		return _smsc;
	}
	
	/**
	 * When an Activity is known, the before-send callback goes through runOnUiThread. That runs it
	 * at once if send() is on the UI thread and queues it otherwise, in which case it may run
	 * after the message has been handed off.
	 */
	public void send() {
		if( _actionOnBeforeSend != null ) {
			if( _activity != null ) {
				_activity.runOnUiThread(new Runnable() {
					public void run() {
						// Checked again because onBeforeSend may replace the field before the
						// queued Runnable runs.
						if( _actionOnBeforeSend != null ) _actionOnBeforeSend.run();
					}
				});
			} else {
				if( _actionOnBeforeSend != null ) _actionOnBeforeSend.run();
			}
		}
		
		// Every message starts afresh: the last message's timers stop, new ones take their place,
		// and its flags, error and timeout counters are reset.
		_timerForSmsSent.cancel();
		_timerForSmsDelivered.cancel();
		_timerForSentTimeout.cancel();
		_timerForDeliveredTimeout.cancel();
		_timerForError.cancel();
		_timerForSmsSent = new Timer();
		_timerForSmsDelivered = new Timer();
		_timerForSentTimeout = new Timer();
		_timerForDeliveredTimeout = new Timer();
		_timerForError = new Timer();
		_smsSent = false;
		_smsDelivered = false;
		_hasError = false;
		setErrorMessage("");
		_timeoutTrackerForSmsSent = 0;
		_timeoutTrackerForSmsDelivered = 0;
		
		// A null _smsc makes the platform use its default service center.
		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage(_destinationNumber, _smsc, _message, _pendingIntentForSmsSent,
								   _pendingIntentForSmsDelivered);  
		
		_timerForSentTimeout.schedule(new TimerTask() {
			@Override
			public void run() {
				_timeoutTrackerForSmsSent += 1000;
				
				// The elapsed time in minutes, fractions included, so with the default of 5 the
				// timer stops at the first tick past 5 minutes (301000 / 60000 > 5).
				if ( (_timeoutTrackerForSmsSent / (1000f * 60)) > _timeoutInMinsForSmsSent ) {
					// Stopping the polling timer and this one is the only effect of the timeout; no
					// callback or error is raised, and a cancelled Timer cannot take new tasks.
					_timerForSmsSent.cancel();
					_timerForSentTimeout.cancel();
				}
			} },
		0,
		1000);
		
		_timerForDeliveredTimeout.schedule(new TimerTask() {
			@Override
			public void run() {
				_timeoutTrackerForSmsDelivered += 1000;
			
				// With the default of 10 minutes, this stops at the tick that reaches 601000. It
				// also stops the error timer.
				if ( (_timeoutTrackerForSmsDelivered / (1000f * 60)) > _timeoutInMinsForSmsDelivered ) {
					_timerForSmsDelivered.cancel();
					_timerForError.cancel();
					_timerForDeliveredTimeout.cancel();
				}
			} },
		0,
		1000);
		
		// When a sent callback exists, delivery polling starts only after the sent flag is seen.
		// Without one, delivery polling starts straight away in the else branch.
		if( _actionOnSmsSent != null ) {
			_timerForSmsSent.schedule(new TimerTask() {
				@Override
				public void run() {
					if( _smsSent ) {
						doOnSent();
						
						// doOnSent has just cancelled the timer running this task. The delivery
						// task goes on its own timer, so it still gets scheduled.
						if( _actionOnSmsDelivered != null ) {
							_timerForSmsDelivered.schedule(new TimerTask() {
								@Override
								public void run() {
									if( _smsDelivered ) {
										doOnDelivered();
									}
								} },
							0,
							TIMER_INTERVAL);
						}
					}
				} },
			0,
			TIMER_INTERVAL);
			
		} else if( _actionOnSmsDelivered != null ) {
			_timerForSmsDelivered.schedule(new TimerTask() {
				@Override
				public void run() {
					if( _smsDelivered ) {
						doOnDelivered();
					}
				} },
			0,
			TIMER_INTERVAL);
		}
		
		// This timer only stops itself once an error flag is set. An error leaves the sent or
		// delivered flag false, so that polling ends only by its timeout.
		_timerForError.schedule(new TimerTask() {
				@Override
				public void run() {
					if ( _hasError ) {
						_timerForError.cancel();
					}
				} },
		0,
		TIMER_INTERVAL);
	}
	
	/**
	 * Runs the sent callback, either on the UI thread or on the Timer thread with exceptions
	 * caught. It then cancels sent polling and its timeout so the callback fires once per send.
	 */
	private void doOnSent() {
		if( _actionOnSmsSent != null ) {
			if( _activity != null ) {
				_activity.runOnUiThread(new Runnable() {
					public void run() {
						_actionOnSmsSent.run();
					}
				});
			} else {
				try {
					_actionOnSmsSent.run();
				} catch (RuntimeException re) {

				} catch (Exception e) {

				}
			}
		}
		
		_timerForSmsSent.cancel();
		_timerForSentTimeout.cancel();
	}
	
	/**
	 * Like doOnSent, but for delivery. It also cancels the error timer, since nothing else is
	 * waited for after delivery.
	 */
	private void doOnDelivered() {
		if( _actionOnSmsDelivered != null ) {
			if( _activity != null ) {
				_activity.runOnUiThread(new Runnable() {
					public void run() {
						_actionOnSmsDelivered.run();
					}
				});
			} else {
				try {
					_actionOnSmsDelivered.run();
				} catch (RuntimeException re) {

				} catch (Exception e) {

				}
			}
		}
		
		_timerForSmsDelivered.cancel();
		_timerForDeliveredTimeout.cancel();
		_timerForError.cancel();
	}
	
	/**
	 * Lets callers poll progress without registering callbacks.
	 */
	public boolean smsSent() {
		return _smsSent;
	}
	
	public boolean smsDelivered() {
		return _smsDelivered;
	}
	
	public void onBeforeSend(Runnable actionOnBeforeSend) {
		_actionOnBeforeSend = actionOnBeforeSend;
	}
	
	public void onSmsSent(Runnable actionOnSmsSent) {
		_actionOnSmsSent = actionOnSmsSent;
	}
	
	public void onSmsDelivered(Runnable actionOnSmsDelivered) {
		_actionOnSmsDelivered = actionOnSmsDelivered;
	}
	
	/**
	 * The timeout is read on every tick, so a change takes effect even while a send is in
	 * progress. For example, 0.5 stops the timer at the tick that reaches 31000.
	 */
	public void setSentFeedbackTimeout(float timeoutInMins) {
		_timeoutInMinsForSmsSent = timeoutInMins;
	}
	
	public void setDeliveredFeedbackTimeout(float timeoutInMins) {
		_timeoutInMinsForSmsDelivered = timeoutInMins;
	}
	
}
