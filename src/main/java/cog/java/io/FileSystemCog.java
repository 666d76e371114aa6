package cog.java.io;

import java.io.File;
import java.io.IOException;

/**
 * Creates and deletes files and folders on java.io.File; a call that fails on I/O returns null.
 */
public class FileSystemCog {

	public static FileSystemCog newInstance() {
		return new FileSystemCog();
	}

	/**
	 * Makes the folder and any missing parents; a folder already there is returned as it is.
	 */
	public File createDirectory( String path ) {
		File dir = new File( path );
		// isDirectory comes first because mkdirs() returns false for a folder that already exists.
		if ( dir.isDirectory() || dir.mkdirs() ) {
			return dir;
		}
		return null;
	}

	/**
	 * A file already there keeps its content.
	 */
	public File createFile( String path ) {
		File file = new File( path );
		if ( file.isFile() ) {
			return file;
		}
		return createNewFile( path );
	}

	/**
	 * A file already there is replaced by an empty one.
	 */
	public File createNewFile( String path ) {
		File file = new File( path );
		// The absolute form gives a bare name such as "a.txt" the working directory as its parent,
		// instead of null.
		File parent = file.getAbsoluteFile().getParentFile();
		if ( parent != null && createDirectory( parent.getPath() ) == null ) {
			return null;
		}
		try {
			// createNewFile() returns false when the file exists, so an existing file is removed
			// first.
			if ( file.exists() && !file.delete() ) {
				return null;
			}
			return file.createNewFile() ? file : null;
		} catch ( IOException e ) {
			return null;
		}
	}

	/**
	 * Deletes the folder with all that is in it; true when it is gone.
	 */
	public boolean deleteDirectory( File dir ) {
		// listFiles() gives null for a plain file or a folder that cannot be read. In that case
		// only dir itself is deleted.
		File[] children = dir.listFiles();
		if ( children != null ) {
			for ( File child : children ) {
				if ( child.isDirectory() ) {
					// Failures in children are ignored here and show up as false from the final
					// delete.
					deleteDirectory( child );
				} else {
					child.delete();
				}
			}
		}
		return dir.delete();
	}
}
