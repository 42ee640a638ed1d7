/*
 * Keeps blocked phone numbers in an ORMLite table and answers whether a number is blocked. Each
 * method builds its own DatabaseHelper. addToBlockList always uses the application instance from
 * App, while the other methods take a caller's context. Database errors are printed and turned
 * into a quiet result: no toast, no removal, false, or an empty list.
 */
package app.dialer;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.nornenia.icontact.Dialermodule.Database.BlockListTable;
import com.nornenia.icontact.Dialermodule.Database.DatabaseHelper;
import com.nornenia.icontact.R;
import com.nornenia.icontact.adsworld.App;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BlockListManager {
    /**
     * This flag is set only while removeFromBlockList runs. While it is true, further removal
     * calls return at once without touching the table.
     */
    public static boolean isbusy;
    public static void addToBlockList(String phn){
        Application application = App.instance;
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(application);
            Dao<BlockListTable, Integer> dao = databaseHelper.getBlockListDao();
            BlockListTable table = new BlockListTable();
            table.setCreatedOn(new Date());
            table.setPhnNumber(phn);
            dao.createOrUpdate(table);
        }catch (SQLException ex){
            ex.printStackTrace();
            // On a database error the method returns before the toast, so no confirmation appears.
            return;
        }
        try{
            // The toast shows the number followed by the localized "added" string. Any exception
            // from building or showing it is swallowed, and the row stays stored either way.
            Toast.makeText(application, phn + " " +  application.getResources().getString(R.string.added_to_block_list), Toast.LENGTH_SHORT).show();
        }catch (Exception ex){}
    }

    public static void removeFromBlockList(String phn,Context context){
        if (isbusy)
            return;
        isbusy = true;
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            Dao<BlockListTable, Integer> dao = databaseHelper.getBlockListDao();
            // Only the first row whose phnNumber equals phn exactly is deleted. Other rows with
            // the same number stay.
            BlockListTable table = dao.queryForFirst(dao.queryBuilder().where().eq("phnNumber",phn).prepare());
            if (table != null)
                dao.delete(table);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        isbusy = false;
    }
    public static boolean isBlocked(String phn,Context context){
        try{
            ArrayList<BlockListTable> list = new ArrayList<>();
            list.addAll(getBlockList(context));
            for (BlockListTable table:list){
                // The match is exact string equality, so "+15551234567" and "5551234567" count as
                // different numbers. An empty table returns false, and so does any exception, such
                // as a row holding a null number.
                if (table.getPhnNumber().equals(phn)){
                    return true;
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * This method never returns null: a null query result or an SQLException gives a new empty
     * list.
     */
    public static List<BlockListTable> getBlockList(Context context) {
        try {
            List<BlockListTable> list = new DatabaseHelper(context).getBlockListDao().queryForAll();
            return list == null ? new ArrayList<>() : list;
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
