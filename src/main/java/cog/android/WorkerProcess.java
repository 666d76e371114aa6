/*
 * Constructing an instance immediately starts an AsyncTask that runs the given Runnable on a
 * worker thread, or skips it when null.
 */
package cog.android;

import android.os.AsyncTask;

public class WorkerProcess {

	private Runnable action = null;
	
	public WorkerProcess(Runnable task)
	{
		this.action = task;
		
		new Worker().execute();
	}
	
	
	private class Worker extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params) {
			if (action != null)
				action.run();
			
			return null;
		}
		
	}
	
}
