/*
 * Holds the app's data sources and executors and exposes one process-wide repository reached
 * through a lazily built component. init must run before getInstance, which otherwise throws
 * IllegalStateException. getInstance takes the repository from the component's repositoryRef
 * instead of keeping it here.
 */
package app.config;

import android.content.Context;

import java.util.Objects;

public class AppRepository implements Repository {
    public final CacheSource cacheSource;
    public final EventUploader networkSource;
    public final EventDispatcher ioExecutor;
    public final EventDispatcher mainExecutor;
    public static volatile AppComponent instance;

    public AppRepository(EventDispatcher ioExecutor,
                         EventDispatcher mainExecutor,
                         CacheSource cacheSource,
                         EventUploader networkSource,
                         AppExecutors appExecutors) {
        this.ioExecutor = ioExecutor;
        this.mainExecutor = mainExecutor;
        this.cacheSource = cacheSource;
        this.networkSource = networkSource;
        // Initialisation is queued on the io executor from AppExecutors, so the constructor
        // returns before InitTask runs.
        appExecutors.ioExecutor.execute(new InitTask(appExecutors));
    }

    public static AppRepository getInstance() {
        AppComponent component = instance;
        if (component == null) {
            throw new IllegalStateException("Not initialized!");
        } else {
            AppComponentImpl impl = (AppComponentImpl) component;
            return impl.repositoryRef.get();
        }
    }

    public static void init(Context context) {
        // The volatile field lets the common path skip the lock, and the second check inside the
        // lock stops two racing threads from each building a component.
        if (instance == null) {
            synchronized (AppRepository.class) {
                if (instance == null) {
                    Objects.requireNonNull(context);
                    instance = new AppComponentImpl(context, null);
                }
            }
        }
    }

}
