/*
 * Round-trips TLV fields and the log messages built on them. Each field is a type char, two length
 * chars (high and low base-127 digits) and the value. EventMsg and ErrorMsg texts are concatenated
 * and parsed back by MessageManager.parseMessages.
 */
package br.com.evridor.ereader.logAgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TLVTest {

	/**
	 * Builds a value of the given length, all 'x', so lengths are easy to check.
	 */
	private static String text(int length) {
		return new String(new char[length]).replace('\0', 'x');
	}

	@Test
	public void lengthsAreTwoBase127DigitsBelowTheLimit() {
		// A null value is written as an empty field, which the checks from position 303 read back.
		String fields = TLV.toString((byte) 7, text(300)) + TLV.toString((byte) 8, (String) null);
		assertEquals(7, TLV.getType(0, fields));
		// 300 is written as the two digits 2 and 46, because 2 * 127 + 46 = 300.
		assertEquals(300 / 127, fields.charAt(1));
		assertEquals(300 % 127, fields.charAt(2));
		assertEquals(text(300), TLV.getValue(0, fields));
		// The next field starts after the 3 header chars and the 300 value chars: 0 + 3 + 300 =
		// 303.
		assertEquals(303, TLV.posNext(0, fields));
		assertEquals("", TLV.getValue(303, fields));
		// -1 marks that no field follows the last one.
		assertEquals(-1, TLV.posNext(303, fields));

		// 16127 chars is the largest value the test expects to be accepted; 16128 must throw
		// IllegalArgumentException.
		assertEquals(16127 + 3, TLV.toString((byte) 1, text(16127)).length());
		try {
			TLV.toString((byte) 1, text(16128));
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void messagesNestInOneFieldEachAndParseBackWithTheirParameterMaps() {
		Map<String, String> params = new HashMap<String, String>();
		// Holds a non-ASCII char, and "vazio" holds an empty value, so both kinds must survive the
		// round trip.
		params.put("URI", "http://digital.ereader.example/Niterói");
		params.put("time", "12");
		params.put("vazio", "");
		String text = new EventMsg("u-1", "REQUEST", params).getMessage()
				+ new ErrorMsg("u-1", "REQUEST", null, new RuntimeException("falhou", new IOException("recusada")), null).getMessage();

		List<Message> parsed = MessageManager.parseMessages(text);
		assertEquals(2, parsed.size());
		EventMsg event = (EventMsg) parsed.get(0);
		assertEquals("u-1", event.getUuid());
		assertEquals("REQUEST", event.getEventId());
		assertEquals(params, event.getParameters());
		ErrorMsg error = (ErrorMsg) parsed.get(1);
		// The error message passed as null reads back as "".
		assertEquals("", error.getErrorMessage());
		// The exception text lists the cause chain as "class name - message" lines, with stack
		// lines indented between them.
		assertTrue(error.getException().startsWith("class java.lang.RuntimeException - falhou\n        "));
		assertTrue(error.getException().contains("\nclass java.io.IOException - recusada\n"));
		// Null parameters read back as an empty map, not null.
		assertEquals(new HashMap<String, String>(), error.getParameters());
	}
}
