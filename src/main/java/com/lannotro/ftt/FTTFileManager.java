/*
 * Provides static file operations on an app data directory: renaming, deleting by wildcard mask,
 * and listing names by suffix. Initialise must run first, because each operation reads the stored
 * Activity to reach the Application and resolve the directory through getFilesDir.
 * GetFilesWithExtension fills a shared static array that GetFileNameWithExtension then indexes, so
 * the count call must come before the lookups, and a later count call replaces the list.
 */
package com.lannotro.ftt;

import android.app.Activity;
import android.app.Application;

import java.io.File;
import java.io.FilenameFilter;

public class FTTFileManager
{
	private static final String LOG_TAG = "FTTFileManager";
	private static Activity mActivity;
	/**
	 * Accepts a name when it ends with the given text, so "bin" also accepts "cabin" and only
	 * ".bin" requires the dot.
	 */
	public static class GenericExtFilter implements FilenameFilter {
	    private String ext;
         
	    public GenericExtFilter(String ext) {
	        this.ext = ext;
	    }
	 
	    public boolean accept(File dir, String name) {
	        return (name.endsWith(ext));
	    }
	}
	
	private static String[] listFiles; // for GetFilesWithExtension

	public static void Initialise(Activity activity)
	{
		mActivity = activity;
	}

	/**
	 * Uses external app storage only for the three listed package-name prefixes. Other packages,
	 * or those where external storage returns null, as it can when that storage is unavailable,
	 * get internal storage.
	 */
	public static File getFilesDir(Application application) {
		String packageName = application.getPackageName();
		if (packageName.startsWith("com.lannotro.smp") || packageName.startsWith("com.lannotro.dls3") || packageName.startsWith("com.lannotro.story")) {
			File externalDir = application.getExternalFilesDir(null);
			if (externalDir != null) {
			return externalDir;
		}
		}
		return application.getFilesDir();
	}

	public static void RenameFile(String original, String rename) {
		Application appContext = mActivity.getApplication();
		File externalDir = getFilesDir(appContext);
		if (externalDir == null) {
			return;
		}

		String dirName = externalDir.toString();
		File fileFrom = new File(dirName + "/" + original);
		if (!fileFrom.exists()) {
			return;
		}

		File fileTo = new File(dirName + "/" + rename);
		fileFrom.renameTo(fileTo);
	}

	public static void DeleteFilesWithMask(String maskString) {
		Application appContext = mActivity.getApplication();
		File externalDir = getFilesDir(appContext);
		if (externalDir == null) {
			return;
		}

		String[] files = externalDir.list();
		if (files == null) {
			return;
		}

		String[] maskParts = null;
		if (maskString != null) {
			// Limit -1 keeps empty leading and trailing parts, so "*.bin" gives ["", ".bin"], and
			// a trailing '*' leaves a final empty part that matches anywhere.
			maskParts = maskString.split("\\*", -1);
		}

		for (int i = 0; i < files.length; ++i) {
			// An empty mask skips all filtering, so every listed entry is passed to delete.
			if (maskString.length() > 0) {
				// A mask without '*' splits into one part and must equal the name exactly.
				if (maskParts.length == 1) {
					if (!maskString.equals(files[i])) {
						continue;
					}
				} else {
					String testStr = files[i];
					int found = 0;
					// The parts must appear in order, and each search resumes after the previous
					// match. For example, "save*.bin" matches "save01.bin": "save" is found at 0,
					// leaving "01.bin", where ".bin" is found at 2. Unless the mask ends with '*', the
					// last part must end the name.
					for (int j = 0; j < maskParts.length; ++j) {
						found = testStr.indexOf(maskParts[j]);
						if (found < 0) {
							found = -1;
							break;
						}
						// Unless the mask begins with '*', the first part must sit at the very
						// start of the name, so "save*" rejects "autosave1".
						if (j == 0 && maskString.charAt(0) != '*' && found != 0) {
							found = -1;
							break;
						}
						if (j == maskParts.length - 1 && maskString.charAt(maskString.length() - 1) != '*' && !testStr.endsWith(maskParts[j])) {
							found = -1;
							break;
						}

						found += maskParts[j].length();
						testStr = testStr.substring(found);
					}
					if (found < 0) {
						continue;
					}
				}
			}
			
			File file = new File(externalDir, files[i]);
			file.delete();
		}
	}

	public static int GetFilesWithExtension(String extension) {
		Application appContext = mActivity.getApplication();
		File externalDir = getFilesDir(appContext);
		if (externalDir == null) {
			return 0;
		}

		FilenameFilter filter = new GenericExtFilter(extension);

		listFiles = null;
		listFiles = externalDir.list(filter);
		if (listFiles == null) {
			return 0;
		}

		return listFiles.length;

	}

	/**
	 * Returns entry num from the names cached by the latest GetFilesWithExtension call; num must
	 * lie below the count that call returned.
	 */
	public static String GetFileNameWithExtension(String extension, int num) {
		return listFiles[num];
	}


}
