/*
 * Records a query's typed bind arguments in per-slot arrays and replays them onto a real program
 * in bindTo. Instances come from a static pool keyed by capacity. acquire takes the smallest
 * pooled instance that fits the argument count, or builds one, and release puts it back and trims
 * the pool. All access to the pool is synchronized on the pool map.
 */
package app.db.room;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class RoomSQLiteQuery implements SupportSQLiteQuery, SupportSQLiteProgram {
    /**
     * Number of slots bindTo replays; init sets it, and it can be smaller than capacity when a
     * larger pooled instance is reused.
     */
    int argCount;
    final byte[][] blobs;
    final int capacity;
    final double[] doubles;
    final long[] longs;
    static final TreeMap<Integer, RoomSQLiteQuery> pool = new TreeMap<>();
    /**
     * Type code per slot: 1 null, 2 long, 3 double, 4 string, 5 blob; bindTo skips 0, the initial
     * value.
     */
    private final int[] types;
    private volatile String query;
    final String[] strings;

    /**
     * Each array has one extra element because bind indices start at 1, so slot 0 is never used.
     */
    private RoomSQLiteQuery(int capacity2) {
        this.capacity = capacity2;
        this.types = new int[capacity2 + 1];
        this.longs = new long[capacity2 + 1];
        this.doubles = new double[capacity2 + 1];
        this.strings = new String[capacity2 + 1];
        this.blobs = new byte[(capacity2 + 1)][];
    }

    // Once the pool holds more than 15 queries, drop the largest ones until 10 remain.
    private static void trimPool() {
        if (pool.size() > 15) {
            // With 16 pooled instances this is 6, so the descending iterator removes the six
            // largest capacities and leaves 10.
            int toBeRemoved = pool.size() - 10;
            Iterator<Integer> iterator = pool.descendingKeySet().iterator();
            while (true) {
                int i = toBeRemoved - 1;
                if (toBeRemoved > 0) {
                    iterator.next();
                    iterator.remove();
                    toBeRemoved = i;
                } else {
                    return;
                }
            }
        }
    }

    public static RoomSQLiteQuery acquire(String query2, int argCount2) {
        synchronized (pool) {
            // ceilingEntry picks the smallest capacity not below argCount2; with capacities 3 and
            // 8 pooled, a request for 5 takes the 8 instance and removes it from the pool.
            Map.Entry<Integer, RoomSQLiteQuery> entry = pool.ceilingEntry(argCount2);
            if (entry != null) {
                pool.remove(entry.getKey());
                RoomSQLiteQuery query3 = entry.getValue();
                query3.init(query2, argCount2);
                return query3;
            }
        }
        // No pooled instance is large enough, so a new one is sized exactly to argCount2, outside
        // the lock.
        RoomSQLiteQuery roomSQLiteQuery = new RoomSQLiteQuery(argCount2);
        roomSQLiteQuery.init(query2, argCount2);
        return roomSQLiteQuery;
    }

    @Override // SupportSQLiteProgram
    public void close() {
    }

    @Override // SupportSQLiteProgram
    public void bindBlob(int i, byte[] value) {
        this.types[i] = 5;
        this.blobs[i] = value;
    }

    public void release() {
        synchronized (pool) {
            // The pool is keyed by capacity, so releasing a second instance of the same capacity
            // replaces the one already stored.
            pool.put(Integer.valueOf(this.capacity), this);
            trimPool();
        }
    }

    @Override // SupportSQLiteQuery
    public void bindTo(SupportSQLiteProgram statement) {
        // Walks only the first argCount slots, so values left in higher slots by an earlier use
        // are not replayed.
        for (int i = 1; i <= this.argCount; i++) {
            int i1 = this.types[i];
            if (i1 == 1) {
                statement.bindNull(i);
            } else if (i1 == 2) {
                statement.bindLong(i, this.longs[i]);
            } else if (i1 == 3) {
                statement.bindDouble(i, this.doubles[i]);
            } else if (i1 == 4) {
                statement.bindString(i, this.strings[i]);
            } else if (i1 == 5) {
                statement.bindBlob(i, this.blobs[i]);
            }
        }
    }

    @Override // SupportSQLiteProgram
    public void bindString(int i, String value) {
        this.types[i] = 4;
        this.strings[i] = value;
    }

    @Override // SupportSQLiteProgram
    public void bindNull(int i) {
        this.types[i] = 1;
    }

    @Override // SupportSQLiteProgram
    public void bindDouble(int i, double value) {
        this.types[i] = 3;
        this.doubles[i] = value;
    }

    @Override // SupportSQLiteQuery
    public String getSql() {
        return this.query;
    }

    @Override // SupportSQLiteQuery
    public int getArgCount() {
        return this.argCount;
    }

    @Override // SupportSQLiteProgram
    public void clearBindings() {
        // Every slot goes back to type 1 (no value); held strings and blobs are dropped.
        Arrays.fill(this.types, 1);
        Arrays.fill(this.strings, null);
        Arrays.fill(this.blobs, null);
    }

    void init(String query2, int argCount2) {
        this.query = query2;
        this.argCount = argCount2;
    }

    @Override // SupportSQLiteProgram
    public void bindLong(int i, long value) {
        this.types[i] = 2;
        this.longs[i] = value;
    }
}
