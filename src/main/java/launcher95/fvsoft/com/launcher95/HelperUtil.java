/*
 * Shared helper for the launcher's home activity, reached through getMe(). init() must run before
 * any instance method, because that call stores the activity and its Resources and copies
 * theme-scoped text-style settings from the activity's private preferences into static fields that
 * styleText and badgeColor read later. The rest works in groups around that state. File helpers
 * copy and unzip into the app's files folder and parse comma-separated theme files under
 * themes/<THEME>/. Preference strings hold folders, recent entries, contacts and badges, split
 * with "§" and "$". Bitmap helpers convert, pixelize and measure brightness. Paired
 * animateInN/animateOutN methods move a LauncherView and its optional shadow view, and animateIn
 * picks one by HomeActivity.animation.
 */
package launcher95.fvsoft.com.launcher95;

import static android.content.Context.MODE_PRIVATE;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/*
 * Utility Methods
 */
public class HelperUtil {
	/**
	 * Created by the first getMe() call and then returned by every later call; nothing resets it.
	 */
	private static HelperUtil me;
	/**
	 * Set only by init; file paths, preferences, system services and view changes all go through
	 * it, so calling those methods before init throws a NullPointerException.
	 */
	private HomeActivity homeActivity;
	/**
	 * Captured by init and used for display metrics (dpToPx, getDimensionsX/Y), locale updates and
	 * wrapping bitmaps in BitmapDrawable.
	 */
	private Resources resources;
	/**
	 * Font resource name for the current theme; an empty value makes styleText fall back to the
	 * theme folder's font.ttf.
	 */
	public static String CUSTOM_FONT;
	/**
	 * Written by styleText whenever CUSTOM_FONT resolves to a nonzero font resource id, so it
	 * holds the last id found.
	 */
	public static int CUSTOM_FONT_RESOURCE_ID;
	/**
	 * Zero means "no custom colour", and styleText then uses the RGB from the theme's font file;
	 * as a result a colour int of 0 can't be chosen as a custom colour.
	 */
	public static int CUSTOM_FONT_COLOR;
	/**
	 * Zero means the theme file's shadow applies; any other value is used as the shadow colour
	 * with radius 1 and offset 4,4.
	 */
	public static int CUSTOM_FONT_SHADOW;
	public static int CUSTOM_SEP_COLOR;
	/**
	 * Size in sp used only when a custom font is active; defaults to 10 when the preference is
	 * missing.
	 */
	public static int CUSTOM_FONT_SIZE;
	/**
	 * Upper bound on the number of "§"-separated entries that addLastUsed keeps under LAST_USED.
	 */
	private static int MAX_ENTRIES = 10;
	/**
	 * Typeface style taken from the "size-style" fourth field of a font file, or Typeface.NORMAL
	 * when no suffix is present; it is static and only updated when the file has at least four
	 * fields, so it can carry a value over from an earlier file.
	 */
	public static int BOLD_ITALIC_VALUE;
	/**
	 * Typeface style passed with the custom font resource in styleText.
	 */
	public static int CUSTOM_BOLD_ITALIC;
	/**
	 * Only the exact string "TRUE" turns off label shadows when styleText is called with icon set.
	 */
	public static String CUSTOM_ICON_TEXT_SHADOW_DISABLED;
	public static String CUSTOM_SEP_COLOR_DISABLED;
	/**
	 * Set by styleText when it styles with clockfont.txt, to whichever text colour it applied
	 * there.
	 */
	public static int SIGNAL_COLOR;
	/**
	 * Badge background selector read by badgeColor; init reduces it modulo 3, so any non-negative
	 * stored value maps to 0, 1 or 2 (for example 4 becomes 1).
	 */
	private static int notificationStyle;
	
	/**
	 * Lazy accessor; the instance it returns still needs init before use.
	 */
	public static HelperUtil getMe() {
		if (me == null) {
			me = new HelperUtil();
		}
		return me;
	}
	
	/**
	 * Stores the activity and resources, then loads every style setting from keys prefixed with
	 * HomeActivity.THEME, so each theme keeps its own values; a later change of THEME is only
	 * picked up when init runs again.
	 */
	public void init(Resources resources, HomeActivity hAct) {
		this.resources = resources;
		this.homeActivity = hAct;
		CUSTOM_FONT = homeActivity.getPreferences(MODE_PRIVATE)
				.getString(HomeActivity.THEME + "_CUSTOM_FONT", "");
		CUSTOM_FONT_COLOR = homeActivity.getPreferences(MODE_PRIVATE)
				.getInt(HomeActivity.THEME + "_CUSTOM_FONT_COLOR", 0);
		CUSTOM_SEP_COLOR = homeActivity.getPreferences(MODE_PRIVATE)
				.getInt(HomeActivity.THEME + "_LIST_SEP_COLOR", 0);
		CUSTOM_FONT_SHADOW = homeActivity.getPreferences(MODE_PRIVATE)
				.getInt(HomeActivity.THEME + "_CUSTOM_FONT_SHADOW", 0);
		CUSTOM_FONT_SIZE = homeActivity.getPreferences(MODE_PRIVATE)
				.getInt(HomeActivity.THEME + "_CUSTOM_FONT_SIZE", 10);
		CUSTOM_BOLD_ITALIC = homeActivity.getPreferences(MODE_PRIVATE)
				.getInt(HomeActivity.THEME + "_CUSTOM_FONT_BOLD_ITALIC", 0);
		CUSTOM_ICON_TEXT_SHADOW_DISABLED = homeActivity.getPreferences(
				MODE_PRIVATE).getString(
				HomeActivity.THEME + "_ICON_TEXT_SHADOW_DISABLE", "");
		CUSTOM_SEP_COLOR_DISABLED = homeActivity.getPreferences(MODE_PRIVATE)
				.getString(HomeActivity.THEME + "_LIST_SEP_COLOR_DISABLE", "");
		notificationStyle = homeActivity.getPreferences(MODE_PRIVATE)
				.getInt("NOTIFICATION_STYLE", 1);
		// Keeps the value in the range the three badge branches test; the default 1 stays 1.
		notificationStyle = notificationStyle % 3;
	}
	
	/**
	 * Copies src to dst in 1 KB chunks, replacing dst; try-with-resources closes both streams even
	 * when a read or write throws, and the exception reaches the caller.
	 */
	public void copyFile(File src, File dst) throws IOException {
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
			byte[] buf = new byte[1024];
			int len;
			// FileInputStream.read returns -1 at end of file, which ends the loop; with a
			// non-empty buffer it does not return 0.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		}
	}
	
	/**
	 * Copies a raw resource to getFilesDir() + path + "/" + newFile. path is joined to the folder
	 * as plain text, so it should begin with a separator (for example "/themes"), and that folder
	 * must already exist or FileOutputStream throws.
	 */
	public void copyResource(int id, String path, String newFile) throws IOException {
		try (InputStream in = homeActivity.getResources().openRawResource(id); OutputStream out = new FileOutputStream(new File(homeActivity.getFilesDir() + path, newFile))) {
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		}
	}
	
	/**
	 * Extracts path + fileName into the folder named by path; because both are joined as plain
	 * text, path should end with a separator. It returns false on any IOException and leaves the
	 * entries already written in place.
	 */
	public boolean unzip(String path, String fileName) {
		// The archive and each written file are closed however the extraction ends.
		try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(path + fileName)))) {
			byte[] buf = new byte[1024];
			// Adding "x" and then taking the parent yields the folder path in both forms:
			// "/data/t/" + "x" and "/data/t" + "x" both give "/data/t". The canonical form
			// resolves ".." and symbolic links so the prefix test compares resolved paths.
			File baseDir = new File(path + "x").getAbsoluteFile().getParentFile().getCanonicalFile();
			// The trailing separator stops a sibling such as "/data/t2" from passing as if it were
			// inside "/data/t".
			String basePrefix = baseDir.getPath().endsWith(File.separator)
					? baseDir.getPath() : baseDir.getPath() + File.separator;
			ZipEntry zipEntry;
			while ((zipEntry = zis.getNextEntry()) != null) {
				String name = zipEntry.getName();
				// Each entry is resolved the same way as baseDir, so "sub/../a.png" becomes
				// "<base>/a.png" before the check.
				File target = new File(path + name).getCanonicalFile();
				// An entry such as "../x" resolves outside baseDir and aborts the whole
				// extraction; the catch below then returns false.
				if (!target.equals(baseDir) && !target.getPath().startsWith(basePrefix)) {
					throw new IOException("Zip entry outside target folder: " + name);
				}
	            // Directory entries create folders; a file entry whose parent was not created by
	            // an earlier directory entry makes FileOutputStream throw, which ends the run with
	            // false.
	            if(zipEntry.isDirectory()) {
	            	target.mkdirs();
	            } else {
	            	try (FileOutputStream fos = new FileOutputStream(target)) {
	            		int len;
	            		// ZipInputStream.read returns -1 at the end of the current entry, not of
	            		// the whole archive, so each loop copies exactly one file.
	            		while ((len = zis.read(buf)) != -1) {
	            			fos.write(buf, 0, len);
	            		}
	            	}
	                zis.closeEntry();
	            }
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Removes the preference key folderName and, before that, every nested key found in its
	 * "§"-separated value that starts with "FOLDER_", depth first. Only preferences change; no
	 * files are touched. A missing key reads as "" and only the remove runs.
	 */
	public void deleteFolderAndContents(String folderName) {
		SharedPreferences prefs = homeActivity.getPreferences(MODE_PRIVATE);
		String folderPrefs = prefs.getString(folderName, "");
		Log.i("L95", "folder prefs: " + folderPrefs);
		// A quick substring test skips the split when the value names no nested folder.
		if (folderPrefs.contains("FOLDER_")) {
			String[] elements = folderPrefs.split("§");
			for (String elem : elements) {
				if (elem.startsWith("FOLDER_")) {
					deleteFolderAndContents(elem);
				}
			}
		}
		// commit writes synchronously, so each parent key is gone before the caller continues.
		prefs.edit().remove(folderName).commit();
	}
	
	/**
	 * Ends this activity and starts a new HomeActivity in the same process, unlike restartProcess,
	 * which ends the process.
	 */
	private void restartActivity() {
		homeActivity.finish();
		Intent restart = new Intent(homeActivity, HomeActivity.class);
		homeActivity.startActivity(restart);
	}
	
	/**
	 * Saves the current badge values, schedules HomeActivity to launch about 100 ms later through
	 * AlarmManager, then ends the process. When the badge map is empty, the earlier BADGES value
	 * is left as it was.
	 */
	public void restartProcess() {
		if (!homeActivity.receiver.getValues().keySet().isEmpty()) {
			String s = "";
			for (String key : homeActivity.receiver.getValues().keySet()) {
				// Each pair becomes "key§value$"; for example {"a.b": 3} gives "a.b§3$".
				s = s.concat(key + "§" + homeActivity.receiver.getValues().get(key) + "$");
			}
			homeActivity.getPreferences(MODE_PRIVATE).edit().putString("BADGES", s).commit();
		}
		Intent mStartActivity = new Intent(homeActivity, HomeActivity.class);
		int mPendingIntentId = 123456;
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same id, so repeated
		// calls schedule a single launch.
		PendingIntent mPendingIntent = PendingIntent.getActivity(homeActivity, mPendingIntentId,
									mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager mgr = (AlarmManager) homeActivity.getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device; the alarm is held by the system, so it outlives the
		// process.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
		// Everything that must survive is committed synchronously above, because nothing runs
		// after this call.
		System.exit(0);
	}
	
	/**
	 * Writes the whole string to getFilesDir() + path + "/" + fileName, replacing the file. An
	 * IOException is printed and not passed on, so the caller cannot tell that the write failed.
	 */
	public void writeStringAsFile(final String fileContents, String path, String fileName) {
	    try {
	        FileWriter out = new FileWriter(new File(homeActivity.getFilesDir() + path, fileName));
	        out.write(fileContents);
	        out.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Reads the file line by line with the platform charset and rejoins the lines with "\n". Every
	 * line, the last included, ends with "\n", and "\r\n" becomes "\n"; for example "1,2" becomes
	 * "1,2\n".
	 */
	public String convertStreamToString(File file) throws Exception {
		FileInputStream fis = new FileInputStream(file);
	    BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    // readLine strips the line terminator, which is why one "\n" is added back per line.
	    while ((line = reader.readLine()) != null) {
	      sb.append(line).append("\n");
	    }
	    reader.close();
	    return sb.toString();
	}
	
	/**
	 * Asks the input method manager to hide the soft keyboard for the focused view's window.
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) homeActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = homeActivity.getCurrentFocus();
		// With no focused view, a new View is made so the call below has a non-null view to take a
		// token from.
		if (view == null) {
		    view = new View(homeActivity);
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * Builds a contact list from phone data rows (one row per number, so a person with two numbers
	 * appears twice), sorts it by name, caches it under CONTACT_CACHE and returns it. A null
	 * cursor or zero rows gives an empty list and an empty cache string.
	 */
	public List<Contact> getContactList(ContentResolver cr) {
		List<Contact> contactList = new ArrayList<Contact>();
	    // Reads the two columns in PROJECTION, with no selection and no sort order; sorting
	    // happens below in Java.
	    Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null,null,null);
	    // A provider can return a null cursor, which is treated as zero rows.
	    int rowCount = (cursor != null) ? cursor.getCount() : 0;
	    if(rowCount > 0) {
	    	try {
		        // Both lookups succeed because PROJECTION requests the same two column names.
		        int nameIdx = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
		        int numberIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
		        while(cursor.moveToNext()){
		        	Contact c = new Contact();
		        	c.setName(cursor.getString(nameIdx));
		        	c.setNumber(cursor.getString(numberIdx));
		        	contactList.add(c);
		        }
	    	} finally {
	    		cursor.close();
        	}
	    } else if (cursor != null) {
	    	cursor.close();
	    }
	    // Case-insensitive order with null names last: "bob", "Carl", null.
	    Collections.sort(
	        contactList, new Comparator<Contact>() {
	            public int compare(Contact o1, Contact o2) {
	            	if (o1.getName() == null && o2.getName() == null) {
	            		return 0;
	            	}
	            	if (o1.getName() == null) {
	            		return 1;
	            	}
	            	if (o2.getName() == null) {
	            		return -1;
	            	}
	            	return o1.getName().compareToIgnoreCase(o2.getName());
	            }
	    });
	    String s = "";
	    for (Contact c : contactList) {
	    	// Serialized as "name<;>number<$>" per entry; for example [("Ann","123")] gives
	    	// "Ann<;>123<$>", and a null name is written as the text "null".
	    	s = s.concat(c.getName() + "<;>" + c.getNumber() + "<$>");
	    }
    	// Rewritten on every call, so the cache always matches the last query, including an empty
    	// result.
    	homeActivity.getPreferences(MODE_PRIVATE).edit().putString("CONTACT_CACHE", s).commit();
	    return contactList;
	}
	
	/**
	 * Stores the theme name under MY_THEME and restarts the process, so nothing after this call in
	 * the caller runs.
	 */
	public void switchTheme(String theme) {
		SharedPreferences.Editor ed = homeActivity.getPreferences(MODE_PRIVATE).edit();
		ed.putString("MY_THEME", theme); 
		// Committed synchronously because restartProcess ends the process right after.
		ed.commit();
		restartProcess();
	}
	
	/**
	 * Asks the user, through the activity's prompt, whether to apply the theme's wallpaper. OK
	 * applies the wallpaper and then the theme if doTheme is set; Cancel applies only the theme if
	 * doTheme is set. Both paths hide the prompt and clear the activity's reference first.
	 */
	public void switchThemeAndWallpaper(final String theme, final boolean doTheme) {
		// An existing prompt is reused, and its callbacks are replaced by the ones set below.
		if (homeActivity.prompt == null) {
			homeActivity.prompt = new LauncherPrompt(homeActivity.getApplicationContext(), homeActivity);
		}
		// setThemeWallpaper is called after the prompt is cleared, so its error path can build a
		// new prompt.
		homeActivity.prompt.setOkButtonCallback(new Runnable() {
			@Override
			public void run() {
				homeActivity.prompt.hide(true);
				homeActivity.setPrompt(null);
				setThemeWallpaper(doTheme, theme);
			}
		});
		// With doTheme false, Cancel only closes the prompt.
		homeActivity.prompt.setCancelButtonCallback(new Runnable() {
			@Override
			public void run() {
				homeActivity.prompt.hide(true);
				homeActivity.setPrompt(null);
				if (doTheme) {
					switchTheme(theme);
				}
			}
		});
		// The question text comes from the useWallpaper string resource; bringToFront keeps the
		// prompt above sibling views.
		homeActivity.prompt.showQuestion(homeActivity.getString(R.string.useWallpaper));
		homeActivity.prompt.bringToFront();
	}
	
	/**
	 * Sets themes/<theme>/wallpaper.png as the system wallpaper, then picks the status-bar icon
	 * tone from the image's average brightness and records it under BAR_CHANGE. The theme switch
	 * at the end runs even when setting the wallpaper failed.
	 */
	public void setThemeWallpaper(boolean doTheme, String theme) {
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(homeActivity.getApplicationContext());
	    // When decoding yields no bitmap, drawableToBitmap skips its BitmapDrawable shortcut and
	    // draws into a new bitmap instead.
	    Drawable wallpaperDrawable = createDrawableFromPath(homeActivity.getFilesDir() + "/themes/" + theme + "/wallpaper.png");
		try {
			// For a decoded BitmapDrawable the width and height arguments are not used; the
			// decoded bitmap is returned at its own size.
			Bitmap wallpaperBitmap = drawableToBitmap(wallpaperDrawable, getDimensionsX(), dpToPx(20));
			wallpaperManager.setBitmap(wallpaperBitmap);
			// A spacing of 1 samples every pixel of the wallpaper.
			int brightness = calculateBrightnessEstimate(wallpaperBitmap, 1);
	    	System.out.println("Brightness: " + brightness);
	    	// Threshold on a 0–255 scale: an average above 200 counts as bright and gets dark bar
	    	// icons (changeBarTextColor(false)), stored as "DARK"; otherwise light icons and
	    	// "LIGHT".
	    	if (brightness > 200) {
	    		changeBarTextColor(false);
    			homeActivity.getPreferences(MODE_PRIVATE).edit().putString("BAR_CHANGE", "DARK").commit();
	    	} else {
	    		changeBarTextColor(true);
    			homeActivity.getPreferences(MODE_PRIVATE).edit().putString("BAR_CHANGE", "LIGHT").commit();
	    	}
		} catch (IOException e) {
			e.printStackTrace();
			// The prompt may have been cleared by the OK callback before this call, so one is
			// created to show the error.
			if (homeActivity.prompt == null) {
				homeActivity.prompt = new LauncherPrompt(homeActivity.getApplicationContext(), homeActivity);
			}
			homeActivity.prompt.showError(e.getMessage());
		}
		// Placed outside the try so a wallpaper failure still switches the theme; switchTheme then
		// restarts the process.
		if (doTheme) {
			switchTheme(theme);
		}
	}
	
	/**
	 * Changes the default Locale and updates both the stored resources and the given context's
	 * resources with it; views that are already inflated keep their text until they are recreated.
	 */
	public void changeLocale(String locale, Context context) {
		// The string is used as a language code only; a tag such as "pt-BR" is not split into
		// language and region.
		Locale myLocale = new Locale(locale);
		Locale.setDefault(myLocale);
		Configuration config = resources.getConfiguration();
		config.locale = myLocale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
		// The context's Resources can be a different object from the stored one, so both are
		// updated.
		context.getResources().updateConfiguration(config, resources.getDisplayMetrics());
	}
	
	/**
	 * Returns a BCP 47 tag such as "en-US", a form that changeLocale does not split into language
	 * and region.
	 */
	public String getLocale() {
		return Locale.getDefault().toLanguageTag();
	}
	
	/**
	 * Rounds to the nearest pixel; for example 20 dp at density 2.75 gives 55 px, and 10 dp at 1.5
	 * gives 15.
	 */
	public int dpToPx(float dp) {
	    return Math.round(dp * resources.getDisplayMetrics().density);
	}

	/**
	 * The reverse of dpToPx, e.g. 55 px at density 2.75 gives 20 dp.
	 */
	public int pxToDp(int px) {
	    return Math.round(px / resources.getDisplayMetrics().density);
	}
	
	/*
	 * Resize Drawables
	 */
	public Drawable pixelize(Drawable drawable) {
		// Uses the activity's pixelFactor as the output edge length and lowColorsFactor as the
		// colour setting.
		return pixelize(drawable, homeActivity.pixelFactor, homeActivity.lowColorsFactor);
	}

	/**
	 * Nearest-neighbour downsample to a newSize × newSize square, ignoring the aspect ratio. It
	 * runs only when both sides exceed newSize; otherwise the drawable is returned unchanged. With
	 * colors > 0 each RGB channel is also reduced to a few levels, and alpha is kept.
	 */
	public Drawable pixelize(Drawable drawable, int newSize, int colors) {
		  Bitmap bitmap = drawableToBitmap(drawable);
		  // The ratios map the first and last output pixels onto the first and last source pixels;
		  // for example 100 px down to 10 gives 99/9 = 11, so the samples sit at 0, 11, …, 99.
		  float xRatio = ((float) bitmap.getWidth() - 1) / ((float) newSize - 1);
		  float yRatio = ((float) bitmap.getHeight() - 1) / ((float) newSize - 1);
		  float y = 0.0f;
		  // Both sides must be larger; a 200×50 image with newSize 64 is returned as it is.
		  if(bitmap.getWidth() > newSize && bitmap.getHeight() > newSize) {
			  Bitmap bitmap2 = Bitmap.createBitmap(newSize, newSize, Bitmap.Config.ARGB_8888);
			  for (int i = 0; i < newSize; i++) {
				  float x = 0.0f;
				  for (int j = 0; j < newSize; j++) {
					  // Adding 0.5 before truncating rounds to the nearest source pixel; the last
					  // sample is (size − 1) + 0.5, which truncates to size − 1 and stays in
					  // bounds.
					  int color = bitmap.getPixel((int) (x + 0.5f), (int) (y + 0.5f));
					  int alpha, red, green, blue;
					  if(colors > 0) {
						  alpha = (color >> 24) & 0xFF;
						  // Integer division sets the step count: colors 1 → 8, 2 → 4, 4 → 2, 8 →
						  // 1, and above 8 → 0, which makes every channel 0. Trace for colors 2
						  // and red 200: 4·200/256 = 3.125, plus 0.5 truncates to 3, and 3·32·2 =
						  // 192.
						  int adjust = 8 / colors;
						  red = (int) (adjust * ((color >> 16) & 0xFF) / 256.0 + 0.5) * 32 * colors;
						  green = (int) (adjust * ((color >> 8) & 0xFF) / 256.0 + 0.5) * 32 * colors;
						  blue = (int) (adjust * (color & 0xFF) / 256.0 + 0.5) * 32 * colors;
						  // The top level can reach 256; for example colors 1 and a channel of 255
						  // gives 8·32 = 256, so it is clamped.
						  if(red > 255) red = 255;
						  if(green > 255) green = 255;
						  if(blue > 255) blue = 255;
						  bitmap2.setPixel(j, i, Color.argb(alpha, red, green, blue));
					  } else {
						  bitmap2.setPixel(j, i, color);
					  }
					  x += xRatio;
				  }
				  y += yRatio;
			  }
			  return new BitmapDrawable(resources, bitmap2);
		  }
		  return drawable;
	  }
	
	/**
	 * Converts a drawable to a bitmap sized by its intrinsic dimensions but drawn into bounds of
	 * mWidth × mHeight, so larger bounds are clipped by the canvas and smaller ones leave
	 * transparent space. A BitmapDrawable with a bitmap returns that same bitmap, and changing it
	 * changes the drawable.
	 */
	public Bitmap drawableToBitmap (Drawable drawable, int mWidth, int mHeight) {
	    // Shortcut: no copy and no drawing for a BitmapDrawable that already holds a bitmap.
	    if (drawable instanceof BitmapDrawable) {
	        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
	        if(bitmapDrawable.getBitmap() != null) {
	            return bitmapDrawable.getBitmap();
	        }
	    }
	    Bitmap bitmap = null;
	    // Drawables without an intrinsic size, such as a ColorDrawable (reported as −1), get a 1×1
	    // bitmap.
	    if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
	        bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	    } else {
	        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
	    }
	    Canvas canvas = new Canvas(bitmap);
	    // setBounds changes the drawable itself, so later draws of the same instance use these
	    // bounds.
	    drawable.setBounds(0, 0, mWidth, mHeight);
	    drawable.draw(canvas);
	    return bitmap;
	}
	
	/**
	 * Same as the three-argument version except that the drawable is stretched to fill the new
	 * bitmap exactly.
	 */
	public Bitmap drawableToBitmap (Drawable drawable) {
	    if (drawable instanceof BitmapDrawable) {
	        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
	        if(bitmapDrawable.getBitmap() != null) {
	            return bitmapDrawable.getBitmap();
	        }
	    }
	    Bitmap bitmap = null;
	    if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
	        bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	    } else {
	        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
	    }
	    Canvas canvas = new Canvas(bitmap);
	    // The bounds equal the bitmap, so the drawable is drawn at its intrinsic size, or squeezed
	    // into 1×1 when it has none.
	    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	    drawable.draw(canvas);
	    return bitmap;
	}
	
	/*
	 * Calculate Brightness
	 */
	public int calculateBrightnessEstimate(Bitmap bitmap, int pixelSpacing) {
	    // Sums R, G and B over every pixelSpacing-th pixel in row-major order and returns the mean
	    // of the three channels, 0–255, ignoring alpha; pixelSpacing must be at least 1. For
	    // example, half white and half black pixels give 3·255·(n/2) / (3n) = 127. Long sums are
	    // needed because a 4000×3000 image totals up to 12,000,000 · 255 ≈ 3.06 × 10⁹ per channel,
	    // which is above the int range.
	    long R = 0; long G = 0; long B = 0;
	    int height = bitmap.getHeight();
	    int width = bitmap.getWidth();
	    int n = 0;
	    // Copies the whole bitmap into an int array first; a 1080×1920 image needs 2,073,600 ints,
	    // about 8 MB.
	    int[] pixels = new int[width * height];
	    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
	    for(int i = 0; i < pixels.length; i+=pixelSpacing) {
	        int color = pixels[i];
	        R += Color.red(color);
	        G += Color.green(color);
	        B += Color.blue(color);
	        n++;
	    }
	    // n·3 is computed as a long so the divisor cannot overflow either.
	    return (int) ((R + B + G) / (n * 3L));
	}
	
	/**
	 * Unweighted mean of the three channels; for example pure red 0xFFFF0000 gives 255/3 = 85.
	 */
	public int calculateBrightnessFromIntColor(int color) {
		return (Color.red(color) + Color.green(color) + Color.blue(color)) / 3;
	}
	
	/**
	 * lightIcons true clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR so the status-bar icons draw light;
	 * false sets it for dark icons. All other visibility flags are read first and kept.
	 */
	public void changeBarTextColor(boolean lightIcons) {
		int visibility = this.homeActivity.getWindow().getDecorView().getSystemUiVisibility();
		if (lightIcons) {
			visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		this.homeActivity.getWindow().getDecorView().setSystemUiVisibility(visibility);
	}
	
	/**
	 * Current display width in pixels, taken from the stored Resources.
	 */
	public int getDimensionsX() {
		return resources.getDisplayMetrics().widthPixels;
	}
	
	public int getDimensionsY() {
		return resources.getDisplayMetrics().heightPixels;
	}
	
	/**
	 * "§"-separated entries, newest first; "" when nothing has been recorded.
	 */
	public String getLastUsed() {
		return homeActivity.getPreferences(MODE_PRIVATE).getString("LAST_USED", "");
	}
	
	/**
	 * Moves add to the front of LAST_USED, removing its old place and keeping at most MAX_ENTRIES
	 * entries. Example: "a§b§c" with add "b" gives "b§a§c"; with add "d" it gives "d§a§b§c".
	 */
	public void addLastUsed(String add) {
		String s = getLastUsed();
		// Splitting "" gives one empty element, so a first call takes the not-listed path with
		// sa.length 1 and stores just add.
		String[] sa = s.split("§");
		// Whole entries are compared, so a name inside a longer one does not count as listed.
		boolean listed = Arrays.asList(sa).contains(add);
		// Rebuilds the list as add followed by every other entry in its old order.
		if(listed) {
			String n = add;
			for(String str : sa) {
				if(!str.equals(add)) {
					n = n.concat("§" + str);
				}
			}
			s = n;
		} 
		// This block and the next run only when add was not listed yet.
		if(!listed && sa.length < MAX_ENTRIES) {
			if(s.isEmpty()) {
				s = add;
			} else {
				s = add.concat("§" + s);
			}
		} 
		// count 1 stands for the new entry, so old entries are appended only while count < 10,
		// which keeps sa[0]…sa[8]: ten existing entries plus "k" become "k" followed by the first
		// nine.
		if (!listed && sa.length >= MAX_ENTRIES) {
			int count = 1;
			String n = add;
			for(String str : sa) {
				if(count < MAX_ENTRIES) {
					n = n.concat("§" + str);
				}
				count++;
			}
			s = n;
		}
		homeActivity.getPreferences(MODE_PRIVATE).edit().putString("LAST_USED", s).commit();
	}
	
	/**
	 * Writes the drawable as a PNG to the absolute path fileName; the quality value 100 does not
	 * affect PNG output, which is lossless.
	 */
	public void saveDrawable(Drawable dr, String fileName) throws IOException {  
	    File file = new File (fileName);                            
	    FileOutputStream out = new FileOutputStream(file);  
	    drawableToBitmap(dr).compress(Bitmap.CompressFormat.PNG, 100, out);  
	    out.flush();                                                        
	    out.close();  
	}
	
	/**
	 * Decodes a file into a BitmapDrawable. On OutOfMemoryError it requests garbage collection and
	 * tries once more, and a second failure yields a 1×1 RGB_565 placeholder. A missing or
	 * undecodable file makes decodeFile return null, giving a drawable with no bitmap.
	 */
	public Drawable createDrawableFromPath(String path) {
		Bitmap bm = null;
		try {
			bm = BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			// Only a hint to the runtime; the retry can still run out of memory.
			System.gc();
			try {
				bm = BitmapFactory.decodeFile(path);
			} catch (OutOfMemoryError e2) {
				bm = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
			}
		}
		return new BitmapDrawable(resources, bm);
	}
	
	/**
	 * Plain decode with no out-of-memory handling; null when the file is missing or cannot be
	 * decoded.
	 */
	public Bitmap createBitmapFromPath(String path) {
		return BitmapFactory.decodeFile(path);
	}
	
	/**
	 * Icon of an installed package, or null after printing the stack trace when the package is not
	 * found.
	 */
	public Drawable getDrawableFromPackage(String packageName) {
		try {
			return homeActivity.getApplicationContext().getPackageManager().getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Places a call to HomeActivity.numberToCall when CALL_PHONE is granted; otherwise it asks for
	 * the permission with request code MY_PERMISSIONS_REQUEST_PHONE, and the call is not placed
	 * here.
	 */
	public void requestPermissionPhone() {
        if (ContextCompat.checkSelfPermission(homeActivity,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // Whether or not a rationale is suggested, the same request is issued, so no
            // explanation is shown first.
            if (ActivityCompat.shouldShowRequestPermissionRationale(homeActivity,
            		Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(homeActivity,
                        new String[]{Manifest.permission.CALL_PHONE},
                        HomeActivity.MY_PERMISSIONS_REQUEST_PHONE);
            } else {
                ActivityCompat.requestPermissions(homeActivity,
                        new String[]{Manifest.permission.CALL_PHONE},
                        HomeActivity.MY_PERMISSIONS_REQUEST_PHONE);
            }
        } else {
        	Intent callIntent = new Intent(Intent.ACTION_CALL);
        	// ACTION_CALL with a "tel:" URI dials at once, without the dialer's confirmation
        	// screen.
        	callIntent.setData(Uri.parse("tel:" + HomeActivity.numberToCall));
        	homeActivity.startActivity(callIntent);
        }
    }
	
	/**
	 * Same as the two-argument form with five set to false.
	 */
	public int[] getPaddingsFromFile(String fileName) {
		return getPaddingsFromFile(fileName, false);
	}
	
	/**
	 * Reads themes/<THEME>/fileName as three or four comma-separated dp values and returns them in
	 * pixels. Missing entries stay 0, and a missing file gives all zeros. A parse error is
	 * printed, and the values already set are kept. Example: "10,20,10" at density 2 gives [20,
	 * 40, 20, 0].
	 */
	public int[] getPaddingsFromFile(String fileName, boolean five) {
		int[] rv = new int[]{0, 0, 0, 0};
		File padding = new File(homeActivity.getFilesDir() + "/themes/" + HomeActivity.THEME + "/" + fileName);
		if (padding.exists()) {
			try {
				String convert = HelperUtil.getMe().convertStreamToString(padding)
						.replaceAll("\n", "");
				String[] str = convert.split(",");
				if (!five) {
					// The first three values are required; a file with fewer makes str[2] throw,
					// which the catch below handles.
					rv[0] = dpToPx(Integer.parseInt(str[0]));
					rv[1] = dpToPx(Integer.parseInt(str[1]));
					rv[2] = dpToPx(Integer.parseInt(str[2]));
					if (str.length > 3) {
						rv[3] = dpToPx(Integer.parseInt(str[3]));
					}
				} else {
					// Scales entries 0 and 2 by 175/200 = 0.875 and entries 1 and 3 by 300/400 =
					// 0.75, truncating; for example 20 dp at density 2 gives 40 px → 35, and 40 dp
					// gives 80 px → 60.
					rv[0] = (int) (dpToPx(Integer.parseInt(str[0])) * 175f / 200f);
					rv[1] = (int) (dpToPx(Integer.parseInt(str[1])) * 300f / 400f);
					rv[2] = (int) (dpToPx(Integer.parseInt(str[2])) * 175f / 200f);
					if (str.length > 3) {
						rv[3] = (int) (dpToPx(Integer.parseInt(str[3])) * 300f / 400f);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rv;
	}
	
	/**
	 * Parses a theme text-style file into ten ints used by styleText: [0..2] text RGB, [3] size in
	 * sp, [4] shadow radius in tenths, [5..6] shadow offsets, [7..9] shadow RGB. An optional
	 * "-style" after the size sets BOLD_ITALIC_VALUE. A missing file returns zeros.
	 */
	public int[] getFontAttribsFromFile(String fname) {
		int[] rv = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		File font = new File(homeActivity.getFilesDir() + "/themes/" + HomeActivity.THEME + "/" + fname);
		if (font.exists()) {
			try {
				// The labels are removed with regex replaceAll; none of them contains a regex
				// metacharacter, so they match literally. For example "0,0,0,size:12-1" becomes
				// "0,0,0,12-1".
				String convert = HelperUtil.getMe().convertStreamToString(font)
						.replaceAll("\n", "").replaceAll("size:", "")
						.replaceAll("shadowWidth:", "").replaceAll("shadowX:", "")
						.replaceAll("shadowY:", "").replaceAll("shadowR:", "")
						.replaceAll("shadowG:", "").replaceAll("shadowB:", "");
				String[] str = convert.split(",");
				rv[0] = Integer.parseInt(str[0]);
				rv[1] = Integer.parseInt(str[1]);
				rv[2] = Integer.parseInt(str[2]);
				if (str.length > 3) {
					// "12-1" gives size 12 and style 1 (Typeface.BOLD); "12" gives size 12 and
					// Typeface.NORMAL.
					if (str[3].contains("-")) {
						String[] s = str[3].split("-");
						rv[3] = Integer.parseInt(s[0]);
						BOLD_ITALIC_VALUE = Integer.parseInt(s[1]);
					} else {
						rv[3] = Integer.parseInt(str[3]);
						BOLD_ITALIC_VALUE = Typeface.NORMAL;
					}
				}
				// With more than four fields, all ten must be present; otherwise str[5…] throws,
				// the catch prints it, and the values already parsed are kept.
				if (str.length > 4) {
					rv[4] = Integer.parseInt(str[4]);
					rv[5] = Integer.parseInt(str[5]);
					rv[6] = Integer.parseInt(str[6]);
					rv[7] = Integer.parseInt(str[7]);
					rv[8] = Integer.parseInt(str[8]);
					rv[9] = Integer.parseInt(str[9]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rv;
	}
	
	/*
	 * Gives every desktop folder stored with the old three-part format a timestamp id
	 * and moves its contents to the matching key.
	 */
	public void updateFolderIds() {
		// Base id in milliseconds, incremented after each converted folder so every folder in one
		// run gets a different id.
		long time = new Date().getTime();
		// Processes the keys DESKTOP_FOLDERS1 through DESKTOP_FOLDERS4.
		for (int i = 1; i <= 4; i++) {
			String folders = homeActivity.getPreferences(MODE_PRIVATE).getString("DESKTOP_FOLDERS" + i, "");
			List<String> newFolders = new ArrayList<String>();
			if (!folders.isEmpty()) {
				// "$" is escaped because split takes a regex; the trailing "$" yields no empty
				// last element, since split drops trailing empty strings.
				for (String folder : folders.split("\\$")) {
					String[] parts = folder.split("§");
					// Example: under DESKTOP_FOLDERS2 with time 1000, "Games§x§y" becomes
					// "Games§x§y§1000", and the contents move from FOLDER_2_Games to
					// FOLDER_1000_Games.
					if (parts.length == 3) {
						newFolders.add(parts[0] + "§" + parts[1] + "§" + parts[2] + "§" + time);
						String contents = homeActivity.getPreferences(MODE_PRIVATE)
								.getString("FOLDER_" + i + "_" + parts[0], "");
						homeActivity.getPreferences(MODE_PRIVATE).edit().remove("FOLDER_" + i + "_" + parts[0]).commit();
						homeActivity.getPreferences(MODE_PRIVATE).edit()
								.putString("FOLDER_" + time + "_" + parts[0], contents).commit();
						time++;
					} else {
						// Entries without exactly three parts, including ones already converted,
						// are copied unchanged, so running this again alters nothing further.
						newFolders.add(folder);
					}
				}
			}
			Iterator<String> iterator = newFolders.iterator();
			String s = "";
			while (iterator.hasNext()) {
				s = s.concat(iterator.next() + "$");
			}
			// The key is rewritten even when it was empty, in the same "entry$" form it is read
			// in.
			homeActivity.getPreferences(MODE_PRIVATE).edit().putString("DESKTOP_FOLDERS" + i, s).commit();
		}
	}
	
	/**
	 * Rewrites "prt§prtName" to "prt§newPrtName" in this folder's history, then repeats this for
	 * every nested folder. Nested entries must have the form "FOLDER_<id>_<name>"; parse[1] is the
	 * id and parse[2] the name.
	 */
	public void updateFolderParents(String id, String name, String prt, String prtName, String newPrtName) {
		String newParent = prt + "§" + newPrtName;
		// Read before the history is rewritten so the nested folder list comes from the current
		// contents key.
		String h = homeActivity.getPreferences(MODE_PRIVATE).getString("FOLDERHISTORY_" + id, "");
		String s = homeActivity.getPreferences(MODE_PRIVATE)
				.getString("FOLDER_" + id + "_" + name, "");
		if (!h.isEmpty()) {
			// String.replace swaps every literal occurrence, not only the first.
			h = h.replace(prt + "§" + prtName, newParent);
			homeActivity.getPreferences(MODE_PRIVATE).edit().putString("FOLDERHISTORY_" + id, h).commit();
		}
		if (!s.isEmpty()) {
			String [] sa = s.split("§");
			for (String str : sa) {
				if (str.startsWith("FOLDER_")) {
					// The limit of 3 keeps underscores in the name: "FOLDER_17_My_Stuff" splits
					// into "FOLDER", "17", "My_Stuff".
					String[] parse = str.split("_", 3);
					updateFolderParents(parse[1], parse[2], prt, prtName, newPrtName);
				}
			}
		}
	}
	
	/**
	 * Styles with the theme file and custom settings, with the icon shadow rule off.
	 */
	public void styleText(TextView textView, String file) {
		styleText(textView, file, false, false);
	}
	
	/**
	 * icon only matters for the CUSTOM_ICON_TEXT_SHADOW_DISABLED check in the four-argument form.
	 */
	public void styleText(TextView textView, String file, boolean icon) {
		styleText(textView, file, false, icon);
	}
	
	/**
	 * Applies font, size, colour and shadow to a TextView. The theme file named by file is parsed
	 * on every call. ignoreCustomStyle forces the theme's font.ttf, file size and file colour, and
	 * also skips shadows. Otherwise the custom preference values loaded by init take priority
	 * wherever they are set.
	 */
	public void styleText(TextView textView, String file, boolean ignoreCustomStyle, boolean icon) {
		int[] sizeRgbAttrs = getFontAttribsFromFile(file);
		// getFontAttribsFromFile has just refreshed BOLD_ITALIC_VALUE from this same file when it
		// had a fourth field.
		if (ignoreCustomStyle || CUSTOM_FONT.isEmpty()) {
			textView.setTypeface(Typeface.createFromFile(homeActivity.getFilesDir() + "/themes/" + HomeActivity.THEME + "/font.ttf"), BOLD_ITALIC_VALUE);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeRgbAttrs[3]);
		} else {
			// Looks up a font resource by name; 0 means none exists, and then the current typeface
			// is left in place while the custom size is still applied.
			int id = homeActivity.getResources().getIdentifier(CUSTOM_FONT, "font", homeActivity.getPackageName());
			if (id != 0) {
				CUSTOM_FONT_RESOURCE_ID = id;
				textView.setTypeface(ResourcesCompat.getFont(this.homeActivity, id), CUSTOM_BOLD_ITALIC);
			}
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, CUSTOM_FONT_SIZE);
		}
		// The custom colour wins unless it is 0 or custom style is ignored; the same colour also
		// becomes the hint colour.
		if (!ignoreCustomStyle && CUSTOM_FONT_COLOR != 0) {
			textView.setTextColor(CUSTOM_FONT_COLOR);
			textView.setHintTextColor(CUSTOM_FONT_COLOR);
			// Only clockfont.txt records its colour in SIGNAL_COLOR, so other files never change
			// it.
			if (file.equals("clockfont.txt")) {
				SIGNAL_COLOR = CUSTOM_FONT_COLOR;
			}
		} else {
			textView.setTextColor(Color.rgb(sizeRgbAttrs[0], sizeRgbAttrs[1], sizeRgbAttrs[2]));
			textView.setHintTextColor(Color.rgb(sizeRgbAttrs[0], sizeRgbAttrs[1], sizeRgbAttrs[2]));
			if (file.equals("clockfont.txt")) {
				SIGNAL_COLOR = Color.rgb(sizeRgbAttrs[0], sizeRgbAttrs[1], sizeRgbAttrs[2]);
			}
		}
		// From here on ignoreCustomStyle also means "no shadow"; the change is local to this call.
		if (icon && CUSTOM_ICON_TEXT_SHADOW_DISABLED.equals("TRUE")) {
			ignoreCustomStyle = true;
		}
		if (ignoreCustomStyle || CUSTOM_FONT_SHADOW == 0) {
			// rv always has ten entries, so only ignoreCustomStyle decides here. The radius is
			// stored in tenths (15 becomes 1.5f). When ignored, no shadow call is made, and any
			// shadow layer already on the view stays.
			if (!ignoreCustomStyle && sizeRgbAttrs.length > 4) {
				textView.setShadowLayer((float) sizeRgbAttrs[4] / 10, sizeRgbAttrs[5], sizeRgbAttrs[6], Color.rgb(sizeRgbAttrs[7], sizeRgbAttrs[8], sizeRgbAttrs[9]));
			}
		} else {
			// Custom shadow: radius 1 and offset 4,4 px in the chosen colour.
			textView.setShadowLayer(1f, 4, 4, CUSTOM_FONT_SHADOW);
		}
	}
	
	/**
	 * Style 0 out: a 10 ms fade. Then the view is hidden (GONE or INVISIBLE), optionally removed
	 * from mainScreen, and endTask runs. The shadow's tiny alpha change serves as a 10 ms timer
	 * that removes it and clears the field.
	 */
	public void animateOut0(final LauncherView launcherView, final boolean setGone, final boolean destroy, final Runnable endTask) {
		if (launcherView.shadow != null) {
			// The end action checks shadow again because another call may already have removed it.
			launcherView.shadow.animate().alpha(0.99f).setDuration(10).withEndAction(new Runnable() {
				@Override
				public void run() {
					if (launcherView.shadow != null) {
						homeActivity.mainScreen.removeView(launcherView.shadow);
						launcherView.shadow = null;
					}
				}
			});
		}
		launcherView.animate().alpha(0f).setDuration(10).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (setGone) {
					launcherView.setVisibility(View.GONE);
				} else {
					launcherView.setVisibility(View.INVISIBLE);
				}
				if (destroy) {
					homeActivity.mainScreen.removeView(launcherView);
				}
				if (endTask != null) {
					endTask.run();
				}
			}
		});
	}
	
	/**
	 * Style 0 in: starts at alpha 0.99 so the 10 ms animation to 1 shows almost no change.
	 * setShadow runs when the animation starts and endTask when it ends.
	 */
	public void animateIn0(final LauncherView launcherView, final Runnable endTask) {
		launcherView.setAlpha(0.99f);
		if (launcherView.shadow != null) {
			launcherView.shadow.animate().alpha(1f).setDuration(10);
		}
		launcherView.animate().alpha(1f).setDuration(10).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (endTask != null) {
					endTask.run();
				}
			}
		}).withStartAction(new Runnable() {
			@Override
			public void run() {
				if (launcherView.shadow != null) {
					launcherView.setShadow();
				}
			}
		});
	}
	
	/**
	 * Style 15 out has no motion: it hides the view, optionally removes it, runs endTask
	 * synchronously, and only then removes the shadow, so endTask still sees the shadow attached.
	 */
	public void animateOut15(final LauncherView launcherView, final boolean setGone, final boolean destroy, final Runnable endTask) {
		if (setGone) {
			launcherView.setVisibility(View.GONE);
		} else {
			launcherView.setVisibility(View.INVISIBLE);
		}
		if (destroy) {
			homeActivity.mainScreen.removeView(launcherView);
		}
		if (endTask != null) {
			endTask.run();
		}
		if (launcherView.shadow != null) {
			homeActivity.mainScreen.removeView(launcherView.shadow);
			launcherView.shadow = null;
		}
	}
	
	/**
	 * Style 15 in: a 10 ms alpha change from 0.9 carries the start action, which places the view
	 * one measured height above initY and springs it down to initY. Damping 0.2 makes it bounce,
	 * stiffness is 500, and endTask runs when the spring ends, even when it is canceled.
	 */
	public void animateIn15(final LauncherView launcherView, final Runnable endTask) {
		launcherView.setAlpha(0.9f);
		launcherView.animate().alpha(1f).setDuration(10).withStartAction(new Runnable() {
			@Override
			public void run() {
				if (launcherView.shadow != null) {
					launcherView.setShadow();
				}
				// measure(0, 0) passes UNSPECIFIED specs, so getMeasuredHeight is the view's
				// natural height even before layout.
				launcherView.measure(0, 0);
				launcherView.setTranslationY(launcherView.getInitY() - launcherView.getMeasuredHeight());
				// The spring target is initY, the same rest position the slide styles use.
				final SpringAnimation springAnim = new SpringAnimation(launcherView, 
						DynamicAnimation.TRANSLATION_Y, launcherView.getInitY());
			    springAnim.getSpring().setDampingRatio(0.2f);
			    springAnim.getSpring().setStiffness(500f);
			    springAnim.addEndListener(new DynamicAnimation.OnAnimationEndListener() {

					@Override
					public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value,
							float velocity) {
						// The canceled flag is ignored, so endTask runs even when the spring is
						// canceled.
						if (endTask != null) {
							endTask.run();
						}
					}
			    	
			    });
			    springAnim.start();
			}
		});
	}
	
	/**
	 * Style 14 out: the same immediate hide, remove, endTask and shadow-removal order as style 15.
	 */
	public void animateOut14(final LauncherView launcherView, final boolean setGone, final boolean destroy, final Runnable endTask) {
		if (setGone) {
			launcherView.setVisibility(View.GONE);
		} else {
			launcherView.setVisibility(View.INVISIBLE);
		}
		if (destroy) {
			homeActivity.mainScreen.removeView(launcherView);
		}
		if (endTask != null) {
			endTask.run();
		}
		if (launcherView.shadow != null) {
			homeActivity.mainScreen.removeView(launcherView.shadow);
			launcherView.shadow = null;
		}
	}
	
	/**
	 * Style 14 in: the same spring as style 15, but starting one measured height below initY, so
	 * the view rises into place.
	 */
	public void animateIn14(final LauncherView launcherView, final Runnable endTask) {
		launcherView.setAlpha(0.9f);
		launcherView.animate().alpha(1f).setDuration(10).withStartAction(new Runnable() {
			@Override
			public void run() {
				if (launcherView.shadow != null) {
					launcherView.setShadow();
				}
				launcherView.measure(0, 0);
				// A positive offset places the view below its rest position before the spring
				// pulls it up.
				launcherView.setTranslationY(launcherView.getInitY() + launcherView.getMeasuredHeight());
				final SpringAnimation springAnim = new SpringAnimation(launcherView, 
						DynamicAnimation.TRANSLATION_Y, launcherView.getInitY());
			    springAnim.getSpring().setDampingRatio(0.2f);
			    springAnim.getSpring().setStiffness(500f);
			    springAnim.addEndListener(new DynamicAnimation.OnAnimationEndListener() {

					@Override
					public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value,
							float velocity) {
						if (endTask != null) {
							endTask.run();
						}
					}
			    	
			    });
			    springAnim.start();
			}
		});
	}
	
	/**
	 * Style 13 out: over 500 ms the view and shadow tilt 90° on both axes, shrink to 0.2 and fade
	 * out; then the usual hide, remove and endTask steps run.
	 */
	public void animateOut13(final LauncherView launcherView, final boolean setGone, final boolean destroy, final Runnable endTask) {
		if (launcherView.shadow != null) {
			launcherView.shadow.animate().rotationX(90f).rotationY(90f).alpha(0f).scaleX(0.2f).scaleY(0.2f).setDuration(500).withEndAction(new Runnable() {
				@Override
				public void run() {
					if (launcherView.shadow != null) {
						homeActivity.mainScreen.removeView(launcherView.shadow);
						launcherView.shadow = null;
					}
				}
			});
		}
		launcherView.animate().rotationX(90f).rotationY(90f).alpha(0f).scaleX(0.2f).scaleY(0.2f).setDuration(500).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (setGone) {
					launcherView.setVisibility(View.GONE);
				} else {
					launcherView.setVisibility(View.INVISIBLE);
				}
				if (destroy) {
					homeActivity.mainScreen.removeView(launcherView);
				}
				if (endTask != null) {
					endTask.run();
				}
			}
		});
	}
	
	/**
	 * Style 13 in: starts tilted 90° on both axes, at 0.2 scale and transparent, and returns to
	 * rest over 500 ms; the shadow animates the same way.
	 */
	public void animateIn13(final LauncherView launcherView, final Runnable endTask) {
		launcherView.setRotationX(90f);
		launcherView.setRotationY(90f);
		launcherView.setScaleX(0.2f);
		launcherView.setScaleY(0.2f);
		launcherView.setAlpha(0f);
		if (launcherView.shadow != null) {
			launcherView.shadow.animate().alpha(1f).scaleX(1f).scaleY(1f).rotationX(0f).rotationY(0f).setDuration(500);
		}
		launcherView.animate().alpha(1f).scaleX(1f).scaleY(1f).rotationX(0f).rotationY(0f).setDuration(500).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (endTask != null) {
					endTask.run();
				}
			}
		}).withStartAction(new Runnable() {
			@Override
			public void run() {
				if (launcherView.shadow != null) {
					launcherView.setShadow();
				}
			}
		});
	}

	/**
	 * Style 11 out: over 1000 ms the view spins to −360°, shrinks to 0.2 and fades out, and the
	 * shadow does the same.
	 */
	public void animateOut11(final LauncherView launcherView, final boolean setGone, final boolean destroy, final Runnable endTask) {
		if (launcherView.shadow != null) {
			launcherView.shadow.animate().scaleX(0.2f).scaleY(0.2f).alpha(0f).rotation(-360f).setDuration(1000).withEndAction(new Runnable() {
				@Override
				public void run() {
					if (launcherView.shadow != null) {
						homeActivity.mainScreen.removeView(launcherView.shadow);
						launcherView.shadow = null;
					}
				}
			});
		}
		launcherView.animate().scaleX(0.2f).scaleY(0.2f).alpha(0f).rotation(-360f).setDuration(1000).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (setGone) {
					launcherView.setVisibility(View.GONE);
				} else {
					launcherView.setVisibility(View.INVISIBLE);
				}
				if (destroy) {
					homeActivity.mainScreen.removeView(launcherView);
				}
				if (endTask != null) {
					endTask.run();
				}
			}
		});
	}

	/**
	 * Style 11 in: starts at −360°, 0.2 scale and alpha 0, then spins to 0° at full size over 1000
	 * ms.
	 */
	public void animateIn11(final LauncherView launcherView, final Runnable endTask) {
		launcherView.setScaleX(0.2f);
		launcherView.setScaleY(0.2f);
		launcherView.setAlpha(0f);
		launcherView.setRotation(-360f);
		if (launcherView.shadow != null) {
			launcherView.shadow.animate().scaleX(1f).scaleY(1f).rotation(0f).alpha(1f).setDuration(1000);
		}
		launcherView.animate().scaleX(1f).scaleY(1f).rotation(0f).alpha(1f).setDuration(1000).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (endTask != null) {
					endTask.run();
				}
			}
		}).withStartAction(new Runnable() {
			@Override
			public void run() {
				if (launcherView.shadow != null) {
					launcherView.setShadow();
				}
			}
		});
	}

	/**
	 * Style 12 out: a three-step wobble of 200 ms each, rotating to 10°, −10°, then 0° while alpha
	 * falls 0.666, 0.333, 0. The hide, remove and endTask steps run only after the third step,
	 * about 600 ms in.
	 */
	public void animateOut12(final LauncherView launcherView, final boolean setGone, final boolean destroy, final Runnable endTask) {
		if (launcherView.shadow != null) {
			launcherView.shadow.animate().rotation(10f).alpha(0.666f).setDuration(200).withEndAction(new Runnable() {
				@Override
				public void run() {
					// The shadow's steps are chained the same way, and the shadow is removed after
					// its third step.
					launcherView.shadow.animate().rotation(-10f).alpha(0.333f).setDuration(200).withEndAction(new Runnable() {
						@Override
						public void run() {
							launcherView.shadow.animate().rotation(0f).alpha(0f).setDuration(200).withEndAction(new Runnable() {
								@Override
								public void run() {
									if (launcherView.shadow != null) {
										homeActivity.mainScreen.removeView(launcherView.shadow);
										launcherView.shadow = null;
									}
								}
							});
						}
					});
				}
			});
		}
		launcherView.animate().rotation(10f).alpha(0.666f).setDuration(200).withEndAction(new Runnable() {
			@Override
			public void run() {
				launcherView.animate().rotation(-10f).alpha(0.333f).setDuration(200).withEndAction(new Runnable() {
					@Override
					public void run() {
						launcherView.animate().rotation(0f).alpha(0f).setDuration(200).withEndAction(new Runnable() {
							@Override
							public void run() {
								if (setGone) {
									launcherView.setVisibility(View.GONE);
								} else {
									launcherView.setVisibility(View.INVISIBLE);
								}
								if (destroy) {
									homeActivity.mainScreen.removeView(launcherView);
								}
								if (endTask != null) {
									endTask.run();
								}
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Style 12 in: the reverse wobble (−10°, 10°, 0°) with alpha rising 0.333, 0.666, 1. endTask
	 * runs after the last step and setShadow at the first step's start.
	 */
	public void animateIn12(final LauncherView launcherView, final Runnable endTask) {
		launcherView.setAlpha(0f);
		if (launcherView.shadow != null) {
			launcherView.shadow.animate().rotation(-10f).alpha(0.333f).setDuration(200).withEndAction(new Runnable() {
				@Override
				public void run() {
					launcherView.shadow.animate().rotation(10f).alpha(0.666f).setDuration(200).withEndAction(new Runnable() {
						@Override
						public void run() {
							launcherView.shadow.animate().rotation(0f).alpha(1f).setDuration(200);
						}
					});
				}
			});
		}
		launcherView.animate().rotation(-10f).alpha(0.333f).setDuration(200).withEndAction(new Runnable() {
			@Override
			public void run() {
				launcherView.animate().rotation(10f).alpha(0.666f).setDuration(200).withEndAction(new Runnable() {
					@Override
					public void run() {
						launcherView.animate().rotation(0f).alpha(1f).setDuration(200).withEndAction(new Runnable() {
							@Override
							public void run() {
								if (endTask != null) {
									endTask.run();
								}
							}
						});
					}
				});
			}
		}).withStartAction(new Runnable() {
			@Override
			public void run() {
				if (launcherView.shadow != null) {
					launcherView.setShadow();
				}
			}
		});
	}

	/**
	 * Style 10 out: squashes horizontally (scaleX to 0) while fading over 500 ms.
	 */
	public void animateOut10(final LauncherView launcherView, final boolean setGone, final boolean destroy, final Runnable endTask) {
		if (launcherView.shadow != null) {
			launcherView.shadow.animate().scaleX(0f).alpha(0f).setDuration(500).withEndAction(new Runnable() {
				@Override
				public void run() {
					if (launcherView.shadow != null) {
						homeActivity.mainScreen.removeView(launcherView.shadow);
						launcherView.shadow = null;
					}
				}
			});
		}
		launcherView.animate().scaleX(0f).alpha(0f).setDuration(500).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (setGone) {
					launcherView.setVisibility(View.GONE);
				} else {
					launcherView.setVisibility(View.INVISIBLE);
				}
				if (destroy) {
					homeActivity.mainScreen.removeView(launcherView);
				}
				if (endTask != null) {
					endTask.run();
				}
			}
		});
	}
	
	/**
	 * Style 10 in: grows scaleX from 0 to 1 while fading in over 500 ms.
	 */
	public void animateIn10(final LauncherView launcherView, final Runnable endTask) {
		launcherView.setScaleX(0f);
		launcherView.setAlpha(0f);
		if (launcherView.shadow != null) {
			launcherView.shadow.animate().scaleX(1f).alpha(1f).setDuration(500);
		}
		launcherView.animate().scaleX(1f).alpha(1f).setDuration(500).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (endTask != null) {
					endTask.run();
				}
			}
		}).withStartAction(new Runnable() {
			@Override
			public void run() {
				if (launcherView.shadow != null) {
					launcherView.setShadow();
				}
			}
		});
	}
	
	/**
	 * Style 9 out: squashes vertically (scaleY to 0) while fading over 500 ms.
	 */
	public void animateOut9(final LauncherView launcherView, final boolean setGone, final boolean destroy, final Runnable endTask) {
		if (launcherView.shadow != null) {
			launcherView.shadow.animate().scaleY(0f).alpha(0f).setDuration(500).withEndAction(new Runnable() {
				@Override
				public void run() {
					if (launcherView.shadow != null) {
						homeActivity.mainScreen.removeView(launcherView.shadow);
						launcherView.shadow = null;
					}
				}
			});
		}
		launcherView.animate().scaleY(0f).alpha(0f).setDuration(500).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (setGone) {
					launcherView.setVisibility(View.GONE);
				} else {
					launcherView.setVisibility(View.INVISIBLE);
				}
				if (destroy) {
					homeActivity.mainScreen.removeView(launcherView);
				}
				if (endTask != null) {
					endTask.run();
				}
			}
		});
	}

	/**
	 * Style 8 out: grows to 1.5× at half alpha in 200 ms, then returns to 1× while fading to 0 in
	 * another 200 ms; the view is left at normal scale once hidden.
	 */
	public void animateOut8(final LauncherView launcherView, final boolean setGone, final boolean destroy, final Runnable endTask) {
		if (launcherView.shadow != null) {
			launcherView.shadow.animate().scaleX(1.5f).scaleY(1.5f).alpha(0.5f).setDuration(200).withEndAction(new Runnable() {
				@Override
				public void run() {
					launcherView.shadow.animate().scaleX(1f).scaleY(1f).alpha(0f).setDuration(200).withEndAction(new Runnable() {
						@Override
						public void run() {
							if (launcherView.shadow != null) {
								homeActivity.mainScreen.removeView(launcherView.shadow);
								launcherView.shadow = null;
							}
						}
					});
				}
			});
		}
		launcherView.animate().scaleX(1.5f).scaleY(1.5f).alpha(0.5f).setDuration(200).withEndAction(new Runnable() {
			@Override
			public void run() {
				launcherView.animate().scaleX(1f).scaleY(1f).alpha(0f).setDuration(200).withEndAction(new Runnable() {
					@Override
					public void run() {
						if (setGone) {
							launcherView.setVisibility(View.GONE);
						} else {
							launcherView.setVisibility(View.INVISIBLE);
						}
						if (destroy) {
							homeActivity.mainScreen.removeView(launcherView);
						}
						if (endTask != null) {
							endTask.run();
						}
					}
				});
			}
		});
	}
	
	/**
	 * Style 9 in: grows scaleY from 0 to 1 while fading in over 500 ms.
	 */
	public void animateIn9(final LauncherView launcherView, final Runnable endTask) {
		launcherView.setScaleY(0f);
		launcherView.setAlpha(0f);
		if (launcherView.shadow != null) {
			launcherView.shadow.animate().scaleY(1f).alpha(1f).setDuration(500);
		}
		launcherView.animate().scaleY(1f).alpha(1f).setDuration(500).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (endTask != null) {
					endTask.run();
				}
			}
		}).withStartAction(new Runnable() {
			@Override
			public void run() {
				if (launcherView.shadow != null) {
					launcherView.setShadow();
				}
			}
		});
	}
	
	/**
	 * Style 6 out: shrinks to 0.2 scale and fades over 500 ms.
	 */
	public void animateOut6(final LauncherView launcherView, final boolean setGone, final boolean destroy, final Runnable endTask) {
		if (launcherView.shadow != null) {
			launcherView.shadow.animate().scaleX(0.2f).scaleY(0.2f).alpha(0f).setDuration(500).withEndAction(new Runnable() {
				@Override
				public void run() {
					if (launcherView.shadow != null) {
						homeActivity.mainScreen.removeView(launcherView.shadow);
						launcherView.shadow = null;
					}
				}
			});
		}
		launcherView.animate().scaleX(0.2f).scaleY(0.2f).alpha(0f).setDuration(500).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (setGone) {
					launcherView.setVisibility(View.GONE);
				} else {
					launcherView.setVisibility(View.INVISIBLE);
				}
				if (destroy) {
					homeActivity.mainScreen.removeView(launcherView);
				}
				if (endTask != null) {
					endTask.run();
				}
			}
		});
	}
	
	/**
	 * Style 6 in: grows from 0.2 scale and alpha 0 to full over 500 ms.
	 */
	public void animateIn6(final LauncherView launcherView, final Runnable endTask) {
		launcherView.setScaleX(0.2f);
		launcherView.setScaleY(0.2f);
		launcherView.setAlpha(0f);
		if (launcherView.shadow != null) {
			launcherView.shadow.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(500);
		}
		launcherView.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(500).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (endTask != null) {
					endTask.run();
				}
			}
		}).withStartAction(new Runnable() {
			@Override
			public void run() {
				if (launcherView.shadow != null) {
					launcherView.setShadow();
				}
			}
		});
	}
	
	/**
	 * Style 7 out: grows to 2× and fades over 500 ms.
	 */
	public void animateOut7(final LauncherView launcherView, final boolean setGone, final boolean destroy, final Runnable endTask) {
		if (launcherView.shadow != null) {
			launcherView.shadow.animate().scaleX(2f).scaleY(2f).alpha(0f).setDuration(500).withEndAction(new Runnable() {
				@Override
				public void run() {
					if (launcherView.shadow != null) {
						homeActivity.mainScreen.removeView(launcherView.shadow);
						launcherView.shadow = null;
					}
				}
			});
		}
		launcherView.animate().scaleX(2f).scaleY(2f).alpha(0f).setDuration(500).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (setGone) {
					launcherView.setVisibility(View.GONE);
				} else {
					launcherView.setVisibility(View.INVISIBLE);
				}
				if (destroy) {
					homeActivity.mainScreen.removeView(launcherView);
				}
				if (endTask != null) {
					endTask.run();
				}
			}
		});
	}
	
	/**
	 * Style 7 in: shrinks from 2× and alpha 0 down to normal over 500 ms.
	 */
	public void animateIn7(final LauncherView launcherView, final Runnable endTask) {
		launcherView.setScaleX(2f);
		launcherView.setScaleY(2f);
		launcherView.setAlpha(0f);
		if (launcherView.shadow != null) {
			launcherView.shadow.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(500);
		}
		launcherView.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(500).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (endTask != null) {
					endTask.run();
				}
			}
		}).withStartAction(new Runnable() {
			@Override
			public void run() {
				if (launcherView.shadow != null) {
					launcherView.setShadow();
				}
			}
		});
	}
	
	/**
	 * Style 5 out: tilts 90° around the X axis, shrinks to 0.5 and fades over 500 ms.
	 */
	public void animateOut5(final LauncherView launcherView, final boolean setGone, final boolean destroy, final Runnable endTask) {
		if (launcherView.shadow != null) {
			launcherView.shadow.animate().rotationX(90f).scaleX(0.5f).scaleY(0.5f).alpha(0f).setDuration(500).withEndAction(new Runnable() {
				@Override
				public void run() {
					if (launcherView.shadow != null) {
						homeActivity.mainScreen.removeView(launcherView.shadow);
						launcherView.shadow = null;
					}
				}
			});
		}
		launcherView.animate().rotationX(90f).scaleX(0.5f).scaleY(0.5f).alpha(0f).setDuration(500).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (setGone) {
					launcherView.setVisibility(View.GONE);
				} else {
					launcherView.setVisibility(View.INVISIBLE);
				}
				if (destroy) {
					homeActivity.mainScreen.removeView(launcherView);
				}
				if (endTask != null) {
					endTask.run();
				}
			}
		});
	}
	
	/**
	 * Style 5 in: starts tilted 90° on X at 0.5 scale and transparent, and returns to rest over
	 * 500 ms.
	 */
	public void animateIn5(final LauncherView launcherView, final Runnable endTask) {
		launcherView.setScaleX(0.5f);
		launcherView.setScaleY(0.5f);
		launcherView.setRotationX(90f);
		launcherView.setAlpha(0f);
		if (launcherView.shadow != null) {
			launcherView.shadow.animate().rotationX(0f).scaleX(1f).scaleY(1f).alpha(1f).setDuration(500);
		}
		launcherView.animate().rotationX(0f).scaleX(1f).scaleY(1f).alpha(1f).setDuration(500).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (endTask != null) {
					endTask.run();
				}
			}
		}).withStartAction(new Runnable() {
			@Override
			public void run() {
				if (launcherView.shadow != null) {
					launcherView.setShadow();
				}
			}
		});
	}

	/**
	 * Style 4 out: turns −90° around the Y axis, shrinks to 0.5 and fades over 500 ms.
	 */
	public void animateOut4(final LauncherView launcherView, final boolean setGone, final boolean destroy, final Runnable endTask) {
		if (launcherView.shadow != null) {
			launcherView.shadow.animate().rotationY(-90f).scaleX(0.5f).scaleY(0.5f).alpha(0f).setDuration(500).withEndAction(new Runnable() {
				@Override
				public void run() {
					if (launcherView.shadow != null) {
						homeActivity.mainScreen.removeView(launcherView.shadow);
						launcherView.shadow = null;
					}
				}
			});
		}
		launcherView.animate().rotationY(-90f).scaleX(0.5f).scaleY(0.5f).alpha(0f).setDuration(500).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (setGone) {
					launcherView.setVisibility(View.GONE);
				} else {
					launcherView.setVisibility(View.INVISIBLE);
				}
				if (destroy) {
					homeActivity.mainScreen.removeView(launcherView);
				}
				if (endTask != null) {
					endTask.run();
				}
			}
		});
	}
	
	/**
	 * Style 4 in: starts turned −90° on Y at 0.5 scale and transparent, and returns to rest over
	 * 500 ms.
	 */
	public void animateIn4(final LauncherView launcherView, final Runnable endTask) {
		launcherView.setScaleX(0.5f);
		launcherView.setScaleY(0.5f);
		launcherView.setRotationY(-90f);
		launcherView.setAlpha(0f);
		if (launcherView.shadow != null) {
			launcherView.shadow.animate().rotationY(0f).scaleX(1f).scaleY(1f).alpha(1f).setDuration(500);
		}
		launcherView.animate().rotationY(0f).scaleX(1f).scaleY(1f).alpha(1f).setDuration(500).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (endTask != null) {
					endTask.run();
				}
			}
		}).withStartAction(new Runnable() {
			@Override
			public void run() {
				if (launcherView.shadow != null) {
					launcherView.setShadow();
				}
			}
		});
	}
	
	/**
	 * Style 3 out: slides to initY minus the view's current laid-out height while fading over 500
	 * ms; translationY is set to that absolute value, not added to the current one.
	 */
	public void animateOut3(final LauncherView launcherView, final boolean setGone, final boolean destroy, final Runnable endTask) {
		if (launcherView.shadow != null) {
			launcherView.shadow.animate().translationY(launcherView.getInitY() - launcherView.getHeight()).alpha(0f).setDuration(500).withEndAction(new Runnable() {
				@Override
				public void run() {
					if (launcherView.shadow != null) {
						homeActivity.mainScreen.removeView(launcherView.shadow);
						launcherView.shadow = null;
					}
				}
			});
		}
		launcherView.animate().translationY(launcherView.getInitY() - launcherView.getHeight()).alpha(0f).setDuration(500).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (setGone) {
					launcherView.setVisibility(View.GONE);
				} else {
					launcherView.setVisibility(View.INVISIBLE);
				}
				if (destroy) {
					homeActivity.mainScreen.removeView(launcherView);
				}
				if (endTask != null) {
					endTask.run();
				}
			}
		});
	}
	
	/**
	 * Style 3 in: starts one measured height above initY and transparent, then slides down to
	 * initY while fading in over 500 ms.
	 */
	public void animateIn3(final LauncherView launcherView, final Runnable endTask) {
		launcherView.measure(0, 0);
		launcherView.setTranslationY(launcherView.getInitY() - launcherView.getMeasuredHeight());
		launcherView.setAlpha(0f);
		if (launcherView.shadow != null) {
			// The shadow goes to initY plus the offset HomeActivity.shadowCoordsY holds for the
			// current HomeActivity.shadow index.
			launcherView.shadow.animate().translationY(launcherView.getInitY() + HomeActivity.shadowCoordsY[HomeActivity.shadow]).alpha(1f).setDuration(500);
		}
		launcherView.animate().translationY(launcherView.getInitY()).alpha(1f).setDuration(500).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (endTask != null) {
					endTask.run();
				}
			}
		}).withStartAction(new Runnable() {
			@Override
			public void run() {
				if (launcherView.shadow != null) {
					launcherView.setShadow();
				}
			}
		});
	}
	
	/**
	 * Style 2 out: slides to initY plus the view's height, that is downward, while fading over 500
	 * ms.
	 */
	public void animateOut2(final LauncherView launcherView, final boolean setGone, final boolean destroy, final Runnable endTask) {
		if (launcherView.shadow != null) {
			launcherView.shadow.animate().translationY(launcherView.getInitY() + launcherView.getHeight()).alpha(0f).setDuration(500).withEndAction(new Runnable() {
				@Override
				public void run() {
					if (launcherView.shadow != null) {
						homeActivity.mainScreen.removeView(launcherView.shadow);
						launcherView.shadow = null;
					}
				}
			});
		}
		launcherView.animate().translationY(launcherView.getInitY() + launcherView.getHeight()).alpha(0f).setDuration(500).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (setGone) {
					launcherView.setVisibility(View.GONE);
				} else {
					launcherView.setVisibility(View.INVISIBLE);
				}
				if (destroy) {
					homeActivity.mainScreen.removeView(launcherView);
				}
				if (endTask != null) {
					endTask.run();
				}
			}
		});
	}
	
	/**
	 * Style 2 in: starts one measured height below initY and rises into place while fading in over
	 * 500 ms.
	 */
	public void animateIn2(final LauncherView launcherView, final Runnable endTask) {
		launcherView.measure(0, 0);
		launcherView.setTranslationY(launcherView.getInitY() + launcherView.getMeasuredHeight());
		launcherView.setAlpha(0f);
		if (launcherView.shadow != null) {
			launcherView.shadow.animate().translationY(launcherView.getInitY() + HomeActivity.shadowCoordsY[HomeActivity.shadow]).alpha(1f).setDuration(500);
		}
		launcherView.animate().translationY(launcherView.getInitY()).alpha(1f).setDuration(500).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (endTask != null) {
					endTask.run();
				}
			}
		}).withStartAction(new Runnable() {
			@Override
			public void run() {
				if (launcherView.shadow != null) {
					launcherView.setShadow();
				}
			}
		});
	}
	
	/**
	 * Style 1 out: a plain 500 ms fade for the view and shadow.
	 */
	public void animateOut1(final LauncherView launcherView, final boolean setGone, final boolean destroy, final Runnable endTask) {
		if (launcherView.shadow != null) {
			launcherView.shadow.animate().alpha(0f).setDuration(500).withEndAction(new Runnable() {
				@Override
				public void run() {
					if (launcherView.shadow != null) {
						homeActivity.mainScreen.removeView(launcherView.shadow);
						launcherView.shadow = null;
					}
				}
			});
		}
		launcherView.animate().alpha(0f).setDuration(500).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (setGone) {
					launcherView.setVisibility(View.GONE);
				} else {
					launcherView.setVisibility(View.INVISIBLE);
				}
				if (destroy) {
					homeActivity.mainScreen.removeView(launcherView);
				}
				if (endTask != null) {
					endTask.run();
				}
			}
		});
	}
	
	/**
	 * Style 1 in: a plain 500 ms fade-in from alpha 0.
	 */
	public void animateIn1(final LauncherView launcherView, final Runnable endTask) {
		launcherView.setAlpha(0f);
		if (launcherView.shadow != null) {
			launcherView.shadow.animate().alpha(1f).setDuration(500);
		}
		launcherView.animate().alpha(1f).setDuration(500).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (endTask != null) {
					endTask.run();
				}
			}
		}).withStartAction(new Runnable() {
			@Override
			public void run() {
				if (launcherView.shadow != null) {
					launcherView.setShadow();
				}
			}
		});
	}
	
	/**
	 * Runs the in-animation chosen by HomeActivity.animation, 0 to 15. Any other value starts no
	 * animation, and endTask is then never run.
	 */
	public void animateIn(final LauncherView launcherView, final Runnable endTask) {
		if (HomeActivity.animation == 0) {
			animateIn0(launcherView, endTask);
		}
		if (HomeActivity.animation == 1) {
			animateIn1(launcherView, endTask);
		}
		if (HomeActivity.animation == 2) {
			animateIn2(launcherView, endTask);
		}
		if (HomeActivity.animation == 3) {
			animateIn3(launcherView, endTask);
		}
		if (HomeActivity.animation == 4) {
			animateIn4(launcherView, endTask);
		}
		if (HomeActivity.animation == 5) {
			animateIn5(launcherView, endTask);
		}
		if (HomeActivity.animation == 6) {
			animateIn6(launcherView, endTask);
		}
		if (HomeActivity.animation == 7) {
			animateIn7(launcherView, endTask);
		}
		if (HomeActivity.animation == 8) {
			animateIn8(launcherView, endTask);
		}
		if (HomeActivity.animation == 9) {
			animateIn9(launcherView, endTask);
		}
		if (HomeActivity.animation == 10) {
			animateIn10(launcherView, endTask);
		}
		if (HomeActivity.animation == 11) {
			animateIn11(launcherView, endTask);
		}
		if (HomeActivity.animation == 12) {
			animateIn12(launcherView, endTask);
		}
		if (HomeActivity.animation == 13) {
			animateIn13(launcherView, endTask);
		}
		if (HomeActivity.animation == 14) {
			animateIn14(launcherView, endTask);
		}
		if (HomeActivity.animation == 15) {
			animateIn15(launcherView, endTask);
		}
	}
	
	/**
	 * Style 8 in: from alpha 0 the view grows to 1.5× at half alpha, then settles to 1× and full
	 * alpha, 200 ms per step. setShadow runs at the start of the second step, not the first.
	 */
	public void animateIn8(final LauncherView launcherView, final Runnable endTask) {
		launcherView.setAlpha(0f);
		if (launcherView.shadow != null) {
			launcherView.shadow.animate().scaleX(1.5f).scaleY(1.5f).alpha(0.5f).setDuration(200).withEndAction(new Runnable() {
				@Override
				public void run() {
					launcherView.shadow.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200);
				}
			});
		}
		// Scale is not reset first, so the view starts from whatever scale it already had.
		launcherView.animate().scaleX(1.5f).scaleY(1.5f).alpha(0.5f).setDuration(200).withEndAction(new Runnable() {
			@Override
			public void run() {
				launcherView.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200).withEndAction(new Runnable() {
					@Override
					public void run() {
						if (endTask != null) {
							endTask.run();
						}
					}
				}).withStartAction(new Runnable() {
					@Override
					public void run() {
						if (launcherView.shadow != null) {
							launcherView.setShadow();
						}
					}
				});
			}
		});
	}
	
	/*
     * For making a little easier to give a badge drawable to a TextView 
     */
	public void badgeColor(TextView textView, String color) {
		// The background depends on notificationStyle: 1 gives badge25, 2 gives badge26 and 0
		// gives badge27.
		if (notificationStyle == 1) {
			textView.setBackground(homeActivity.getApplicationContext().getDrawable(R.drawable.badge25));
		}
		if (notificationStyle == 2) {
			textView.setBackground(homeActivity.getApplicationContext().getDrawable(R.drawable.badge26));
		}
		if (notificationStyle == 0) {
			textView.setBackground(homeActivity.getApplicationContext().getDrawable(R.drawable.badge27));
		}
		// color must be a decimal int string, for example "-65536" for 0xFFFF0000 (red); a
		// "#RRGGBB" string throws NumberFormatException. MULTIPLY tints the badge shape with that
		// colour.
		textView.getBackground().setColorFilter(Integer.parseInt(color), PorterDuff.Mode.MULTIPLY);
	}
	
	/*
     * Sets a badge's text color
     */
	public void badgeText(TextView textView, String color) {
	    // Uses the same decimal int format as badgeColor; for example "-1" is white.
	    textView.setTextColor(Integer.parseInt(color));
	}
	
	/**
	 * Columns read by getContactList; Contacts.DISPLAY_NAME and Data.DISPLAY_NAME name the same
	 * column, so the index lookup there finds it.
	 */
	private static final String[] PROJECTION = new String[] {
	        ContactsContract.Contacts.DISPLAY_NAME,
	        ContactsContract.CommonDataKinds.Phone.NUMBER
	};
}
