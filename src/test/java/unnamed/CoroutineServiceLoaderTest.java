/*
 * Checks the two service lookups of CoroutineServiceLoader. Exactly one exception handler comes
 * back, an AndroidExceptionPreHandler. Exactly one dispatcher factory comes back, and the main
 * dispatcher it creates runs work on the main looper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoroutineServiceLoaderTest {
    @Test
    public void oneExceptionHandlerAndOneMainDispatcherFactory() {
        Iterator<?> handlers = CoroutineServiceLoader.loadExceptionHandlers();
        assertEquals(AndroidExceptionPreHandler.class, handlers.next().getClass());
        assertFalse(handlers.hasNext());

        Iterator<?> factories = CoroutineServiceLoader.loadDispatcherFactories();
        MainCoroutineDispatcher dispatcher = ((MainDispatcherFactory) factories.next())
                .createDispatcher(Collections.emptyList());
        assertFalse(factories.hasNext());
        List<Looper> ranOn = new ArrayList<>();
        // The dispatcher posts the task instead of running it inline, so nothing has run after
        // dispatch; idling the main looper then runs it once, on that looper.
        dispatcher.dispatch(EmptyCoroutineContext.INSTANCE, () -> ranOn.add(Looper.myLooper()));
        assertEquals(0, ranOn.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(Looper.getMainLooper()), ranOn);
    }
}
