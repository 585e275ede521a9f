package app.tree;

/** The kinds of change the audit log records, each with its own level of detail. */
public enum AuditCategory {
	/**
	 * values() gives the kinds in this declared order.
	 */
	MODEL, DOMAIN, ASSET, SOURCE, PHASE, SAFEGUARD, EVL, THREAT
}
