package com.tortara.app.data.repository;

import java.io.File;
import java.io.FileFilter;

/** File filter that delegates the match to MessageRepositoryImpl. */
public final class FileNameFilter implements FileFilter { public final String n;
    /**
     * The stored name is final, so one filter instance always matches against the same name.
     */
    public FileNameFilter(String n) { this.n = n; }
    /**
     * The decision lives in MessageRepositoryImpl.matchesFile, so changing the match rule there
     * changes every listing that uses this filter.
     */
    @Override public boolean accept(File f) { return MessageRepositoryImpl.matchesFile(f, n); }
}
