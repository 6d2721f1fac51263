/*
 * Gson adapter that writes java.sql.Time as 12-hour text with an AM/PM marker and reads it back.
 * The factory offers it only for the exact Time class and returns null for every other type, so
 * Gson goes on to other factories. Each adapter owns its own format, and both methods are
 * synchronized because SimpleDateFormat is not thread-safe.
 */
package com.google.gson.internal.bind;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeTypeAdapter extends TypeAdapter {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            if (typeToken.getRawType() == Time.class) {
                return (TypeAdapter<T>) new TimeTypeAdapter();
            }
            return null;
        }
    };
    /**
     * Uses the default locale and time zone. Reading "02:30:00 PM" gives 14:30 on the epoch date,
     * since no date part is kept.
     */
    private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

    @Override
    public void write(JsonWriter writer, Object o) throws IOException {
        writeTime(writer, (Time) o);
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readTime(reader);
    }

    public synchronized void writeTime(JsonWriter jsonWriter, Time time) throws IOException {
        // A null time is written as a JSON null.
        jsonWriter.value(time == null ? null : this.format.format(time));
    }

    public synchronized Time readTime(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        try {
            Date date = this.format.parse(jsonReader.nextString());
            return new Time(date.getTime());
        } catch (ParseException e) {
            // Text that does not match, such as "14:30" with no marker, surfaces as a
            // JsonSyntaxException.
            throw new JsonSyntaxException(e);
        }
    }
}
