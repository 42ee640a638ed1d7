/*
 * Reads the device call log through the platform CallLog content provider and turns each row into
 * a RecentCall. Results come back either directly from a query method or, through the load
 * methods, from a worker thread whose list is posted to the main thread and handed to the
 * RecentsListener. Each of the five query methods that opens a cursor follows the same path. It
 * returns an empty list while another query runs or when READ_CALL_LOG is not granted, then sets
 * the shared loading flag. It builds a date-range, paged, recent-calls or number-match query,
 * using Bundle arguments from Android Q and SQL selection and sort strings below it, then walks
 * the cursor into entries. State carries across calls: the load methods store numbers before a
 * query reads it, photoUris gathers distinct photo URIs, and entries accumulates the results of
 * several query methods.
 */
package calllog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.nornenia.icontact.adsworld.App;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each query method returns a new list built for that call, while the public fields below carry
 * state from one call to the next. The loading flag is what stops a second query from starting
 * while another one on this instance is still running.
 */
public class CallLogReader implements CallLogSource {

    /**
     * Supplies the ContentResolver for every query; the READ_CALL_LOG check itself is made against
     * App.instance, not against this context.
     */
    public Context context;
    /**
     * Set true after the permission check and cleared before each normal return. While it is true,
     * every query method immediately returns a fresh empty list, and a load method that hits this
     * posts that empty list to the listener.
     */
    public boolean loading = false;
    /**
     * Set by the load methods: the range loaders store the caller's set itself, and loadPage
     * stores a new empty one. queryCallLogs and the three type-specific methods copy it into
     * notInData, but it never enters the SQL. It is only logged, and in recent-calls mode a null
     * or empty set picks the capped 150-row form while a non-empty set picks the whole log.
     */
    public Set<String> numbers;
    /**
     * Running list that queryCallLogs (only when called without a number) and the outgoing,
     * incoming and missed queries append their results to. Nothing in this class clears it, so
     * repeated loads pile up here while each call still returns only its own list.
     */
    public List<RecentCall> entries = new ArrayList<>();
    /**
     * Distinct cached photo URIs seen while walking cursors, kept in first-seen order.
     * queryCallLogs and the paged Q branch of queryCallLogsByType clear it before walking, and the
     * other methods only add to it. Each duplicate check is a List.contains scan over everything
     * collected so far.
     */
    public List<String> photoUris = new ArrayList<>();
    /**
     * Read by the posted task at the moment it runs on the main thread, so a listener assigned
     * after a load started still receives that load's result, and a null listener means the result
     * is dropped.
     */
    public RecentsListener listener;
    /**
     * Holds the first CallLogReader ever constructed; later constructions leave it pointing at
     * that first object.
     */
    public static CallLogReader instance=null;

    /**
     * A null listener leaves the field untouched, which on a new object means it stays null until
     * assigned.
     */
    public CallLogReader (Context context, RecentsListener listener){
        this.context = context;
        if (listener!=null)
        this.listener=listener;
        if (instance==null){
            instance=this;
        }
    }


    /**
     * Reads rows of every call type. The mode is chosen in a fixed order: a true addRange wins
     * over pageNo and number, then a pageNo above -1 wins over number, then number null or not
     * decides. With number null, consecutive rows for the same number are merged and the result is
     * also appended to entries. Every Bundle-based query call sits behind a check for Q or later,
     * with a string-based query below it.
     */
    @SuppressLint("NewApi")
    public List queryCallLogs(String number, long startTime, long endTime, boolean addRange,int pageNo){
        // Leaves every field untouched when a query is already running, so photoUris and entries
        // keep what the running query produces.
        if (loading) return new ArrayList<>();
        Bundle queryArgs =new Bundle();
        // The permission test comes before loading is set, so a refused call does not leave the
        // flag raised.
        if (ContextCompat.checkSelfPermission(App.instance, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) return new ArrayList<>();
        loading = true;

        Cursor cursor = null;
        // Copy of numbers used only for the log line and the emptiness test below; a null numbers
        // simply gives an empty copy.
        Set<String> notInData = new HashSet<>();
        if (this.numbers!=null){
            notInData.addAll(this.numbers);
        }

        // Columns are looked up by name with getColumnIndex when reading, so the order of this
        // array does not matter to the loop.
        String[] projection = {
                CallLog.Calls.NUMBER,
                CallLog.Calls.CACHED_NAME,
                CallLog.Calls.TYPE,
                CallLog.Calls.DATE,
                CallLog.Calls.IS_READ,
                CallLog.Calls.DURATION,
                CallLog.Calls.PHONE_ACCOUNT_ID,
                CallLog.Calls.CACHED_PHOTO_URI
        };

        // Client-side paging for the Bundle branches: limit caps how many cursor rows the loop
        // reads and start is how many rows to skip first. At -1 both are off: the count starts at
        // 0 and only grows, so it never equals -1, and the move is skipped.
        int limit = -1;
        int start = -1;

        // Date-range mode returns calls whose DATE lies between startTime and endTime, both bounds
        // inclusive, in the units the DATE column uses. Below Q the rows come oldest first, while
        // the Q form passes no sort arguments and takes the provider's row order.
        if (addRange) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, CallLog.Calls.DATE + " BETWEEN ? AND ? ");
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, new String[]{String.valueOf(startTime),String.valueOf(endTime)});

                cursor=context.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI,
                        projection,
                        queryArgs,
                        null);
            }
            else {
                    cursor = context.getContentResolver().query(
                            CallLog.Calls.CONTENT_URI,
                            projection,
                            CallLog.Calls.DATE + " BETWEEN ? AND ? ",
                            new String[]{String.valueOf(startTime),String.valueOf(endTime)},
                            CallLog.Calls.DATE + " ASC"
                    );
            }
        }
        else if (pageNo>-1){
            int  size=340;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{CallLog.Calls.DATE});
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                limit = size;
                // For page 2, start is 680. cursor.move(680) from the initial position -1 lands on
                // row 679, so the first moveToNext reads row 680 and reading stops after row 1019.
                // A page past the end makes move fail, and the list comes back empty.
                start = pageNo * size;
                cursor=context.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI,
                        projection,
                        queryArgs,
                        null);
            }
            else {
                cursor = context.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI,
                        projection,
                        null,
                        null,
                        CallLog.Calls.DATE + " DESC LIMIT " + pageNo * size + " , " + size
                );
            }
        }
        else{
            // Recent-calls mode, reached only with addRange false and pageNo -1 or lower;
            // startTime and endTime play no part in the query here.
            if (number == null) {
                Log.e("notInData", "("+TextUtils.join(",", notInData)+")");
                // With no numbers the read is capped at 150 rows. From Q the cap is limit in the
                // loop, which counts rows of every type. Below Q it is LIMIT 150 in the sort
                // string, together with a selection that keeps only missed-type rows.
                if (notInData.size() == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{CallLog.Calls.DATE});
                        queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                        limit = 150;
                        cursor=context.getContentResolver().query(
                                CallLog.Calls.CONTENT_URI,
                                projection,
                                queryArgs,
                                null);

                    }
                    else {
                        cursor =  context.getContentResolver().query(
                                CallLog.Calls.CONTENT_URI,
                                projection,
                                CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE,
                                null,
                                CallLog.Calls.DATE + " DESC LIMIT 150");
                    }
                }else{
                    // A non-empty numbers set lifts the cap and returns the whole log, newest
                    // first, on both sides of the version check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{CallLog.Calls.DATE});
                        queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                        cursor=context.getContentResolver().query(
                                CallLog.Calls.CONTENT_URI,
                                projection,
                                queryArgs,
                                null);
                    }
                    else {
                        cursor =  context.getContentResolver().query(
                                CallLog.Calls.CONTENT_URI,
                                projection,
                                null,
                                null,
                                CallLog.Calls.DATE + " DESC ");
                    }
                }
            } else {
                // Number-match mode. The input loses spaces, plus signs, hyphens and slashes, the
                // same four characters the SQL REPLACE chain strips from the stored number column,
                // so both sides compare in one form. Anything longer than 7 characters keeps only
                // its last 7 behind a % wildcard. "+1 555-123-4567" becomes "15551234567" and then
                // "%1234567", which LIKE matches against any stored number ending in 1234567.
                // Seven characters or fewer get no wildcard and must match the whole stripped
                // value.
                number = number.replace(" ", "").replace("+", "").replace("-", "").replace("/", "");
                if (number.length() > 7) {
                    number = "%" + number.substring(number.length() - 7);
                }
                // The date bounds and the pattern are bound as selection arguments, not spliced
                // into the SQL text. The date range still applies here, so the bounds must bracket
                // the calls wanted: -1 and -1 would match nothing normal.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION,
                            CallLog.Calls.DATE + " BETWEEN ? AND ? AND " +
                                    "REPLACE(REPLACE(REPLACE(REPLACE(number ,' ' , ''),'-',''),'+',''),'/','') like ?");

                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, new String[]{String.valueOf(startTime),String.valueOf(endTime),number});
                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{CallLog.Calls.DATE});
                    queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                    cursor=context.getContentResolver().query(
                            CallLog.Calls.CONTENT_URI,
                            projection,
                            queryArgs,
                            null);
                } else {
                    cursor =  context.getContentResolver().query(
                            CallLog.Calls.CONTENT_URI,
                            projection,
                            CallLog.Calls.DATE + " BETWEEN ? AND ? AND " +
                                    "REPLACE(REPLACE(REPLACE(REPLACE(number ,' ' , ''),'-',''),'+',''),'/','') like ?",
                            new String[]{String.valueOf(startTime),String.valueOf(endTime),number},
                            CallLog.Calls.DATE + " DESC");
                }
            }
        }


        // This local list shadows the entries field; the field is touched only at the end, through
        // this.entries.
        List<RecentCall> entries = new ArrayList<>();

        if (cursor != null) {
            int numberColumnId = cursor.getColumnIndex(CallLog.Calls.NUMBER);
            int nameColumnId = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
            int typeColumnId = cursor.getColumnIndex(CallLog.Calls.TYPE);
            int dateColumnId = cursor.getColumnIndex(CallLog.Calls.DATE);
            int isReadId = cursor.getColumnIndex(CallLog.Calls.IS_READ);
            int durationColumnId = cursor.getColumnIndex(CallLog.Calls.DURATION);
            int simColumnId = cursor.getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_ID);
            int photoColumnId = cursor.getColumnIndex(CallLog.Calls.CACHED_PHOTO_URI);
            // Cleared before the walk, so after this call photoUris holds only photos from rows
            // this cursor read, including rows later merged into an earlier entry.
            photoUris.clear();

            if (start>-1){
                cursor.move(start);
            }
            int count=0;
            // moveToNext runs before the limit test, so when the cap is hit the cursor has already
            // stepped one row past the last one read. That row is never used, since the cursor is
            // closed straight after.
            while (cursor.moveToNext() && count!=limit) {
                count++;
                String nameColumn = cursor.getString(nameColumnId);
                String numberColumn = cursor.getString(numberColumnId);

                RecentCall entry =new RecentCall();
                String typeColumn = cursor.getString(typeColumnId);
                String dateColumn = cursor.getString(dateColumnId);
                int isRead = cursor.getInt(isReadId);
                String durationColumn = cursor.getString(durationColumnId);
                String phoneId = cursor.getString(simColumnId);
                String photoColumn = cursor.getString(photoColumnId);
                if (photoColumn!=null && !photoUris.contains(photoColumn)) photoUris.add(photoColumn);

                entry.number = numberColumn;

                // With no cached contact name, the number stands in as the name before
                // resolveContactName runs.
                if (nameColumn==null || nameColumn.isEmpty()) {
                    entry.contactName = numberColumn;
                    entry.resolveContactName();
                }
                else {
                    entry.contactName = nameColumn;
                }
                // displayName starts as the plain name; a merge below replaces it on the surviving
                // entry with a count suffix.
                entry.displayName = entry.contactName;
                entry.setCallType(typeColumn);
                entry.date = dateColumn;
                entry.isRead = isRead;
                entry.duration = durationColumn;
                entry.phoneAccountId = phoneId;
                entry.photoUri = photoColumn;
                // Consecutive calls whose last 7 digits match are merged into the previous entry
                if (entries.size()>0 && (number==null)){
                    // Merging runs only with number null, because in number-match mode the local
                    // number holds the LIKE pattern. Only the last added entry is compared, so
                    // calls with A, B, A stay three entries. A stored "+1 (555) 123-4567" reduces
                    // to the digits 15551234567 and then 1234567, and "555-123-4567" also reduces
                    // to 1234567, so the second folds into the first.
                    RecentCall prev = entries.get(entries.size()-1);
                    if (prev.number!=null) {
                        String prevNum=prev.number.replaceAll("[^0-9]", "");
                        if (prevNum.length()>7)
                            prevNum=prevNum.substring(prevNum.length()-7);

                        String newNum=entry.number.replaceAll("[^0-9]", "");
                        if (newNum.length()>7)
                            newNum=newNum.substring(newNum.length()-7);

                        if (newNum.equals(prevNum)){
                            // The survivor keeps its first contactName, but every other field
                            // takes the values of the row just read. In the newest-first modes it
                            // therefore ends up showing the oldest call of the run, and in the
                            // oldest-first range mode below Q the newest. If count was 1, it
                            // becomes 2 and displayName reads "Home (2)" for a contact named Home.
                            prev.count = prev.count+1;
                            prev.displayName = prev.contactName+" (" +prev.count+")";
                            prev.date = entry.date;
                            prev.setCallType(typeColumn);
                            prev.date = dateColumn;
                            prev.isRead = isRead;
                            prev.duration = durationColumn;
                            prev.phoneAccountId = phoneId;
                            prev.photoUri = photoColumn;
                            // The merged row adds nothing to the list, but it was already counted
                            // toward limit, so the 150 cap counts raw rows, not resulting entries.
                            continue;
                        }
                    }
                }
Log.e("jhjkhgjhg", "queryForCallLogs: "+typeColumn );
               entries.add(entry);


            }

            cursor.close();
        }
        loading = false;
        // loading is cleared here on this path. A number search returns its list without appending
        // it to entries, while every other mode appends.
        if (number==null)this.entries.addAll(entries);
        return entries;
    }

    /**
     * Same modes, arguments and cursor walk as queryCallLogs, but the loop keeps only rows whose
     * TYPE text is "2", the value of CallLog.Calls.OUTGOING_TYPE. Unlike queryCallLogs it never
     * clears photoUris and always appends its result to entries, number searches included. In the
     * capped recent-calls form below Q, the SQL already selects only outgoing rows.
     */
    @SuppressLint("NewApi")
    public List queryOutgoingCalls(String number, long startTime, long endTime, boolean addRange,int pageNo){
        if (loading) return new ArrayList<>();
        Bundle queryArgs =new Bundle();
        if (ContextCompat.checkSelfPermission(App.instance, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) return new ArrayList<>();
        loading = true;

        Cursor cursor = null;
        Set<String> notInData = new HashSet<>();
        if (this.numbers!=null){
            notInData.addAll(this.numbers);
        }

        String[] projection = {
                CallLog.Calls.NUMBER,
                CallLog.Calls.CACHED_NAME,
                CallLog.Calls.TYPE,
                CallLog.Calls.DATE,
                CallLog.Calls.IS_READ,
                CallLog.Calls.DURATION,
                CallLog.Calls.PHONE_ACCOUNT_ID,
                CallLog.Calls.CACHED_PHOTO_URI
        };

        int limit = -1;
        int start = -1;

        if (addRange) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, CallLog.Calls.DATE + " BETWEEN ? AND ? ");
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, new String[]{String.valueOf(startTime),String.valueOf(endTime)});

                cursor=context.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI,
                        projection,
                        queryArgs,
                        null);
            }
            else {
                cursor = context.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI,
                        projection,
                        CallLog.Calls.DATE + " BETWEEN ? AND ? ",
                        new String[]{String.valueOf(startTime),String.valueOf(endTime)},
                        CallLog.Calls.DATE + " ASC"
                );
            }
        }
        else if (pageNo>-1){
            int  size=340;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{CallLog.Calls.DATE});
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                limit = size;
                start = pageNo * size;
                cursor=context.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI,
                        projection,
                        queryArgs,
                        null);
            }
            else {
                cursor = context.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI,
                        projection,
                        null,
                        null,
                        CallLog.Calls.DATE + " DESC LIMIT " + pageNo * size + " , " + size
                );
            }
        }
        else{
            if (number == null) {
                Log.e("notInData", "("+TextUtils.join(",", notInData)+")");
                if (notInData.size() == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{CallLog.Calls.DATE});
                        queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                        // From Q this cap counts rows of every type, so 150 rows are scanned and
                        // only the outgoing ones among them are returned. Below Q all 150 rows are
                        // already outgoing.
                        limit = 150;
                        cursor=context.getContentResolver().query(
                                CallLog.Calls.CONTENT_URI,
                                projection,
                                queryArgs,
                                null);

                    }
                    else {
                        cursor =  context.getContentResolver().query(
                                CallLog.Calls.CONTENT_URI,
                                projection,
                                CallLog.Calls.TYPE + "=" + CallLog.Calls.OUTGOING_TYPE,
                                null,
                                CallLog.Calls.DATE + " DESC LIMIT 150");
                    }
                }else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{CallLog.Calls.DATE});
                        queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                        cursor=context.getContentResolver().query(
                                CallLog.Calls.CONTENT_URI,
                                projection,
                                queryArgs,
                                null);
                    }
                    else {
                        cursor =  context.getContentResolver().query(
                                CallLog.Calls.CONTENT_URI,
                                projection,
                                null,
                                null,
                                CallLog.Calls.DATE + " DESC ");
                    }
                }
            } else {
                // Same normalization as in queryCallLogs: "555 123" becomes "555123", short enough
                // to be matched whole, with no wildcard.
                number = number.replace(" ", "").replace("+", "").replace("-", "").replace("/", "");
                if (number.length() > 7) {
                    number = "%" + number.substring(number.length() - 7);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION,
                            CallLog.Calls.DATE + " BETWEEN ? AND ? AND " +
                                    "REPLACE(REPLACE(REPLACE(REPLACE(number ,' ' , ''),'-',''),'+',''),'/','') like ?");

                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, new String[]{String.valueOf(startTime),String.valueOf(endTime),number});
                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{CallLog.Calls.DATE});
                    queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                    cursor=context.getContentResolver().query(
                            CallLog.Calls.CONTENT_URI,
                            projection,
                            queryArgs,
                            null);
                } else {
                    cursor =  context.getContentResolver().query(
                            CallLog.Calls.CONTENT_URI,
                            projection,
                            CallLog.Calls.DATE + " BETWEEN ? AND ? AND " +
                                    "REPLACE(REPLACE(REPLACE(REPLACE(number ,' ' , ''),'-',''),'+',''),'/','') like ?",
                            new String[]{String.valueOf(startTime),String.valueOf(endTime),number},
                            CallLog.Calls.DATE + " DESC");
                }
            }
        }


        List<RecentCall> entries = new ArrayList<>();

        if (cursor != null) {
            int numberColumnId = cursor.getColumnIndex(CallLog.Calls.NUMBER);
            int nameColumnId = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
            int typeColumnId = cursor.getColumnIndex(CallLog.Calls.TYPE);
            int dateColumnId = cursor.getColumnIndex(CallLog.Calls.DATE);
            int isReadId = cursor.getColumnIndex(CallLog.Calls.IS_READ);
            int durationColumnId = cursor.getColumnIndex(CallLog.Calls.DURATION);
            int simColumnId = cursor.getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_ID);
            int photoColumnId = cursor.getColumnIndex(CallLog.Calls.CACHED_PHOTO_URI);

            if (start>-1){
                cursor.move(start);
            }
            int count=0;
            // count grows for every row read, including rows the type test below throws away, so a
            // 340-row page can yield far fewer outgoing entries.
            while (cursor.moveToNext() && count!=limit) {
                count++;
                String nameColumn = cursor.getString(nameColumnId);
                String numberColumn = cursor.getString(numberColumnId);

                RecentCall entry =new RecentCall();
                String typeColumn = cursor.getString(typeColumnId);

                String dateColumn = cursor.getString(dateColumnId);
                int isRead = cursor.getInt(isReadId);
                String durationColumn = cursor.getString(durationColumnId);
                String phoneId = cursor.getString(simColumnId);
                String photoColumn = cursor.getString(photoColumnId);
                // Photos are collected before the type test, so photos from calls of other types
                // also end up in photoUris.
                if (photoColumn!=null && !photoUris.contains(photoColumn)) photoUris.add(photoColumn);

                // TYPE is compared as text. A row of another type is skipped entirely, so it
                // neither becomes an entry nor breaks a run: outgoing calls to one number
                // separated only by calls of other types still fold into one entry.
                if (typeColumn.equals("2")) {
                    entry.number = numberColumn;
                    if (nameColumn == null || nameColumn.isEmpty()) {
                        entry.contactName = numberColumn;
                        entry.resolveContactName();
                    } else {
                        entry.contactName = nameColumn;
                    }
                    entry.displayName = entry.contactName;
                    entry.setCallType(typeColumn);
                    entry.date = dateColumn;
                    entry.isRead = isRead;
                    entry.duration = durationColumn;
                    entry.phoneAccountId = phoneId;
                    entry.photoUri = photoColumn;
                    if (entries.size() > 0 && (number == null)) {
                        RecentCall prev = entries.get(entries.size() - 1);
                        if (prev.number != null) {
                            String prevNum = prev.number.replaceAll("[^0-9]", "");
                            if (prevNum.length() > 7)
                                prevNum = prevNum.substring(prevNum.length() - 7);

                            String newNum = entry.number.replaceAll("[^0-9]", "");
                            if (newNum.length() > 7)
                                newNum = newNum.substring(newNum.length() - 7);

                            if (newNum.equals(prevNum)) {
                                prev.count = prev.count + 1;
                                prev.displayName = prev.contactName + " (" + prev.count + ")";
                                prev.date = entry.date;
                                prev.setCallType(typeColumn);
                                prev.date = dateColumn;
                                prev.isRead = isRead;
                                prev.duration = durationColumn;
                                prev.phoneAccountId = phoneId;
                                prev.photoUri = photoColumn;
                                continue;
                            }
                        }
                    }
                    Log.e("missedcallllll", "queryForCallLogs: " + typeColumn);
                    entries.add(entry);
                }

            }

            cursor.close();
        }
        loading = false;
        // Appended even for a number search, unlike queryCallLogs.
        this.entries.addAll(entries);
        return entries;
    }

    /**
     * Mirror of queryOutgoingCalls for rows whose TYPE text is "1", CallLog.Calls.INCOMING_TYPE,
     * with INCOMING_TYPE in the capped selection below Q. Photos, merging on the last 7 digits,
     * and appending to entries all work the same way.
     */
    @SuppressLint("NewApi")
    public List queryIncomingCalls(String number, long startTime, long endTime, boolean addRange,int pageNo){
        if (loading) return new ArrayList<>();
        Bundle queryArgs =new Bundle();
        if (ContextCompat.checkSelfPermission(App.instance, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) return new ArrayList<>();
        loading = true;

        Cursor cursor = null;
        Set<String> notInData = new HashSet<>();
        if (this.numbers!=null){
            notInData.addAll(this.numbers);
        }

        String[] projection = {
                CallLog.Calls.NUMBER,
                CallLog.Calls.CACHED_NAME,
                CallLog.Calls.TYPE,
                CallLog.Calls.DATE,
                CallLog.Calls.IS_READ,
                CallLog.Calls.DURATION,
                CallLog.Calls.PHONE_ACCOUNT_ID,
                CallLog.Calls.CACHED_PHOTO_URI
        };

        int limit = -1;
        int start = -1;

        if (addRange) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, CallLog.Calls.DATE + " BETWEEN ? AND ? ");
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, new String[]{String.valueOf(startTime),String.valueOf(endTime)});

                cursor=context.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI,
                        projection,
                        queryArgs,
                        null);
            }
            else {
                cursor = context.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI,
                        projection,
                        CallLog.Calls.DATE + " BETWEEN ? AND ? ",
                        new String[]{String.valueOf(startTime),String.valueOf(endTime)},
                        CallLog.Calls.DATE + " ASC"
                );
            }
        }
        else if (pageNo>-1){
            // Paging counts rows of every type, so page boundaries fall on the same raw rows as in
            // queryCallLogs, not on every 340 incoming calls; a page can hold few or no incoming
            // entries.
            int  size=340;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{CallLog.Calls.DATE});
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                limit = size;
                start = pageNo * size;
                cursor=context.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI,
                        projection,
                        queryArgs,
                        null);
            }
            else {
                cursor = context.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI,
                        projection,
                        null,
                        null,
                        CallLog.Calls.DATE + " DESC LIMIT " + pageNo * size + " , " + size
                );
            }
        }
        else{
            if (number == null) {
                Log.e("notInData", "("+TextUtils.join(",", notInData)+")");
                if (notInData.size() == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{CallLog.Calls.DATE});
                        queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                        // As with outgoing calls, from Q these 150 rows are of mixed types and
                        // only the incoming ones survive the loop's test.
                        limit = 150;
                        cursor=context.getContentResolver().query(
                                CallLog.Calls.CONTENT_URI,
                                projection,
                                queryArgs,
                                null);

                    }
                    else {
                        cursor =  context.getContentResolver().query(
                                CallLog.Calls.CONTENT_URI,
                                projection,
                                CallLog.Calls.TYPE + "=" + CallLog.Calls.INCOMING_TYPE,
                                null,
                                CallLog.Calls.DATE + " DESC LIMIT 150");
                    }
                }else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{CallLog.Calls.DATE});
                        queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                        cursor=context.getContentResolver().query(
                                CallLog.Calls.CONTENT_URI,
                                projection,
                                queryArgs,
                                null);
                    }
                    else {
                        cursor =  context.getContentResolver().query(
                                CallLog.Calls.CONTENT_URI,
                                projection,
                                null,
                                null,
                                CallLog.Calls.DATE + " DESC ");
                    }
                }
            } else {
                // "12/34-56" becomes "123456", six characters, so it is matched exactly rather
                // than as a suffix.
                number = number.replace(" ", "").replace("+", "").replace("-", "").replace("/", "");
                if (number.length() > 7) {
                    number = "%" + number.substring(number.length() - 7);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION,
                            CallLog.Calls.DATE + " BETWEEN ? AND ? AND " +
                                    "REPLACE(REPLACE(REPLACE(REPLACE(number ,' ' , ''),'-',''),'+',''),'/','') like ?");

                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, new String[]{String.valueOf(startTime),String.valueOf(endTime),number});
                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{CallLog.Calls.DATE});
                    queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                    cursor=context.getContentResolver().query(
                            CallLog.Calls.CONTENT_URI,
                            projection,
                            queryArgs,
                            null);
                } else {
                    cursor =  context.getContentResolver().query(
                            CallLog.Calls.CONTENT_URI,
                            projection,
                            CallLog.Calls.DATE + " BETWEEN ? AND ? AND " +
                                    "REPLACE(REPLACE(REPLACE(REPLACE(number ,' ' , ''),'-',''),'+',''),'/','') like ?",
                            new String[]{String.valueOf(startTime),String.valueOf(endTime),number},
                            CallLog.Calls.DATE + " DESC");
                }
            }
        }


        List<RecentCall> entries = new ArrayList<>();

        if (cursor != null) {
            int numberColumnId = cursor.getColumnIndex(CallLog.Calls.NUMBER);
            int nameColumnId = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
            int typeColumnId = cursor.getColumnIndex(CallLog.Calls.TYPE);
            int dateColumnId = cursor.getColumnIndex(CallLog.Calls.DATE);
            int isReadId = cursor.getColumnIndex(CallLog.Calls.IS_READ);
            int durationColumnId = cursor.getColumnIndex(CallLog.Calls.DURATION);
            int simColumnId = cursor.getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_ID);
            int photoColumnId = cursor.getColumnIndex(CallLog.Calls.CACHED_PHOTO_URI);

            if (start>-1){
                cursor.move(start);
            }
            int count=0;
            while (cursor.moveToNext() && count!=limit) {
                count++;
                String nameColumn = cursor.getString(nameColumnId);
                String numberColumn = cursor.getString(numberColumnId);

                RecentCall entry =new RecentCall();
                String typeColumn = cursor.getString(typeColumnId);

                String dateColumn = cursor.getString(dateColumnId);
                int isRead = cursor.getInt(isReadId);
                String durationColumn = cursor.getString(durationColumnId);
                String phoneId = cursor.getString(simColumnId);
                String photoColumn = cursor.getString(photoColumnId);
                if (photoColumn!=null && !photoUris.contains(photoColumn)) photoUris.add(photoColumn);

                if (typeColumn.equals("1")) {
                    entry.number = numberColumn;
                    if (nameColumn == null || nameColumn.isEmpty()) {
                        entry.contactName = numberColumn;
                        entry.resolveContactName();
                    } else {
                        entry.contactName = nameColumn;
                    }
                    entry.displayName = entry.contactName;
                    entry.setCallType(typeColumn);
                    entry.date = dateColumn;
                    entry.isRead = isRead;
                    entry.duration = durationColumn;
                    entry.phoneAccountId = phoneId;
                    entry.photoUri = photoColumn;
                    // Matching on digits only lets "(555) 123-4567" and "5551234567" fold
                    // together, since both reduce to 1234567.
                    if (entries.size() > 0 && (number == null)) {
                        RecentCall prev = entries.get(entries.size() - 1);
                        if (prev.number != null) {
                            String prevNum = prev.number.replaceAll("[^0-9]", "");
                            if (prevNum.length() > 7)
                                prevNum = prevNum.substring(prevNum.length() - 7);

                            String newNum = entry.number.replaceAll("[^0-9]", "");
                            if (newNum.length() > 7)
                                newNum = newNum.substring(newNum.length() - 7);

                            if (newNum.equals(prevNum)) {
                                prev.count = prev.count + 1;
                                prev.displayName = prev.contactName + " (" + prev.count + ")";
                                prev.date = entry.date;
                                prev.setCallType(typeColumn);
                                prev.date = dateColumn;
                                prev.isRead = isRead;
                                prev.duration = durationColumn;
                                prev.phoneAccountId = phoneId;
                                prev.photoUri = photoColumn;
                                continue;
                            }
                        }
                    }
                    Log.e("outgoinggggggggg", "queryForCallLogs: " + typeColumn);
                    entries.add(entry);
                }

            }

            cursor.close();
        }
        loading = false;
        // Appended whether or not a number was searched.
        this.entries.addAll(entries);
        return entries;
    }

    /**
     * Mirror of queryOutgoingCalls for rows whose TYPE text is "3", CallLog.Calls.MISSED_TYPE,
     * with MISSED_TYPE in the capped selection below Q.
     */
    @SuppressLint("NewApi")
    public List queryMissedCalls(String number, long startTime, long endTime, boolean addRange,int pageNo){
        if (loading) return new ArrayList<>();
        Bundle queryArgs =new Bundle();
        if (ContextCompat.checkSelfPermission(App.instance, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) return new ArrayList<>();
        loading = true;

        Cursor cursor = null;
        Set<String> notInData = new HashSet<>();
        if (this.numbers!=null){
            notInData.addAll(this.numbers);
        }

        String[] projection = {
                CallLog.Calls.NUMBER,
                CallLog.Calls.CACHED_NAME,
                CallLog.Calls.TYPE,
                CallLog.Calls.DATE,
                CallLog.Calls.IS_READ,
                CallLog.Calls.DURATION,
                CallLog.Calls.PHONE_ACCOUNT_ID,
                CallLog.Calls.CACHED_PHOTO_URI
        };

        int limit = -1;
        int start = -1;

        if (addRange) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, CallLog.Calls.DATE + " BETWEEN ? AND ? ");
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, new String[]{String.valueOf(startTime),String.valueOf(endTime)});

                cursor=context.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI,
                        projection,
                        queryArgs,
                        null);
            }
            else {
                cursor = context.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI,
                        projection,
                        CallLog.Calls.DATE + " BETWEEN ? AND ? ",
                        new String[]{String.valueOf(startTime),String.valueOf(endTime)},
                        CallLog.Calls.DATE + " ASC"
                );
            }
        }
        else if (pageNo>-1){
            // Rows of every type are paged, and only missed calls are kept from each page of 340.
            int  size=340;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{CallLog.Calls.DATE});
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                limit = size;
                start = pageNo * size;
                cursor=context.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI,
                        projection,
                        queryArgs,
                        null);
            }
            else {
                cursor = context.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI,
                        projection,
                        null,
                        null,
                        CallLog.Calls.DATE + " DESC LIMIT " + pageNo * size + " , " + size
                );
            }
        }
        else{
            if (number == null) {
                Log.e("notInData", "("+TextUtils.join(",", notInData)+")");
                if (notInData.size() == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{CallLog.Calls.DATE});
                        queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                        // From Q these 150 rows are of mixed types and only the missed ones are
                        // returned; below Q the selection has already limited them to missed
                        // calls.
                        limit = 150;
                        cursor=context.getContentResolver().query(
                                CallLog.Calls.CONTENT_URI,
                                projection,
                                queryArgs,
                                null);

                    }
                    else {
                        cursor =  context.getContentResolver().query(
                                CallLog.Calls.CONTENT_URI,
                                projection,
                                CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE,
                                null,
                                CallLog.Calls.DATE + " DESC LIMIT 150");
                    }
                }else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{CallLog.Calls.DATE});
                        queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                        cursor=context.getContentResolver().query(
                                CallLog.Calls.CONTENT_URI,
                                projection,
                                queryArgs,
                                null);
                    }
                    else {
                        cursor =  context.getContentResolver().query(
                                CallLog.Calls.CONTENT_URI,
                                projection,
                                null,
                                null,
                                CallLog.Calls.DATE + " DESC ");
                    }
                }
            } else {
                // Number search works as in the other methods; the merge below is skipped because
                // number is no longer null.
                number = number.replace(" ", "").replace("+", "").replace("-", "").replace("/", "");
                if (number.length() > 7) {
                    number = "%" + number.substring(number.length() - 7);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION,
                            CallLog.Calls.DATE + " BETWEEN ? AND ? AND " +
                                    "REPLACE(REPLACE(REPLACE(REPLACE(number ,' ' , ''),'-',''),'+',''),'/','') like ?");

                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, new String[]{String.valueOf(startTime),String.valueOf(endTime),number});
                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{CallLog.Calls.DATE});
                    queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                    cursor=context.getContentResolver().query(
                            CallLog.Calls.CONTENT_URI,
                            projection,
                            queryArgs,
                            null);
                } else {
                    cursor =  context.getContentResolver().query(
                            CallLog.Calls.CONTENT_URI,
                            projection,
                            CallLog.Calls.DATE + " BETWEEN ? AND ? AND " +
                                    "REPLACE(REPLACE(REPLACE(REPLACE(number ,' ' , ''),'-',''),'+',''),'/','') like ?",
                            new String[]{String.valueOf(startTime),String.valueOf(endTime),number},
                            CallLog.Calls.DATE + " DESC");
                }
            }
        }


        List<RecentCall> entries = new ArrayList<>();

        if (cursor != null) {
            int numberColumnId = cursor.getColumnIndex(CallLog.Calls.NUMBER);
            int nameColumnId = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
            int typeColumnId = cursor.getColumnIndex(CallLog.Calls.TYPE);
            int dateColumnId = cursor.getColumnIndex(CallLog.Calls.DATE);
            int isReadId = cursor.getColumnIndex(CallLog.Calls.IS_READ);
            int durationColumnId = cursor.getColumnIndex(CallLog.Calls.DURATION);
            int simColumnId = cursor.getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_ID);
            int photoColumnId = cursor.getColumnIndex(CallLog.Calls.CACHED_PHOTO_URI);

            if (start>-1){
                cursor.move(start);
            }
            int count=0;
            while (cursor.moveToNext() && count!=limit) {
                count++;
                String nameColumn = cursor.getString(nameColumnId);
                String numberColumn = cursor.getString(numberColumnId);

                RecentCall entry =new RecentCall();
                String typeColumn = cursor.getString(typeColumnId);

                String dateColumn = cursor.getString(dateColumnId);
                int isRead = cursor.getInt(isReadId);
                String durationColumn = cursor.getString(durationColumnId);
                String phoneId = cursor.getString(simColumnId);
                String photoColumn = cursor.getString(photoColumnId);
                if (photoColumn!=null && !photoUris.contains(photoColumn)) photoUris.add(photoColumn);

                // Any row whose TYPE text is not "3" is dropped here, after its photo has already
                // been recorded.
                if (typeColumn.equals("3")) {
                    entry.number = numberColumn;
                    if (nameColumn == null || nameColumn.isEmpty()) {
                        entry.contactName = numberColumn;
                        entry.resolveContactName();
                    } else {
                        entry.contactName = nameColumn;
                    }
                    entry.displayName = entry.contactName;
                    entry.setCallType(typeColumn);
                    entry.date = dateColumn;
                    entry.isRead = isRead;
                    entry.duration = durationColumn;
                    entry.phoneAccountId = phoneId;
                    entry.photoUri = photoColumn;
                    // Because only missed rows reach this point, two missed calls from one number
                    // separated by other call types still merge.
                    if (entries.size() > 0 && (number == null)) {
                        RecentCall prev = entries.get(entries.size() - 1);
                        if (prev.number != null) {
                            String prevNum = prev.number.replaceAll("[^0-9]", "");
                            if (prevNum.length() > 7)
                                prevNum = prevNum.substring(prevNum.length() - 7);

                            String newNum = entry.number.replaceAll("[^0-9]", "");
                            if (newNum.length() > 7)
                                newNum = newNum.substring(newNum.length() - 7);

                            if (newNum.equals(prevNum)) {
                                prev.count = prev.count + 1;
                                prev.displayName = prev.contactName + " (" + prev.count + ")";
                                prev.date = entry.date;
                                prev.setCallType(typeColumn);
                                prev.date = dateColumn;
                                prev.isRead = isRead;
                                prev.duration = durationColumn;
                                prev.phoneAccountId = phoneId;
                                prev.photoUri = photoColumn;
                                continue;
                            }
                        }
                    }
                    Log.e("missedcallllll", "queryForCallLogs: " + typeColumn);
                    entries.add(entry);
                }

            }

            cursor.close();
        }
        loading = false;
        this.entries.addAll(entries);
        return entries;
    }

    /**
     * Keeps calls whose numeric type equals type, with type 0 keeping every row, and returns a
     * typed List<RecentCall>. It uses the same mode order as the other methods, but never reads
     * numbers and never appends to entries. Merging happens only in the paged branch from Q, and
     * there it compares whole number strings instead of the last 7 digits.
     */
    @SuppressLint("NewApi")
    public List<RecentCall> queryCallLogsByType(String number, long startTime, long endTime, boolean addRange,int pageNo,int type){
        if (loading) return new ArrayList<>();
        Bundle queryArgs =new Bundle();
        if (ContextCompat.checkSelfPermission(App.instance, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) return new ArrayList<>();
        loading = true;

        Cursor cursor = null;
        // Both sets start empty and numbers is never copied in, so notInData is always empty and
        // recent-calls mode always takes its first branch below.
        Set<String> notInData = new HashSet<>();
        Set<String> renotInData = new HashSet<>();
        notInData.addAll(renotInData);

        // _ID is added in front of the usual eight columns.
        String[] projection = {
                CallLog.Calls._ID,
                CallLog.Calls.NUMBER,
                CallLog.Calls.CACHED_NAME,
                CallLog.Calls.TYPE,
                CallLog.Calls.DATE,
                CallLog.Calls.IS_READ,
                CallLog.Calls.DURATION,
                CallLog.Calls.PHONE_ACCOUNT_ID,
                CallLog.Calls.CACHED_PHOTO_URI
        };

        if (addRange) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, CallLog.Calls.DATE + " BETWEEN ? AND ? ");
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, new String[]{String.valueOf(startTime),String.valueOf(endTime)});

                cursor=context.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI,
                        projection,
                        queryArgs,
                        null);
            }
            else {
                cursor = context.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI,
                        projection,
                        CallLog.Calls.DATE + " BETWEEN ? AND ? ",
                        new String[]{String.valueOf(startTime),String.valueOf(endTime)},
                        CallLog.Calls.DATE + " ASC"
                );
            }
        }
        else if (pageNo>-1){
            // From Q, paged mode is handled entirely inside this branch and returns from it. Below
            // Q only the LIMIT clause is built here, and the general loop after the branches does
            // the reading.
            int  size=340;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{CallLog.Calls.DATE});
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                // start skips pageNo*340 rows and the loop stops after size rows, so one page is
                // read.
                int start = pageNo * size;
                cursor=context.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI,
                        projection,
                        queryArgs,
                        null);
                List<RecentCall> entries = new ArrayList<>();
                if (cursor != null) {
                    int idColumnId = cursor.getColumnIndex(CallLog.Calls._ID);
                    int numberColumnId = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                    int nameColumnId = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                    int typeColumnId = cursor.getColumnIndex(CallLog.Calls.TYPE);
                    int dateColumnId = cursor.getColumnIndex(CallLog.Calls.DATE);
                    int isReadId = cursor.getColumnIndex(CallLog.Calls.IS_READ);
                    int durationColumnId = cursor.getColumnIndex(CallLog.Calls.DURATION);
                    int simColumnId = cursor.getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_ID);
                    int photoColumnId = cursor.getColumnIndex(CallLog.Calls.CACHED_PHOTO_URI);
                    // Cleared only on this Q paged path; the general loop further down neither
                    // clears nor fills photoUris.
                    photoUris.clear();

                    if (start>-1){
                        cursor.move(start);
                    }

                    int count=0;
                    // The page size itself is the cap. As in the other methods, moveToNext runs
                    // first, and rows of other types still use up the 340.
                    while (cursor.moveToNext() && count!=size) {
                        count++;
                        String nameColumn = cursor.getString(nameColumnId);
                        String idColumn = cursor.getString(idColumnId);
                        String numberColumn = cursor.getString(numberColumnId);
                        String typeColumn = cursor.getString(typeColumnId);
                        String dateColumn = cursor.getString(dateColumnId);
                        int isRead = cursor.getInt(isReadId);
                        String durationColumn = cursor.getString(durationColumnId);
                        String phoneId = cursor.getString(simColumnId);
                        String photoColumn = cursor.getString(photoColumnId);
                        if (photoColumn!=null && !photoUris.contains(photoColumn)) photoUris.add(photoColumn);

                        RecentCall entry = new RecentCall();
                        entry.number = numberColumn;

                        if (nameColumn == null || nameColumn.isEmpty()) {
                            entry.contactName = numberColumn;
                            entry.resolveContactName();
                        } else {
                            entry.contactName = nameColumn;
                        }
                        entry.displayName = entry.contactName;
                        entry.setCallType(typeColumn);
                        entry.date = dateColumn;
                        entry.isRead = isRead;
                        entry.duration = durationColumn;
                        entry.phoneAccountId = phoneId;
                        entry.photoUri = photoColumn;

                        // Integer.parseInt turns the TYPE text into a number to compare with type.
                        // On a match, the row merges into the last entry only when both numbers
                        // are the identical string, so "+15551234567" and "5551234567" stay
                        // separate here, unlike in the other methods.
                        if (Integer.parseInt(typeColumn)==type){
                            if (entries.size() > 0 && (number == null)) {
                                RecentCall prev = entries.get(entries.size() - 1);
                                if (prev.number == null) continue;
                                if (prev.number.equals(entry.number)) {
                                    prev.count = prev.count + 1;
                                    prev.displayName = prev.contactName + " (" + prev.count + ")";
                                    prev.date = entry.date;
                                    prev.setCallType(typeColumn);
                                    prev.date = dateColumn;
                                    prev.isRead = isRead;
                                    prev.duration = durationColumn;
                                    prev.phoneAccountId = phoneId;
                                    prev.photoUri = photoColumn;
                                    entries.set(entries.size() - 1, prev);
                                    continue;
                                }
                            }
                        }
                        else {
                            // With type 0, every row lands in this branch unless its TYPE parses
                            // to 0. A same-number merge here feeds prev.callType back into
                            // setCallType, so the survivor keeps its own type while date,
                            // duration, account and photo take the current row's values.
                            if (type==0){
                                if (entries.size() > 0 && (number == null)) {
                                    RecentCall prev = entries.get(entries.size() - 1);
                                    if (prev.number == null) continue;
                                    if (prev.number.equals(entry.number)) {
                                        prev.count = prev.count + 1;
                                        prev.displayName = prev.contactName + " (" + prev.count + ")";
                                        prev.date = entry.date;
                                        prev.setCallType(String.valueOf(prev.callType));
                                        prev.date = dateColumn;
                                        prev.isRead = isRead;
                                        prev.duration = durationColumn;
                                        prev.phoneAccountId = phoneId;
                                        prev.photoUri = photoColumn;
                                        entries.set(entries.size() - 1, prev);
                                        continue;
                                    }
                                }
                            }
                            else{
                                // With a specific type, rows of other types are dropped here,
                                // after already counting toward the page size.
                                continue;
                            }
                        }

                        entries.add(entry);


                    }

                    cursor.close();
                }
                loading = false;
                // Returns without appending to entries, and with loading already cleared.
                return entries;
            }
            else {
                // Below Q the page comes from the LIMIT clause, and the general loop reads it with
                // no merging and no photo collection.
                cursor = context.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI,
                        projection,
                        null,
                        null,
                        CallLog.Calls.DATE + " DESC LIMIT " + pageNo * size + " , " + size
                );
            }
        }
        else{
            if (number == null) {
                Log.e("notInData", "("+TextUtils.join(",", notInData)+")");
                if (notInData.size() == 0) {
                    // Always reached in recent-calls mode, since notInData is empty. From Q the
                    // cursor is closed unread and an empty list is returned with loading cleared
                    // first. Below Q the 150 newest rows of every type are read and filtered by
                    // type in the general loop.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{CallLog.Calls.DATE});
                        queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                        cursor=context.getContentResolver().query(
                                CallLog.Calls.CONTENT_URI,
                                projection,
                                queryArgs,
                                null);
                        if (cursor != null) cursor.close();
                        List<RecentCall> entries = new ArrayList<>();
                        loading = false;
                        return entries;
                    }
                    else {
                        cursor =  context.getContentResolver().query(
                                CallLog.Calls.CONTENT_URI,
                                projection,
                                null,
                                null,
                                CallLog.Calls.DATE + " DESC LIMIT 150");

                    }
                }else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{CallLog.Calls.DATE});
                        queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                        cursor=context.getContentResolver().query(
                                CallLog.Calls.CONTENT_URI,
                                projection,
                                queryArgs,
                                null);
                    }
                    else {
                        cursor =  context.getContentResolver().query(
                                CallLog.Calls.CONTENT_URI,
                                projection,
                                null,
                                null,
                                CallLog.Calls.DATE + " DESC ");
                    }
                }
            } else {
                // Same stripping and 7-character suffix pattern as in the other methods.
                number = number.replace(" ", "").replace("+", "").replace("-", "").replace("/", "");
                if (number.length() > 7) {
                    number = "%" + number.substring(number.length() - 7);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION,
                            CallLog.Calls.DATE + " BETWEEN ? AND ? AND " +
                                    "REPLACE(REPLACE(REPLACE(REPLACE(number ,' ' , ''),'-',''),'+',''),'/','') like ?");

                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, new String[]{String.valueOf(startTime),String.valueOf(endTime),number});
                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{CallLog.Calls.DATE});
                    queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                    cursor=context.getContentResolver().query(
                            CallLog.Calls.CONTENT_URI,
                            projection,
                            queryArgs,
                            null);
                } else {
                    cursor =  context.getContentResolver().query(
                            CallLog.Calls.CONTENT_URI,
                            projection,
                            CallLog.Calls.DATE + " BETWEEN ? AND ? AND " +
                                    "REPLACE(REPLACE(REPLACE(REPLACE(number ,' ' , ''),'-',''),'+',''),'/','') like ?",
                            new String[]{String.valueOf(startTime),String.valueOf(endTime),number},
                            CallLog.Calls.DATE + " DESC");
                }
            }
        }


        List<RecentCall> entries = new ArrayList<>();

        if (cursor != null) {
            int idColumnId = cursor.getColumnIndex(CallLog.Calls._ID);
            int numberColumnId = cursor.getColumnIndex(CallLog.Calls.NUMBER);
            int nameColumnId = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
            int typeColumnId = cursor.getColumnIndex(CallLog.Calls.TYPE);
            int dateColumnId = cursor.getColumnIndex(CallLog.Calls.DATE);
            int isReadId = cursor.getColumnIndex(CallLog.Calls.IS_READ);
            int durationColumnId = cursor.getColumnIndex(CallLog.Calls.DURATION);
            int simColumnId = cursor.getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_ID);
            int photoColumnId = cursor.getColumnIndex(CallLog.Calls.CACHED_PHOTO_URI);

            // No start and no limit apply here: every row the cursor holds is read, so any cap
            // comes only from the SQL LIMIT text below Q.
            while (cursor.moveToNext()) {
                String nameColumn = cursor.getString(nameColumnId);
                String idColumn = cursor.getString(idColumnId);
                String numberColumn = cursor.getString(numberColumnId);
                String typeColumn = cursor.getString(typeColumnId);
                String dateColumn = cursor.getString(dateColumnId);
                int isRead = cursor.getInt(isReadId);
                String durationColumn = cursor.getString(durationColumnId);
                String phoneId = cursor.getString(simColumnId);
                String photoColumn = cursor.getString(photoColumnId);

                RecentCall entry = new RecentCall();
                entry.number = numberColumn;

                if (nameColumn == null || nameColumn.isEmpty()) {
                    entry.contactName = numberColumn;
                    entry.resolveContactName();
                } else {
                    entry.contactName = nameColumn;
                }
                entry.displayName = entry.contactName;
                entry.setCallType(typeColumn);
                entry.date = dateColumn;
                entry.isRead = isRead;
                entry.duration = durationColumn;
                entry.phoneAccountId = phoneId;
                entry.photoUri = photoColumn;

                // Filtering happens after the entry is fully built; type 0 keeps every row.
                // Nothing is merged and photoUris is not updated on this path.
                if (Integer.parseInt(typeColumn) == type || type == 0) entries.add(entry);


            }

            cursor.close();
        }
        loading = false;
        return entries;
    }

    /**
     * Queries one page of all call types on a new thread and delivers it to the listener on the
     * main thread. numbers is reset first, though paged mode does not consult it. A pageNo of -1
     * or less falls through to the capped recent-calls mode. The result is also appended to
     * entries, so loading pages 0, 1 and 2 leaves all three there in completion order.
     */
    public void loadPage(int pageNo){
        this.numbers = new HashSet<>();
        // Each call starts its own Thread. If another query is still running, the loading flag
        // makes this one return an empty list, and that empty list is what gets posted.
        new Thread(new Runnable() {
            public void run() {
                List entries = queryCallLogs(null, -1, -1, false,pageNo);
                // A Handler on the main Looper makes onRecentsLoaded run on the main thread. The
                // posted task reuses the list the worker built, and the worker does not touch that
                // list afterwards.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable(){
                    public void run() {
                        if (listener!=null){
                            listener.onRecentsLoaded(entries);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * from and to are passed on, but with addRange false and pageNo -1, queryCallLogs takes its
     * recent-calls mode, where the dates are not part of the query. notIn only decides between the
     * 150-row cap, when it is null or empty, and the whole log.
     */
    public void loadCallsInRange(long from, long to, Set<String> notIn){
        // Stored before the thread starts, so the worker sees it when queryCallLogs copies
        // numbers.
        this.numbers = notIn;
        new Thread(new Runnable() {
            public void run() {
                List<RecentCall> entries = queryCallLogsInRange(null, from, to, false);

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable(){
                    public void run() {
                        if (listener!=null){
                            listener.onRecentsLoaded(entries);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Forwards to queryCallLogs with pageNo -1. Its own number argument is not passed on; null is
     * sent instead, so there is never a number filter and the result is always appended to
     * entries. add becomes addRange, so true gives the date-range mode over from to to, and false
     * gives recent-calls mode.
     */
    public List<RecentCall> queryCallLogsInRange(String number, long from, long to, boolean add) {

        return queryCallLogs(null, from, to, add, -1);
    }
    /**
     * Outgoing counterpart of loadCallsInRange: it uses the same recent-calls mode, with from and
     * to outside the query and notIn choosing between the capped and uncapped forms. From Q the
     * cap counts all call types, so fewer than 150 outgoing calls may be delivered.
     */
    public void loadOutgoingInRange(long from, long to, Set<String> notIn) {

        this.numbers = notIn;
        new Thread(new Runnable(){
            public void run() {
                List entries = queryOutgoingCalls(null, from, to, false,-1);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable(){
                    public void run() {
                        if (listener!=null){
                            listener.onRecentsLoaded(entries);
                        }
                    }
                });
            }
        }).start();
    }
    /**
     * Missed-call counterpart of loadCallsInRange. Below Q the capped form selects missed rows in
     * SQL, while from Q the missed calls are picked out of 150 rows of mixed types.
     */
    public void loadMissedInRange(long from, long to, Set<String> notIn) {

        this.numbers = notIn;
        new Thread(new Runnable(){
            public void run() {
                List entries = queryMissedCalls(null, from, to, false,-1);

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable(){
                    public void run() {
                        if (listener!=null){
                            listener.onRecentsLoaded(entries);
                        }
                    }
                });
            }
        }).start();
    }
    /**
     * Incoming-call counterpart of loadCallsInRange, using the same thread-then-main-Looper
     * delivery; the result is also appended to entries by queryIncomingCalls.
     */
    public void loadIncomingInRange(long from, long to, Set<String> notIn) {
        this.numbers = notIn;
        new Thread(new Runnable(){

            @SuppressLint("NewApi")
            public void run() {
                // dates are passed through, but addRange false and pageNo -1 select recent-calls
                // mode, where they are not part of the query.
                List entries = queryIncomingCalls(null, from, to, false,-1);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable(){
                    public void run() {
                        if (listener!=null){
                            listener.onRecentsLoaded(entries);
                        }
                    }
                });
            }
        }).start();
    }

}
