/*
 * Process-wide static set of observers, guarded by the class lock; BillingService calls the
 * package-private notify methods, which hand each answer to every observer in registration order.
 */
package com.braretro.kings.billing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * The observers that BillingService tells of the market's answers. Registering twice keeps one
 * entry.
 */
public class BillingObserverRegistry {
	public interface Observer {
		void onBillingSupported(boolean supported);

		void onPurchaseStateChange(String productId, PurchaseState state);
	}

	private static final LinkedHashSet observers = new LinkedHashSet();

	public static synchronized void register(Observer observer) {
		// Null is dropped here, so it never reaches a callback.
		if (observer != null) {
			observers.add(observer);
		}
	}

	public static synchronized void unregister(Observer observer) {
		observers.remove(observer);
	}

	private static synchronized ArrayList current() {
		// The copy is made under the lock, so observers can register or unregister during a
		// callback, and callbacks run without holding the lock.
		return new ArrayList(observers);
	}

	static void billingSupported(boolean supported) {
		// Callbacks run on the thread that called in, so an observer that touches the UI must move
		// the work to its own thread.
		for (Iterator i = current().iterator(); i.hasNext(); ) {
			((Observer) i.next()).onBillingSupported(supported);
		}
	}

	static void purchaseStateChanged(String productId, PurchaseState state) {
		for (Iterator i = current().iterator(); i.hasNext(); ) {
			((Observer) i.next()).onPurchaseStateChange(productId, state);
		}
	}
}
