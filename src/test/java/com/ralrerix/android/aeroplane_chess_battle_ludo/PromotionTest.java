/*
 * Checks the promotion check that the start menu runs in the background, against a local
 * PromotionServer reached through the JVM's HTTPS proxy properties, with the answer recorded under
 * HAS_PROMOTION in LUDO_PREF. Each test makes its server, then calls useProxy to point the proxy
 * properties and the default TLS socket factory at it, and stopServer undoes both after the test.
 * Before a scenario is asserted, HAS_PROMOTION is removed and then polled for, so the test knows a
 * fresh check has finished. The cases are a promotion due by play count with a downloaded banner,
 * one that the server forces on, and a server that is down or answers nothing.
 */
package com.ralrerix.android.aeroplane_chess_battle_ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;

import example.promo.PromotionServer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The promotion server stand-in runs on a free local port, reached through the JVM's HTTPS proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest extends AppTestCase {
	/**
	 * Captured when the class loads, before any test swaps it, so stopServer can restore the
	 * default factory for later tests.
	 */
	private static final SSLSocketFactory PHONE_TLS = HttpsURLConnection.getDefaultSSLSocketFactory();
	private PromotionServer server;

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("LUDO_PREF", Context.MODE_PRIVATE);
	}

	/**
	 * The proxy properties and the default factory are JVM-wide and stay set until stopServer
	 * clears them, so every connection made in between goes to this server.
	 */
	private static void useProxy(PromotionServer server) {
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(server.trustingSocketFactory());
	}

	/** The start menu asks the server in the background; this waits for the answer. */
	private static void waitForTheCheck() throws Exception {
		// Polls up to 100 times at 50 ms, about five seconds, and stops early once the key exists;
		// the assert fails the test if no check ever wrote it.
		for (int i = 0; i < 100 && !prefs().contains("HAS_PROMOTION"); i++) {
			Thread.sleep(50);
		}
		assertTrue(prefs().contains("HAS_PROMOTION"));
	}

	private static RankingActivity endGameAfterTheCheck() throws Exception {
		// Removing the key first means the wait below sees only a value written after this point,
		// not one left by an earlier check.
		prefs().edit().remove("HAS_PROMOTION").commit();
		RankingActivity ranking = RankingTest.endGame();
		waitForTheCheck();
		return ranking;
	}

	@After
	public void stopServer() throws Exception {
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		HttpsURLConnection.setDefaultSSLSocketFactory(PHONE_TLS);
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void aDuePlayShowsTheDownloadedBannerOnceAndVisitOpensTheLink() throws Exception {
		// Port 0 lets the server take a free port, which useProxy reads back through getPort.
		server = new PromotionServer(0, false);
		useProxy(server);
		// With one play already counted, the first game ended here quits to the start menu, and
		// only the second one leads to OurProducts.
		prefs().edit().putInt("PLAYED_TIMES", 1).commit();
		RankingActivity early = endGameAfterTheCheck();
		click(early, R.id.btn_ranking_quit);
		startNext(early, StartMenuActivity.class);

		RankingActivity ranking = endGameAfterTheCheck();
		click(ranking, R.id.btn_ranking_quit);
		OurProducts products = startNext(ranking, OurProducts.class).get();
		ImageView banner = (ImageView) products.findViewById(R.id.img_my_products);
		// The image arrives in the background, so up to 100 rounds of a 50 ms sleep plus idle(0)
		// let the main looper run posted work until a drawable is set.
		for (int i = 0; i < 100 && banner.getDrawable() == null; i++) {
			Thread.sleep(50);
			idle(0);
		}
		assertEquals(320, banner.getDrawable().getIntrinsicWidth());
		click(products, R.id.btn_our_products_ok);
		Intent visit = shadowOf(products).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, visit.getAction());
		assertEquals(PromotionServer.PROMOTED_LINK, visit.getDataString());
		assertTrue(products.isFinishing());

		// Quitting the same ranking again now leads to the start menu, which shows the banner
		// appears only once.
		click(ranking, R.id.btn_ranking_quit);
		startNext(ranking, StartMenuActivity.class);
	}

	@Test
	public void aForcedPromotionShowsOnceAndNoThanksCloses() throws Exception {
		// a reply that ends its line
		server = new PromotionServer(0, true) {
			@Override
			protected String promotion(String host) {
				// The check must still accept this reply, since OurProducts is expected to open
				// below.
				return super.promotion(host) + "\r\n";
			}
		};
		useProxy(server);

		RankingActivity ranking = endGameAfterTheCheck();
		click(ranking, R.id.btn_ranking_quit);
		OurProducts products = startNext(ranking, OurProducts.class).get();
		click(products, R.id.btn_our_products_no_thanks);
		assertTrue(products.isFinishing());
		// The default of true makes a missing key fail this assert too, so "No thanks" must
		// actually write false.
		assertFalse(prefs().getBoolean("HAS_PROMOTION", true));

		click(ranking, R.id.btn_ranking_quit);
		startNext(ranking, StartMenuActivity.class);
	}

	@Test
	public void aServerThatIsDownOrAnswersNothingLeavesNoPromotion() throws Exception {
		// Stopping the server before use leaves nothing on the proxy port, so the check must fail
		// to connect and still record false.
		server = new PromotionServer(0, true);
		server.stop();
		useProxy(server);
		startMenu();
		waitForTheCheck();
		assertFalse(prefs().getBoolean("HAS_PROMOTION", true));

		server = new PromotionServer(0, true) {
			@Override
			protected String promotion(String host) {
				return "";
			}
		};
		set(com.ralrerix.android.aeroplane_chess_battle_ludo.lib.PromotionUtil.class, null, "instance", null);
		// With PromotionUtil's static instance set to null and the prefs cleared, the second start
		// menu runs a fresh check, and the empty reply alone decides its result.
		prefs().edit().clear().commit();
		useProxy(server);
		startMenu();
		waitForTheCheck();
		assertFalse(prefs().getBoolean("HAS_PROMOTION", true));
	}
}
