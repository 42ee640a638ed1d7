/*
 * Holds a fixed static table of SimInfo entries built when the class loads, and reads a night-mode
 * flag from shared preferences. Each table entry joins one shared prefix string with a numbered
 * PNG file name and pairs it with an integer that is either 1 or 0.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;

import app.calllog.SimInfo;
import text.LogFormatter;

public class AssetCatalog {

	/**
	 * Holds forty-three entries, indexed 0 to 42. Each is built by passing the same prefix, a
	 * fresh StringBuilder and the suffix "N.png" to LogFormatter.concat, where N equals the
	 * entry's array index, so entries[5] gets "5.png". The second constructor argument is 0 for
	 * indexes 7, 8, 10, 11, 12 and 14, and 1 for every other index. An index and its file number
	 * stay in step only while the entries keep this order, so a new entry belongs at the end with
	 * the next number. The array is public, static and not final, so any code can replace the
	 * array or any of its elements at runtime.
	 */
	public static SimInfo[] entries = {
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "0.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "1.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "2.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "3.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "4.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "5.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "6.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "7.png"), 0),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "8.png"), 0),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "9.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "10.png"), 0),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "11.png"), 0),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "12.png"), 0),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "13.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "14.png"), 0),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "15.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "16.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "17.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "18.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "19.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "20.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "21.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "22.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "23.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "24.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "25.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "26.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "27.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "28.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "29.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "30.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "31.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "32.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "33.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "34.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "35.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "36.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "37.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "38.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "39.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "40.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "41.png"), 1),
			new SimInfo(LogFormatter.concat("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1", new StringBuilder(), "42.png"), 1)
	};


	/**
	 * Reads the night-mode flag from the "SHARED_PREF" file, opened in private mode.
	 */
	public static boolean isNightMode(Context context) {
		// Opening the preferences file by name creates it on first use, and MODE_PRIVATE limits it
		// to this app.
		SharedPreferences sharedPreferences = context.getSharedPreferences
				("SHARED_PREF", Context.MODE_PRIVATE);
		// Returns false whenever "NIGHT_MODE" has never been stored, including on a fresh install.
		return sharedPreferences.getBoolean("NIGHT_MODE", false);
	}
}
