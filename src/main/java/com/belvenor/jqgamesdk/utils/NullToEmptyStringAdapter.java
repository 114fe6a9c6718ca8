/*
 * Gson adapter for String values. Reading maps a JSON null to an empty string, and writing turns a
 * null Java string into "", so a null never passes through in either direction.
 */
package com.belvenor.jqgamesdk.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class NullToEmptyStringAdapter extends TypeAdapter<String> {
    @Override
    public String read(JsonReader reader) throws IOException {
        String result;
        if (reader.peek() == JsonToken.NULL) {
            // The null token has to be consumed before returning, or the reader would stay
            // positioned on it.
            reader.nextNull();
            result = "";
        } else {
            // nextString also accepts a number token and returns its text; an object or array
            // token throws.
            result = reader.nextString();
        }
        return result;
    }

    @Override
    public void write(JsonWriter writer, String value) throws IOException {
        if (value == null) {
            writer.value("");
        } else {
            writer.value(value);
        }
    }
}
