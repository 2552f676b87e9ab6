/*
 * Tests the serializer for JSON arrays. A mixed array must decode and then encode back to the same
 * text, and the serializer must refuse any decoder that is not a JSON one. NumberDecoder is such a
 * decoder: it answers numeric, enum and inline reads with fixed values and leaves string reads to
 * its base class. The second test expects that base class to fail with the decoder's class name in
 * the message.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.SerializationException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.modules.SerializersModule;
import kotlinx.serialization.modules.SerializersModuleBuildersKt;

import org.junit.Test;

public class JsonArraySerializerTest {
    /** A decoder of plain numbers, not of JSON. */
    private static final class NumberDecoder extends AbstractValueDecoder {
        @Override
        public int decodeInt() {
            return 1;
        }

        @Override
        public short decodeShort() {
            return 1;
        }

        @Override
        public long decodeLong() {
            return 1;
        }

        @Override
        public byte decodeByte() {
            return 1;
        }

        @Override
        public SerializersModule getSerializersModule() {
            return SerializersModuleBuildersKt.EmptySerializersModule();
        }

        @Override
        public int decodeEnum(SerialDescriptor descriptor) {
            return 0;
        }

        @Override
        public kotlinx.serialization.encoding.Decoder decodeInlineElement(SerialDescriptor descriptor, int index) {
            // Returns itself, so inline values are read by this same decoder.
            return this;
        }
    }

    @Test
    public void jsonArraysRoundTrip() {
        // Mixes a number, a string, a null and a nested object and is written compactly, so
        // encoding must give back the exact same text.
        String text = "[1,\"a\",null,{\"k\":[true]}]";
        // The cast lets Java pass the serializer to decodeFromString, which expects a strategy
        // typed by its result.
        JsonArray array = (JsonArray) Json.Default.decodeFromString(
                (DeserializationStrategy<?>) JsonArraySerializer.instance, text);
        assertEquals(4, array.size());
        assertEquals(text, Json.Default.encodeToString(JsonArraySerializer.instance, array));
        assertTrue(JsonArraySerializer.descriptor.isNullable());
    }

    @Test
    public void onlyJsonDecodersAreServedAndUntypedReadsFail() {
        NumberDecoder decoder = new NumberDecoder();
        try {
            // The serializer checks the decoder's kind before it reads, so a non-JSON decoder
            // fails with IllegalStateException.
            JsonArraySerializer.instance.deserialize(decoder);
            fail();
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("only with Json format"));
        }
        try {
            // decodeString is not overridden, so the base class rejects the call and names the
            // decoder's class in the message.
            decoder.decodeString();
            fail();
        } catch (SerializationException expected) {
            assertTrue(expected.getMessage().contains("NumberDecoder"));
        }
    }
}
