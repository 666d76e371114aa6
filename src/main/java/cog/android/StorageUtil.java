package cog.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class StorageUtil 
{
	/** The Instance from calling getInstance() */
	protected static StorageUtil _instance = null;

	/** The datastore to use */
	protected SharedPreferences _datastore = null;
	protected String _prefsName = null;

	/** Editor for storing */
	protected SharedPreferences.Editor _editor = null;

	/** The class this is being called from */
	protected Context _context = null;

	/** Determins whether or not to save without having to call .commit() */
	protected static boolean _autoCommit = true; 




	/**
	 * Opens at once, so the context must not be null.
	 */
	protected StorageUtil(Context context, String prefsName)
	{
		_context = context;
		_prefsName = prefsName;
		open(prefsName);
	}



	/**
	 * Return a new instance of the StorageUtil.
	 * This will work alongside the 'getInstance(...)' method. <br/>
	 * But if you just wanted to get a new instance of the storage, this is how you can get it.
	 * 
	 * @param context
	 * @param prefsName
	 * @return
	 */
	public static StorageUtil newInstance(Context context, String prefsName)
	{
		return new StorageUtil(context, prefsName);
	}




	/**
	 * Get the Singleton instance of this class.
	 * 
	 * IMPORTANT : If you want to get an instance with a different PrefsName, the previous
	 * instance will go away. So you will need one for each prefs name. OR you will need to
	 * call the StorageUtil.getInstance() method with each prefs name.
	 * @param context
	 * @param prefsName
	 * @return
	 */
	public static StorageUtil getInstance(Context context, String prefsName)
	{
		// A null prefsName throws NullPointerException only when an instance already exists.
		// Otherwise it is passed on to getSharedPreferences.
		if (_instance == null || !_instance._prefsName.equals(prefsName))
			_instance = new StorageUtil(context.getApplicationContext(), prefsName);

		return _instance;
	}



	/**
	 * Set the storage to automatically commit values
	 */
	public void setAutoCommit(boolean autocommit)
	{
		// Static, so this changes auto-commit for every instance, not just this one.
		_autoCommit = autocommit;
	}

	/**
	 * Will tell you whether or not the storage has auto commitments
	 * @return
	 */
	public boolean getAutoCommit()
	{
		return _autoCommit;
	}
	
	
	
	
	
	
	//==============================================================================================================



	/**
	 * Will commit the items if, AutoCommit is turned on
	 */
	protected void tryCommit()
	{
		// commit() writes to disk at once, on the calling thread.
		if (_autoCommit)
			_editor.commit();

		/*
		 *  If auto commit is turned off, the .commit() method need to be called 
		 *  manually
		 */
	}




	/**
	 * Call for the commit to be transacted
	 */
	public void commit()
	{
		// Needed after saves made while auto-commit is off. Until then, the pending edits are not
		// visible through the getters.
		_editor.commit();
	}






	//============================================================================================================



	/**
	 * Try to resume savins if possible
	 */
	protected void checkState()
	{
		/** If its null, try to resume saving after load. */
		if (_datastore == null) 
		{
			// Since open() always sets the datastore, this reopen branch only matters if
			// _datastore was cleared somewhere else.
			if (_prefsName == null)
				throw new RuntimeException("***** Storage not opened! Cannot identify storage name. *****");

			else open(_prefsName);
		}
	}




	/**
	 * 
	 * Use this method to re-open a storage with a different name at any time.
	 * 
	 * @param prefsName The name of the TextFile that the Objects will be saved to.
	 * @return
	 */
	public SharedPreferences open(String prefsName)
	{
		_prefsName = prefsName;

		// MODE_PRIVATE limits access to this app. The same name gives the same file across calls.
		_datastore = _context.getSharedPreferences(_prefsName, Context.MODE_PRIVATE);

		// A new editor here discards any edits not yet committed on the earlier one.
		_editor = _datastore.edit();

		return _datastore;
	}







	
	
	//===================================================================================================
	//
	//			Saving methods
	//
	//


	/**
	 * Saves a String to the specified field
	 * @param field
	 * @param stringValue
	 */
	public void save(String field, String stringValue)
	{
		checkState();
		_editor.putString(field, stringValue);
		tryCommit();
	}



	/**
	 * Saves a boolean to the specified field
	 * @param field
	 * @param boolValue
	 */
	public void save(String field, boolean boolValue)
	{
		checkState();
		_editor.putBoolean(field, boolValue);
		tryCommit();
	}




	/**
	 * Saves an int value to the specified field.
	 * @param field
	 * @param intValue
	 */
	public void save(String field, int intValue)
	{
		checkState();
		_editor.putInt(field, intValue);
		tryCommit();
	}





	/**
	 * Saves a float to the specified field
	 * @param field
	 * @param floatValue
	 */
	public void save(String field, float floatValue)
	{
		checkState();
		_editor.putFloat(field, floatValue);
		tryCommit();
	}



	/**
	 * Saves a long value to the specified field
	 * @param field
	 * @param longValue
	 */
	public void save(String field, long longValue)
	{
		checkState();
		_editor.putLong(field, longValue);
		tryCommit();
	}




















	//===================================================================================================
	//
	//				Load/Get Methods
	//

	/**
	 * Get a String value from the specified field that is in the datastore
	 * @return The value currently associated with the specified field
	 */
	public String getString(String field, String defaultString) 
	{
		checkState(); 
		return _datastore.getString(field, defaultString);
	}

	/**
	 * Get our an Integer value from the specified field that is in the datastore
	 * @return The integer value that is associated with the specified field
	 */
	public int getInt(String field, int defaultInt)
	{
		checkState(); 
		return _datastore.getInt(field, defaultInt);
	}



	/**
	 * Returns a Float value from the specified field that is in the datastore
	 * @return The float that is associated with the specified field
	 */
	public float getFloat(String field, float defaultFloat) 
	{
		checkState(); 
		return _datastore.getFloat(field, defaultFloat);
	}


	/**
	 * Retrieve a boolean value from the specified field that is in the datastore
	 * @return The boolean associated with the specified field
	 */
	public boolean getBoolean(String field, boolean defaultboolVal) 
	{
		checkState(); 
		return _datastore.getBoolean(field, defaultboolVal);
	}


	/**
	 * Retrieve a Long value
	 * @return The long value
	 */
	public long getLong(String field, long defaultLong) 
	{
		checkState(); 
		return _datastore.getLong(field, defaultLong);
	}




















	//===================================================================================================
	//
	//				Methods that operate on the Datastore
	//




	/**
	 * Returns all of the items that this current storage has stored. <br/>
	 * Returns the map of String/Object pairs
	 * @return
	 */
	public Map<String,?> getAll()
	{
		checkState(); 
		// Returns the map from SharedPreferences. It should be read only, not changed.
		return _datastore.getAll();
	}






	/**
	 * Removes an item from the datastore based on it's field
	 * 
	 * THIS IS THE SAME AS CALLING 'delete'
	 * 
	 * @param field
	 */
	public void remove(String field)
	{
		checkState(); 
		_editor.remove(field);
		tryCommit();
	}


	/**
	 * Removes an item from the datastore  based on it's field
	 * 
	 * THIS IS THE SAME AS CALLING 'remove'
	 * 
	 * @param field
	 */
	public void delete(String field)
	{
		remove(field);
	}





	/**
	 * Clears the current registered datastore for all of it's items.
	 */
	public void clear()
	{
		checkState(); 
		// clear() runs before any puts in the same commit, so putting values and then clearing
		// before a commit keeps those puts.
		_editor.clear(); 
		tryCommit();
	}
}
