package app.config;

/** Sets of keys that a config reader looks for. */
public final class ConfigKeys {
    private ConfigKeys() {
    }

    public static final class KeySet {
        public final String[] names;

        private KeySet(String[] names) {
            this.names = names;
        }

        public static KeySet of(String... names) {
            return new KeySet(names.clone());
        }
    }
}
