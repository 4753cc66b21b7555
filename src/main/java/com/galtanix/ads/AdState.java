package com.galtanix.ads;

/**
 * Load states of {@link AdLoaderManager}.
 */
final class AdState {
	/**
	 * Plain ints kept in adState. RetryHandler turns LOADING into FAILED.
	 */
	static final int IDLE = 0;
	static final int LOADING = 1;
	static final int LOADED = 2;
	static final int FAILED = 3;

	private AdState() {
	}
}
