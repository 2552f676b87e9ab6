package app.config;

/** Base of the message builders: builds a new instance of the message it starts from. */
public abstract class GeneratedBuilder<M extends LiteMessage<M, B>, B extends GeneratedBuilder<M, B>> {
    protected final M defaultInstance;
    protected final M instance;

    @SuppressWarnings("unchecked")
    protected GeneratedBuilder(M defaultInstance) {
        this.defaultInstance = defaultInstance;
        this.instance = (M) defaultInstance.dynamicMethod(4, null, null);
    }

    public M build() {
        return instance;
    }
}
