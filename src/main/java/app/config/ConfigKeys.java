package app.config;

/** Sets of keys that a config reader looks for. */
public final class ConfigKeys {
    private ConfigKeys() {
    }

    public static final class Companion {
        public final String[] names;

        private Companion(String[] names) {
            this.names = names;
        }

        public static Companion of(String... names) {
            return new Companion(names.clone());
        }
    }
}
