/*
 * Fluent writer that adds a path or a boolean, returning a writer for chaining.
 */
package app.io;

import java.io.IOException;

public interface PrimitiveWriter {
    PrimitiveWriter add(String path) throws IOException;

    PrimitiveWriter writeBoolean(boolean value) throws IOException;
}
