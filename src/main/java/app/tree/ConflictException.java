package app.tree;

/** A value that would put a lower level above a higher one; the message names the two values. */
class ConflictException extends Exception {

	ConflictException(Measure lower, Measure higher) {
		// The message uses the measures' toString, for example "5 > 3".
		super(lower + " > " + higher);
	}
}
