package cog.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Wraps the android AlarmManager so it can be easily setup
 *
 */
public class AlarmHelper {
	protected Context mContext = null;
	protected Intent mDataIntent = null;
	protected AlarmManager mAlarmManager = null;
	protected PendingIntent mAlarmIntent = null;
	
	
	/**
	 * Added to nothing here: triggerInTime adds its offset to the current time, not to this field.
	 */
	protected long mTimeFromNow = 0L;
	
	protected int mAlarmType = 0;
	
	
	public static final int FLAG_REPLACE_LAST_ALARM = 0x0001;	
	public static final int FLAG_CREATE_NEW_ALARM = 0x0002;
	protected int mAlarmFlag = FLAG_REPLACE_LAST_ALARM;
	
	/**
	 * -1 means no code was set, so FLAG_CREATE_NEW_ALARM falls back to the current time as the
	 * request code.
	 */
	protected int mRequestCode = -1;
	
	
	/**
	 * The context required for initializing the AlarmManager
	 * The data intent is an intent that represents the data that will be
	 * passe through the pending intent.
	 * 
	 * Turns the phone on when alarm is fired
	 * 
	 * @param context
	 * @param alarmDataIntent
	 */
	public AlarmHelper(Context c, Intent alarmDataIntent) {
		this(c, alarmDataIntent, true);		
	}
	
	
	/**
	 * 
	 * @param context
	 * @param alarmDataIntent
	 * @param doWakeupPhone - WILL NOT turn ON phone when alarm is fired if false
	 */
	public AlarmHelper(Context c, Intent alarmDataIntent, boolean doWakeupPhone)
	{
		mContext = c;
		mDataIntent = alarmDataIntent;
		
		// All alarms from this helper go through this one manager; cancel() sets it to null, so
		// the helper cannot be used after that.
		mAlarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
	
		// Both types are wall-clock times in millis since the epoch, so trigger times must be
		// absolute, not elapsed since boot.
		if(doWakeupPhone)
			mAlarmType = AlarmManager.RTC_WAKEUP;
		else
			mAlarmType = AlarmManager.RTC;
		
	}
	
	
	
	/**
	 * 
	 * @param specifiedDateTime - The time in millis, offset from the EPOCH to trigger the event
	 */
	public void triggerAtTime(long specifiedDateTime) 
	{
		setAlarm(specifiedDateTime);
	}
	
	
	/**
	 * An alternative to just using 	
	 * </FULL PATH>.FLAG_CREATE_NEW_ALARM
	 * 
	 * And
	 * </FULL PATH>.FLAG_REPLACE_LAST_ALARM
	 * 
	 * You can set it as the second parameter, with the respective parameter also being sent in 
	 * this method.
	 * 
	 * @param specifiedDateTime
	 * @param alarmFlag
	 */
	public void triggerAtTime(long specifiedDateTime, int alarmFlag)
	{
		// The flag is kept on the object, so it also applies to later calls that pass no flag.
		mAlarmFlag = alarmFlag;
		triggerAtTime(specifiedDateTime);
	}
	
	
	/**
	 * This is like the 'triggerAtTime', however in this case it is assumed
	 * that you have calculated the time that it will go off already. And that
	 * time ( the 'x' in mills ) will be added to the amount of milliseconds
	 * from the time that this method is called to calculate when the alarm
	 * will go off.
	 * 
	 * @param millisFromNow
	 */
	
	public void triggerInTime(long millisFromNow)
	{
		// Example: called at 1,000,000 with millisFromNow 5,000, the alarm fires at 1,005,000. A
		// negative offset gives a past time.
		setAlarm(Calendar.getInstance().getTimeInMillis() + millisFromNow);
	}
	
	
	/**
	 * 
	 * @param millisFromNow
	 * @param alarmFlag
	 */
	public void triggerInTime(long millisFromNow, int alarmFlag)
	{
		mAlarmFlag = alarmFlag;
		triggerInTime(millisFromNow);
	}
	
	
	
	
	/**
	 * Trigger the event immediately
	 */
	
	public void trigger() 
	{
		setAlarm(Calendar.getInstance().getTimeInMillis());
	}
	
	
	public void trigger(int alarmFlag)
	{
		mAlarmFlag = alarmFlag;
		trigger();
	}
	
	
	
	protected void setAlarm(long timeInMillis)
	{
		// Any flag value other than the two constants keeps request code 0, which acts like
		// FLAG_REPLACE_LAST_ALARM.
		int requestCode = 0;
		
		switch(mAlarmFlag)
		{
		case FLAG_REPLACE_LAST_ALARM :
			requestCode = 0;
			break;
		case FLAG_CREATE_NEW_ALARM :
			// The millisecond clock is cast to int, so it wraps and may be negative. Two alarms
			// made in the same millisecond get the same code.
			requestCode = 
				(mRequestCode == -1)
					? (int)Calendar.getInstance().getTimeInMillis()
					: (mRequestCode)
				;
			break;
		}
		
		// A PendingIntent with the same request code and an equal intent is matched to an existing
		// one, so code 0 makes each new alarm take over the last one's slot.
		mAlarmIntent = PendingIntent.getBroadcast(
				mContext,
				requestCode,				
				mDataIntent,
				PendingIntent.FLAG_ONE_SHOT
				);
		
		mAlarmManager.set(mAlarmType, timeInMillis, mAlarmIntent);
	}
	
	
	
	/** 
	 * Is a way to create multiple Alarms for different events.
	 * The alarm manager uses this request code and they must all be unique, That is why we 
	 * need to provide a default one that will not conflict with other simple tasks.
	 * 
	 */
	public void setRequestCode(int requestCode)
	{
		mRequestCode = requestCode;
	}
	
	
	
	
	/**
	 * Only the most recently set alarm is cancelled, because mAlarmIntent holds only the last
	 * PendingIntent.
	 */
	public void cancel() 
	{
		mAlarmManager.cancel(mAlarmIntent);
		// Any later trigger or cancel call on this helper throws NullPointerException.
		mAlarmManager = null;
	}
	
}
