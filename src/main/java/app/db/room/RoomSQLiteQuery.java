package app.db.room;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Records bindings by 1-based index and replays them later; instances are pooled by capacity.
 */
public class RoomSQLiteQuery implements a1.j_2, a1.i_2 {
    int argCount;
    final byte[][] blobs;
    final int capacity;
    final double[] doubles;
    final long[] longs;
    static final TreeMap<Integer, RoomSQLiteQuery> pool = new TreeMap<>();
    private final int[] types;
    private volatile String query;
    final String[] strings;

    private RoomSQLiteQuery(int capacity2) {
        this.capacity = capacity2;
        // Arrays get capacity + 1 slots because bind indices start at 1; slot 0 is never used.
        this.types = new int[capacity2 + 1];
        this.longs = new long[capacity2 + 1];
        this.doubles = new double[capacity2 + 1];
        this.strings = new String[capacity2 + 1];
        this.blobs = new byte[(capacity2 + 1)][];
    }

    // Once the pool holds more than 15 queries, drop the largest ones until 10 remain.
    private static void trimPool() {
        if (pool.size() > 15) {
            // With 16 entries, 6 are removed, largest capacities first, leaving 10.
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
            // Reuses the smallest pooled query whose capacity is at least argCount; it keeps its
            // larger arrays.
            Map.Entry<Integer, RoomSQLiteQuery> entry = pool.ceilingEntry(argCount2);
            if (entry != null) {
                pool.remove(entry.getKey());
                RoomSQLiteQuery query3 = entry.getValue();
                query3.init(query2, argCount2);
                return query3;
            }
        }
        // Construction happens outside the lock; only access to the pool is synchronized.
        RoomSQLiteQuery roomSQLiteQuery = new RoomSQLiteQuery(argCount2);
        roomSQLiteQuery.init(query2, argCount2);
        return roomSQLiteQuery;
    }

    @Override // a1.j_2, a1.i_2
    public void close() {
    }

    @Override // a1.i_2
    public void E(int i, byte[] value) {
        this.types[i] = 5;
        this.blobs[i] = value;
    }

    public void release() {
        synchronized (pool) {
            // The pool is keyed by capacity, so releasing a second query of the same capacity
            // replaces the pooled one.
            pool.put(Integer.valueOf(this.capacity), this);
            trimPool();
        }
    }

    @Override // a1.j_2
    public void e(a1.i_2 statement) {
        // Replays only slots 1..argCount. Type codes: 1 no value, 2 long, 3 double, 4 String, 5
        // byte[]; type 0 is skipped.
        for (int i = 1; i <= this.argCount; i++) {
            int i1 = this.types[i];
            if (i1 == 1) {
                statement.l(i);
            } else if (i1 == 2) {
                statement.w(i, this.longs[i]);
            } else if (i1 == 3) {
                statement.m(i, this.doubles[i]);
            } else if (i1 == 4) {
                statement.h(i, this.strings[i]);
            } else if (i1 == 5) {
                statement.E(i, this.blobs[i]);
            }
        }
    }

    @Override // a1.i_2
    public void h(int i, String value) {
        this.types[i] = 4;
        this.strings[i] = value;
    }

    @Override // a1.i_2
    public void l(int i) {
        this.types[i] = 1;
    }

    @Override // a1.i_2
    public void m(int i, double value) {
        this.types[i] = 3;
        this.doubles[i] = value;
    }

    @Override // a1.j_2
    public String n() {
        return this.query;
    }

    void init(String query2, int argCount2) {
        this.query = query2;
        this.argCount = argCount2;
    }

    @Override // a1.i_2
    public void w(int i, long value) {
        this.types[i] = 2;
        this.longs[i] = value;
    }
}
