package com.galtanix.ads;

/**
 * Answers for the lock screen whether the user is in this launcher and whether the user is a
 * prime user, by writing into the flag passed in.
 */
public interface PrimeUserChecker {
	/**
	 * Answers by setting flag.value, not by a return value.
	 */
	void setStateFlag(StateFlag flag);

	void isPrimeUser(StateFlag flag);
}
