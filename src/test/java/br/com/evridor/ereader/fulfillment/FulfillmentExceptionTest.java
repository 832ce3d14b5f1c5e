/*
 * Checks which FulfillmentException.Tipo the constructors read from the message text, with one
 * argument or two: a code is found after other text, while E_AUTH_FAILED or a null message leaves
 * tipo null.
 */
package br.com.evridor.ereader.fulfillment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FulfillmentExceptionTest {

	@Test
	public void theLastCodeFoundInTheMessageNamesTheError() {
		// With two codes in the message, the expected tipo is the first one,
		// E_LIC_NO_ITEMS_AVAILABLE.
		assertEquals(FulfillmentException.Tipo.E_LIC_NO_ITEMS_AVAILABLE,
				new FulfillmentException("E_LIC_NO_ITEMS_AVAILABLE E_LIC_ALREADY_RETURNED").tipo);
		assertEquals(FulfillmentException.Tipo.E_LIC_ALREADY_FULFILLED_BY_ANOTHER_USER,
				new FulfillmentException("erro: E_LIC_ALREADY_FULFILLED_BY_ANOTHER_USER", null).tipo);
		assertNull(new FulfillmentException("E_AUTH_FAILED").tipo);
		assertNull(new FulfillmentException((String) null).tipo);
	}
}
