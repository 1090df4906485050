/*
 * Stores bookmarks and folders in two SQLite tables and reads, updates and deletes them by id. The
 * constructor opens one writable database, which every other method shares through aDb. Folders
 * form a tree through their containingfolder column, rooted at the row with id -1 that onCreate
 * seeds. Read methods either fill in the object passed to them or build new objects holding only
 * id, name and parent. deleteFolder walks the tree recursively.
 */
package com.caltenor.chordcapture.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class BookmarksDAO extends SQLiteOpenHelper {

    public static final String FOLDERS_TABLE_NAME = "folders";
    public static final String BOOKMARKS_TABLE_NAME = "bookmarks";
    public static final String DATABASE_NAME = "ccdb";
    /**
     * Matches the id of the root row inserted in onCreate and the default id given to a new
     * Folder.
     */
    public static final int ROOT_FOLDER_ID = -1;
    /**
     * Raising this makes the helper call onUpgrade, which drops both tables and every stored row.
     */
    public static final int DATABASE_VERSION = 1;
    private final Context context;
    /**
     * Opened once in the constructor and used by every query and statement below; nothing in this
     * class closes it.
     */
    private SQLiteDatabase aDb;

    public BookmarksDAO(Context pContext) {
        super(pContext, DATABASE_NAME, null, DATABASE_VERSION);
        context = pContext;
        // On first use SQLiteOpenHelper creates the database file here and runs onCreate, so the
        // tables and seed rows exist before any other method runs.
        aDb = getWritableDatabase(); // Be sure to close this at the end
                                     // of its use
    }

    /**
     * Only the name is bound through the ? placeholder; the numeric fields are concatenated into
     * the text. st1..st6 fill tuning1..tuning6, ft1..ft6 fill freting1..freting6, and
     * selectedIndex fills selected. The id comes from autoincrement and is not written back to
     * aBookmark.
     */
    public void createBookmark(Bookmark aBookmark) {
        String sql = "insert into " + BOOKMARKS_TABLE_NAME
                + " (name, tuning1, tuning2, tuning3, tuning4, tuning5, tuning6, freting1, "
                + "freting2, freting3, freting4, freting5, freting6, selected, containingfolder) values ( ? ,"
                + aBookmark.st1
                + ", "
                + aBookmark.st2
                + ", "
                + aBookmark.st3
                + ", "
                + aBookmark.st4
                + ", "
                + aBookmark.st5
                + ", "
                + aBookmark.st6
                + ", "
                + aBookmark.ft1
                + ", "
                + aBookmark.ft2
                + ", "
                + aBookmark.ft3
                + ", "
                + aBookmark.ft4
                + ", "
                + aBookmark.ft5
                + ", "
                + aBookmark.ft6
                + ", "
                + aBookmark.selectedIndex + ", " + aBookmark.containingFolder + ")";
        aDb.execSQL(sql, new String[] { aBookmark.name });
    }

    /**
     * Looks the row up by pBookmark.id and overwrites every other field. If no row matches, the
     * object is left exactly as passed in. Column 0 (id) is fetched but not copied back.
     */
    public void readBookmark(Bookmark pBookmark) {
        Cursor cursor = aDb.query(BOOKMARKS_TABLE_NAME, new String[] { "id", "name", "tuning1", "tuning2", "tuning3",
                "tuning4", "tuning5", "tuning6", "freting1", "freting2", "freting3", "freting4", "freting5",
                "freting6", "selected", "containingfolder" }, "id = " + pBookmark.id, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                pBookmark.name = cursor.getString(1);
                pBookmark.st1 = cursor.getInt(2);
                pBookmark.st2 = cursor.getInt(3);
                pBookmark.st3 = cursor.getInt(4);
                pBookmark.st4 = cursor.getInt(5);
                pBookmark.st5 = cursor.getInt(6);
                pBookmark.st6 = cursor.getInt(7);
                pBookmark.ft1 = cursor.getInt(8);
                pBookmark.ft2 = cursor.getInt(9);
                pBookmark.ft3 = cursor.getInt(10);
                pBookmark.ft4 = cursor.getInt(11);
                pBookmark.ft5 = cursor.getInt(12);
                pBookmark.ft6 = cursor.getInt(13);
                pBookmark.selectedIndex = cursor.getInt(14);
                pBookmark.containingFolder = cursor.getInt(15);
            } while (cursor.moveToNext());
        }
        if ((cursor != null) && (!cursor.isClosed())) {
            cursor.close();
        }
    }

    /**
     * Fetches only id and name, so the tuning, fret and selection fields of each result stay 0
     * until readBookmark is called on it. Returns an empty list when the folder holds no
     * bookmarks.
     */
    public ArrayList<Bookmark> readBookmarksInFolder(Folder pFolder) {
        ArrayList<Bookmark> returnArray = new ArrayList<Bookmark>();
        // SQLite matches column names case-insensitively, so containingFolder here refers to the
        // containingfolder column created in onCreate.
        Cursor cursor = aDb.query(BOOKMARKS_TABLE_NAME, new String[] { "id", "name" }, "containingFolder = "
                + pFolder.id, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                Bookmark aBookmark = new Bookmark();
                aBookmark.id = cursor.getInt(0);
                aBookmark.name = cursor.getString(1);
                aBookmark.containingFolder = pFolder.id;
                returnArray.add(aBookmark);
            } while (cursor.moveToNext());
        }
        if ((cursor != null) && (!cursor.isClosed())) {
            cursor.close();
        }
        return returnArray;
    }

    /**
     * Changes only the name and parent folder; the stored tunings, fretings and selected index are
     * left as they are.
     */
    public void updateBookmark(Bookmark aBookmark) {
        String sql = "update " + BOOKMARKS_TABLE_NAME + " set name= ? , containingfolder=" + aBookmark.containingFolder
                + " where id = " + aBookmark.id;
        aDb.execSQL(sql, new String[] { aBookmark.name });
    }

    public void deleteBookmark(Bookmark aBookmark) {
        String sql = "delete from " + BOOKMARKS_TABLE_NAME + " where id =" + aBookmark.id;
        aDb.execSQL(sql);
    }

    /**
     * Only name and parent are stored; Folder.depth is not persisted, and the new id is not
     * written back to aFolder.
     */
    public void createFolder(Folder aFolder) {
        String sql = "insert into " + FOLDERS_TABLE_NAME + " (name, containingfolder) values ( ? , "
                + aFolder.containingFolder + ")";
        aDb.execSQL(sql, new String[] { aFolder.name });
    }

    public ArrayList<Folder> readFoldersInFolder(Folder pFolder) {
        return readFoldersInFolder(pFolder.id);

    }

    /**
     * The root row's containingfolder is null, so no equality test returns it. Asking for -1
     * therefore yields the top-level folders, such as the example folder seeded in onCreate.
     */
    public ArrayList<Folder> readFoldersInFolder(long pFolderId) {
        ArrayList<Folder> returnArray = new ArrayList<Folder>();
        Cursor cursor = aDb.query(FOLDERS_TABLE_NAME, new String[] { "id", "name" }, "containingFolder = " + pFolderId,
                null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                Folder tFolder = new Folder();
                tFolder.id = cursor.getInt(0);
                tFolder.name = cursor.getString(1);
                tFolder.containingFolder = pFolderId;
                returnArray.add(tFolder);
            } while (cursor.moveToNext());
        }
        if ((cursor != null) && (!cursor.isClosed())) {
            cursor.close();
        }
        return returnArray;
    }

    /**
     * Folders are added before bookmarks, so the list holds all subfolders first and then all
     * bookmarks. With no orderBy, the order within each group is whatever SQLite returns.
     */
    public ArrayList<Managable> readFoldersAndBookmarksInFolder(Folder pFolder) {
        ArrayList<Managable> returnArray = new ArrayList<Managable>();
        Cursor cursor = aDb.query(FOLDERS_TABLE_NAME, new String[] { "id", "name" }, "containingFolder = "
                + pFolder.id, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                Folder tFolder = new Folder();
                tFolder.id = cursor.getInt(0);
                tFolder.name = cursor.getString(1);
                tFolder.containingFolder = pFolder.id;
                returnArray.add(tFolder);
            } while (cursor.moveToNext());
        }
        if ((cursor != null) && (!cursor.isClosed())) {
            cursor.close();
        }
        // The first cursor is closed above, so reusing the variable for the bookmark query leaves
        // nothing open.
        cursor = aDb.query(BOOKMARKS_TABLE_NAME, new String[] { "id", "name" }, "containingFolder = " + pFolder.id,
                null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                Bookmark aBookmark = new Bookmark();
                aBookmark.id = cursor.getInt(0);
                aBookmark.name = cursor.getString(1);
                aBookmark.containingFolder = pFolder.id;
                returnArray.add(aBookmark);
            } while (cursor.moveToNext());
        }
        if ((cursor != null) && (!cursor.isClosed())) {
            cursor.close();
        }
        return returnArray;
    }

    public void readFolder(Folder pFolder) {
        Cursor cursor = aDb.query(FOLDERS_TABLE_NAME, new String[] { "id", "name", "containingfolder" }, "id = "
                + pFolder.id, null, null, null, null);
        // These defaults stay in place if no row matches. A missing id therefore turns the object
        // into the root folder named Bookmarks, while containingFolder keeps its old value.
        pFolder.id = ROOT_FOLDER_ID; // Just in case there's no rows
        pFolder.name = "Bookmarks";
        if (cursor.moveToFirst()) {
            do {
                pFolder.id = cursor.getLong(0);
                pFolder.name = cursor.getString(1);
                pFolder.containingFolder = cursor.getInt(2);
            } while (cursor.moveToNext());
        }
        if ((cursor != null) && (!cursor.isClosed())) {
            cursor.close();
        }
    }

    /**
     * Renames or moves a folder; its bookmarks and subfolders follow it, because they refer to it
     * by id.
     */
    public void updateFolder(Folder aFolder) {
        String sql = "update " + FOLDERS_TABLE_NAME + " set name= ? , containingfolder=" + aFolder.containingFolder
                + " where id = " + aFolder.id;
        aDb.execSQL(sql, new String[] { aFolder.name });
    }

    /**
     * Depth first: each subfolder is removed, along with its own contents, before this folder's
     * bookmarks and finally its own row are deleted.
     */
    public void deleteFolder(Folder aFolder) {
        for (Folder folderToDelete : readFoldersInFolder(aFolder)) {
            deleteFolder(folderToDelete);
        }
        String sql = "delete from " + BOOKMARKS_TABLE_NAME + " where containingfolder =" + aFolder.id;
        aDb.execSQL(sql);
        sql = "delete from " + FOLDERS_TABLE_NAME + " where id =" + aFolder.id;
        aDb.execSQL(sql);
    }

    /**
     * Runs only when the database file is first created. It builds both tables, inserts the root
     * folder with the explicit id -1 and no parent, and then adds one example folder under it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table " + BOOKMARKS_TABLE_NAME + " ( id integer primary key autoincrement, name text, "
                + "tuning1 integer, tuning2 integer, tuning3 integer, tuning4 integer, tuning5 integer, tuning6 integer, "
                + "freting1 integer, freting2 integer, freting3 integer, "
                + "freting4 integer, freting5 integer, freting6 integer, selected integer, containingfolder integer )";
        db.execSQL(sql);
        sql = "create table " + FOLDERS_TABLE_NAME + "( id integer primary key autoincrement, name text, "
                + "containingfolder integer )";
        db.execSQL(sql);
        sql = "insert into " + FOLDERS_TABLE_NAME + " (id, name, containingfolder) values (-1,'Bookmarks',null)";
        db.execSQL(sql);
        sql = "insert into " + FOLDERS_TABLE_NAME
                + " (name, containingfolder) values ( 'Example: Make your own folder', -1)";
        db.execSQL(sql);
    }

    /**
     * Any version increase discards all user bookmarks and folders, and onCreate then reseeds only
     * the root and example folders.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + BOOKMARKS_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + FOLDERS_TABLE_NAME);
            onCreate(db);
        }
    }
}
