/*
 * Creates uniquely named JPEG files in the app's external pictures directory and deletes directory
 * contents, reporting delete failures through a boolean rather than an exception.
 */
package com.mivilin.joinme.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers.
 */
public class FileUtils
{
	public static File createImageFile(Context context) throws IOException
	{
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// createTempFile adds random characters between prefix and suffix, so two calls in the
		// same second still get distinct names. If storageDir is null it falls back to the default
		// temp directory.
		File image = File.createTempFile(
				imageFileName,  /* prefix */
				".jpg",         /* suffix */
				storageDir      /* directory */
		);

		return image;
	}


	/**
	 * Empties dir but leaves dir itself in place; it keeps going after a failed delete and returns
	 * false if any delete failed.
	 */
	public static boolean deleteRecursively(File dir)
	{
		boolean result = true;

		File[] files = dir.listFiles();
		// listFiles gives null when dir is not a directory or cannot be read; the method then does
		// nothing and returns true.
		if (files != null)
		{
			for (File file : files)
			{
				if (file.isDirectory())
				{
					// Subdirectories are emptied before their own delete, because File.delete
					// fails on a non-empty directory.
					result &= deleteRecursively(file);
				}

				if (!file.delete())
				{
					result = false;
				}
			}
		}

		return result;
	}
}
