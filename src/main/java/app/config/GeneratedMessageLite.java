package app.config;

/** The same base as LiteMessage, under the name some messages extend. */
public abstract class GeneratedMessageLite<M extends GeneratedMessageLite<M, B>, B extends GeneratedBuilder<M, B>>
        extends LiteMessage<M, B> {
}
