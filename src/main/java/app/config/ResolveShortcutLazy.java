package app.config;

public final class ResolveShortcutLazy extends FunctionBase implements Producer {

    public final KoinComponent owner;

    public ResolveShortcutLazy(KoinComponent koinComponent, Qualifier qualifier, Producer producer) {
        super(0);
        this.owner = koinComponent;
    }

    @Override
    public final Object invoke() {
        KoinComponent component = this.owner;
        return (component instanceof KoinScopeComponent ? ((KoinScopeComponent) component).getScope()
                : component.getKoin().scopeRegistry.rootScope)
                .get(Reflection.getOrCreateKotlinClass(ShortcutHandler.class), null, null);
    }
}
