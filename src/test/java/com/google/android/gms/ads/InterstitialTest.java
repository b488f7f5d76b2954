/*
 * Builds an h on the Robolectric application and reads the dte held in its private field a by
 * reflection. After each call on h, it asserts that the stub engine recorded the matching value.
 * The engine is fresh for each test, so counts start at zero.
 */
package com.google.android.gms.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.android.gms.ads.reward.a;
import com.google.android.gms.ads.reward.d;
import com.google.android.gms.internal.ads.dpq;
import com.google.android.gms.internal.ads.dte;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 14: each call on the interstitial ad reaches its engine. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    /**
     * Is both a b_2 and a dpq, so one object can be seen reaching both engine slots.
     */
    private static class SlotListener extends b_2 implements dpq {
    }

    private h ad;
    private dte engine;

    @Before
    public void setUp() throws Exception {
        ad = new h(RuntimeEnvironment.getApplication());
        // Throws NoSuchFieldException, failing setUp, if h has no field named a.
        Field field = h.class.getDeclaredField("a");
        field.setAccessible(true);
        engine = (dte) field.get(ad);
    }

    @Test
    public void callsReachTheEngine() {
        d_2 request = new d_2();
        ad.a(request);
        // assertSame demands the very Bundle that d_2 holds, not a copy.
        assertSame(request.a(), engine.request);
        ad.a("unit");
        assertEquals("unit", engine.adUnitId);
        // Setting true and then false proves that the flag follows the latest call.
        ad.a(true);
        ad.a(false);
        assertFalse(engine.flagA);
        ad.b(false);
        assertFalse(engine.flagB);
        d callback = new d() { };
        ad.a(callback);
        assertSame(callback, engine.callback);
        a metadataListener = new a() { };
        ad.a(metadataListener);
        assertSame(metadataListener, engine.metadataListener);
        ad.a();
        // One call gives 1 because setUp made a new engine.
        assertEquals(1, engine.shows);
        assertSame(engine.metadata, ad.b());
    }

    @Test
    public void listenerFillsTheSlotOnlyWhenItIsOne() {
        SlotListener slotListener = new SlotListener();
        ad.a(slotListener);
        assertSame(slotListener, engine.listener);
        assertSame(slotListener, engine.slotListener);

        // A listener that is not a dpq replaces listener but leaves the earlier slotListener in
        // place.
        b_2 plain = new b_2() { };
        ad.a(plain);
        assertSame(plain, engine.listener);
        assertSame(slotListener, engine.slotListener);

        // The cast picks the b_2 overload; a bare null would be ambiguous among the one-argument
        // overloads of a.
        ad.a((b_2) null);
        assertNull(engine.listener);
        assertNull(engine.slotListener);
    }
}
