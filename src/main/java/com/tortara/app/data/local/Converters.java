/*
 * Converts values between what a local store column holds and app types: an Instant to and from
 * epoch milliseconds as a Long, and a list of strings to and from a JSON array string through one
 * Gson instance. Each of the four methods maps null input to null. Reading a list also accepts
 * text that is not a JSON array by splitting it on commas instead.
 */
package com.tortara.app.data.local;

import androidx.compose.runtime.internal.StabilityInferred;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.google.gson.reflect.TypeToken;
import kotlin.text.StringsKt;

@StabilityInferred(parameters = 0)
public final class Converters {
    public static final int $stable = 8;
    /**
     * Shared by fromStringList and toStringList, so lists are written and read by the same Gson
     * instance.
     */
    private final Gson gson = new Gson();

    /**
     * Drops any sub-millisecond part, so an instant sent through here and back through toInstant
     * returns truncated to whole milliseconds.
     */
    public final Long fromInstant(Instant instant) {
        if (instant != null) {
            return Long.valueOf(instant.toEpochMilli());
        }
        return null;
    }

    public final Instant toInstant(Long value) {
        if (value != null) {
            return Instant.ofEpochMilli(value.longValue());
        }
        return null;
    }

    public final String fromStringList(List<String> list) {
        if (list != null) {
            return this.gson.toJson(list);
        }
        return null;
    }

    public final List<String> toStringList(String string) {
        List<String> arrayList;
        if (string == null) {
            return null;
        }
        try {
            // Builds the runtime type List<String> for Gson; text such as a,b that is not a JSON
            // array makes fromJson throw, and the catch branch handles it.
            Type type = new TypeToken<List<String>>() {
            }.getType();
            Object obj = this.gson.fromJson(string, TypeToken.get(type));
            arrayList = (List<String>) obj;
        } catch (Exception e) {
            // Not JSON: fall back to a comma-separated list without empty entries
            List parts = StringsKt.split(string, new String[]{","}, false, 0);
            Iterable candidates = parts;
            Collection destination = new ArrayList();
            for (Object element : candidates) {
                String it = (String) element;
                // Only zero-length pieces are dropped and none are trimmed, so "a,,b" yields "a"
                // and "b", while "a, b" yields "a" and " b" with its leading space kept.
                if (it.length() > 0) {
                    destination.add(element);
                }
            }
            List arrayList2 = (List) destination;
            arrayList = arrayList2;
        }
        return arrayList;
    }
}
