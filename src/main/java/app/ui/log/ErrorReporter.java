package app.ui.log;

import android.util.Log;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(Throwable ex) {
        Log.e("ErrorReporter", String.valueOf(ex), ex);
    }

    /**
     * @return a key that stays the same for the same text: the hex MD5 of its UTF-8 bytes
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
