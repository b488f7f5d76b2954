/*
 * Lists a folder's saved property files for a ListView. The folder is read once, when the adapter
 * is built, so a new adapter is needed to show later changes. Each row shows the name without its
 * extension. Both of its buttons carry the full file name as a tag, so one pair of listeners
 * serves every row.
 */
package com.dallanex.vastu.files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallanex.vastu.R;
import com.dallanex.vastu.data.FileStore;

import java.io.File;

/**
 * The saved properties in a folder, a row each: the property's name with an open and a delete
 * button. Both buttons carry the file's name as their tag and hand their clicks on.
 */
public class FileListAdapter extends BaseAdapter
{
	private final Context context;
	private final String[] fileNames;
	private final View.OnClickListener openListener, deleteListener;

	public FileListAdapter(Context context, File storageDir, View.OnClickListener openListener, View.OnClickListener deleteListener)
	{
		// A null folder and a failed listing both give an empty array, so getCount then returns 0.
		String[] names = storageDir == null ? null : storageDir.list(FileStore.vastuFilter);
		this.context = context;
		this.fileNames = names == null ? new String[0] : names;
		this.openListener = openListener;
		this.deleteListener = deleteListener;
	}

	public int getCount()
	{
		return fileNames.length;
	}

	public Object getItem(int position)
	{
		return fileNames[position];
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.file_row, parent, false);
		String fileName = fileNames[position];
		((TextView) row.findViewById(R.id.fileName)).setText(fileName.substring(0, fileName.length() - FileStore.EXTENSION.length()));
		View openButton = row.findViewById(R.id.openFileButton);
		// Tags and listeners are set on every bind, so a reused row points at its new file.
		openButton.setTag(fileName);
		openButton.setOnClickListener(openListener);
		View deleteButton = row.findViewById(R.id.deleteFileButton);
		deleteButton.setTag(fileName);
		deleteButton.setOnClickListener(deleteListener);
		return row;
	}
}
