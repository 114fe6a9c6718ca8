package com.belvenor.jqgamesdk.utils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Hands out NullToEmptyStringAdapter for String, so null strings become "" both ways; other types
 * keep Gson's own adapters.
 */
public class SerializationAdapterFactory<T> implements TypeAdapterFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <V> TypeAdapter<V> create(Gson gson, TypeToken<V> type) {
        if (type.getRawType() != String.class) {
            return null;
        }
        return (TypeAdapter<V>) new NullToEmptyStringAdapter();
    }
}
