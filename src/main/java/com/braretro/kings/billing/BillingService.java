/*
 * market is the connected binder: null until onServiceConnected, and null again after a disconnect
 * or unbind. bound says a bind is in flight or held, and pending holds requests until the
 * connection. Each public request goes through makeRequest and send, then run, either at once or
 * from onServiceConnected; run records purchases and notifies BillingObserverRegistry. setContext
 * must come before any request, since makeRequest and binding use the context.
 */
package com.braretro.kings.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.android.vending.billing.IMarketBillingService;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Sends requests to the market's billing service, binding it on the first request. Requests made
 * before the connection wait for it. Answers are recorded and told to BillingObserverRegistry.
 */
public class BillingService implements ServiceConnection {
	/**
	 * The action and package of the bind intent; Device in the tests registers its market for the
	 * same pair.
	 */
	private static final String MARKET_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	private static final String MARKET_PACKAGE = "com.android.vending";

	private Context context;
	private IMarketBillingService market;
	private boolean bound;
	/**
	 * Requests made while the service is not connected, kept oldest first.
	 */
	private LinkedList pending = new LinkedList();

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * @return whether the request could be made; the answer comes to the observers
	 */
	public boolean checkBillingSupported(String itemType) {
		Bundle request = makeRequest("CHECK_BILLING_SUPPORTED");
		request.putString("ITEM_TYPE", itemType);
		// For example, with no connection the request is queued, and true then means only that the
		// bind started.
		return send(request);
	}

	public boolean restoreTransactions() {
		return send(makeRequest("RESTORE_TRANSACTIONS"));
	}

	public boolean requestPurchase(String productId) {
		Bundle request = makeRequest("REQUEST_PURCHASE");
		request.putString("ITEM_ID", productId);
		return send(request);
	}

	/**
	 * Drops the connection, and a later request binds again; requests still pending stay queued.
	 */
	public void unbind() {
		if (this.bound) {
			this.context.unbindService(this);
			this.bound = false;
		}
		this.market = null;
	}

	private Bundle makeRequest(String method) {
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		// Every request carries its method, API version 1 and the caller's package name.
		request.putInt("API_VERSION", 1);
		request.putString("PACKAGE_NAME", this.context.getPackageName());
		return request;
	}

	private boolean send(Bundle request) {
		// When connected, the request runs now and the result is the market's own answer.
		if (this.market != null) {
			return run(request);
		}
		// Queued first so that onServiceConnected runs it; while a bind is in flight, further
		// requests just join the queue and get true.
		this.pending.add(request);
		if (!this.bound) {
			Intent intent = new Intent(MARKET_ACTION);
			intent.setPackage(MARKET_PACKAGE);
			this.bound = this.context.bindService(intent, this, Context.BIND_AUTO_CREATE);
			if (!this.bound) {
				// A failed bind drops every queued request, earlier ones too, and the caller gets
				// false.
				this.pending.clear();
			}
		}
		return this.bound;
	}

	private boolean run(Bundle request) {
		Bundle response;
		try {
			// Synchronous call to the market; a RemoteException counts as failure and notifies no
			// observer.
			response = this.market.sendBillingRequest(request);
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
		// RESPONSE_CODE 0 is success, and a missing code reads as -1 and fails.
		boolean ok = response.getInt("RESPONSE_CODE", -1) == 0;
		if ("CHECK_BILLING_SUPPORTED".equals(request.getString("BILLING_REQUEST"))) {
			// Observers hear the support answer, true or false, only for CHECK_BILLING_SUPPORTED
			// requests.
			BillingObserverRegistry.billingSupported(ok);
		}
		Bundle purchases = response.getBundle("PURCHASES");
		// Each product in PURCHASES is recorded before observers hear of it, so an observer that
		// reads BillingChecker sees the new state; a state name outside PurchaseState throws.
		if (ok && purchases != null) {
			for (Iterator i = purchases.keySet().iterator(); i.hasNext(); ) {
				String productId = (String) i.next();
				PurchaseState state = PurchaseState.valueOf(purchases.getString(productId));
				record(productId, state);
				BillingObserverRegistry.purchaseStateChanged(productId, state);
			}
		}
		return ok;
	}

	/**
	 * The record is present only while the product is purchased.
	 */
	private void record(String productId, PurchaseState state) {
		String key = BillingChecker.recordKey(this.context, productId);
		// For example, PURCHASED writes the name, while CANCELED or REFUNDED removes the key,
		// which BillingChecker then reads as CANCELED.
		if (state == PurchaseState.PURCHASED) {
			// commit writes before it returns, so isAdFree sees the purchase right after.
			PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString(key, state.name()).commit();
		} else {
			PreferenceManager.getDefaultSharedPreferences(this.context).edit().remove(key).commit();
		}
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		this.market = IMarketBillingService.Stub.asInterface(service);
		// Drains the queue in order; the results go to no caller and are only recorded and
		// notified.
		while (!this.pending.isEmpty()) {
			Bundle request = (Bundle) this.pending.removeFirst();
			if (this.market != null) {
				run(request);
			} else if ("CHECK_BILLING_SUPPORTED".equals(request.getString("BILLING_REQUEST"))) {
				// No market: billing is unsupported and nothing can be bought.
				BillingObserverRegistry.billingSupported(false);
			}
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		// Only market is cleared while bound stays true, so the next send queues its request and
		// waits for a reconnect.
		this.market = null;
	}
}
