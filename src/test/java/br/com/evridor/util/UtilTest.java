/*
 * Tests Util's serialization helpers and its name functions, plus the UUID and EUID round trips
 * through their byte and string forms.
 */
package br.com.evridor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;

import br.com.evridor.ereader.cloud.AnotacaoCloud;
import br.com.evridor.ereader.cloud.CloudBean;

public class UtilTest {

	@Test
	public void testUtil() throws Exception {
		// The temp file is reused for both objects and deleted before the last read.
		File file = File.createTempFile("util", ".ser");
		ArrayList<String> obj = new ArrayList<String>(Arrays.asList("a", "b"));
		Util.saveSerializable(file, obj);
		assertEquals(obj, Util.openSerializable(file));
		// an annotation keeps the fields of its CloudBean part
		AnotacaoCloud nota = new AnotacaoCloud();
		nota.setAcao(CloudBean.Acao.ADD.getId());
		nota.setIdLivro("L101");
		Util.saveSerializable(file, nota);
		// AnotacaoCloud fields set through its CloudBean setters must come back after the file
		// round trip.
		AnotacaoCloud lida = (AnotacaoCloud) Util.openSerializable(file);
		assertEquals(CloudBean.Acao.ADD.getId(), lida.getAcao());
		assertEquals("L101", lida.getIdLivro());
		assertTrue(file.delete());
		// Reading a file that no longer exists gives null rather than throwing.
		assertNull(Util.openSerializable(file));

		// The expected list is uppercase and without accents or the apostrophe, has no entry for
		// "da" or the double space, and keeps a lone short name such as "Os".
		assertEquals(Arrays.asList("JOSE", "DAVILA", "SILVA"), Util.QuebraNome("José  D'Ávila da Silva"));
		assertEquals(Arrays.asList("OS"), Util.QuebraNome("Os"));
		assertEquals("SAO JOAO", Util.RemoveAcento("São João"));
	}

	@Test
	public void testIdentificadores() {
		UUID uuid = UUID.randomUUID();
		assertEquals(uuid, UUIDUtil.decodeUUID(UUIDUtil.encodeUUID(uuid)));

		EUID euid = EUID.randomEUID();
		assertEquals(euid, EUID.fromByteArray(euid.toByteArray()));
		assertEquals(euid, EUID.fromString(euid.toString()));
		// a uniquifier with its top bit set
		byte[] bytes = euid.toByteArray();
		// Byte 16 is made 0xff, which is negative as a Java byte, so the string form must still
		// parse back to the same EUID.
		bytes[16] = (byte) 0xff;
		EUID alto = EUID.fromByteArray(bytes);
		assertEquals(alto, EUID.fromString(alto.toString()));
	}
}
