/*
 * Drives the promo-code dialog end to end against the coupon server that Start launches. An
 * address is sent, the mailed code is read back from the server's outbox file, and entering it
 * opens the game. It also covers refused input, Cancel and Back putting the dialog back at its
 * email step, and Webservices dropping answers to cancelled requests.
 */
package com.meldevik.suave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.meldevik.suave.web.Webservices;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {

	/**
	 * Holds the dialog and its two views from the latest showDialog call; each test calls
	 * showDialog before submit.
	 */
	private Dialog dialog;
	private EditText etEmail;
	private Button btnSubmit;

	private void showDialog() {
		MeldeVik.showDialog();
		dialog = ShadowDialog.getLatestDialog();
		etEmail = dialog.findViewById(R.id.etEmail);
		btnSubmit = dialog.findViewById(R.id.btnSubmit);
	}

	/**
	 * The same field and button serve both steps: first the address, then the code.
	 */
	private void submit(String text) {
		etEmail.setText(text);
		btnSubmit.performClick();
	}

	private static boolean toastSays(String text) {
		// Server answers arrive off the main thread, so the looper runs until the latest toast
		// shows the text.
		return Start.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The last coupon the stand-in mailed to the address, read from its outbox.
	 */
	private static String couponMailedTo(String email) throws Exception {
		// The outbox path comes from the coupons.outbox system property set for the test run.
		String outbox = new String(Files.readAllBytes(Paths.get(System.getProperty("coupons.outbox"))), StandardCharsets.UTF_8);
		Matcher mail = Pattern.compile("To: " + Pattern.quote(email) + "\n[^\n]*\n\nYour promo code is (\\w+)").matcher(outbox);
		String coupon = null;
		// Each find moves past the last match, so the last mail to the address wins; with no match
		// the result stays null.
		while (mail.find()) {
			coupon = mail.group(1);
		}
		return coupon;
	}

	@Test
	public void mailedCouponUnlocksTheGame() throws Exception {
		Start.launch();
		showDialog();
		assertTrue(MeldeVik.isShowing());

		submit("player@mail.example");
		// The button changes to Verify only once the server has accepted the address.
		assertTrue(Start.until(() -> btnSubmit.getText().toString().equals("Verify")));
		assertEquals("Promo Code", etEmail.getHint().toString());
		// By then the confirmation toast is the latest one.
		assertEquals("A promo code has been emailed to player@mail.example", ShadowToast.getTextOfLatestToast());

		submit(couponMailedTo("player@mail.example"));
		assertTrue(toastSays("Thank you for subscribing"));
		assertTrue(MeldeVik.isOpened());
		assertFalse(MeldeVik.isShowing());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void badAddressRefusedAddressEmptyCodeWrongCodeCancelAndBack() throws Exception {
		Start.launch();
		showDialog();
		submit("not-an-address");
		assertEquals("Please enter an vaild email", ShadowToast.getTextOfLatestToast());
		// The text is rejected before any request is made, so the button stays at Submit.
		assertEquals("Submit", btnSubmit.getText().toString());
		// The server refuses an address with no real top-level domain.
		submit("gamer@mail.x");
		assertTrue(toastSays("Please try again"));
		assertEquals("Submit", btnSubmit.getText().toString());

		submit("gamer@mail.example");
		assertTrue(Start.until(() -> btnSubmit.getText().toString().equals("Verify")));
		// An empty code is refused at once, with the toast already set when performClick returns.
		submit("");
		assertEquals("Enter promo code emailed to you", ShadowToast.getTextOfLatestToast());
		submit("WRONG");
		assertTrue(toastSays("Incorrect promo code entered"));
		// A wrong code keeps the dialog open and the game locked.
		assertTrue(dialog.isShowing());
		assertFalse(MeldeVik.isOpened());

		dialog.findViewById(R.id.btnCancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(MeldeVik.isShowing());
		// The next dialog starts again at the email step, after Back too.
		showDialog();
		submit("");
		assertEquals("Please enter an vaild email", ShadowToast.getTextOfLatestToast());
		submit("gamer@mail.example");
		assertTrue(Start.until(() -> btnSubmit.getText().toString().equals("Verify")));
		dialog.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(MeldeVik.isShowing());
		showDialog();
		submit("");
		assertEquals("Please enter an vaild email", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelledRequestsAnswerNothing() throws Exception {
		MeldeVik activity = Start.launch().get();
		List<String> heard = new CopyOnWriteArrayList<String>();
		Webservices.OnPerformNetworkTask listener = new Webservices.OnPerformNetworkTask() {
			@Override
			public void onWebserviceResponse(String task, JSONObject response) {
				heard.add(task);
			}

			@Override
			public void onFailure(String task, JSONObject response) {
				heard.add(task);
			}
		};
		// A server that answers only once the test lets it.
		CountDownLatch answer = new CountDownLatch(1);
		// Port 0 lets the system choose a free loopback port, and the cached pool lets both held
		// requests block at the same time.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			try {
				// Every request waits here until the latch opens, so the first two are still
				// pending when they are cancelled.
				answer.await();
				exchange.sendResponseHeaders(200, 2);
				exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			exchange.close();
		});
		server.start();
		try {
			String url = "http://localhost:" + server.getAddress().getPort() + "/";
			Webservices.getDataFrom(activity, url + "first", listener);
			Webservices.getDataFrom(activity, url + "second", listener);
			// These requests are cancelled while the server still holds them, so their later
			// answers must reach no listener.
			Webservices.cancelRequests(activity, true);
			answer.countDown();
			Webservices.getDataFrom(activity, url + "third", listener);
			assertTrue(Start.until(() -> heard.contains(url + "third")));
			// Only the third task name is heard, which shows the first two produced neither a
			// success nor a failure.
			assertEquals(Arrays.asList(url + "third"), heard);
		} finally {
			server.stop(0);
		}
	}
}
