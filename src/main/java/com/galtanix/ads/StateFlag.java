package com.galtanix.ads;

/**
 * A yes/no answer that a {@link PrimeUserChecker} writes into.
 */
public final class StateFlag {
	/**
	 * A public mutable field, so the checker can write the answer back.
	 */
	public boolean value;
}
