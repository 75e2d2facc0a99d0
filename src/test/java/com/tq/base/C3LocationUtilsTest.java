/*
 * Checks C3LocationUtils' asset unpacking and its directory helpers against a small zip that is
 * built afresh in a temporary folder for each test. CopyAssets takes the zip's path, a
 * destination, the entry prefixes to take and a version number. The tests expect that version to
 * become the destination's modification time, and a folder already stamped with the same version
 * to be left as it is. They also expect no "_Tmp" folder beside the destination afterwards, even
 * after a failure.
 */
package com.tq.base;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class C3LocationUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File apk;
	private File dest;

	@Before
	public void makeApk() throws IOException {
		// Five entries: one directory entry, two files under assets/res, one under assets/other
		// and one outside assets. Each file holds its own entry name as UTF-8, so a copied file's
		// content shows which entry it came from.
		apk = tmp.newFile("game.apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			for (String name : new String[] {"assets/", "assets/res/a.txt", "assets/res/sub/b.txt",
					"assets/other/c.txt", "classes.dex"}) {
				zip.putNextEntry(new ZipEntry(name));
				// Directory entries carry no data.
				if (!name.endsWith("/")) {
					zip.write(name.getBytes(StandardCharsets.UTF_8));
				}
				zip.closeEntry();
			}
		}
		// Only a path; each test decides whether it exists before CopyAssets runs.
		dest = new File(tmp.getRoot(), "res");
	}

	@Test
	public void copyAssetsUnpacksTheFlaggedAssetsWithoutThePrefixAndStampsTheFolder() throws IOException {
		// With the prefix "assets/res", assets/res/sub/b.txt is expected at dest/res/sub/b.txt, so
		// "assets/" is dropped and "res" kept, while assets/other and classes.dex stay out.
		assertTrue(C3LocationUtils.CopyAssets(apk.getPath(), dest.getPath(), new String[] {"assets/res"}, 7));

		assertEquals("assets/res/sub/b.txt", new String(Files.readAllBytes(new File(dest, "res/sub/b.txt").toPath()), StandardCharsets.UTF_8));
		assertTrue(new File(dest, "res/a.txt").isFile());
		assertFalse(new File(dest, "other").exists());
		assertFalse(new File(dest, "classes.dex").exists());
		assertEquals(7, dest.lastModified());
		assertFalse(new File(dest.getPath() + "_Tmp").exists());
	}

	@Test
	public void copyAssetsKeepsAFolderOfTheSameVersionAndReplacesAnOlderOne() throws IOException {
		// A folder stamped 7 that holds a file the zip lacks looks like an earlier unpack of
		// version 7.
		assertTrue(dest.mkdir());
		File stale = new File(dest, "stale.txt");
		assertTrue(stale.createNewFile());
		assertTrue(dest.setLastModified(7));

		// Same version 7: nothing is touched, so the old file stays and nothing new arrives,
		// though the empty prefix would take every asset.
		assertTrue(C3LocationUtils.CopyAssets(apk.getPath(), dest.getPath(), new String[] {""}, 7));
		assertTrue(stale.exists());
		assertFalse(new File(dest, "res").exists());

		// Version 8 differs from the stamp 7, so the folder is replaced whole: the old file goes
		// and every asset arrives.
		assertTrue(C3LocationUtils.CopyAssets(apk.getPath(), dest.getPath(), new String[] {""}, 8));
		assertFalse(stale.exists());
		assertTrue(new File(dest, "other/c.txt").isFile());
		assertEquals(8, dest.lastModified());
	}

	@Test
	public void copyAssetsFromWhatIsNoZipFailsAndLeavesNoTemporaryFolder() throws IOException {
		File notZip = tmp.newFile("not.apk");
		Files.write(notZip.toPath(), "plain text".getBytes(StandardCharsets.UTF_8));
		File leftOver = new File(dest.getPath() + "_Tmp");    // from an unpack that was cut short
		assertTrue(new File(leftOver, "part").mkdirs());

		// A file that is no zip makes CopyAssets answer false. The leftover temporary folder must
		// be gone afterwards and no destination made.
		assertFalse(C3LocationUtils.CopyAssets(notZip.getPath(), dest.getPath(), new String[] {""}, 1));
		assertFalse(leftOver.exists());
		assertFalse(dest.exists());
	}

	@Test
	public void directoriesAreMadeOnceAndDeletedWithAllTheyHold() throws IOException {
		File dir = new File(tmp.getRoot(), "dir");
		assertTrue(C3LocationUtils.makeDirectory(dir.getPath()));
		// A second call on an existing directory answers false.
		assertFalse(C3LocationUtils.makeDirectory(dir.getPath()));

		assertTrue(new File(dir, "sub").mkdir());
		assertTrue(new File(dir, "sub/f.txt").createNewFile());
		assertTrue(C3LocationUtils.deleteDirectory(dir.getPath()));
		assertFalse(dir.exists());
		// Deleting answers false for a path that is gone and for a plain file.
		assertFalse(C3LocationUtils.deleteDirectory(dir.getPath()));
		assertFalse(C3LocationUtils.deleteDirectory(apk.getPath()));
	}
}
