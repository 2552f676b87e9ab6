package app.config;

/** A provider of one value, as a Kotlin function of no arguments. */
public interface Producer extends kotlin.jvm.functions.Function0 {
}
