/*
 * Saves, reads and deletes property files in the app's external files folder, and every method
 * finds that folder through getStorageDir. saveFile builds the text from the tags on each marker
 * and writes it as UTF-8. readFile returns a whole file's text, decoded the same way. The list
 * adapter finds the files with vastuFilter.
 */
package com.dallanex.vastu.data;

import android.content.Context;
import android.widget.ImageButton;

import com.dallanex.vastu.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Saved properties: one file "<name>.vastu" each in the app's storage folder. A file holds a record
 * per room, "roomKey,x,y,rawScore,direction", the records joined by '#'.
 */
public class FileStore
{
	public static final String EXTENSION = ".vastu";
	private static final String CHARSET = "UTF-8";
	// Room that a new property must find in the storage folder.
	private static final long MIN_FREE_SPACE = 64 * 1024;

	public static final FilenameFilter vastuFilter = new FilenameFilter()
	{
		// Matches on the end of the name alone and is case-sensitive, so "x.VASTU" is not listed.
		public boolean accept(File dir, String name)
		{
			return name.endsWith(EXTENSION);
		}
	};

	public static File getStorageDir(Context context)
	{
		// Null when external storage is not available. hasRoomForNewFile checks for that case.
		return context.getExternalFilesDir(null);
	}

	public static boolean hasRoomForNewFile(Context context)
	{
		File storageDir = getStorageDir(context);
		// False when there is no folder, when the path is not a folder, or when less than 64 KiB
		// is usable.
		return storageDir != null && storageDir.isDirectory() && storageDir.getUsableSpace() >= MIN_FREE_SPACE;
	}

	/**
	 * Writes "<name>.vastu" from the markers' tags. Markers that have no direction yet (not bound
	 * to a room, or not drawn since) are left out.
	 */
	public static void saveFile(String name, List<ImageButton> buttons, Context context) throws IOException
	{
		StringBuilder content = new StringBuilder();
		for (ImageButton button : buttons)
		{
			Object direction = button.getTag(R.id.TAG_DIRECTION);
			if (direction == null)
			{
				continue;
			}
			// The separator goes only between records, so two rooms give "a#b" and no rooms give
			// an empty file.
			if (content.length() > 0)
			{
				content.append('#');
			}
			// Each tag is appended through its string form, so a marker that lacks a tag writes
			// the text "null" in that field.
			content.append(button.getTag(R.id.TAG_KEY)).append(',')
					.append(button.getTag(R.id.TAG_X_POS)).append(',')
					.append(button.getTag(R.id.TAG_Y_POS)).append(',')
					.append(button.getTag(R.id.TAG_ADVICE_INT)).append(',')
					.append(direction);
		}
		// Here name has no extension. An existing file with that name is overwritten.
		OutputStream out = new FileOutputStream(new File(getStorageDir(context), name + EXTENSION));
		try
		{
			out.write(content.toString().getBytes(CHARSET));
		}
		finally
		{
			out.close();
		}
	}

	public static String readFile(String fileName, Context context) throws IOException
	{
		// Unlike saveFile's name, fileName must already end in the extension.
		InputStream in = new FileInputStream(new File(getStorageDir(context), fileName));
		try
		{
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies in 4096-byte chunks until the end of the stream, so the whole file is held in
			// memory.
			for (int read; (read = in.read(buffer)) != -1; )
			{
				content.write(buffer, 0, read);
			}
			return content.toString(CHARSET);
		}
		finally
		{
			in.close();
		}
	}

	public static boolean deleteFile(Context context, String fileName)
	{
		// Takes the full file name. Returns false when the file is missing or could not be
		// removed.
		return new File(getStorageDir(context), fileName).delete();
	}
}
