/*
 * Lets kotlinx.serialization read and write JsonArray values by treating each one as a list of
 * JsonElement. A single shared instance exposes a descriptor that reports the JsonArray serial
 * name and takes every other property from a nullable JsonElement descriptor. Deserializing reads
 * a list with the built-in list serializer and wraps it in a new JsonArray. Serializing casts the
 * value and writes it with the same list serializer. Both directions call the asJson helpers
 * first, so they work only with JSON encoders and decoders.
 */
package app.config;

import java.lang.annotation.Annotation;
import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.descriptors.SerialKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElementSerializer;
import kotlinx.serialization.json.JsonElementSerializersKt;

public final class JsonArraySerializer implements KSerializer {

    /**
     * Shared instance; the class keeps no per-call state, so one object serves every use.
     */
    public static final JsonArraySerializer instance = new JsonArraySerializer();

    public static final class ArrayDescriptor implements SerialDescriptor {

        public static final ArrayDescriptor instance = new ArrayDescriptor();

        /**
         * Every method except getSerialName forwards here, so the kind, element count, names,
         * annotations and nullability reported are those of a nullable JsonElement descriptor.
         */
        public final SerialDescriptor delegate = SerialDescriptorsKt.getNullable(JsonElementSerializer.INSTANCE.getDescriptor());

        /**
         * The only property not taken from the delegate; formats identify the type by this name.
         */
        public static final String serialName = "kotlinx.serialization.json.JsonArray";

        @Override
        public String getSerialName() {
            return serialName;
        }

        @Override
        public List<Annotation> getElementAnnotations(int index) {
            return delegate.getElementAnnotations(index);
        }

        @Override
        public int getElementIndex(String name) {
            return delegate.getElementIndex(name);
        }

        @Override
        public String getElementName(int index) {
            return delegate.getElementName(index);
        }

        @Override
        public boolean isNullable() {
            return delegate.isNullable();
        }

        @Override
        public boolean isInline() {
            return delegate.isInline();
        }

        @Override
        public int getElementsCount() {
            return delegate.getElementsCount();
        }

        @Override
        public SerialKind getKind() {
            return delegate.getKind();
        }

        @Override
        public SerialDescriptor getElementDescriptor(int index) {
            return  delegate.getElementDescriptor(index);
        }

        @Override
        public boolean isElementOptional(int index) {
            return delegate.isElementOptional(index);
        }
    }

    /**
     * Same object as ArrayDescriptor.instance, so getDescriptor returns one shared descriptor on
     * every call.
     */
    public static final SerialDescriptor descriptor = ArrayDescriptor.instance;

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public Object deserialize(Decoder decoder) {
        // The result is discarded; the call only fails early when the decoder is not a JSON
        // decoder, before any elements are read.
        JsonElementSerializersKt.asJsonDecoder(decoder);
        // Elements are read as a list of JsonElement values and then wrapped, so the result is
        // always a JsonArray.
        return new JsonArray(BuiltinSerializersKt.ListSerializer(JsonElementSerializer.INSTANCE).deserialize(decoder));
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        // Any value that is not a JsonArray throws ClassCastException here, before the
        // encoder is checked.
        JsonArray array = (JsonArray) value;
        JsonElementSerializersKt.asJsonEncoder(encoder);
        // A JsonArray is a List of JsonElement, so it can be handed straight to the list
        // serializer, which writes each element in order.
        BuiltinSerializersKt.ListSerializer(JsonElementSerializer.INSTANCE).serialize(encoder, array);
    }
}
