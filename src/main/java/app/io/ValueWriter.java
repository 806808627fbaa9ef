/*
 * Writes object, int or long values to a JsonWriter, returning a ValueWriter so calls can chain.
 */
package app.io;

import java.io.IOException;

public interface ValueWriter {
    ValueWriter writeValue(JsonWriter writer, Object value) throws IOException;

    ValueWriter writeInt(JsonWriter writer, int value) throws IOException;

    ValueWriter writeLong(JsonWriter writer, long value) throws IOException;
}
