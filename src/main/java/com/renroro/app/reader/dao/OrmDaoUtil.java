/*
 * ORMLite open helper for the bookshelf database, which lives at a fixed path under the storage
 * root. onCreate makes five entity tables if absent, and onUpgrade drops two of them and calls
 * onCreate again. The overridden getters open that fixed file on every call, so the file must
 * already exist, which DBOpneHelper ensures by creating it first. getDao4class keeps the last DAO
 * it obtained in a field that close clears.
 */
package com.renroro.app.reader.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.renroro.app.reader.dao.beans.BookColumn;
import com.renroro.app.reader.dao.beans.BookMarks;
import com.renroro.app.reader.dao.beans.BookOnlineColumn;
import com.renroro.app.reader.dao.beans.BookSortColumn;
import com.renroro.app.reader.dao.beans.ReaderRecord;
import com.renroro.app.reader.utils.StorageUtils;

import java.sql.SQLException;

/**
 * 使用ormlite
 *
 */
public class OrmDaoUtil extends OrmLiteSqliteOpenHelper {
    /**
     * Where reads and writes really go; DATABASE_NAME is only handed to the superclass
     * constructor.
     */
    public static final String BOOKSHELF_DATABASE_PATH = StorageUtils.BOOKSHELF_FILE_ROOT + "book.db";
    public static final String DATABASE_NAME = "book.db";
    /**
     * DBOpneHelper writes this to its version file and compares the stored number against it to
     * decide on an upgrade.
     */
    public static final int DATABASE_VERSION = 6;
    public static final int DATABASE_NEW_VERSION = 6;

    protected final String TAG = this.getClass().getSimpleName();
    protected Dao dao = null;

    private OrmDaoUtil(Context context, String databaseName,
                       SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    public OrmDaoUtil(Context context) {
        this(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /* （非 Javadoc）
     * @see com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase, com.j256.ormlite.support.ConnectionSource)
     */
    @Override
    public void onCreate(SQLiteDatabase db,
                         ConnectionSource connectionSource) {
        try {
            // IfNotExists lets this run again after onUpgrade, so only dropped tables are
            // recreated and the rest keep their rows. An SQLException from one table skips the
            // tables after it and is only printed.
            TableUtils.createTableIfNotExists(connectionSource,
                    BookColumn.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    BookSortColumn.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    BookOnlineColumn.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    BookMarks.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    ReaderRecord.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true argument ignores errors, so a missing table does not stop the upgrade;
            // BookSortColumn, BookOnlineColumn and BookMarks are not dropped and keep their data.
            TableUtils.dropTable(connectionSource, BookColumn.class,
                    true);
            TableUtils.dropTable(connectionSource, ReaderRecord.class,
                    true);
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        // Opens a new handle on each call with no create flag, so it fails while the file does not
        // exist yet.
        return SQLiteDatabase.openDatabase(BOOKSHELF_DATABASE_PATH, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        return SQLiteDatabase.openDatabase(BOOKSHELF_DATABASE_PATH, null, SQLiteDatabase.OPEN_READONLY);
    }

    public Dao getDao4class(Class clazz) {
        try {
            // On failure the trace is printed and the field keeps the DAO it held before, which is
            // returned; null if none was ever obtained.
            dao = getDao(clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dao;
    }

    @Override
    public void close() {
        super.close();
        // Clears the cached DAO once the base helper has closed its connection.
        dao = null;
    }
}
