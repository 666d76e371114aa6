/*
 * Static wrappers over Environment that return the external storage root and its public Downloads,
 * Music and Pictures directories, for SdcardHelper and other callers.
 */
package cog.android.filesystem;

import android.os.Environment;

import java.io.File;

public class ExtStorageUtil {
	
	public static File getDir(){
		return Environment.getExternalStorageDirectory();
	}
	
	/**
	 * Get the public Downloads directory of external storage
	 * @return the Downloads directory
	 */
	public static File getDownloadsDir() {
		return Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOWNLOADS );
	}
	
	public static File getMusicDir() {
		return Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_MUSIC );
	}	
	
	public static File getPicturesDir() {
		return Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES );
	}
}
