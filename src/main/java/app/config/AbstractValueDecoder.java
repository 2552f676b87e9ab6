/*
 * Decodes kotlinx.serialization values by acting as both the single-value Decoder and the
 * CompositeDecoder for every structure it begins. Each element read ignores the descriptor and
 * index and delegates to the matching single-value read, and nested values are handed back to this
 * same object. Subclasses must supply the byte, short, int and long reads. Float, double, char,
 * boolean, string and collection-size reads fail by default through throwUntyped. Structures yield
 * no elements unless decodeElementIndex is overridden.
 */
package app.config;

import kotlinx.serialization.SerializationException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.DeserializationStrategy;

import kotlin.jvm.internal.Reflection;

/**
 * Base decoder that acts as its own {@link CompositeDecoder}. Untyped reads fail with a
 * {@link SerializationException}; subclasses supply the primitive reads.
 */
public abstract class AbstractValueDecoder implements Decoder, CompositeDecoder {
    @Override
    public float decodeFloat() {
        // throwUntyped always throws, so the throw null below is never reached; it only gives the
        // method an exit the compiler accepts.
        throwUntyped();
        throw null;
    }

    @Override
    public final boolean decodeBooleanElement(SerialDescriptor descriptor, int index) {
        return decodeBoolean();
    }

    @Override
    public <T> T decodeSerializableValue(DeserializationStrategy<? extends T> deserializer) {
        return deserializer.deserialize(this);
    }

    @Override
    public double decodeDouble() {
        throwUntyped();
        throw null;
    }

    @Override
    public char decodeChar() {
        throwUntyped();
        throw null;
    }

    @Override
    public final byte decodeByteElement(SerialDescriptor descriptor, int index) {
        return decodeByte();
    }

    @Override
    public final long decodeLongElement(SerialDescriptor descriptor, int index) {
        return decodeLong();
    }

    /**
     * No separate reader is created, and endStructure does nothing, so any per-structure state
     * must live in the subclass.
     */
    @Override
    public CompositeDecoder beginStructure(SerialDescriptor descriptor) {
        return this;
    }

    @Override
    public int decodeCollectionSize(SerialDescriptor descriptor) {
        throwUntyped();
        throw null;
    }

    @Override
    public final String decodeStringElement(SerialDescriptor descriptor, int index) {
        return decodeString();
    }

    @Override
    public int decodeElementIndex(SerialDescriptor descriptor) {
        // Reporting DECODE_DONE at once means a generated deserializer reads zero fields from any
        // structure unless a subclass overrides this.
        return CompositeDecoder.DECODE_DONE;
    }

    @Override
    public final char decodeCharElement(SerialDescriptor descriptor, int index) {
        return decodeChar();
    }

    @Override
    public boolean decodeSequentially() {
        return false;
    }

    @Override
    public final double decodeDoubleElement(SerialDescriptor descriptor, int index) {
        return decodeDouble();
    }

    @Override
    public Void decodeNull() {
        return null;
    }

    @Override
    public final <T> T decodeSerializableElement(SerialDescriptor descriptor, int index, DeserializationStrategy<? extends T> deserializer, T previousValue) {
        return decodeSerializableValue(deserializer);
    }

    @Override
    public Decoder decodeInline(SerialDescriptor descriptor) {
        return this;
    }

    @Override
    public abstract int decodeInt();

    @Override
    public void endStructure(SerialDescriptor descriptor) {
    }

    @Override
    public boolean decodeNotNullMark() {
        return true;
    }


    @Override
    public final float decodeFloatElement(SerialDescriptor descriptor, int index) {
        return decodeFloat();
    }

    @Override
    public boolean decodeBoolean() {
        throwUntyped();
        throw null;
    }

    @Override
    public final <T> T decodeNullableSerializableElement(SerialDescriptor descriptor, int index, DeserializationStrategy<? extends T> deserializer, T previousValue) {
        // Null is returned only when the target type is non-nullable and decodeNotNullMark reports
        // false. With the default mark of true the value is always decoded, and nullable targets
        // are always decoded too.
        return !deserializer.getDescriptor().isNullable() && !decodeNotNullMark() ? (T) decodeNull() : decodeSerializableValue(deserializer);
    }

    @Override
    public abstract short decodeShort();

    @Override
    public String decodeString() {
        throwUntyped();
        throw null;
    }

    public Object throwUntyped() {
        // Declared to return Object but never returns; the message names the runtime Kotlin class
        // of the concrete decoder.
        throw new SerializationException(Reflection.getOrCreateKotlinClass(getClass()) + " can't retrieve untyped values");
    }

    @Override
    public abstract long decodeLong();

    @Override
    public abstract byte decodeByte();

    @Override
    public final short decodeShortElement(SerialDescriptor descriptor, int index) {
        return decodeShort();
    }

    @Override
    public final int decodeIntElement(SerialDescriptor descriptor, int index) {
        return decodeInt();
    }
}
