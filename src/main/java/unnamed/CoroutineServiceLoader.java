/*
 * Returns fixed iterators of kotlinx.coroutines service implementations built in code, each
 * holding exactly one instance. One iterator holds the Android exception pre-handler and the other
 * the Android main dispatcher factory. Any Throwable raised while building them is rethrown as
 * ServiceConfigurationError.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class CoroutineServiceLoader {
    public static Iterator loadExceptionHandlers() {
        try {
            // Arrays.asList over a one-element array gives a fixed-size list, so the iterator
            // yields exactly one handler.
            List<CoroutineExceptionHandler> handlers = Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()});
            return handlers.iterator();
        } catch (Throwable exc) {
            // The original throwable is kept as the cause, and its message is reused.
            throw new ServiceConfigurationError(exc.getMessage(), exc);
        }
    }
    public static Iterator loadDispatcherFactories() {
        try {
            // Same single-element pattern, yielding only the Android dispatcher factory.
            List<MainDispatcherFactory> factories = Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()});
            return factories.iterator();
        } catch (Throwable exc) {
            throw new ServiceConfigurationError(exc.getMessage(), exc);
        }
    }
}
