/*
 * Robolectric tests for the external storage folders and for SdcardHelper. SdcardHelper creates,
 * finds and deletes files below a root folder: the app's files folder when it is given a context,
 * else external storage. Each test that creates files deletes its folder again.
 */
package cog.android.filesystem;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilesystemTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void externalFoldersAreTheEnvironmentsOwn() {
		// Each folder must be exactly the one Environment reports.
		File root = ExtStorageUtil.getDir();
		assertEquals(Environment.getExternalStorageDirectory(), root);
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), ExtStorageUtil.getDownloadsDir());
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), ExtStorageUtil.getMusicDir());
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ExtStorageUtil.getPicturesDir());
	}

	@Test
	public void filesAreCreatedFoundAndDeletedUnderTheFilesFolder() throws Exception {
		SdcardHelper helper = new SdcardHelper(app);
		// Nested folders are made in one call, relative to the files folder.
		File dir = helper.createDir("notes/2026");
		assertEquals(new File(app.getFilesDir(), "notes/2026"), dir);
		assertTrue(dir.isDirectory());

		File kept = helper.createFile("notes/2026/a.txt");
		FileWriter writer = new FileWriter(kept);
		writer.write("abc");
		writer.close();
		// Calling createFile again on an existing file must keep its three bytes.
		assertEquals(3, helper.createFile("notes/2026/a.txt").length());
		File fresh = helper.createNewFile("notes/b.txt");
		assertEquals(new File(app.getFilesDir(), "notes/b.txt"), fresh);
		assertTrue(fresh.isFile());
		// createNewFile also accepts a parent File in place of a path.
		assertTrue(helper.createNewFile(dir, "c.txt").isFile());
		assertEquals(kept, helper.getFile("notes/2026/a.txt"));

		assertTrue(helper.delete("notes/b.txt"));
		assertFalse(fresh.exists());
		// Deleting a folder removes its whole tree, here a subfolder holding two files.
		assertTrue(helper.delete("notes"));
		assertFalse(new File(app.getFilesDir(), "notes").exists());
	}

	@Test
	public void deletingAMissingPathIsFalse() {
		// A path that does not exist yields false rather than an exception.
		assertFalse(new SdcardHelper(app).delete("missing/a.txt"));
	}

	@Test
	public void theNoArgumentHelperWorksOnExternalStorage() {
		SdcardHelper helper = new SdcardHelper();
		File file = helper.createFile("cog/x.txt");
		assertEquals(new File(ExtStorageUtil.getDir(), "cog/x.txt"), file);
		assertTrue(file.isFile());
		// Removes the created folder from external storage again.
		assertTrue(helper.delete("cog"));
		assertFalse(file.exists());
	}
}
