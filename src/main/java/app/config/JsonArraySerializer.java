package app.config;

import java.lang.annotation.Annotation;
import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class JsonArraySerializer implements KSerializer {

    public static final JsonArraySerializer instance = new JsonArraySerializer();

    /**
     * Reports the JsonArray serial name but forwards every other query to a nullable wrapper
     * around the JsonElement descriptor.
     */
    public static final class ArrayDescriptor implements SerialDescriptor {

        public static final ArrayDescriptor instance = new ArrayDescriptor();

        /**
         * Built once, because only the single shared instance exists.
         */
        public final SerialDescriptor delegate = new NullableDescriptor(JsonElementSerializer.instance.getDescriptor());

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
        public boolean WHOIQsUS5QMD11uil9() {
            return delegate.WHOIQsUS5QMD11uil9();
        }

        @Override
        public boolean s3qsWeKwpGHYUGlHAvwIZjq12K1() {
            return delegate.s3qsWeKwpGHYUGlHAvwIZjq12K1();
        }

        @Override
        public int getElementsCount() {
            return delegate.getElementsCount();
        }

        @Override
        public DescriptorKind getKind() {
            return delegate.getKind();
        }

        @Override
        public SerialDescriptor getElementDescriptor(int index) {
            return  delegate.getElementDescriptor(index);
        }
    }

    public static final SerialDescriptor descriptor = ArrayDescriptor.instance;

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public Object deserialize(Decoder decoder) {
        // The decoder check runs before any element is read.
        JsonHelper.verifyJsonDecoder(decoder);
        // Elements are read as a list of JsonElement values and then wrapped, so the result is
        // always a JsonArrayValue.
        Object deserialized = new CollectionSerializer<>(JsonElementSerializer.instance).deserialize(decoder);
        return new JsonArrayValue((List<? extends Object>) deserialized);
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        // Any value that is not a JsonArrayValue throws ClassCastException here, before the
        // encoder is checked.
        JsonArrayValue array = (JsonArrayValue) value;
        JsonHelper.verifyJsonEncoder(encoder);
        // A new collection serializer is built on every call, and the array is written as a plain
        // list of elements.
        new CollectionSerializer<>(JsonElementSerializer.instance).serialize(encoder, array);
    }
}
