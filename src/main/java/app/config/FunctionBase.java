package app.config;

/** Base of the app's Java lambdas: a Kotlin lambda of the given arity. */
public abstract class FunctionBase<R> extends kotlin.jvm.internal.Lambda<R> {
    public FunctionBase(int arity) {
        super(arity);
    }
}
