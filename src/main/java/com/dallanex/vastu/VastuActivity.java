/*
 * Runs the main compass screen, where rooms are placed as buttons on a VastuView and kept as
 * property files through FileStore. Four overlays sit above the compass: the saved-file list, the
 * grid view, the comparison table and the text report. Opening one hides the editing menu items.
 * resetScreens hides every overlay again and shows all menu items. The property file format is
 * shared by openProperty and populateScores: records are split by "#", and each record's comma
 * fields are room, x, y, raw score and direction. A saved-property comparison and an AdMob banner
 * loaded at creation round out the screen.
 */
package com.dallanex.vastu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.dallanex.vastu.data.FileStore;
import com.dallanex.vastu.files.FileListAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives clicks from the file list buttons and room selections from the comparison spinner.
 */
public class VastuActivity extends VastuCompassActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
	private VastuView vastuView;
	private ListView fileList;
	/**
	 * The report overlay; resetScreens and shareApp both check whether it is visible.
	 */
	private ScrollView reportScreen;
	private LinearLayout reportContainer, comparisonScreen;
	protected String storeUrl = "https://play.google.com/store/apps/details?id=com.dallanex.vastu", proStoreUrl = "https://play.google.com/store/apps/details?id=com.dallanex.vastupro", proPackage = "com.dallanex.vastupro";
	private AdView adView = null;
	protected boolean isProVersion = false, isLiteVersion = false;
	/**
	 * Holds scores parsed from property files for the comparison screen; keys are described in
	 * populateScores.
	 */
	private Map<String, String> scoreCache = new HashMap<String, String>();
	/**
	 * Null means the current layout was never opened from a file, so the report shows the unsaved
	 * label.
	 */
	private String propertyName = null;
	/**
	 * Rows that showReport added to reportContainer, kept so that only those rows are removed on
	 * the next report.
	 */
	private List<View> reportRows = new ArrayList<View>();
	/**
	 * Plain-text copy of the report, rebuilt by showReport and emptied by resetScreens.
	 */
	private StringBuilder reportText = new StringBuilder();
	private int roomIndex;
	
	/**
	 * True below Android 4.0, where overflow items live in a submenu instead of the action bar
	 * overflow.
	 */
	private static final boolean legacySdk = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	/**
	 * Consumes every touch so that touches on the comparison overlay do not reach the views
	 * beneath it.
	 */
	private static final View.OnTouchListener touchBlocker = new View.OnTouchListener() {
		
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) { return true; }
	};

	/**
	 * Maps raw scores -2..2 linearly onto 0..100; for example raw 1 gives (1 + 2) * 25 = 75.
	 */
	private int scaleScore(int score)
	{
		// Convert a raw score to a percentage value
		return (score + 2) * 25;
	}

	private void shareText(String text)
	{
		// Wraps the send intent in a chooser so the user picks the target app each time.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.vastu_compass));
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_vastu_msg)));
	}
	
	/**
	 * Fills the comparison table for at most two saved properties. A null argument shows each
	 * file's overall percentage with "-" as its direction. Otherwise the argument is used as the
	 * room part of the cache key, and only files holding that room get a row, showing the stored
	 * direction and that room's percentage.
	 */
	private void populateScores(String direction)
	{
		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int score = 0, percentage;
		TableLayout container = (TableLayout)findViewById(R.id.property_scores);
		container.removeAllViews();
		
		// The file list comes from FileStore's storage directory filtered to property files; the
		// result keeps the order the directory listing returns.
		String[] files = FileStore.getStorageDir(this).list(FileStore.vastuFilter);
		String fileName;
		String[] parts, details;
		
		// Compare only the first two properties
		if(files.length > 2)
		{
			files = new String[]{files[0], files[1]};
		}
		
		for (String file : files)
		{
			// Cache keys: the bare file name holds the overall percentage, and "file#room" holds
			// "percentage#direction". The cache is emptied each time the comparison screen opens,
			// so a file is parsed once per opening.
			if(scoreCache.get(file) == null)
			{
				score = 0;
				fileName = file;
				
				try
				{
					// A failed read skips the whole file, so an unreadable property gets neither a
					// cache entry nor a table row.
					parts = FileStore.readFile(fileName, this).split("#");
				}
				catch (IOException e)
				{
					// Skip properties that cannot be read
					continue;
				}
				
				for (int i = 0, length = parts.length; i < length; i++)
				{						
					// Field 3 is the raw score and field 4 the direction; fields 1 and 2 hold the
					// position that openProperty reads.
					details = parts[i].split(",");
					String dim = details[0];
					String scoreVal = details[3];
					String dir = details[4];
					
					// The overall sum adds raw + 2, while the per-room value goes through
					// scaleScore; both put a raw -2 at zero.
					score += Integer.parseInt(scoreVal) + 2;
					percentage = scaleScore(Integer.parseInt(scoreVal));
					scoreCache.put(fileName + "#" + dim, percentage + "#" + dir);
				}
				
				// Each room adds raw + 2 (0 to 4 for raws -2 to 2), so the maximum is 4 per room.
				// Example: raws 1 and 0 give 3 + 2 = 5, and 500 / 8 = 62.5 rounds to 63.
				percentage = (int) Math.round(score * 100.0 / (4 * parts.length));
				scoreCache.put(fileName, percentage + "");
			}
			
			// With a room chosen, files that lack that room are left out of the table entirely.
			if(direction == null || scoreCache.get(file + "#" + direction) != null)
			{
				TableRow tableRow = null;
		
				// The property name is everything before the first ".vastu" in the file name.
				fileName = file.substring(0, file.indexOf(".vastu"));
				tableRow = (TableRow) layoutInflater.inflate(R.layout.property_score_row, null);
				// First show the property name - remove ".vastu" from filename
				((TextView) tableRow.getChildAt(0)).setText(fileName);
				
				// Disp Direction
				((TextView) tableRow.getChildAt(1)).setText(direction == null ? "-" :  scoreCache.get(file + "#" + direction).split("#")[1]);
				
				// Next show the score
				((TextView) tableRow.getChildAt(2)).setText((direction == null ? scoreCache.get(file) : scoreCache.get(file + "#" + direction).split("#")[0]) + "%");
				
				// The colour is decided by parsing the percentage back out of the cell text: below
				// 50 is red, above 50 green, and exactly 50 keeps the layout's colour.
				if (Integer.parseInt(((TextView) tableRow.getChildAt(2)).getText().toString().replace("%", "")) < 50)
				{
					((TextView) tableRow.getChildAt(2)).setTextColor(Color.RED);
				}
				else if(Integer.parseInt(((TextView) tableRow.getChildAt(2)).getText().toString().replace("%", "")) > 50)
				{
					((TextView) tableRow.getChildAt(2)).setTextColor(Color.GREEN);
				}
				
				container.addView(tableRow);
			}
		}
		
		container.setVisibility(View.VISIBLE);
	}
	
	private void shareApp()
	{
		// The shared text is the store link on one line followed by the share message.
		StringBuilder shareContent = new StringBuilder();
		shareContent.append(storeUrl);
		shareContent.append("\n");
		shareContent.append(getResources().getString(R.string.share_msg));
		
		// While the report is open, the upgrade dialog is shown as well; the share chooser starts
		// in either case.
		if(reportScreen.getVisibility() == View.VISIBLE)
		{
			showUpgradeDialog(getResources().getString(R.string.share_pro_version));
		}
		shareText(shareContent.toString());
	}
	
	private void deleteProperty(String fileName)
	{
		// FileStore decides how the name maps to a file; the toast always reports the name,
		// whether or not a file was removed.
		FileStore.deleteFile(VastuActivity.this, fileName);
		Toast.makeText(getBaseContext(), "Deleted - " + fileName, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Builds the report overlay and reportText together, so the screen and the plain text list the
	 * same rooms in the same order.
	 */
	private void showReport()
	{
		reportScreen.setVisibility(View.VISIBLE);
		reportText = new StringBuilder();
		int index = 1;
		
		// Clear rows
		for(View row : reportRows)
		{
			// Only rows added by earlier reports are removed; any other children of the container
			// stay in place.
			reportContainer.removeView(row);
		}
			
		reportRows.clear();
		
		if(propertyName != null)
		{
			((TextView)findViewById(R.id.property_heading)).setText(propertyName);
			reportText.append(propertyName);
		}
		else
		{
			((TextView)findViewById(R.id.property_heading)).setText(R.string.unsaved_prop);
			reportText.append(getResources().getString(R.string.unsaved_prop));
		}

		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
		List<ImageButton> buttons = vastuView.getButtons();
		reportText.append("\n");
		
		for(ImageButton button : buttons)
		{
			// Buttons with no room tag are skipped, so only placed rooms appear in the report.
			String roomTag = (String)button.getTag(R.id.TAG_KEY), roomTagStr = VastuView.getStringResource(getApplicationContext(), roomTag);
			
			if(roomTag != null)
			{
				// String resources are looked up by composed names; for example room "kitchen" in
				// direction "N" reads "direction_N", "kitchen_Q_N_Q_advice" and
				// "kitchen_Q_N_Q_remedy".
				String directionTag = (String)button.getTag(R.id.TAG_DIRECTION), directionTagStr = VastuView.getStringResource(getApplicationContext(), "direction_" + directionTag);
				String adviceStrTag = roomTag + "_Q_" + directionTag + "_Q_advice";
				String adviceStr = VastuView.getStringResource(getApplicationContext(), adviceStrTag);
				
				if(adviceStr == null)
				{
					// With no advice resource for this pair, the advice text stored on the button
					// itself is used.
					adviceStr = (String)button.getTag(R.id.TAG_ADVICE_STR);
				}
				
				String remedyStrTag = roomTag + "_Q_" + directionTag + "_Q_remedy";
				String remedyStr = VastuView.getStringResource(getApplicationContext(), remedyStrTag);
				LinearLayout row = (LinearLayout)layoutInflater.inflate(R.layout.room_report, null);
				
				// Room Name										
				((TextView)row.getChildAt(0)).setText(roomTagStr + " - " + directionTagStr + " - ");
				reportText.append("\n\n" + roomTagStr + " - " + directionTagStr + " - ");
				
				((TextView)row.getChildAt(1)).setText(adviceStr);
				reportText.append(adviceStr);
				
				TextView remedy = (TextView)row.getChildAt(2);
				// The remedy line is optional; without a resource the third child keeps whatever
				// the layout gives it.
				if(remedyStr != null)
				{
					String remedyString = getResources().getString(R.string.rememdy);
					remedy.setText(remedyString + " - " + remedyStr);
					reportText.append("\n" + remedyString + " - " + remedyStr);
				}
					
				// Rows are inserted from position 1 upward, so they follow the container's first
				// child in button order.
				reportContainer.addView(row, index);
				reportRows.add(row);
				index++;
			}						
		}
		reportScreen.bringToFront();
	}
	
	private void saveProperty(String fileName) throws IOException
	{		
		// Saves the current buttons under the name exactly as typed; FileStore handles the file
		// naming.
		FileStore.saveFile(fileName, ((VastuView)findViewById(R.id.view)).getButtons(), this);
	}
	
	private void undo()
	{
		// When an overlay was open, the first undo only closes it; a room is removed only from the
		// plain compass screen.
		if(!resetScreens())
		{
			vastuView.removeLastButton();			
    		onPause();
    		onResume();
		}
	}
	
	private void showComparison()
	{
		// Position 0 of the room spinner stands for all rooms, which onItemSelected maps to a null
		// room.
		roomIndex = 0;
				
		Spinner roomSelect = ((Spinner)findViewById(R.id.roomSelect));
		// The adapter and listener are attached only while the spinner has no child views, so they
		// are not replaced on later openings.
		if(roomSelect.getChildCount() == 0)
		{
		// Create an ArrayAdapter using the string array and a default spinner layout
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.rooms_array, android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		roomSelect.setAdapter(adapter);
		roomSelect.setOnItemSelectedListener(this);
		}
		
		roomSelect.setSelection(roomIndex);
		// Properties may have been saved again or deleted since the last comparison.
		scoreCache.clear();
		// Fills the table with overall scores; the spinner listener refills it when a room is
		// chosen.
		populateScores(null);
		comparisonScreen.setVisibility(View.VISIBLE);
		comparisonScreen.bringToFront();
	}
	
	private void showSaveDialog()
	{
		// Size Check
		if(!FileStore.hasRoomForNewFile(this))
		{
			return;
		}
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		  
		alert.setTitle("Save Property As");

		// Set an EditText view to get user input 
		final EditText input = new EditText(this);
		alert.setView(input);
		
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		  String value = input.getText().toString();
		  
		  try
		{
			saveProperty(value);
		}
		catch (IOException e)
		{
			Toast.makeText(getBaseContext(), "Error saving - " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		}
		});
		
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {
			    // Canceled.
			  }
			});
		
		alert.show();
	}
	
	// Populate the file list
	private boolean showOpenList()
	{
		// Returns false only when the storage directory exists but holds no property files; in
		// that case the menu is restored and a toast is shown. A null or non-directory location
		// returns true without showing the list.
		File storageDir = FileStore.getStorageDir(this);
		if( storageDir != null && storageDir.isDirectory())
		{
			if(storageDir.list(FileStore.vastuFilter).length > 0)
			{
				// A new adapter is built on each call so the list reflects files saved or deleted
				// since it was last shown.
				fileList.setAdapter(new FileListAdapter(getBaseContext(), storageDir, this, this));
				fileList.setVisibility(View.VISIBLE);
				fileList.bringToFront();
			}
			else
			{
				Toast.makeText(getBaseContext(), "No file to open.", Toast.LENGTH_SHORT).show();
				showMenuItems();
				onPause();
				onResume();
				return false;
			}
		}
		
		return true;
	}
	
	public void showUpgradeDialog(String message)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(message);
		// Not cancelable, so the user must choose install or no.
		dialog.setCancelable(false);
		
		dialog.setNegativeButton(android.R.string.no, null);
		
		dialog.setPositiveButton(R.string.install, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{
					// The market: link opens the store app; without an app that handles it, the
					// same page is opened over HTTP instead.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + proPackage)));
				}
				catch (android.content.ActivityNotFoundException anfe)
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + proPackage)));
				}
			}
		});
		AlertDialog alert = dialog.create();
		alert.show();
	}
	
	// Hide the given menu items
	public void hideMenuItems(int[] ids)
	{
		// Each id is looked up in the stored menu, so this runs only after onPrepareOptionsMenu
		// has set menu.
		for(int id : ids)
			menu.findItem(id).setVisible(false);
	}
	
	public void setPropertyName(String name)
	{
		propertyName = name;
	}
	
	// Open a property
	public void openProperty(String fileName)
	{
		try
    	{
    		String[] infoItems = null;
    		String[] info = FileStore.readFile(fileName, VastuActivity.this).split("#");
    		VastuView myView = ((VastuView)findViewById(R.id.view));
    		myView.setButtons(new ArrayList<ImageButton>());
    		
    		for(int i=0, length = info.length; i < length; i++)
    		{
    			infoItems = info[i].split(",");
    			String roomStr = infoItems[0];
    			// Fields 1 and 2 are the stored x and y, and field 0 is the room passed to the
    			// view.
    			myView.addButton(Float.parseFloat(infoItems[1]), Float.parseFloat(infoItems[2]),  roomStr);
    			myView.invalidate();
    		}
    		
    		setPropertyName(fileName.replace(".vastu", ""));
    	}    	
    	catch (Exception e) 
    	{
			e.printStackTrace();
    		Toast.makeText(getBaseContext(), "Error opening " + fileName + " - " + e.getMessage(), Toast.LENGTH_SHORT).show();
    	}
	}
	
	public void showMenuItems()
	{
		for(int i = 0; i < menu.size(); i++)
		{
			menu.getItem(i).setVisible(true);
		}

		// Below Android 4.0 the overflow items are children of subMenu, so they are made visible
		// there too.
		if(legacySdk)
		{
			for(int i = 0; i < subMenu.size(); i++)
			{
				subMenu.getItem(i).setVisible(true);
			}
		}
	}
	
	/**
	 * Returns true when at least one overlay was visible and has now been closed; callers use this
	 * to decide whether the action was used up by closing it.
	 */
	public boolean resetScreens()
	{
		boolean reset = false;
		
		if(fileList.getVisibility() == View.VISIBLE || gridView.getVisibility() == View.VISIBLE || comparisonScreen.getVisibility() == View.VISIBLE ||reportScreen.getVisibility() == View.VISIBLE )
		{
			fileList.setVisibility(View.INVISIBLE);
			gridView.setVisibility(View.INVISIBLE);
			comparisonScreen.setVisibility(View.INVISIBLE);
			reportScreen.setVisibility(View.INVISIBLE);
			// The view's room buttons are shown again once the overlays are gone.
			vastuView.showButtons();
			reportText = new StringBuilder();
			showMenuItems();
			reset = true;
		}
		
		return reset;
	}
	
	@Override
	public void onBackPressed()
	{
		// Back closes an open overlay first; otherwise the task moves to the background instead of
		// the activity finishing.
		if(!resetScreens())
		{
			moveTaskToBack(true);
		}
	}
	
	public void onClick(View view)
	{
    	int id = view.getId();

    	try
    	{
			// The file list buttons carry the property file name as their tag.
			String fileName = (String)view.getTag();

			switch (id)
			{
			case R.id.openFileButton:
			{
				refreshCompass();
				fileList.setVisibility(View.GONE);
				openProperty(fileName);
				break;
			}
			case R.id.deleteFileButton:
			{
				deleteProperty(fileName);
				fileList.setVisibility(View.GONE);
				break;
			}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(getBaseContext(), "Error - " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
    	finally
    	{
    		// The menu items are restored whether the open or delete succeeded or failed.
    		showMenuItems();
    	}
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Enable hardware acceleration on older devices
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		{
			// This window flag is set before super.onCreate; the findViewById calls below rely on
			// super.onCreate having set the layout.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		
		super.onCreate(savedInstanceState);
		
		// Initialize the file list
		fileList = ((ListView)findViewById(R.id.filesView));
		fileList.setAdapter(new FileListAdapter(getBaseContext(), getExternalFilesDir(null), this, this));
		 
		vastuView = ((VastuView)findViewById(R.id.view));
		comparisonScreen = ((LinearLayout)findViewById(R.id.comparison_screen));
		reportScreen = ((ScrollView)findViewById(R.id.report_screen));
		reportContainer = ((LinearLayout)findViewById(R.id.report_view));
		comparisonScreen.setOnTouchListener(touchBlocker);
		// Assumes a framework action bar is present; getActionBar returns null without one.
		getActionBar().setDisplayShowTitleEnabled(false);
		
		// AdMob
		// Initialize the AdMob SDK
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
		    @Override
		    public void onInitializationComplete(InitializationStatus status) { }
		});
		
		// Get a reference to the AdView defined in the layout.
		adView = (AdView) findViewById(R.id.adView);
		// Create an ad request.
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();    
		AdRequest adRequest = adRequestBuilder.build();
		// The banner loads once at creation with a default request.
		adView.loadAd(adRequest);
	}
	
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// Position n above 0 maps to directionItems[n - 1], using the text before "#"; for example
		// position 3 reads directionItems[2].
		populateScores(position > 0 ? directionItems[position - 1].split("#")[0] : null);
	}
	
	// Open the overflow menu on the menu key
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
	   if (keyCode == KeyEvent.KEYCODE_MENU)
	   {
		   // The menu key opens the overflow: the submenu through its item's id where there is one.
		   if (subMenu == null) openOptionsMenu();
		   else menu.performIdentifierAction(subMenu.getItem().getItemId(), 0);
	      // Returning true consumes the key, so the menu key does nothing else.
	      return true;
	   }
	    
	    return super.onKeyUp(keyCode, event);
	}
	
	public void onNothingSelected(AdapterView<?> parent)
	{
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		// Each handled item returns true so the superclass does not handle it again.
		case R.id.saveas: showSaveDialog(); return true;
		case R.id.open: 
		{
			comparisonScreen.setVisibility(View.INVISIBLE);
			gridView.setVisibility(View.INVISIBLE);
			// The editing items are hidden only when showOpenList reports success.
			if(showOpenList())
			{
				hideMenuItems(new int[]{R.id.report, R.id.saveas, R.id.clear, R.id.compare});
			}
			return true;
		}
		case R.id.compare:
		{
			fileList.setVisibility(View.INVISIBLE);
			gridView.setVisibility(View.INVISIBLE);
			showComparison();
			// The editing items stay hidden until resetScreens or showMenuItems restores them.
			hideMenuItems(new int[]{R.id.report, R.id.saveas, R.id.clear, R.id.compare});
			return true;
		}
		case R.id.share:
		{
			shareApp();
			
			return true;
		}
		case R.id.undo:
		{
			// Exceptions from undo are only logged, so a failed undo leaves the screen as it was.
			try
			{
				undo();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return true;
		}
		case R.id.clear:
		{
			refreshCompass();
			
			return true;
		}
		case R.id.report:
		{
			fileList.setVisibility(View.INVISIBLE);
			gridView.setVisibility(View.INVISIBLE);
			comparisonScreen.setVisibility(View.INVISIBLE);
			
			showReport();				
			hideMenuItems(new int[]{R.id.report, R.id.saveas, R.id.clear, R.id.compare});
			return true;
		}
		case R.id.rate:
		{
			Intent rateItIntent = new Intent(Intent.ACTION_VIEW);
			rateItIntent.setData(Uri.parse(storeUrl));
			startActivity(rateItIntent);
			return true;
		}
		default: return super.onOptionsItemSelected(item);
		}
	}
	
	// Main menu
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The items are added only when no menu is stored yet or the stored menu has no visible
		// items, so repeated prepare calls do not add them again.
		if(this.menu == null || !this.menu.hasVisibleItems())
		{
			this.menu = menu;
			
			MenuItem saveAs = this.menu.add(0, R.id.saveas, 0, R.string.saveas);
			MenuItemCompat.setShowAsAction(saveAs, MenuItem.SHOW_AS_ACTION_ALWAYS);
			saveAs.setIcon(android.R.drawable.ic_menu_save);
			
			MenuItem undo = this.menu.add(0, R.id.undo, 0, R.string.undo);
			MenuItemCompat.setShowAsAction(undo, MenuItem.SHOW_AS_ACTION_ALWAYS);
			undo.setIcon(android.R.drawable.ic_menu_revert);
			
			MenuItem report = this.menu.add(0, R.id.report, 0, R.string.report);
			MenuItemCompat.setShowAsAction(report, MenuItem.SHOW_AS_ACTION_ALWAYS);
			report.setIcon(android.R.drawable.ic_dialog_info);
			
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				// Below Android 4.0 the secondary items go into an untitled submenu shown as an
				// action, which onKeyUp opens on the menu key.
				subMenu = menu.addSubMenu("");
				subMenu.add(0, R.id.clear, 0, R.string.clear);
				subMenu.add(0, R.id.open, 0, R.string.open);
				subMenu.add(0, R.id.compare, 0, R.string.compare);
				subMenu.add(0, R.id.rate, 0, R.string.rate);
				subMenu.add(0, R.id.share, 0, R.string.share);
				
				MenuItemCompat.setShowAsAction(subMenu.getItem(), MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
			else
			{
				// On newer versions the secondary items go straight into the action bar overflow.
				MenuItemCompat.setShowAsAction(this.menu.add(0, R.id.clear, 0, R.string.clear), MenuItem.SHOW_AS_ACTION_NEVER);
				MenuItemCompat.setShowAsAction(this.menu.add(0, R.id.open, 0, R.string.open), MenuItem.SHOW_AS_ACTION_NEVER);
				MenuItemCompat.setShowAsAction(this.menu.add(0, R.id.compare, 0, R.string.compare), MenuItem.SHOW_AS_ACTION_NEVER);
				MenuItemCompat.setShowAsAction(this.menu.add(0, R.id.rate, 0, R.string.rate), MenuItem.SHOW_AS_ACTION_NEVER);
				MenuItemCompat.setShowAsAction(this.menu.add(0, R.id.share, 0, R.string.share), MenuItem.SHOW_AS_ACTION_NEVER);
			}
		}
		
		return super.onCreateOptionsMenu(menu);
    }
	
}
