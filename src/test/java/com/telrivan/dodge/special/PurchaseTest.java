/*
 * Each test builds a fresh MainActivity, asks the engine-facing JNI singleton for a purchase or
 * product details, and then checks what the engine was handed through ShadowJNI.calls() or what
 * was logged. The billing helper answers on the main looper, so every test runs
 * GameServerTest.runTasks before it checks anything. A purchase flow is unpaid unless
 * IabHelper.setNextPurchasePaid(true) is called just before it.
 */
package com.telrivan.dodge.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.android.vending.billing.utils.IabHelper;
import com.telrivan.dodge.android.core.LOG;
import com.telrivan.dodge.android.jni.JNI;
import com.telrivan.dodge.engine.ShadowJNI;
import com.welvavia.billing.WelvaVia;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** In-app purchase through JNIAndroid and WelvaVia, on the billing helper stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	MainActivity activity;

	/**
	 * Keeps the request code of the last result it was handed, and stays at -1 until one arrives.
	 */
	public static class ResultFragment extends Fragment {
		int requestCode = -1;

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			this.requestCode = requestCode;
		}
	}

	@Before
	public void start() {
		// Set to null before the activity is built, so no test inherits it from an earlier one.
		WelvaVia.U = null;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs after setup, so the engine calls made while the activity started are dropped and
		// each test sees only its own.
		ShadowJNI.reset();
	}

	@Test
	public void anUnpaidPurchaseFails() {
		JNI.getInstance().buyInapp("coins_small");
		GameServerTest.runTasks();

		// An unpaid flow yields a purchase with no order, so the second argument is null.
		assertEquals(List.of("puchaseFailCallback(coins_small, null)"), ShadowJNI.calls());
	}

	@Test
	public void aPaidPurchaseIsConsumedAndSucceeds() {
		IabHelper.setNextPurchasePaid(true);
		JNI.getInstance().buyInapp("coins_large");
		GameServerTest.runTasks();

		assertEquals(1, ShadowJNI.calls().size());
		// The order number keeps counting across flows in the run, so only its form is matched.
		assertTrue(ShadowJNI.calls().get(0).matches("puchaseSuccessCallback\\(coins_large, standin-order-\\d+\\)"));
	}

	@Test
	public void theInventoryIsQueriedOnceSetupHasFinished() {
		// Debug logging is switched on first because the checks below read logged lines.
		LOG.DEBUG = true;
		WelvaVia query = new WelvaVia(activity, true);
		query.getSkusDetails(new ArrayList<String>(List.of("coins_small", "coins_large")));
		GameServerTest.runTasks();

		List<String> log = GameServerTest.log();
		assertTrue(log.toString(), log.contains("Query inventory was successful."));
		// The two product ids that were asked for are reported as a count.
		assertTrue(log.toString(), log.contains("cheak 2 ids"));
	}

	@Test
	public void aResultThatIsNotBillingsGoesOnToTheActivity() {
		ResultFragment fragment = new ResultFragment();
		activity.getSupportFragmentManager().beginTransaction().add(fragment, "result").commit();
		// The fragment must be attached before it can start an activity for a result.
		activity.getSupportFragmentManager().executePendingTransactions();
		fragment.startActivityForResult(new Intent("pick"), 7);

		shadowOf(activity).receiveResult(new Intent("pick"), Activity.RESULT_OK, new Intent());

		// The result reaches the fragment with its own code 7, so the billing helper did not claim
		// it.
		assertEquals(7, fragment.requestCode);
	}
}
