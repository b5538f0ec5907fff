/*
 * Hands out compiled statements for the subclass's createQuery SQL and reuses one cached statement
 * while it is free. acquire marks the cached statement as in use through an atomic flag, and
 * release clears the flag, so each acquire must be paired with a release.
 */
package app.db.room;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SharedSQLiteStatement {
    private final RoomDatabase database;
    private volatile SupportSQLiteStatement cachedStatement;
    private final AtomicBoolean inUse = new AtomicBoolean(false);

    public SharedSQLiteStatement(RoomDatabase database2) {
        this.database = database2;
    }

    private SupportSQLiteStatement createStatement() {
        return this.database.compileStatement(createQuery());
    }

    // The cached statement is only handed out when no other caller holds it; otherwise a fresh one is compiled.
    private SupportSQLiteStatement getStatement(boolean canUseCached) {
        if (canUseCached) {
            if (this.cachedStatement == null) {
                this.cachedStatement = createStatement();
            }
            return this.cachedStatement;
        }
        return createStatement();
    }

    public SupportSQLiteStatement acquire() {
        assertNotMainThread();
        // compareAndSet succeeds only while the flag is clear, so a second concurrent caller gets
        // a freshly compiled statement instead of the shared one.
        return getStatement(this.inUse.compareAndSet(false, true));
    }

    protected void assertNotMainThread() {
        this.database.assertNotMainThread();
    }

    protected abstract String createQuery();

    public void release(SupportSQLiteStatement statement) {
        // Releasing a freshly compiled statement leaves the flag alone, since only the cached
        // statement owns it.
        if (statement == this.cachedStatement) {
            this.inUse.set(false);
        }
    }
}
