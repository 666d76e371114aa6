package cog.android;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

public class VibratorUtil {
	private static Vibrator vibrator = null;
	/**
	 * The vibrator is cached per context and refetched whenever a different context object is
	 * passed. Holding the last context keeps it from being collected.
	 */
	private static Context lastContext = null;
	
	private static final int MS_VIBRATE = 1000;
	private static final int MS_PAUSE = 1000;
	private static final int MS_WAIT_BEFORE_START = 0;
	
	
	
	private static Vibrator getVibrator(Context c)
	{
		// Compared by reference, so an equal but separate context still refetches.
		if (lastContext == null || lastContext != c || vibrator == null) {
			lastContext = c;
			vibrator = (Vibrator) lastContext.getSystemService(Context.VIBRATOR_SERVICE);
		}
		
		return vibrator;
	}
	
	
	
	
	/**
	 * Will vibrate the phone with the following sequence - 
	 * 
	 * IMPORTANT! : Make sure you have the 'VIBRATE' permission in your manifest!
	 * 
	 * The phone will wait before sending any vibrations.
	 * After it waits, it will vibrate, then it will pause. Then it will repeat the vibrate/pause sequence
	 * until the repeat value is reached. ( Boolean value, so the is either 0 or forever )  If you stop the vibration
	 * you must call 'VibratorUtil.stop()'.
	 * 
	 * @param c - The Context
	 * @param repeatVal - Will repeat the vibrate/pause sequence until this valus is reached (So will lbe torever)
	 */
	private static void fn_vibrate(Context c, int repeatVal)
	{
		fn_vibrate(c, repeatVal, MS_WAIT_BEFORE_START, MS_VIBRATE, MS_PAUSE);
	}
	


	
	
	/**
	 * Will vibrate the phone with the following sequence - 
	 * 
	 * IMPORTANT! : Make sure you have the 'VIBRATE' permission in your manifest!
	 * 
	 * The phone will wait before sending any vibrations.
	 * After it waits, it will vibrate, then it will pause. Then it will repeat the vibrate/pause sequence
	 * until the repeat value is reached. ( Boolean value, so the is either 0 or forever )  If you stop the vibration
	 * you must call 'VibratorUtil.stop()'.
	 * 
	 * @param c - The Context
	 * @param repeatVal - Will repeat the vibrate/pause sequence until this valus is reached (So will lbe torever)
	 * @param msWaitBeforeStart - How many milliseconds to wait before any vibrations will occur
	 * @param msEachVibration - How many milliseconds to vibrate before the pause happens
	 * @param msPause - How many milliseconds to pause between vibrations
	 */
	private static void fn_vibrate(Context c, int repeatVal, int msWaitBeforeStart, int msEachVibration, int msPauseBetweenVibrations)
	{
		if (c == null) return;
		
		// The pattern alternates off and on: wait, vibrate, pause. The repeat value is an index
		// into the pattern. 0 loops from the start until stop(), and -1 plays once. For example,
		// the defaults {0, 1000, 1000} buzz for 1s, rest for 1s, and repeat.
		getVibrator(c).vibrate(
			new long[]{ msWaitBeforeStart, msEachVibration, msPauseBetweenVibrations}, repeatVal);
	}
	
	
	
	/**
	 * Vibrate the phone indefinitely with the following parameters -	
	 * 
	 * 		- No wait before any vibrations
	 * 		- Vibrate for 1 second
	 * 		- Pause for 1 second
	 * 		- Do Vibrate/Pause repeatedly
	 * 
	 * The best and pretty much the easiest way to stop the vibration is to call '.stop()' from the VibratorUtil class
	 * 
	 * 
	 * @param c - The Context
	 * @param respectRingerModePolicy - If true, the vibration will only occur if the device is in 'Vibrate' mode or 'Loud' mode. If false
	 * 									it will vibrate regardless of the volume settings.
	 * 
	 * @param repeat - True to indefinitely vibrate, false just to have one iteration of the vibration pattern.
	 */
	public static void vibrate(Context c, boolean respectRingerModePolicy, boolean repeat)
	{
		vibrate(c, respectRingerModePolicy, repeat, MS_WAIT_BEFORE_START, MS_VIBRATE, MS_PAUSE);
	}
	
	
	/**
	 * Vibrate the phone indefinitely with the following parameters -	
	 * 
	 * 		- Wait ( User definable ) before any vibrations
	 * 		- Vibrate ( User definable )
	 * 		- Pause ( User definable )
	 * 		- Do Vibrate/Pause repeatedly
	 * 
	 * The best and pretty much the easiest way to stop the vibration is to call '.stop()' from the VibratorUtil class
	 * 
	 * 
	 * @param c 
	 * @param respectRingerModePolicy - If true, the vibration will only occur if the device is in 'Vibrate' mode or 'Loud' mode. If false
	 * 									it will vibrate regardless of the volume settings.
	 * 
	 * @param repeat - True to indefinitely vibrate, false just to have one iteration of the vibration pattern.
	 * 
	 * @param msWaitBeforeStart - How many milliseconds to wait before any vibrations will occur
	 * @param msEachVibration - How many milliseconds to vibrate before the pause happens
	 * @param msPause - How many milliseconds to pause between vibrations
	 */
	public static void vibrate(Context c, boolean respectRingerModePolicy, boolean repeat, int msWaitBeforeStart, int msEachVibration, int msPauseBetweenVibrations)
	{
		if (respectRingerModePolicy)
		{
			// Needs a non-null context. Silent mode skips the vibration, and any unknown ringer
			// mode skips it too.
			AudioManager audio = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
	        switch (audio.getRingerMode())
	        {
	        case AudioManager.RINGER_MODE_SILENT: break;
	        case AudioManager.RINGER_MODE_VIBRATE:
	        case AudioManager.RINGER_MODE_NORMAL:
	        	fn_vibrate(c, (repeat) ? (0) : (-1), msWaitBeforeStart, msEachVibration, msPauseBetweenVibrations);
	        	break;
	        }
		}
		else
			fn_vibrate(c, (repeat) ? (0) : (-1), msWaitBeforeStart, msEachVibration, msPauseBetweenVibrations);
	}
	
	
	
	
	
	
	
	
	/**
	 * Will vibrate the phone for the amount of '.vibrate(...)' milliseconds.
	 * The device will vibrate just as long as it is passed in this method. There should be no need to call 'VibratorUtil.stop()'
	 * 
	 * IMPORTANT! : Make sure you have the 'VIBRATE' permission in your manifest!
	 *  
	 * @param c
	 * @param millis
	 */
	public static void vibrate(Context c, long millis)
	{
		// A null context throws NullPointerException here, unlike the pattern form, which returns.
		getVibrator(c).vibrate(millis);
	}
	
	
	
	
	/**
	 * Will vibrate the phone for the amount of '.vibrate(...)' milliseconds.
	 * The device will vibrate just as long as it is passed in this method. There should be no need to call 'VibratorUtil.stop()'
	 * 
	 * IMPORTANT! : Make sure you have the 'VIBRATE' permission in your manifest!
	 *  
	 * @param c
	 * @param millis
	 * @param respectRingerModePolicy - If true, the vibration will only occur if the device is in 'Vibrate' mode or 'Loud' mode.
	 */
	public static void vibrate(Context c, long millis, boolean respectRingerModePolicy)
	{
		if (respectRingerModePolicy)
		{
			AudioManager audio = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
	        switch (audio.getRingerMode())
	        {
	        case AudioManager.RINGER_MODE_SILENT: break;
	        case AudioManager.RINGER_MODE_VIBRATE:
	        case AudioManager.RINGER_MODE_NORMAL:
	        	vibrate(c, millis);
	        	break;
	        }
		}
		else
			vibrate(c, millis);
	}
	
	
	
	
	
	
	
	
	public static void stop()
	{
		try {
			// Cancels only on the last cached vibrator. If nothing has vibrated yet, vibrator is
			// null and the exception is caught, so stop does nothing.
			vibrator.cancel();
		} catch (NullPointerException e) {}
	}
	
	
	
	
	
	
	
	
	/**
	 * A null context throws NullPointerException.
	 */
	public static boolean hasVibrator(Context c)
	{
		return getVibrator(c).hasVibrator();
	}
}
