/*
 * Implementations consume the next JSON value and return it as Object; read errors propagate as
 * IOException.
 */
package app.shape;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads one value from JSON, scaling its coordinates by scale.
 */
public interface ValueParser {
  Object parse(JsonReader reader, float scale) throws IOException;
}
