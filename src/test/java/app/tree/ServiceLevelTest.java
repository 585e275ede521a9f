package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The service levels the model export and the rule files read and compare. */
class ServiceLevelTest {

	@Test
	void serviceLevelsOrderAndRead() {
		assertEquals(Tier.ALTA, Tier.max(Tier.MEDIA, Tier.ALTA));
		// max ignores a null side.
		assertEquals(Tier.BASICA, Tier.max(null, Tier.BASICA));
		assertEquals(Tier.MEDIA, Tier.fromValue("media"));
		// fromValue reads a name in lower case or the tier's number.
		assertEquals(Tier.MEDIA, Tier.fromValue("2"));
		// A number without a tier gives VOID.
		assertEquals(Tier.VOID, Tier.fromValue(9));
		// Levels rise from BASICA to ALTA.
		assertTrue(Tier.ALTA.getLevel().compareTo(Tier.BASICA.getLevel()) > 0);
	}
}
