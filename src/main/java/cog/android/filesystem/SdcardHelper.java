/*
 * Resolves paths relative to one base directory and creates or deletes files there, passing
 * creation and directory deletion to FileSystemCog. The no-argument constructor uses the external
 * storage root as the base; the Context constructor uses the app's internal files directory. The
 * base path, base directory and FileSystemCog are static, so constructing any helper changes the
 * base for every existing one.
 */
package cog.android.filesystem;

import android.content.Context;

import cog.java.io.FileSystemCog;

import java.io.File;

public class SdcardHelper {
	private Context ctx;
	private static String basePath;
	private static File baseDir;
	private static FileSystemCog fsCog;
	
	public SdcardHelper() {
		fsCog = FileSystemCog.newInstance();
		baseDir = ExtStorageUtil.getDir();
		basePath = baseDir.getAbsolutePath();
	}
	
	public SdcardHelper(Context context) {
		this.ctx = context;
		fsCog = FileSystemCog.newInstance();
		baseDir = ctx.getFilesDir();
		basePath = baseDir.getAbsolutePath();
	}
	
	public File getFile( String path ) {
		// Joins with "/" without checking, so "a/b.txt" under a base of /files gives
		// /files/a/b.txt.
		return new File( basePath + "/" + path );
	}
	
	public File getDir( String path ) { return getFile( path ); }
	
	public File createDir( String path ) {
		return fn_createDir( basePath + "/" + path );
	}
	
	public File createDir( File dir, String path ) {
		return fn_createDir( dir.getPath() + "/" + path );
	}
	
	private File fn_createDir( String path ) {
		return fsCog.createDirectory( path );
	}
	
	public File createFile( String path ) {
		return fn_createFile( basePath + "/" + path );
	}
	
	public File createFile( File dir, String path ) {
		return fn_createFile( dir.getAbsolutePath() + "/" + path );
	}
	
	public File createNewFile( String path ) {
		return fsCog.createNewFile( basePath + "/" + path );
	}
	
	public File createNewFile( File dir, String path ) {
		return fsCog.createNewFile( dir.getAbsolutePath() + "/" + path );
	}
	
	private File fn_createFile( String path ) {		
		return fsCog.createFile( path );
	}
	
	public boolean delete( String path ) {
		File file = new File( basePath + "/" + path);
		
		return delete( file );
	}
	
	/**
	 * An existing directory goes to deleteDirectory. Anything else, including a path that does not
	 * exist, goes to File.delete, which returns false when nothing was deleted.
	 */
	public boolean delete( File file ) {
		if ( file.exists() && file.isDirectory() ) {
			return fsCog.deleteDirectory(file);
		} else {
			return file.delete();
		}	
	}
}
