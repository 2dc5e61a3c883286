/*
 * Converts a Serializable object graph into a single-line Base64 text of its Java serialisation,
 * and converts such text back into an object. A text made by ObjectSerialization is what
 * ObjectDeserialization expects. A failure to write surfaces as an unchecked
 * IllegalArgumentException. Any failure to read becomes null.
 */
package gr.mivilin.extras;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns a Serializable object into text (Java serialisation in Base64) and back, to keep it in a
 * Bundle or a file.
 */
public class ObjectSerializeDeserialize {

    private ObjectSerializeDeserialize() {
    }

    /**
     * @throws IllegalArgumentException when the object (or something it holds) is not Serializable
     */
    public static String ObjectSerialization(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            try {
                out.writeObject(object);
            } finally {
                // Closing flushes the ObjectOutputStream's internal buffer into bytes, so the
                // close must come before toByteArray or the tail of the data could be missing.
                out.close();
            }
            // NO_WRAP keeps the result on one line, with no line breaks inside it.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            // A NotSerializableException is an IOException, so a non-serializable member ends up
            // here as an unchecked exception.
            throw new IllegalArgumentException("Cannot serialize " + object, e);
        }
    }

    /**
     * The object written by {@link #ObjectSerialization(Object)}, or null when the text is empty or
     * not such an object.
     */
    public static Object ObjectDeserialization(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            // DEFAULT decoding also reads the NO_WRAP output, and trimming tolerates white space
            // added around the stored text.
            byte[] bytes = Base64.decode(text.trim(), Base64.DEFAULT);
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Bad Base64, a corrupt stream and an unknown class all end here, so callers cannot
            // tell them apart from empty input: each gives null.
            return null;
        }
    }
}
