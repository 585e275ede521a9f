package app.tree;

/**
 * Codes of the events the program reports: the kinds of problem written to the
 * event log and the status codes its request handlers answer with.
 */
public final class ResultCodes {

	/**
	 * Kinds of problem, numbered 1 to 13 without gaps.
	 */
	public static final int ID_TYPE = 1;
	public static final int ID_VALUE = 2;
	public static final int ID_SYMBOL = 3;
	public static final int ID_CONDITION = 4;
	public static final int ID_MATCH = 5;
	public static final int ID_KEY = 6;
	public static final int ID_LANG = 7;
	public static final int ID_NODE = 8;
	public static final int ID_OPCODE = 9;
	public static final int ID_PARAM = 10;
	public static final int ID_RANGE = 11;
	public static final int ID_HANDLE = 12;
	public static final int ID_PATH = 13;

	/**
	 * HTTP status codes: bad request, not found and not implemented.
	 */
	public static final int statusBadRequest = 400;
	public static final int statusNotFound = 404;
	public static final int statusNotImplemented = 501;
	/** The status of a request that would make a name twice. */
	public static final int errorCode1442 = 409;
	/** The status of a request that would make a group whose name is taken. */
	public static final int errorCode1443 = 409;
	/** The code of the event logged for a configuration entry whose name is blank. */
	public static final int errorCode1430 = 1430;

	/** Guard the handlers test before each step; they stop when it is null. */
	private static String context = "";

	/**
	 * The class is not instantiated; only its constants and getContext are used.
	 */
	private ResultCodes() {
	}

	public static String getContext() {
		return context;
	}
}
