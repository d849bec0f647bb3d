/*
 * STAND-IN (not project code): the M server's Java connector library (VistaLink) is not available;
 * this small replacement has only the members the project calls and hands the work to the
 * in-process M server stand-in (stubs/mserver).
 * A reversible, plainly non-secret encoding (Base64), not the library's own algorithm.
 */
package gov.va.med.crypto;

import gov.va.med.exception.FoundationsException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class VistaKernelHash {

	private VistaKernelHash() {
	}

	public static String encrypt(String text, boolean forXml) throws FoundationsException {
		if (text == null) {
			throw new FoundationsException("Nothing to encrypt");
		}
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String decrypt(String text) {
		return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
	}
}
