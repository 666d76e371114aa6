/*
 * Runs a Runnable on an AsyncTask worker thread at background priority once run() is called; mTask
 * must not be null.
 */
package cog.android;

import android.os.AsyncTask;
import android.os.Process;

public class BackgroundTask extends AsyncTask<Void, Void, Void>
{
	private Runnable mTask = null;
	
	
	public BackgroundTask(Runnable task)
	{
		mTask = task;
	}
	
	
	public void run()
	{
		execute();
	}
	

	@Override
	protected Void doInBackground(Void... params) 
	{
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		mTask.run();		
		return null;
	}

}
