package com.norrara.wordchoco.network2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.constraint.a.a.e;

import com.norrara.wordchoco.App;
import com.norrara.wordchoco.game.billing.SkuRepository;
import com.norrara.wordchoco.gameserver.GameServer;
import com.norrara.wordchoco.network.VolleyQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GameServerTest {
    private GameServer server;

    @Before
    public void clearVolleyCache() {
        VolleyQueue.getRequestQueue().getCache().clear();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private static void await(AtomicReference<?> result) throws InterruptedException {
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The URL ApiUrlResolver picks for the name, or "" when it reports failure. */
    private static String resolve(String apiName) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        ApiUrlResolver.fetchApiUrlAsync(App.getInstance(), apiName,
                (success, name, url) -> result.set(success ? url : ""));
        await(result);
        return result.get();
    }

    private static List<String> loadShop(List<String> types) throws InterruptedException {
        AtomicReference<Boolean> done = new AtomicReference<>();
        SkuRepository.getInstance().loadSkus(true, types, () -> done.set(true));
        await(done);
        return SkuRepository.getInstance().getProductIds("inapp");
    }

    @Test
    public void shopLoadsProductsOfRequestedTypesFromServer() throws Exception {
        server = GameServer.start(App.getInstance());
        List<String> ids = loadShop(Arrays.asList("1", "3"));
        Collections.sort(ids);
        assertEquals(Arrays.asList("free", "gold1", "gold2", "gold3", "gold4", "gold5"), ids);
        assertTrue(SkuRepository.getInstance().isLoaded());
    }

    @Test
    public void withoutServerShopKeepsItsListAndUrlIsEmpty() throws Exception {
        List<String> before = SkuRepository.getInstance().getProductIds("inapp");
        assertEquals(before, loadShop(Collections.singletonList("2")));
        assertEquals("", resolve("iabGetinfo"));
    }

    @Test
    public void urlIsChosenByNameFromSignedList() throws Exception {
        server = GameServer.start(App.getInstance());
        assertEquals("http://127.0.0.1:18641/iab/getinfo", resolve("iabGetinfo"));
        assertEquals("", resolve("iabPurchase"));
    }

    @Test
    public void listSignedWithAnotherKeyIsRefused() throws Exception {
        server = GameServer.start(App.getInstance());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        server.setSigningKey(generator.generateKeyPair().getPrivate());
        assertEquals("", resolve("iabGetinfo"));
    }

    @Test
    public void envelopeRoundTripsOnlyWithItsSeed() throws Exception {
        byte[] data = "iabGetinfo products for the shop".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = e.encryptPayload(data, 627194.86096);
        assertFalse(Arrays.equals(data, sealed));
        assertEquals(0, sealed.length % 16);
        assertArrayEquals(data, e.decryptPayload(sealed, 627194.86096));
        byte[] wrong;
        try {
            wrong = e.decryptPayload(sealed, 5648132.5225);
        } catch (Exception ex) {
            wrong = null;
        }
        assertFalse(Arrays.equals(data, wrong));
    }
}
