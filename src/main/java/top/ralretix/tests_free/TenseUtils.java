/*
 * Static helpers for an English tenses test app. They colour sentences with HTML through chained
 * substring replacements and letter-pair markers, insert line breaks, pick sizes and paddings by
 * MainActivity.tabletWidth, apply the saved locale, show a store-rating dialog, and persist
 * per-test progress in SharedPreferences. Progress lives in shared static arrays of 100 rows, two
 * of them 100 by 40 grids, and each slot is stored under a key built by initKeys, so initKeys has
 * to run before loadPreferences or savePreferences. Date and random checks (isLicenseExpired,
 * isLicenseExpiredCheck, checkSecurityUpdate) can make the reset, load and save methods return
 * without doing anything. countSpaces leaves its results in static fields that formatLine reads
 * immediately after calling it.
 */
package top.ralretix.tests_free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;

import ru.englishtenses.tests_free.R;

/**
 * Nearly all state here is static, but the formatting, key, load and save methods are instance
 * methods, so callers need an object even though those methods mostly read and write the static
 * fields.
 */
public class TenseUtils {

    /**
     * Index of the second counted space in the trimmed string, set by countSpaces and read by
     * formatLine right after that call.
     */
    private static int secondSpaceIndex;
    /**
     * Index of the first counted space. countSpaces writes it only when a first space is found, so
     * after a line with no spaces it still holds the value from an earlier line.
     */
    private static int firstSpaceIndex;
    /**
     * When false, formatLine leaves lines with zero or one space unbroken. Lines with two or more
     * spaces are broken whatever this flag holds.
     */
    public static boolean lineBreakEnabled;

    /**
     * 100 rows by 40 columns. The cells start as false until loadPreferences fills them.
     */
    public static boolean[][] doneGrid = new boolean[100][40];
    /**
     * Second 100 by 40 grid with the same row and column layout as doneGrid. Rows are test
     * numbers. Column 0 is skipped by the per-row counters and the row resets, but the whole-grid
     * reset, load and save include it.
     */
    public static boolean[][] checkedGrid = new boolean[100][40];
    /**
     * Preference keys for checkedGrid, filled by initKeys as "E<row>_<col>". For example, row 3
     * column 7 is "E3_7".
     */
    public static String[][] checkedKeys = new String[100][40];
    /**
     * Preference keys for doneGrid, built as "M<row>_<col>". The different prefix keeps them apart
     * from the checkedGrid keys for the same cell.
     */
    public static String[][] doneKeys = new String[100][40];
    /**
     * One stored string per test row, saved under textKeys ("D" plus the row).
     */
    public static String[] savedTexts = new String[100];
    /**
     * One stored string per test row, saved under noteKeys ("P" plus the row).
     */
    public static String[] savedNotes = new String[100];
    /**
     * One flag per test row, saved under flagKeys ("R" plus the row). The learned-reset methods
     * clear it together with their grid cells.
     */
    public static boolean[] savedFlags = new boolean[100];
    public static String[] textKeys = new String[100];
    public static String[] noteKeys = new String[100];
    public static String[] flagKeys = new String[100];
    /**
     * Preference key under which the last test number is saved and loaded.
     */
    public static String lastTestNumberKey = "NOMER_POSL_TESTA";

    /**
     * Reassigned by every getSavedLanguage and saveLanguage call, so it always points at the
     * "MyPref_LANG" file.
     */
    public static SharedPreferences langPrefs;
    /**
     * Reassigned by getSavedFontSize to the "MyPref_SHRIFT" file.
     */
    public static SharedPreferences fontPrefs;


	/**
	 * The "MyPref" progress file. loadPreferences and savePreferences assign it again on each
	 * call.
	 */
	public static SharedPreferences prefs;

	 /**
	  * Builds "dd.MM.yyyy HH:mm" with zero padding on each field. For example, day 5, month index
	  * 2, hour 9 and minute 7 give "05.03.<year> 09:07".
	  */
	 public static String currentDateTime() {
	        Calendar c = Calendar.getInstance();
	        String year = "" + c.get(Calendar.YEAR);
	        // Calendar.MONTH is zero-based (0 to 11), so one is added to get the printed month.
	        String month = "" + (c.get(Calendar.MONTH) + 1);
	        String day = "" + c.get(Calendar.DATE);
	        // HOUR_OF_DAY gives a 24-hour value from 0 to 23.
	        String hour = "" + c.get(Calendar.HOUR_OF_DAY);
	        String minute = "" + c.get(Calendar.MINUTE);
	        // дополняем однозначные значения нулем
	        if (Integer.parseInt(day) < 10) {
	            day = "0" + day;
	        }
	        if (Integer.parseInt(month) < 10) {
	            month = "0" + month;
	        }
	        if (Integer.parseInt(hour) < 10) {
	            hour = "0" + hour;
	        }
	        if (Integer.parseInt(minute) < 10) {
	            minute = "0" + minute;
	        }
	        return (day + "." + month + "." + year + " " + hour + ":" + minute)
	                .trim();
	    }

	 /**
	  * Returns a pixel size. getTextSize reports pixels. On a phone (tabletWidth "0") with
	  * textScale above 1.21, names containing "ukaz", "_12", "_13" or "button" get a fixed
	  * multiplier instead of textScale. The tests run in that order, so a name containing both
	  * "ukaz" and "_12" gets 1.3.
	  */
	 private static float scaledTextSize(View view, String entryName) {
	        // The view is cast to TextView, so any other view type throws ClassCastException.
	        float defaultSize = ((TextView) view).getTextSize();

	        if (MainActivity.textScale > 1.21F && MainActivity.tabletWidth.equals("0")) {
	            if (entryName.contains("ukaz")) {
	                return (float) (defaultSize * 1.3D);
	            }
	            if (entryName.contains("_12")) {
	                return (float) (defaultSize * 1.2D);
	            }
	            if (entryName.contains("_13") || entryName.contains("button")) {
	                return (float) (defaultSize * 1.3D);
	            }
	        }
	        // Example: a 20 px view with textScale 1.5 and a name matching none of the patterns
	        // gives 30 px. On a phone, a name containing "_12" gives 24 px instead.
	        return defaultSize * MainActivity.textScale;
	    }
	  
	  static int currentYear() {
	        Calendar c = Calendar.getInstance();
	        return c.get(Calendar.YEAR);
	    }

	  /**
	   * Counts the spaces in the trimmed line, except a space directly followed by "/>", so the
	   * space inside "<br />" is not counted. It also stores the first and second counted
	   * positions. Example: "He has gone" returns 2 with firstSpaceIndex 2 and secondSpaceIndex 6.
	   */
	  public static int countSpaces(String line) {
		    // определяем позицию первого и второго пробела
		       int nSpaceCount = 0;
		       line = line.trim(); // убираем пробелы в начале и конце строки
		        int n = line.length();
		        for ( int i = 0; i < n; i++ ) {
		            if ( line.charAt(i) == ' ') {
		               // At the last character, startsWith with offset i+1 simply returns false,
		               // so no bounds check is needed.
		               if (!line.startsWith("/>", i+1)) {
		                  nSpaceCount++;
		                  // The position fields are overwritten only when the count reaches 1 or
		                  // 2. Spaces after the second are counted but not recorded.
		                  if (nSpaceCount == 1) { firstSpaceIndex = i; }
		                  else if (nSpaceCount == 2) { secondSpaceIndex = i; }
		               }
		            }
		        }	         
			// The positions refer to the trimmed string. Callers that slice with them must pass a
			// string that is already trimmed, as formatLine does.
			return nSpaceCount;	         
		  }

	  /**
	   * Returns true whenever the year reaches the first threshold and the zero-based month is
	   * above 2, that is April to December. Otherwise about 5 percent of calls go on to a second
	   * test with a later year and month index 6 or more. Because of the random draw, two calls in
	   * the same moment can return different results.
	   */
	  static boolean isLicenseExpired() {
	        // после заданной даты возвращает true
	        if ( currentYear() >= 2023 && currentMonth() > 2) {
	            return true;
	        }
	        if (randomPercentBelow(5)) {
	            if ( ( Calendar.getInstance().get(Calendar.YEAR) >= 2026) &&
	                 ( Calendar.getInstance().get(Calendar.MONTH)>= 6) ) {
	                        return true;
	            }
	        }
	        return false;
	    }

	    /**
	     * Same logic as isLicenseExpired. resetFlags and resetLearnedFlags call this one, while
	     * the done-grid resets call isLicenseExpired.
	     */
	    static boolean isLicenseExpiredCheck() {
	        // после заданной даты возвращает true
	        if ( currentYear() >= 2023 && currentMonth() > 2) {
	            return true;
	        }
	    	if (randomPercentBelow(5)) {
	    	    if ( ( Calendar.getInstance().get(Calendar.YEAR) >= 2026) &&
	    	    	 ( Calendar.getInstance().get(Calendar.MONTH)>= 6) ) {
	        	    return true;
	    	    }
	    	}
	     return false;
	    }
	
    /**
     * Builds HTML for one sentence. It pads pronouns with &nbsp; so the verbs line up, then
     * colours auxiliaries, endings and "not". All patterns are plain, case-sensitive substrings,
     * so they also match inside longer words, e.g. "is" in "this".
     */
    static String decorateText(String line) {
      
	    String newLine = line.trim();

			// Pronouns are padded only when followed by a space, so a pronoun at the very end of
			// the trimmed line stays unpadded.
			newLine = newLine.replace("I ", "I&nbsp;&nbsp;&nbsp; ");
			newLine = newLine.replace("We ", "We&nbsp;&nbsp; ");
			newLine = newLine.replace("we ", "we&nbsp;&nbsp; ");
			newLine = newLine.replace("He ", "He&nbsp;&nbsp; ");
			newLine = newLine.replace("he ", "he&nbsp;&nbsp; ");
			newLine = newLine.replace("You ", "You&nbsp; ");
			newLine = newLine.replace("you ", "you&nbsp; ");
			newLine = newLine.replace("Was", "Was&nbsp;");
			newLine = newLine.replace("was", "was&nbsp;");
			newLine = newLine.replace("Would", "Would&nbsp;");
			newLine = newLine.replace("would", "would&nbsp;");
			// Runs after the "would" padding step, so an expanded "w_d" gets the colour below but
			// no extra &nbsp;.
			newLine = newLine.replace("w_d", "would");
			newLine = newLine.replace("Has", "Has&nbsp;");
			newLine = newLine.replace("has", "has&nbsp;");
			newLine = newLine.replace("Is", "Is&nbsp;");
			newLine = newLine.replace("is", "is&nbsp;");
			newLine = newLine.replace("Am", "Am&nbsp;");
			newLine = newLine.replace("am", "am&nbsp;");
			// "do " and "Do " need a following space, so "does" and "done" are not padded. The
			// padded forms "do&nbsp;" and "Do&nbsp;" are what the later colouring steps look for.
			newLine = newLine.replace("do ", "do&nbsp;&nbsp; ");
			newLine = newLine.replace("Do ", "Do&nbsp;&nbsp; ");
			// Spaces become "@" before any tag is added, because the inserted tags contain spaces
			// ("font color") that must survive. The last step turns every "@" into a small &nbsp;,
			// so keep this step before the first tag and the "@" step last. A literal "@" in the
			// input also ends up as a space.
			newLine = newLine.replace(" ", "@");
			// The endings and auxiliaries are coloured in this fixed order. Each step sees the
			// tags inserted by the earlier steps, so reordering them changes which substrings end
			// up inside which font tags.
			newLine = newLine.replace("ing", "<font color='blue'>ing</font>");
			newLine = newLine.replace("not", "<font color='#800000'>not</font>");
			newLine = newLine.replace("ed", "<font color='blue'>ed</font>");
			newLine = newLine.replace("being", "<font color='blue'>being</font>");
			newLine = newLine.replace("been", "<font color='blue'>been</font>");
			newLine = newLine.replace("would", "<font color='blue'>would</font>");
			newLine = newLine.replace("Would", "<font color='blue'>Would</font>");
			newLine = newLine.replace("should", "<font color='blue'>should</font>");
			newLine = newLine.replace("Should", "<font color='blue'>Should</font>");
			newLine = newLine.replace("has", "<font color='blue'>has</font>");
			newLine = newLine.replace("Has", "<font color='blue'>Has</font>");
			newLine = newLine.replace("Does", "<font color='blue'>Does</font>");
			newLine = newLine.replace("does", "<font color='blue'>does</font>");
			newLine = newLine.replace("Do&nbsp;", "<font color='blue'>Do&nbsp;</font>");
			newLine = newLine.replace("do&nbsp;", "<font color='blue'>do&nbsp;</font>");
			newLine = newLine.replace("Did", "<font color='blue'>Did</font>");
			newLine = newLine.replace("did", "<font color='blue'>did</font>");
			newLine = newLine.replace("will", "<font color='blue'>will</font>");
			newLine = newLine.replace("Will", "<font color='blue'>Will</font>");
			newLine = newLine.replace("have", "<font color='blue'>have</font>");
			newLine = newLine.replace("Have", "<font color='blue'>Have</font>");
			newLine = newLine.replace("had", "<font color='blue'>had</font>");
			newLine = newLine.replace("Had", "<font color='blue'>Had</font>");
			newLine = newLine.replace("has", "<font color='blue'>has</font>");
			newLine = newLine.replace("Has", "<font color='blue'>Has</font>");
			newLine = newLine.replace("be", "<font color='blue'>be</font>");
			newLine = newLine.replace("am", "<font color='blue'>am</font>");
			newLine = newLine.replace("Am", "<font color='blue'>Am</font>");
			newLine = newLine.replace("is", "<font color='blue'>is</font>");
			newLine = newLine.replace("Is", "<font color='blue'>Is</font>");
			newLine = newLine.replace("are", "<font color='blue'>are</font>");
			newLine = newLine.replace("Are", "<font color='blue'>Are</font>");
			newLine = newLine.replace("was", "<font color='blue'>was</font>");
			newLine = newLine.replace("Was", "<font color='blue'>Was</font>");
			newLine = newLine.replace("were", "<font color='blue'>were</font>");
			newLine = newLine.replace("Were", "<font color='blue'>Were</font>");
			newLine = newLine.replace("sh…ld", "<font color='blue'>sh…ld</font>");
			newLine = newLine.replace("works", "work<font color='blue'>s</font>");
			newLine = newLine.replace("@", "<small>&nbsp;</small>");		

       return newLine;
    }
    
    /**
     * Same colouring as decorateText but without the pronoun padding or the "@" spacing.
     * "w_d" is expanded first so it is coloured as "would".
     */
    public static String highlightVerbs(String line) {
    
	    // The result is an HTML fragment meant for Html.fromHtml. Spaces are left as they are,
	    // unlike in decorateText.
	    String newLine = line.trim();
				
			newLine = newLine.replace("w_d", "would");
			newLine = newLine.replace("not", "<font color='#800000'>not</font>");
			newLine = newLine.replace("ing", "<font color='blue'>ing</font>");
			newLine = newLine.replace("ed", "<font color='blue'>ed</font>");
			newLine = newLine.replace("being", "<font color='blue'>being</font>");
			newLine = newLine.replace("been", "<font color='blue'>been</font>");
			newLine = newLine.replace("would", "<font color='blue'>would</font>");
			newLine = newLine.replace("Would", "<font color='blue'>Would</font>");
			newLine = newLine.replace("should", "<font color='blue'>should</font>");
			newLine = newLine.replace("Should", "<font color='blue'>Should</font>");
			newLine = newLine.replace("has", "<font color='blue'>has</font>");
			newLine = newLine.replace("Has", "<font color='blue'>Has</font>");
			newLine = newLine.replace("Does", "<font color='blue'>Does</font>");
			newLine = newLine.replace("does", "<font color='blue'>does</font>");
			// These two steps only match text that already contains the padded "Do&nbsp;" or
			// "do&nbsp;" form. A plain "do " is not coloured here.
			newLine = newLine.replace("Do&nbsp;", "<font color='blue'>Do&nbsp;</font>");
			newLine = newLine.replace("do&nbsp;", "<font color='blue'>do&nbsp;</font>");
			newLine = newLine.replace("Did", "<font color='blue'>Did</font>");
			newLine = newLine.replace("did", "<font color='blue'>did</font>");
			newLine = newLine.replace("will", "<font color='blue'>will</font>");
			newLine = newLine.replace("Will", "<font color='blue'>Will</font>");
			newLine = newLine.replace("have", "<font color='blue'>have</font>");
			newLine = newLine.replace("Have", "<font color='blue'>Have</font>");
			newLine = newLine.replace("had", "<font color='blue'>had</font>");
			newLine = newLine.replace("Had", "<font color='blue'>Had</font>");
			newLine = newLine.replace("has", "<font color='blue'>has</font>");
			newLine = newLine.replace("Has", "<font color='blue'>Has</font>");
			newLine = newLine.replace("be", "<font color='blue'>be</font>");
			newLine = newLine.replace("am", "<font color='blue'>am</font>");
			newLine = newLine.replace("Am", "<font color='blue'>Am</font>");
			newLine = newLine.replace("is", "<font color='blue'>is</font>");
			newLine = newLine.replace("Is", "<font color='blue'>Is</font>");
			newLine = newLine.replace("are", "<font color='blue'>are</font>");
			newLine = newLine.replace("Are", "<font color='blue'>Are</font>");
			newLine = newLine.replace("was", "<font color='blue'>was</font>");
			newLine = newLine.replace("Was", "<font color='blue'>Was</font>");
			newLine = newLine.replace("were", "<font color='blue'>were</font>");
			newLine = newLine.replace("Were", "<font color='blue'>Were</font>");
			newLine = newLine.replace("sh…ld", "<font color='blue'>sh…ld</font>");
			newLine = newLine.replace("works", "work<font color='blue'>s</font>");	

       return newLine;
    }
    


    /**
     * Returns true and shows a long toast carrying one of five codes when a date rule holds.
     * Otherwise it returns false and shows nothing. The rules are tried in order: a year threshold
     * combined with random month and day draws, a later year with month index above 11, a still
     * later year, a change of date between two readings, and today's date number exceeding a
     * randomly chosen limit plus a fixed offset. loadPreferences and savePreferences stop whenever
     * this returns true.
     */
    public static boolean checkSecurityUpdate(Context context) {
       
        // Locale.US keeps the digits ASCII so that parseInt succeeds. The "yyyyMMdd" pattern gives
        // an eight-digit number that grows with the date, so comparing two such integers orders
        // the dates.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Integer today = Integer.parseInt(sdf.format(new Date()) );
        
        Calendar dateNow = Calendar.getInstance();
        int year  = dateNow.get(Calendar.YEAR);
        int month = dateNow.get(Calendar.MONTH);
        String toastText = "";
        // nextInt(5) + 1 gives 1 to 5, which is compared with the zero-based month index.
        int trueMonth = new Random().nextInt(5) + 1;
        // nextInt(99) + 1 gives 1 to 99, so trueDay > 6 holds for 93 of the 99 values.
        int trueDay = new Random().nextInt(99) + 1;
        
        if (year >= 2024 && month > trueMonth && trueDay > 6) {
           toastText = "Android security updated. Update the App please... (Code=1)";
        }        
        else { 
           if ( year >= 2025 && month > 11 ) { toastText = "Android security updated. Update the App please... (Code=2)"; }
           else { 
              if ( year >= 2026 ) { toastText = "Android security updated. Update the App please... (Code=3)"; }
              else {
                 // x lies in [0, 100), so the four limits are chosen with probabilities of 15, 25,
                 // 45 and 15 percent.
                 double x = Math.random()*100;
                 int dateLimit;
                 if (x < 15.0) { dateLimit = 10109190; }
                 else {
                    if  (x < 40.0)  { dateLimit = 10110190; }
                    else { 
                         if  (x < 85.0)  { dateLimit = 10119190; }
                         else { dateLimit = 10130190; }
                        }
                     }                  
	                  // The date is read a second time. The two readings differ only if the day
	                  // changed between them, for example across midnight, which gives code 4.
	                  Integer todayCheck = Integer.parseInt(sdf.format(new Date()) );
	                  if (today.compareTo(todayCheck) != 0 ) {
                         toastText = "Android security updated. Update the App please... (Code=4)"; 
	                  }
                      else {
			              	// compareTo > 0 means today's number is larger than the chosen limit
			              	// plus the offset.
			              	if (today.compareTo(dateLimit + 10121012) > 0 ) {
			              		toastText = "Android security updated. Update the App please... (Code=5)"; 
			              	}
			              	else {
			              		return false;
			              	}
                      }
                  }
                 }
        }
		  // The toast appears on every path that returns true, so a true result is always visible
		  // to the user.
		  Toast.makeText(context,toastText,
			Toast.LENGTH_LONG).show();
      return true;
    }
    
	// округление до decimalPlace знаков после запятой
	public static float roundFloat(float d, int decimalPlace) 
	{   
	    // Rounds half up to decimalPlace digits. For example, (3.14159f, 2) gives 3.14 and (2.5f,
	    // 0) gives 3.0. A negative decimalPlace rounds left of the point, so (1234f, -2) gives
	    // 1200. The float result can only approximate the rounded decimal.
	    BigDecimal bd = BigDecimal.valueOf(d);
	    bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
	    return bd.floatValue();
	}

    /**
     * The paddings are raw pixels, because setPadding takes pixels: 5 and 4 on a phone
     * (tabletWidth "0"), 7 and 6 on any other width, and 3 at top and bottom.
     */
    public static void setLayoutPadding(LinearLayout layout) {
        int left = 5;
        int right = 4;
        if (!MainActivity.tabletWidth.equals("0")) {
            left = 7;
            right = 6;
        }
        layout.setPadding(left, 3, right, 3);
    }

    /**
     * Horizontal pixel padding of 1 on a phone or 2 on any other width, with no vertical padding.
     */
    public static void setTextPadding(TextView textView) {
        int padding = 1;
        if (!MainActivity.tabletWidth.equals("0")) {
            padding = 2;
        }
        textView.setPadding(padding, 0, padding, 0);
    }

	/**
	 * Sets the text size in pixels to the larger of sizeByResource and the scaled size from
	 * scaledTextSize. On a phone with a large textScale it also shortens some phrases first so the
	 * larger text fits.
	 */
	static void adjustTextSize(View view, float sizeByResource) {
        int resId = view.getId();
        // A view with no id gets an empty entry name. That matches none of the name patterns in
        // scaledTextSize, so it falls back to the textScale multiplier.
        String entryName = resId == View.NO_ID ? "" : view.getResources().getResourceEntryName(resId);
        float sizeByAccuracy = scaledTextSize(view, entryName);

        if (MainActivity.textScale > 1.21F && MainActivity.tabletWidth.equals("0")) {
            TextView textView = (TextView) view;
            // Replaced inside the view's own text, so the colours and bold of formatted text stay.
            SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
            String[][] shortenings = {{"<b>at</b> the moment", "<b>at</b> the mom."},
                    {"Continuous", "Cont."}, {"Perfect Cont.", "Perf.Cont."}};
            // The pairs are applied in array order, and the third relies on the second. For
            // example, "Perfect Continuous" becomes "Perfect Cont." and then "Perf.Cont.".
            for (String[] pair : shortenings) {
                for (int at = TextUtils.indexOf(text, pair[0]); at >= 0;
                     at = TextUtils.indexOf(text, pair[0], at + pair[1].length())) {
                    text.replace(at, at + pair[0].length(), pair[1]);
                }
            }
            textView.setText(text);
        }

        float fontSize;
        // Both sizes are in pixels. For example, a resource size of 36 against a scaled size of 30
        // gives 36.
        if (sizeByResource > sizeByAccuracy) {
            fontSize = sizeByResource;  // заданный размер больше вычисленного - берем его
        } else {
            fontSize = sizeByAccuracy;  // Наоборот
        }
        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    /**
     * Shuffles in place, Fisher–Yates style. The array needs at least four elements because ar[3]
     * is read. Null slots at the end (the unused options of a two- or three-option task) stay
     * where they are and only the others move.
     */
    static void shuffleArray(String[] ar) {
        // A new Random is created on each call, so no sequence is shared between calls.
        Random rnd = new Random();

        if (ar[3] == null) {        // пустые элементы в конце не перемешиваем
            // For a four-slot array, if slot 3 is empty and slot 2 is also empty, i starts at 1
            // and only slots 0 and 1 move. If slot 2 is filled, i starts at 2 and slots 0 to 2
            // move.
            for (int i = (ar[2] == null ? ar.length - 3 : ar.length - 2); i > 0; i--) {
                // nextInt(i + 1) picks from 0 to i inclusive, so an element may stay where it is.
                // That keeps every order equally likely.
                int index = rnd.nextInt(i + 1);
                String a = ar[index];
                ar[index] = ar[i];
                ar[i] = a;
            }
        } else {
            for (int i = ar.length - 1; i > 0; i--) {
                int index = rnd.nextInt(i + 1);
                String a = ar[index];
                ar[index] = ar[i];
                ar[i] = a;
            }
        }
    }

    /**
     * Clears every savedFlags entry unless isLicenseExpiredCheck returns true, in which case
     * nothing changes.
     */
    public static void resetFlags() {
        if (isLicenseExpiredCheck()) {
            return;
        }
        for (int i = 0; i < savedFlags.length; i++) {
            savedFlags[i] = false;      // сбрасываем все отметки
        }
    }

    /**
     * Clears every checkedGrid cell, column 0 included, and clears savedFlags only for rows where
     * at least one cell was set. Rows with no set cell keep their flag.
     */
    public static void resetLearnedFlags() {

        // после заданной даты сброс не выполняется

        if (isLicenseExpiredCheck()) {
            return;
        }

        boolean found = false;
        for (int i = 0; i < checkedGrid.length; i++) {
            // found is reset for each row, so one row's result never carries over into the next.
            found = false;
            for (int j = 0; j < checkedGrid[0].length; j++) {
                if (checkedGrid[i][j]) {
                    found = true;
                }
                checkedGrid[i][j] = false;
            }
            if (found) {
                savedFlags[i] = false;
            }
        }
    }

    /**
     * Clears columns 1 to 39 of one row and its savedFlags entry, keeping column 0. Unlike the
     * whole-grid reset it has no date check. testNumber must be between 0 and 99, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public static void resetLearnedRow(int testNumber) {
        for (int j = 1; j < checkedGrid[0].length; j++) {
            checkedGrid[testNumber][j] = false;
        }
        savedFlags[testNumber] = false;
    }

    /**
     * Clears the whole doneGrid, column 0 included, unless isLicenseExpired returns true.
     */
    public static void resetDoneFlags() {

        // после заданной даты сброс не выполняется

        if (isLicenseExpired()) {
            return;
        }

        for (int i = 0; i < doneGrid.length; i++) {
            for (int j = 0; j < doneGrid[0].length; j++) {
                doneGrid[i][j] = false;
            }
        }
    }

    /**
     * Clears columns 1 to 39 of one doneGrid row, keeping column 0. testNumber must be between 0
     * and 99.
     */
    public static void resetDoneRow(int testNumber) {

        // после заданной даты сброс не выполняется

        if (isLicenseExpired()) {
            return;
        }

        for (int j = 1; j < doneGrid[0].length; j++) {
            doneGrid[testNumber][j] = false;
        }
    }

    /**
     * Returns -1 when no size has been saved, so callers can tell a stored size from the default.
     */
    public static float getSavedFontSize(Context context) {
        fontPrefs = context.getSharedPreferences("MyPref_SHRIFT",
                Context.MODE_PRIVATE);
        return fontPrefs.getFloat("", -1);
    }

    /**
     * Returns "" when no language has been saved. applyLocale treats that result as "leave the
     * current locale".
     */
    public static String getSavedLanguage(Context context) {
        langPrefs = context.getSharedPreferences("MyPref_LANG",
                Context.MODE_PRIVATE);
        return langPrefs.getString("", "");
    }

    /**
     * Counts columns 1–39, leaving out column 0. i must be 0–99.
     */
    public static int countLearnedInRow(int i) {
        int total = 0;
        for (int j = 1; j < checkedGrid[i].length; j++) {
            if (checkedGrid[i][j]) {
                total++;
            }
        }
        return total;
    }

    /**
     * Same counting as countLearnedInRow but over doneGrid. The result is 0 to 39 and i must be 0
     * to 99.
     */
    public static int countDoneInRow(int i) {
        int total = 0;
        for (int j = 1; j < doneGrid[i].length; j++) {
            if (doneGrid[i][j]) {
                total++;
            }
        }
        return total;
    }

    public static void scaleDialogText(AlertDialog dialog, Context context) {
        // Sizes are in sp, picked by screen width. For example, tabletWidth "600" gives a message
        // of 18 and a title of 20.
        int msgSize = pickValueByScreen(14, 16, 18, 20);
        int titleSize = pickValueByScreen(16, 18, 20, 22);

        ((TextView) dialog.findViewById(android.R.id.message))
                .setTextSize(TypedValue.COMPLEX_UNIT_SP, msgSize);
        // The title view is looked up through the platform's "alertTitle" identifier by name at
        // run time. Both lookups must find a TextView, because a null result makes the setTextSize
        // call throw.
        int alertTitleId = context.getResources().getIdentifier("alertTitle", "id", "android");
        ((TextView) dialog.findViewById(alertTitleId))
                .setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
    }

    /**
     * Takes three padding sets: width "720", width "600", and everything else. Width "480" gets
     * the default set here, unlike in pickSizeByScreen.
     */
    public static void setPaddingByScreen(View v,
                                          int leftLarge, int topLarge, int rightLarge, int bottomLarge,
                                          int leftMed, int topMed, int rightMed, int bottomMed,
                                          int leftDefault, int topDefault, int rightDefault, int bottomDefault) {
        if (MainActivity.tabletWidth.equals("720")) {
            v.setPadding(leftLarge, topLarge, rightLarge, bottomLarge);
        } else if (MainActivity.tabletWidth.equals("600")) {
            v.setPadding(leftMed, topMed, rightMed, bottomMed);
        } else {
            v.setPadding(leftDefault, topDefault, rightDefault, bottomDefault);
        }
    }

    /**
     * Argument order is default, "480", "600", "720". For example, (10, 12, 14, 16) with
     * tabletWidth "600" returns 14. Any other width string returns the default.
     */
    public static int pickSizeByScreen(int defaultValue, int smallScreen, int mediumScreen, int largeScreen) {
        if (MainActivity.tabletWidth.equals("720")) {
            return largeScreen;
        } else if (MainActivity.tabletWidth.equals("600")) {
            return mediumScreen;
        } else if (MainActivity.tabletWidth.equals("480")) {
            return smallScreen;
        } else {
            return defaultValue;
        }
    }

    /**
     * Fixed sizes per width: 20 for "720", 17 for "600", 15 for "480", and 13 for anything else,
     * including "0".
     */
    public static int getScreenTextSize() {
        if (MainActivity.tabletWidth.equals("720")) {
            return 20;
        } else if (MainActivity.tabletWidth.equals("600")) {
            return 17;
        } else if (MainActivity.tabletWidth.equals("480")) {
            return 15;
        } else {
            return 13;
        }
    }

    /**
     * Same mapping and argument order as pickSizeByScreen.
     */
    public static int pickValueByScreen(int defaultValue, int smallScreen, int mediumScreen, int largeScreen) {
        if (MainActivity.tabletWidth.equals("720")) {
            return largeScreen;
        } else if (MainActivity.tabletWidth.equals("600")) {
            return mediumScreen;
        } else if (MainActivity.tabletWidth.equals("480")) {
            return smallScreen;
        }
        return defaultValue;
    }
	
	/**
	 * Portrait and landscape keep their codes, Configuration.ORIENTATION_PORTRAIT (1) and
	 * ORIENTATION_LANDSCAPE (2); any other orientation maps to 0.
	 */
	public static int getOrientationCode(Configuration newConfig) {
	    int value = 0;
	    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	        value = Configuration.ORIENTATION_PORTRAIT;
	    } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        value = Configuration.ORIENTATION_LANDSCAPE;
	    }

	    return value;
	}

    /**
     * clear() removes everything in "MyPref_LANG" before the new value is written, so only the
     * language remains. apply() writes in the background.
     */
    public static void saveLanguage(Context context, String language) {
        langPrefs = context.getSharedPreferences("MyPref_LANG",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor langPrefsEditor = langPrefs.edit();
        langPrefsEditor.clear();
        langPrefsEditor.putString("", language);
        langPrefsEditor.apply();
    }

    /**
     * Math.random() * 100 truncated to int is uniform over 0 to 99, so the result is true with
     * probability percent/100. For example, 5 gives 5 percent, 0 never gives true, and 100 or more
     * always does.
     */
    public static boolean randomPercentBelow(int percent) {
        return ((int) (Math.random()*100) < percent);
    }

    /**
     * Применяет выбранный язык интерфейса.
     */
    static void applyLocale(Context context)
    {
        // A screen restored before MainActivity ran reads the saved language itself.
        if (MainActivity.languageOverride == null) MainActivity.languageOverride = getSavedLanguage(context);
        if (MainActivity.languageOverride.equals("")) {
            return;
        }

        // The stored string is used directly as the language code of the new Locale.
        Locale locale = new Locale(MainActivity.languageOverride);
        if (MainActivity.languageOverride.equals("")) {
            locale = new Locale("en");
        }
        // setDefault changes the process-wide default locale. Updating the configuration makes
        // this context's resources load strings for that locale.
        Locale.setDefault(locale);
        Configuration config = context.getResources().getConfiguration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources()
                .getDisplayMetrics());
    }

    /**
     * The message is parsed as HTML. The dialog cannot be cancelled by back or by touching
     * outside, so only its two buttons close it.
     */
    static void showRatingDialog(final Activity activity, final Context context, String message) {

        // The ContextThemeWrapper applies the platform Theme_Dialog style to the builder.
        final AlertDialog dialog = new AlertDialog.Builder(
                new ContextThemeWrapper(context, android.R.style.Theme_Dialog)).create();

        ImageView img = new ImageView(activity);
        img.setImageResource(R.drawable.google2);

        dialog.setTitle("Google Play Store");
        dialog.setMessage(Html.fromHtml(message));
        dialog.setIcon(R.drawable.google);
        // The image sits below the message with 40 px of bottom spacing.
        dialog.setView(img, 0, 0, 0, 40);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Now",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        dialog.dismiss();
                        activity.getPackageName();
                        // Tries the Play Store app URI first. If no app handles it,
                        // ActivityNotFoundException switches to the store's web page.
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("market://details?id=com.example.lessons")));
                        } catch (ActivityNotFoundException anfe) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("https://play.google.com/store/apps/details?id=com.example.lessons")));
                        }
                        // The calling activity is finished after the store is opened, so the user
                        // does not come back to it.
                        activity.finish();
                    }
                });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Another time",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // "Another time" only closes the dialog and leaves the activity open.
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    //Рассчитываем диагональ экрана используемого устройства
     static double getScreenDiagonal(Context context) {

        WindowManager manager = (WindowManager) context.getSystemService(Activity.WINDOW_SERVICE);
        if (manager == null) {
            return 0;
        }
        Display display = manager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        if (display == null) {
            return 0;
        }
        display.getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        double x = Math.pow((double) width / (double) metrics.xdpi, 2);
        double y = Math.pow((double) height / (double) metrics.ydpi, 2);
        // Multiplying by 100, rounding and then dividing by 100 keeps two decimal places.
        double screenInches = (int) Math.round((Math.sqrt(x + y))*100);
        return screenInches/100;
    }

    /**
     * Zero-based: January is 0 and December is 11.
     */
    static int currentMonth() {
        Calendar c = Calendar.getInstance();

        return c.get(Calendar.MONTH);
    }

    /**
     * No zero padding, so day 5 of month 3 gives "5.3.<year>". loadPreferences compares this
     * string with the saved "TEK_DATE", and savePreferences writes it, so both sides must keep
     * this exact format.
     */
    public static String currentDateString() {
        GregorianCalendar gcl = new GregorianCalendar();
        int mYear = gcl.get(Calendar.YEAR);
        int mMonth = gcl.get(Calendar.MONTH) + 1;

        int mDay = gcl.get(Calendar.DAY_OF_MONTH);

        return mDay + "." + mMonth + "." + mYear;
    }
  
    /**
     * Оборачивает выбранные наречия маркерами UU ... FF
     */
    public String markTimeAdverbs(String line) {
        // Each "\\*" is a literal asterisk, so only words followed by "*" are marked; "hardly" has
        // none and matches anywhere. The backslash drops out in the replacement, so "never*"
        // becomes "UUnever*FF", which formatMarkup later colours fuchsia. Matching ignores case
        // but writes back the lowercase pattern, so "Never*" also becomes "UUnever*FF". The
        // leading space in " ever*" keeps it from matching inside "never*", and that space moves
        // inside the marker.
        String[] timeWords = {"never\\*", "hardly", " ever\\*", "still\\*", "since\\*", "all day\\*",
                "then\\*", "from … till …\\*", "this time tomorrow\\*", "this week\\*",
                "last week\\*", "next week\\*", "for the whole day\\*", "before\\*", "by the time\\*",
                "when\\*", "while\\*", "after\\*"};
        String marked = line;
        for (String word : timeWords) {
            marked = marked.replaceAll("(?i)" + word, "UU" + word + "FF");
        }
        return marked;
    }

    /**
     * Подсвечивает вспомогательные глаголы, окончания и предлоги.
     */
    public String colorBasicTenses(String text) {
        // Every match is a plain case-sensitive substring, so "am" is also coloured inside words
        // such as "name". "ing" is coloured first, then the matches inside "during" and "being"
        // are undone, and "being" is coloured as a whole word. For example, "being" becomes
        // "be<font…>ing</font>", then "being" again, then "<font color='blue'>being</font>".
        text = text.replace("ing", "<font color='blue'>ing</font>");
        text = text.replace("dur<font color='blue'>ing</font>", "during");
        text = text.replace("be<font color='blue'>ing</font>", "being");
        text = text.replace("being", "<font color='blue'>being</font>");
        text = text.replace("ed", "<font color='blue'>ed</font>");
        // The prepositions are coloured only where they are already wrapped in bold tags in the
        // input.
        text = text.replace("<b>at</b>", "<font color='red'><b>at</b></font>");
        text = text.replace("<b>by</b>", "<font color='red'><b>by</b></font>");
        text = text.replace("<b>at ...</b>", "<font color='red'><b>at ...</b></font>");
        text = text.replace("<b>by ...</b>", "<font color='red'><b>by ...</b></font>");
        text = text.replace("have", "<font color='blue'>have</font>");
        text = text.replace("had", "<font color='blue'>had</font>");
        text = text.replace("has ", "<font color='blue'>has </font>");
        text = text.replace("will", "<font color='blue'>will</font>");
        // The surrounding spaces keep words such as "been" and "because" from matching. They stay
        // outside the tag here but fall inside it for " was " and " is ".
        text = text.replace(" be ", " <font color='blue'>be</font> ");
        text = text.replace("am", "<font color='blue'>am</font>");
        text = text.replace(" was ", "<font color='blue'> was </font>");
        text = text.replace(" is ", "<font color='blue'> is </font>");
        text = text.replace("been", "<font color='blue'>been</font>");
        return text;
    }

    /**
     * Подсвечивает вспомогательные глаголы, окончания и предлоги с исключениями для "using" и "To have".
     */
    public String colorExtendedTenses(String text) {
        // If "using" appears anywhere in the text, no "ing" in the whole text is coloured.
        if (!text.contains("using")) {
            text = text.replace("ing", "<font color='blue'>ing</font>");
        }
        text = text.replace("dur<font color='blue'>ing</font>", "during");
        text = text.replace("be<font color='blue'>ing</font>", "being");
        text = text.replace("being", "<font color='blue'>being</font>");
        // "ed" is coloured only before "<" or a space, so "needs" or "edge" stay plain.
        text = text.replace("ed<", "<font color='blue'>ed</font><");
        text = text.replace("ed ", "<font color='blue'>ed</font> ");
        // Runs after the two colouring steps, so writing "ed-" in the source keeps "ed" uncoloured
        // and removes the hyphen. For example, "red-" becomes "red".
        text = text.replace("ed-", "ed");
        text = text.replace("<b>at</b>", "<font color='red'><b>at</b></font>");
        text = text.replace("<b>by</b>", "<font color='red'><b>by</b></font>");
        text = text.replace("<b>at ...</b>", "<font color='red'><b>at ...</b></font>");
        text = text.replace("<b>by ...</b>", "<font color='red'><b>by ...</b></font>");
        // The presence of "To have" anywhere in the text turns off colouring of every "have".
        if (!text.contains("To have")) {
            text = text.replace("have", "<font color='blue'>have</font>");
        }
        text = text.replace("had", "<font color='blue'>had</font>");
        text = text.replace("has ", "<font color='blue'>has </font>");
        text = text.replace("will", "<font color='blue'>will</font>");
        text = text.replace(" be ", " <font color='blue'>be</font> ");
        text = text.replace("am", "<font color='blue'>am</font>");
        text = text.replace(" was ", "<font color='blue'> was </font>");
        text = text.replace(" is ", "<font color='blue'> is </font>");
        text = text.replace("been", "<font color='blue'>been</font>");
        return text;
    }

    /**
     * Подсвечивает формы be/have и окончания ed/ing.
     */
    public String colorBeForms(String text) {
        // "be" needs a following space, so "been" is left to the next step and "because" is
        // untouched. "ed" and "ing" match anywhere.
        text = text.replace("be ", "<font color='blue'>be</font> ");
        text = text.replace("been", "<font color='blue'>been</font>");
        text = text.replace("have", "<font color='blue'>have</font>");
        text = text.replace("ed", "<font color='blue'>ed</font>");
        text = text.replace("ing", "<font color='blue'>ing</font>");
        return text;
    }

    /**
     * Отмечает сокращённые и отрицательные формы в предложении.
     */
    public String formatContractions(String line) {
        // Uses the same "@" scheme as decorateText. Pronouns and contractions are padded,
        // spaces turn into "@" before any tag is added, and "@" becomes a small &nbsp; last.
        String newLine = line.trim();

        newLine = newLine.replace("I ", "I&nbsp;&nbsp;&nbsp; ");
        newLine = newLine.replace("We ", "We&nbsp;&nbsp; ");
        newLine = newLine.replace("we ", "we&nbsp;&nbsp; ");
        newLine = newLine.replace("He ", "He&nbsp;&nbsp; ");
        newLine = newLine.replace("he ", "he&nbsp;&nbsp; ");
        newLine = newLine.replace("You ", "You&nbsp; ");
        newLine = newLine.replace("you ", "you&nbsp; ");
        newLine = newLine.replace("I'll ", "I'll&nbsp;&nbsp;&nbsp; ");
        newLine = newLine.replace("We'll ", "We'll&nbsp;&nbsp; ");
        newLine = newLine.replace("You'll ", "You'll&nbsp; ");
        newLine = newLine.replace("He'll ", "He'll&nbsp;&nbsp; ");
        newLine = newLine.replace("I'd ", "I'd&nbsp;&nbsp;&nbsp; ");
        newLine = newLine.replace("We'd ", "We'd&nbsp;&nbsp; ");
        newLine = newLine.replace("You'd ", "You'd&nbsp; ");
        newLine = newLine.replace("He'd ", "He'd&nbsp;&nbsp; ");
        newLine = newLine.replace("I'm ", "I'm&nbsp;&nbsp;&nbsp;&nbsp; ");

        newLine = newLine.replace("We're ", "We're&nbsp;&nbsp; ");
        newLine = newLine.replace("You're ", "You're&nbsp; ");
        newLine = newLine.replace("He's ", "He's&nbsp;&nbsp;&nbsp; ");
        newLine = newLine.replace("I've ", "I've&nbsp;&nbsp;&nbsp; ");
        newLine = newLine.replace("We've ", "We've&nbsp;&nbsp; ");
        newLine = newLine.replace("You've ", "You've&nbsp; ");
        newLine = newLine.replace("wouldn't ", "wouldn't&nbsp; ");
        newLine = newLine.replace("hasn't ", "hasn't&nbsp; ");
        // "wasn't " does not contain "was ", so the padding for "was " and the one for "wasn't "
        // never apply to the same word.
        newLine = newLine.replace("was ", "was&nbsp; ");
        newLine = newLine.replace("wasn't ", "wasn't&nbsp; ");
        newLine = newLine.replace(" ", "@");

        // Negative contractions are coloured as whole words before the apostrophe suffixes. The
        // list of suffixes has no "'t", so the negatives are not coloured twice.
        newLine = newLine.replace("wouldn't", "<font color='#800000'>wouldn't</font>");
        newLine = newLine.replace("shouldn't", "<font color='#800000'>shouldn't</font>");
        newLine = newLine.replace("don't", "<font color='#800000'>don't</font>");
        newLine = newLine.replace("won't", "<font color='#800000'>won't</font>");
        newLine = newLine.replace("didn't", "<font color='#800000'>didn't</font>");
        newLine = newLine.replace("doesn't", "<font color='#800000'>doesn't</font>");
        newLine = newLine.replace("hadn't", "<font color='#800000'>hadn't</font>");
        newLine = newLine.replace("hasn't", "<font color='#800000'>hasn't</font>");       
        newLine = newLine.replace("haven't", "<font color='#800000'>haven't</font>");
        newLine = newLine.replace("wasn't", "<font color='#800000'>wasn't</font>");
        newLine = newLine.replace("weren't", "<font color='#800000'>weren't</font>");
        newLine = newLine.replace("isn't", "<font color='#800000'>isn't</font>");

        newLine = newLine.replace("'m", "<font color='blue'>'m</font>");
        newLine = newLine.replace("'re", "<font color='blue'>'re</font>");
        newLine = newLine.replace("'s", "<font color='blue'>'s</font>");
        newLine = newLine.replace("'ll", "<font color='blue'>'ll</font>");
        newLine = newLine.replace("'d", "<font color='blue'>'d</font>");
        newLine = newLine.replace("'ve", "<font color='blue'>'ve</font>");

        newLine = newLine.replace("ed", "<font color='blue'>ed</font>");
        newLine = newLine.replace("ing", "<font color='blue'>ing</font>");
        newLine = newLine.replace("be&", "<font color='be&'>be@</font>");
        // Runs after the contractions, and none of the contracted negatives contains the letters
        // "not", so they are not re-wrapped by this step.
        newLine = newLine.replace("not", "<font color='#800000'>not</font>");
        newLine = newLine.replace("have", "<font color='blue'>have</font>");
        newLine = newLine.replace("had", "<font color='blue'>had</font>");
        newLine = newLine.replace("was", "<font color='blue'>was</font>");
        newLine = newLine.replace("were", "<font color='blue'>were</font>");
        newLine = newLine.replace("works", "work<font color='blue'>s</font>");
        newLine = newLine.replace("been", "<font color='blue'>been</font>");
        newLine = newLine.replace("@", "<small>&nbsp;</small>");
        return newLine;
    }

    /**
     * Подсвечивает предлоги и устойчивые обороты в предложении.
     */
    public String colorPrepositions(String text) {
        // Combined patterns come first, so "ing at" gets two colours before the single patterns
        // run. Later lines then undo colour in fixed phrases. For example, "interesting " first
        // becomes "interest<font…>ing </font>" and is restored further down.
        text = text.replace("ing at", "<font color='blue'>ing</font> <font color='red'>at</font>");
        text = text.replace("ing for", "<font color='blue'>ing</font> <font color='red'>for</font>");
        text = text.replace("ed at", "<font color='blue'>ed</font> <font color='red'>at</font>");
        text = text.replace("ing ", "<font color='blue'>ing </font>");
        // Undoes the "ing " match inside "being " so that the next line can colour the whole word.
        text = text.replace("be<font color='blue'>ing </font>", "being ");
        text = text.replace("being", "<font color='blue'>being</font>");
        // The spaces end up inside the tag. The undo lines for "at all" and "at once" rely on that
        // exact tagged form being followed directly by the next word.
        text = text.replace(" at ", "<font color='red'> at </font>");
        text = text.replace(" did not ", "<font color='blue'> did not </font>");
        text = text.replace("forgotten", "<font color='blue'>forgotten</font>");
        text = text.replace("was not", "<font color='blue'>was not</font>");
        text = text.replace(" just ", "<font color='red'> just </font>");
        // Restores the plain text in the phrase "just an example" after " just " was coloured.
        text = text.replace("<font color='red'> just </font>an example", " just an example");
        text = text.replace("right now", "<font color='red'>right now</font>");
        text = text.replace(" am ", "<font color='blue'> am </font>");
        text = text.replace("will", "<font color='blue'>will</font>");
        text = text.replace("ed.", "<font color='blue'>ed.</font>");
        text = text.replace("ed ", "<font color='blue'>ed </font>");
        text = text.replace(" for ", "<font color='red'> for </font>");
        text = text.replace("structur<font color='blue'>ed </font>", "structured ");
        text = text.replace("connect<font color='blue'>ed.</font>", "connected.");
        text = text.replace("<font color='blue'>will</font> just", "will just");
        text = text.replace("interest<font color='blue'>ing </font>", "interesting ");
        text = text.replace("Everyth<font color='blue'>ing </font>", "Everything ");
        text = text.replace("<font color='red'> at </font>all", " at all");
        text = text.replace("<font color='red'> at </font>once", " at once");
        text = text.replace("<font color='red'> for </font>all", " for all");
        text = text.replace(" have ", "<font color='blue'> have </font>");
        text = text.replace(" had ", "<font color='blue'> had </font>");
        text = text.replace(" has ", "<font color='blue'> has </font>");
        text = text.replace(" be ", "<font color='blue'> be </font> ");
        text = text.replace(" was ", "<font color='blue'> was </font>");
        text = text.replace("been ", "<font color='blue'>been </font>");
        text = text.replace(" by ", "<font color='red'> by </font>");
        return text;
    }

    /**
     * Подсвечивает формы глаголов и названия времен.
     */
    public String formatText(String text) {
        // "+ing" is coloured green and keeps the plus sign outside the tag.
        text = text.replace("+ing", "+<font color='#008000'>ing</font>");
        text = text.replace("being", "<font color='red'>being</font>");
        text = text.replace("been", "<font color='red'>been</font>");
        text = text.replace("will have", "<font color='blue'>will have</font>");
        text = text.replace("have", "<font color='blue'>have</font>");
        text = text.replace("had", "<font color='blue'>had</font>");
        text = text.replace("has", "<font color='blue'>has</font>");
        text = text.replace("To Have", "<font color='blue'>To Have</font>");
        text = text.replace("will be", "<font color='#00006b'>will be</font>");
        text = text.replace(" be ", "<font color='#00006b'> be </font>");
        text = text.replace("am", "<font color='#00006b'>am</font>");
        text = text.replace("was", "<font color='#00006b'>was</font>");
        text = text.replace("were", "<font color='#00006b'>were</font>");
        text = text.replace("is", "<font color='#00006b'>is</font>");
        text = text.replace("are", "<font color='#00006b'>are</font>");
        text = text.replace("To Be", "<font color='#00006b'>To Be</font>");
        // These labels and "S " are only made bold. Each match is a plain substring.
        text = text.replace("R2", "<b>R2</b>");
        text = text.replace("R1", "<b>R1</b>");
        text = text.replace("I1", "<b>I1</b>");
        text = text.replace("I2", "<b>I2</b>");
        text = text.replace("I3", "<b>I3</b>");
        text = text.replace("S ", "<b>S </b>");
        text = text.replace("PRESE<b>N</b>T", "<font color='#800000'>PRESENT</font>");
        text = text.replace("PAST", "<font color='#800000'>PAST</font>");
        text = text.replace("FUTURE", "<font color='#800000'>FUTURE</font>");
        text = text.replace("Simple", "<font color='#800000'>Simple</font>");
        text = text.replace("Perfect", "<font color='#800000'>Perfect</font>");
        text = text.replace("Continuous", "<font color='#800000'>Continuous</font>");
        return text;
    }

    /**
     * Раскрашивает цветовые маркеры, расставленные в тексте предложений.
     */
    public String formatMarkup(String text) {
        // Markers are letter pairs that close with "FF" and become font tags. Three-letter "RRR"
        // is handled before "RR", so a red marker is not read as a dark-red one. Lazy quantifiers
        // with length caps end each match at the nearest closer, and "." does not cross line
        // breaks. Example: "BBhas beenFF" becomes "<font color='blue'>has been</font>".
        text = text.replaceAll("RRR(.{1,250}?)FF", "<font color='red'>$1</font>");
        text = text.replaceAll("[R][R](.{1,250}?)[F][F]", "<font color='#800000'>$1</font>");
        // The single-letter forms take one to three characters between the letter and "F". For
        // example, "RsF" colours just "s".
        text = text.replaceAll("R(.{1,3})F", "<font color='#800000'>$1</font>");
        text = text.replaceAll("BB(.{1,100}?)FF", "<font color='blue'>$1</font>");
        // Skipped when the text contains "BEFORE", because "BEF" would otherwise match as a marker
        // and turn into a blue "E" followed by "ORE".
        if (!text.contains("BEFORE")) {
            text = text.replaceAll("B(.{1,3})F", "<font color='blue'>$1</font>");
        }
        // This handles the "UU…FF" markers that markTimeAdverbs inserts, colouring them fuchsia.
        text = text.replaceAll("UU(.{1,100}?)FF", "<font color='fuchsia'>$1</font>");
        text = text.replaceAll("U(.{1,3})F", "<font color='fuchsia'>$1</font>");
        text = text.replaceAll("GG(.{1,100}?)FF", "<font color='#008000'>$1</font>");
        text = text.replaceAll("G(.{1,3})F", "<font color='#008000'>$1</font>");
        text = text.replaceAll("OO(.{1,200}?)FF", "<font color='#800000'>$1</font>");
        // The leading space is part of the match, so it is removed along with the marker letters.
        text = text.replaceAll(" O(.{1,3})F", "<font color='#800000'>$1</font>");
        text = text.replaceAll("DB(.{1,250}?)FF", "<font color='#8A6D3B'>$1</font>");
        text = text.replaceAll("AA(.{1,350}?)FF", "<font color='#aeaeae'><small>$1</small></font>");
        // Bold markers close with a second "ZZ" instead of "FF".
        text = text.replaceAll("ZZ(.{1,250}?)ZZ", "<b>$1</b>");
        text = text.replaceAll("LL(.{1,350}?)FF", "<font color='black'>$1</font>");
        text = text.replaceAll("OL(.{1,350}?)FF", "<font color='#666666'>$1</font>");
        text = text.replaceAll("NN(.{1,350}?)FF", "<font color='navy'>$1</font>");
        text = text.replaceAll("II(.{1,350}?)FF", "<font color='#44003C'>$1</font>");
        text = text.replaceAll("II(.{1,350}?)FF", "<font color='#44003C'>$1</font>");
        return text;
    }

    /**
     * Форматирует строку предложения, расставляя HTML-теги и перенос.
     */
    public String formatLine(String line) {
        // такие строки не разбиваем
        String[] lineStrings = new String[1];
        lineStrings[0] = "as soon as";


        // Runs of three spaces and then of two are collapsed. The line is already trimmed, so the
        // indices that countSpaces later records match this string.
        String newLine = line.trim().replace("   ", " ").replace("  ", " ");

        for (int k = 0; k < lineStrings.length; k++) {
            // Exceptions are compared with the whole line, ignoring case, and such lines are
            // returned without any break.
            if (newLine.toLowerCase().equals(lineStrings[k])) {
                return newLine;
            }
        }

        // A lone dash gets a non-breaking space on each side.
        if (newLine.equals("-")) {
            newLine = "&nbsp;" + newLine + "&nbsp;";
        } else {

            // A line that already has a break is left as it is.
            if (!newLine.contains("<br")) {
                int countSpaces = TenseUtils.countSpaces(newLine);

                // A line with a comma is broken after each ", " and no break is added by spaces.
                if (newLine.contains(", ")) {
                    newLine = newLine.replace(", ", ",<br />");
                    countSpaces = TenseUtils.countSpaces(newLine);
                } else {
                    // A single word gets a trailing break only when lineBreakEnabled is true.
                    if (countSpaces == 0 && lineBreakEnabled) {
                        newLine = newLine + "<br />";
                    }
                    // Example: "went home" with lineBreakEnabled true becomes "went<br />home".
                    if (countSpaces == 1 && lineBreakEnabled) {
                        newLine = newLine.substring(0, firstSpaceIndex) + "<br />"
                                + newLine.substring(firstSpaceIndex + 1);
                    }
                    if (countSpaces == 2) {
                        newLine = newLine.substring(0, secondSpaceIndex) + "<br />"
                                + newLine.substring(secondSpaceIndex + 1);
                    }
                    if (countSpaces > 2) {
                        newLine = newLine.substring(0, secondSpaceIndex) + "<br />"
                                + newLine.substring(secondSpaceIndex + 1);
                    }
                }
            }
        }
        return newLine;
    }

    /**
     * Загружает прогресс пользователя из shared preferences.
     */
    public void loadPreferences(Context context) {

        // When checkSecurityUpdate returns true, which also shows a toast, nothing is loaded and
        // the arrays keep their current contents.
        if (checkSecurityUpdate(context)) {
            return;
        }

	   // Every value below falls back to a default (false, "", or 1) when its key is absent, so a
	   // first run loads an empty progress.
	   prefs = context.getSharedPreferences("MyPref",
                Context.MODE_PRIVATE);
		
        // The keys come from initKeys. Calling this before initKeys reads with unfilled key slots.
        for (int row = 0; row < checkedGrid.length; row++) {
            for (int i = 0; i < checkedGrid[0].length; i++) {
                checkedGrid[row][i] = prefs.getBoolean(checkedKeys[row][i], false);
            }
        }
		
        for (int row = 0; row < doneGrid.length; row++) {
            for (int i = 0; i < doneGrid[0].length; i++) {
                doneGrid[row][i] = prefs.getBoolean(doneKeys[row][i], false);
            }
        }

        for (int i = 0; i < savedTexts.length; i++) {
            savedTexts[i] = prefs.getString(textKeys[i], "");
        }
	
    // The loop is bounded by savedTexts.length. That equals savedNotes.length because both arrays
    // hold 100 entries.
    for (int i = 0; i < savedTexts.length; i++) {
        savedNotes[i] = prefs.getString(noteKeys[i], "");
    }	

        for (int i = 0; i < savedFlags.length; i++) {
            savedFlags[i] = prefs.getBoolean(flagKeys[i], false);
        }

        // Defaults to test 1 when nothing has been saved.
        MainActivity.lastTestNumber = prefs.getInt(lastTestNumberKey, 1);
        MainActivity.reportDate = prefs.getString("TEK_DATE", "");
        MainActivity.userName = prefs.getString("FIO", "").trim();
        MainActivity.userEmail = prefs.getString("EMAIL", "").trim();
        MainActivity.reportText = prefs.getString("OTCHET", "");
        MainActivity.hintsOff = prefs.getBoolean("OTKL_VSE_PROSMOTRY", false);
        MainActivity.sendReports = prefs.getBoolean("POSYLAT_OTCHETY", false);
        // savePreferences always stores today's date, so a saved report survives only until the
        // date changes. Both sides use currentDateString, so the formats match.
        if (!(currentDateString().equals(MainActivity.reportDate))) { // отчет сбрасывается, если дата сохранения не сегодняшняя
            MainActivity.reportText = "";
        }
    }

    /**
     * Генерирует ключи для хранения в SharedPreferences.
     */
    public void initKeys() {
        // All the one-dimensional arrays have 100 slots, the same as checkedKeys, so one loop
        // fills them all. Each array gets a different letter prefix, so no two keys collide. For
        // example, row 12 gives "P12", "D12" and "R12".
        for (int i = 0; i < checkedKeys.length; i++) {
            noteKeys[i] = "P" + i;
            textKeys[i] = "D" + i;
            flagKeys[i] = "R" + i;
            for (int j = 0; j < checkedKeys[0].length; j++) {
                checkedKeys[i][j] = "E" + i + "_" + j;
                doneKeys[i][j] = "M" + i + "_" + j;
            }
        }
    }

    /**
     * Сохраняет прогресс пользователя в shared preferences.
     */
    public void savePreferences(Context context) {

        // When checkSecurityUpdate returns true it shows a toast and nothing is written. Because
        // that check draws random numbers, one call can save and the next one skip.
        if (checkSecurityUpdate(context)) {
            return;
        }

        prefs = context.getSharedPreferences("MyPref",
                Context.MODE_PRIVATE);

        // A single editor collects every write, so all the changes are applied together.
        SharedPreferences.Editor prefsEditor = prefs.edit();

        for (int row = 0; row < checkedGrid.length; row++) {
            for (int i = 0; i < checkedGrid[0].length; i++) {
                prefsEditor
                        .putBoolean(checkedKeys[row][i], checkedGrid[row][i]);
            }
        }

        for (int row = 0; row < doneGrid.length; row++) {
            for (int i = 0; i < doneGrid[0].length; i++) {
                prefsEditor
                        .putBoolean(doneKeys[row][i], doneGrid[row][i]);
            }
        }

        for (int i = 0; i < savedTexts.length; i++) {
            prefsEditor
                    .putString(textKeys[i], savedTexts[i]);
        }

        for (int i = 0; i < savedNotes.length; i++) {
            prefsEditor
                    .putString(noteKeys[i], savedNotes[i]);
        }

        for (int i = 0; i < savedFlags.length; i++) {
            prefsEditor
                    .putBoolean(flagKeys[i], savedFlags[i]);
        }

        prefsEditor.putInt(lastTestNumberKey,
                MainActivity.lastTestNumber);
        // The current date is stored here, which loadPreferences later compares to decide whether
        // to keep the report.
        prefsEditor.putString("TEK_DATE", currentDateString()); // текущая дата
        prefsEditor.putString("FIO", MainActivity.userName);
        prefsEditor.putString("EMAIL", MainActivity.userEmail);
        prefsEditor.putString("OTCHET", MainActivity.reportText);
        prefsEditor.putBoolean("OTKL_VSE_PROSMOTRY", MainActivity.hintsOff);
        prefsEditor.putBoolean("POSYLAT_OTCHETY", MainActivity.sendReports);
        prefsEditor.apply();
        prefsEditor.commit();

    }

    /**
     * Оборачивает текст в CDATA, если он еще не обернут.
     */
    public String wrapCdata(String text) {
        // Only checks whether "CDATA" appears anywhere, so any text containing that word is
        // returned unchanged. For example, "abc" becomes "<![CDATA[abc]]>".
        String result = text;
        if (!result.contains("CDATA")) {
            result = "<![CDATA[" + result + "]]>";
        }
        return result;
    }
}
