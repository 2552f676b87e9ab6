package app.config;

/** The repository's local side: where events wait before the network side uploads them. */
public interface CacheSource {
}
