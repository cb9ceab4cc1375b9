/*
 * Checks that a callback registered with addHandler runs once for each handleAbout call, by
 * counting the calls in an AtomicInteger across two About events.
 */
package com.ixtavik.appleHandler;

import com.apple.eawt.AppEvent;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

public class HandlerPluginTest {

    @Test
    public void callbackRunsOncePerAboutEvent() {
        AtomicInteger calls = new AtomicInteger();
        HandlerPlugin plugin = new HandlerPlugin();
        plugin.addHandler(calls::incrementAndGet);

        plugin.handleAbout(new AppEvent.AboutEvent());
        plugin.handleAbout(new AppEvent.AboutEvent());

        // Two events mean two increments.
        assertEquals(2, calls.get());
    }
}
