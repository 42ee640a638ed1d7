// Stand-in for the app's decoder of hidden strings: returns its argument unchanged (no decoding).
package app.codec;

public class StringCodec {

    public static String decode(String encoded) {
        return encoded;
    }
}
