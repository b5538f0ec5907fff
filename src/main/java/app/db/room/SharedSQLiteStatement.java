package app.db.room;

import androidx.room.RoomDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SharedSQLiteStatement {
    private final RoomDatabase database;
    private volatile a1.k_2 cachedStatement;
    /**
     * True while the cached statement is handed out; cleared only when that same statement is
     * released.
     */
    private final AtomicBoolean inUse = new AtomicBoolean(false);

    public SharedSQLiteStatement(RoomDatabase database2) {
        this.database = database2;
    }

    private a1.k_2 createStatement() {
        return this.database.compileStatement(createQuery());
    }

    // The cached statement is only handed out when no other caller holds it; otherwise a fresh one is compiled.
    private a1.k_2 getStatement(boolean canUseCached) {
        if (canUseCached) {
            if (this.cachedStatement == null) {
                this.cachedStatement = createStatement();
            }
            return this.cachedStatement;
        }
        return createStatement();
    }

    public a1.k_2 acquire() {
        assertNotMainThread();
        // The main-thread check runs first, so if it throws, inUse is left unchanged. Only the
        // caller that wins the false-to-true swap gets the cached statement.
        return getStatement(this.inUse.compareAndSet(false, true));
    }

    protected void assertNotMainThread() {
        this.database.c();
    }

    protected abstract String createQuery();

    public void release(a1.k_2 statement) {
        if (statement == this.cachedStatement) {
            this.inUse.set(false);
        }
    }
}
