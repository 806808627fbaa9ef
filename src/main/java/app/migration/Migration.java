package app.migration;

import app.sqlite.SqlDatabase;

/**
 * One schema step that moves a database from {@link #startVersion} to
 * {@link #endVersion}.
 */
public abstract class Migration {
    /**
     * Neither version is checked here, so endVersion may equal or precede startVersion.
     */
    public Migration(int startVersion, int endVersion) {
        this.startVersion = startVersion;
        this.endVersion = endVersion;
    }

    /** The version this migration expects to start from. */
    public final int startVersion;

    /** The version this migration leaves the database at. */
    public final int endVersion;

    /** Apply the schema change. */
    public abstract void migrate(SqlDatabase db);
}
