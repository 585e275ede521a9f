package app.tree;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stamps for changes: the current time in milliseconds, but strictly later than any stamp
 * given before, so that two changes in the same millisecond still compare as later and earlier.
 */
public final class Clock {
	/**
	 * Starts at the lowest long, so the first stamp is simply the current time.
	 */
	private static final AtomicLong last = new AtomicLong(Long.MIN_VALUE);

	private Clock() {
	}

	public static long now() {
		long time = System.currentTimeMillis();
		// The update is atomic, so concurrent callers still get distinct stamps. Two calls in
		// millisecond 1000 give 1000, then 1001.
		return last.updateAndGet(previous -> Math.max(time, previous + 1));
	}
}
