/*
 * Drives GdxGameMessagingService under Robolectric by feeding it RemoteMessage data maps and
 * inspecting what the shadowed NotificationManager holds. Each test gets a fresh service and a
 * local HTTP server that serves the launcher icon at /picture.png, so picture downloads can
 * succeed or fail without outside network access. The tests cover the default notification,
 * openURL actions, downloaded images, empty or missing fields and token handling. tearDown stops
 * the server and clears Gdx.app, so a mock set by one test does not reach the next.
 */
package com.milavia.dontcrosstheline.android.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.google.firebase.messaging.RemoteMessage;
import com.milavia.dontcrosstheline.android.AndroidLauncher;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GdxGameMessagingServiceTest {
	private GdxGameMessagingService service;
	private NotificationManager manager;
	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		service = Robolectric.setupService(GdxGameMessagingService.class);
		manager = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);
		final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"));
		// Port 0 lets the system pick a free port, and base is built from the port actually bound.
		// Any path without a context, such as /missing.png, gets the server's 404.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/picture.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(png);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
		// Gdx.app is a static shared by all tests, and the token test replaces it with a mock.
		Gdx.app = null;
	}

	/**
	 * Arguments are key, value pairs: receive("a", "1", "b", "2") adds a=1 and b=2. An odd count
	 * throws ArrayIndexOutOfBoundsException on the last index.
	 */
	private void receive(String... keyValues) {
		RemoteMessage.Builder builder = new RemoteMessage.Builder("game@test");
		for (int i = 0; i < keyValues.length; i += 2) builder.addData(keyValues[i], keyValues[i + 1]);
		service.onMessageReceived(builder.build());
	}

	private List<Notification> posted() {
		return shadowOf(manager).getAllNotifications();
	}

	private Intent opens(Notification n) {
		// This is the intent that the notification's PendingIntent would launch when tapped.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void aMessagePostsANotificationThatOpensTheGame() {
		receive("title", "New levels", "message", "Come and play");

		assertEquals(1, posted().size());
		Notification n = posted().get(0);
		assertEquals("New levels", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Come and play", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Don't Cross The Line", n.getChannelId());
		assertNotNull(manager.getNotificationChannel(n.getChannelId()));
		assertEquals(AndroidLauncher.class.getName(), opens(n).getComponent().getClassName());
		assertNull(n.extras.get(Notification.EXTRA_PICTURE));
	}

	@Test
	public void anOpenUrlMessageOpensItsUrlAndReplacesTheSameUrl() {
		receive("title", "News", "message", "Read it", "action", "openURL", "url", "https://example.org/news");
		// The second message with the same URL must replace the first rather than add one. One
		// notification is left, and it holds the second text.
		receive("title", "News", "message", "Read it again", "action", "openURL", "url", "https://example.org/news");

		assertEquals(1, posted().size());
		Intent intent = opens(posted().get(0));
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.org/news", intent.getDataString());
		assertEquals("Read it again", posted().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void picturesAreDownloadedAndAFailedOneGivesThePlainStyle() {
		receive("title", "Look", "message", "A picture", "pictureUrl", base + "/picture.png", "iconUrl", base + "/picture.png");
		Notification n = posted().get(0);
		assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
		assertNotNull(n.getLargeIcon());

		// cancelAll empties the shadow's list, so get(0) below is the new notification.
		manager.cancelAll();
		receive("title", "Look", "message", "No picture", "pictureUrl", base + "/missing.png");
		n = posted().get(0);
		assertNull(n.extras.get(Notification.EXTRA_PICTURE));
		assertNull(n.getLargeIcon());
	}

	@Test
	public void anEmptyTitleShowsTheAppNameAndAMissingPartPostsNothing() {
		// An empty title still posts a notification, titled with the app name.
		receive("title", "", "message", "Untitled");
		assertEquals("Don't Cross The Line", posted().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		manager.cancelAll();
		receive("message", "No title");
		receive("title", "No message");
		// A message lacking the title or the message key posts nothing.
		assertTrue(posted().isEmpty());
	}

	@Test
	public void aNewTokenIsLoggedAndHandedToTheGameWhetherItRunsOrNot() {
		service.onNewToken("token-1");
		// With Gdx.app null, the token is expected in the service's own log tag.
		assertTrue(ShadowLog.getLogsForTag("GdxGameMessagingService").get(0).msg.contains("token-1"));

		// With Gdx.app set, the token must reach Gdx.app.log under the MainGame tag.
		Gdx.app = mock(Application.class);
		service.onNewToken("token-2");
		verify(Gdx.app).log("MainGame", "token-2");
	}
}
