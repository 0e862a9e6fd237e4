/*
 * Keeps the game's key-value strings and level states in memory and mirrors every change to an
 * SQLite database. The constructor reads both tables once, so every later read is served from
 * memory. Writes change memory first and then queue the database work on one background thread,
 * which runs the queued writes strictly in the order given. Callers reach the single shared
 * instance through getInstance and never touch the database themselves.
 */
package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.emoji2.text.BackgroundTask;

import app.crossword.ui.FontLoader;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import prefs.LevelStates;

/**
 * The game's store: string keys and values (table string_cache) and the level states (table
 * int_int_cache), both read once into memory. {@code store} is the in-memory copy (a FontLoader
 * whose content is the key-value map and whose source is the LevelStates); every change is
 * written behind on the single thread of {@code executor}, so that no page waits for the
 * database.
 */
public final class LetterCellsState extends SQLiteOpenHelper {

    /**
     * The single shared store, replaced only when a different application context asks for it.
     */
    private static LetterCellsState instance = null;

    public final Context context;
    public Object store;
    public Object executor;
    public Object database;

    public static synchronized LetterCellsState getInstance(Context context) {
        // One store per application: a new application (a new process) reads the database anew.
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new LetterCellsState(context.getApplicationContext());
        return instance;
    }

    /**
     * Runs on the caller's thread and blocks until both tables are read, so the first getInstance
     * call pays for the whole database load.
     */
    private LetterCellsState(Context context) {
        super(context, "crosswords.db", null, 1);
        this.context = context;
        // Opening the writable database runs onCreate on first use, so both tables exist before
        // they are queried below.
        final SQLiteDatabase db = getWritableDatabase();
        this.database = db;

        final TreeMap<String, String> content = new TreeMap<>();
        try (Cursor cursor = db.query("string_cache", new String[]{"k", "v"}, null, null, null, null, null)) {
            while (cursor.moveToNext())
                content.put(cursor.getString(0), cursor.getString(1));
        }
        final LevelStates states = new LevelStates();
        try (Cursor cursor = db.query("int_int_cache", new String[]{"k", "v"}, null, null, null, null, null)) {
            while (cursor.moveToNext())
                states.set(cursor.getInt(0), cursor.getInt(1));
        }
        this.store = new FontLoader(content, states);
        // One thread with an unbounded queue: submissions never wait for room, and writes reach
        // the database in the order they were made, so the last write to a key wins.
        this.executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Primary keys on k make the replace-on-conflict inserts below act as updates of existing
        // rows.
        db.execSQL("CREATE TABLE string_cache (k TEXT PRIMARY KEY, v TEXT)");
        db.execSQL("CREATE TABLE int_int_cache (k INTEGER PRIMARY KEY, v INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The stored number under key, or def when it is missing or no number. */
    public final int getInt(String key, int def) {
        // Reads only the in-memory copy: "12" gives 12, while "Y" or a missing key gives def.
        final String value = ((FontLoader) this.store).get(key);
        if (value == null)
            return def;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Sets key to value (null removes it) in memory at once and in the database behind. */
    public final void setString(String key, String value) {
        // Memory changes before the write is queued, so a read right after this call already sees
        // the new value while the database catches up later.
        final Map<String, String> content = (Map<String, String>) ((FontLoader) this.store).content;
        if (value == null)
            content.remove(key);
        else
            content.put(key, value);
        ((ThreadPoolExecutor) this.executor).execute(new BackgroundTask(this, key, value, 2));
    }

    /** The database side of setString; runs on the executor. */
    public final void writeString(String key, String value) {
        final SQLiteDatabase db = (SQLiteDatabase) this.database;
        // A null value deletes the row, matching the removal in memory.
        if (value == null) {
            db.delete("string_cache", "k = ?", new String[]{key});
            return;
        }
        final ContentValues values = new ContentValues();
        values.put("k", key);
        values.put("v", value);
        // CONFLICT_REPLACE overwrites the row of an existing key instead of failing.
        db.insertWithOnConflict("string_cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Writes every level state behind, from a copy taken now. */
    public final void save() {
        // The clone fixes the states as they are now, so changes made after this call cannot leak
        // into the queued write.
        final int[] data = ((int[]) ((LevelStates) ((FontLoader) this.store).source).data).clone();
        ((ThreadPoolExecutor) this.executor).execute(() -> {
            final SQLiteDatabase db = (SQLiteDatabase) this.database;
            // All rows go in one transaction, so either every state is written or none is.
            db.beginTransaction();
            try {
                // One ContentValues is reused; each put overwrites the previous pair before the
                // insert.
                final ContentValues values = new ContentValues();
                for (int slot = 0; slot < data.length; slot++) {
                    // Slot 0 is stored under key -1, slot 1 under 0, and so on; three slots give
                    // keys -1, 0 and 1.
                    values.put("k", slot - 1);
                    values.put("v", data[slot]);
                    db.insertWithOnConflict("int_int_cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        });
    }

    /** The key under which the progress of a level is kept. */
    public static String progressKey(int level) {
        return "P" + level;
    }

    /** A level's state changed from outside the game: its stored answers are cleared. */
    public final void dispatchOnCellsStateChanged(int level, int state) {
        // Both steps queue on the same executor, so the states are written before the level's
        // progress row is deleted.
        save();
        setString(progressKey(level), null);
    }

    /** Forgets the random level (-1): its progress and its state, so that a new grid is made. */
    public final void resetProgress() {
        ((LevelStates) ((FontLoader) this.store).source).set(-1, 0);
        dispatchOnCellsStateChanged(-1, 0);
    }
}
