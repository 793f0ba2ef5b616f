/*
 * Gson adapter that writes a LocalDateTime as its toString text and reads it back with
 * LocalDateTime.parse, with JSON null and Java null mapped to each other.
 */
package rs.rensania.pos.sdc.serialization;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.time.LocalDateTime;

/**
 * Writes and reads LocalDateTime as ISO text.
 */
public class LocalDateTimeTypeAdapter extends TypeAdapter<LocalDateTime> {

    @Override
    public void write(JsonWriter out, LocalDateTime value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.toString());
        }
    }

    @Override
    public LocalDateTime read(JsonReader in) throws IOException {
        // The null token has to be consumed with nextNull before returning, or the reader would
        // still stand on it for the next read.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return LocalDateTime.parse(in.nextString());
    }
}
