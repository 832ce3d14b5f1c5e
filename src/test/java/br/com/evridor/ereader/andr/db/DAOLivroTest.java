/*
 * Tests DAOLivro.sync, which reconciles the logged-in user's stored books with the library the
 * stub server lists. setUp resets the server, takes the DAO from the database singleton and
 * creates an activated user, and each row insert writes belongs to that user. Each test seeds rows
 * with insert, runs sync, then reads the rows back with getById and list.
 */
package br.com.evridor.ereader.andr.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import br.com.evridor.ereader.andr.AppHost;
import br.com.evridor.ereader.andr.DownloadServiceTest;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.entity.User;
import br.com.evridor.ereader.andr.tools.Configuration;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DAOLivroTest {

	@Rule
	public AppHost host = new AppHost();

	DAOLivro dao;
	User user;

	@Before
	public void setUp() throws Exception {
		LocalServer.start().reset();
		dao = Database.getInstance().livro;
		DownloadServiceTest.activatedUser();
		user = Database.getInstance().user.getLoggedUser();
	}

	@After
	public void tearDown() throws Exception {
		// Resetting again after each test keeps added books and account warnings from reaching
		// later tests.
		LocalServer.start().reset();
	}

	LivroCliente insert(String id, int downloaded, long lastUpdate) {
		LivroCliente livro = new LivroCliente();
		livro.setId(id);
		livro.setNomeExtenso(id);
		livro.setFormato("EPUB");
		livro.setTipoDRM("CSD");
		livro.setDownloaded(downloaded);
		// Downloaded rows get a file path and the others an empty one, so the test can tell
		// whether sync keeps the local path.
		livro.setFilename(downloaded == 1 ? "/livros/" + id + ".epub" : "");
		// An open count of 3 is local state that the first test expects sync to leave alone.
		livro.setOpenCount(3);
		dao.insert(user, livro, lastUpdate);
		return livro;
	}

	@Test
	public void aPassInsertsAndUpdatesWhatTheServerListsAndRemovesTheRest() throws Exception {
		insert("L101", 1, 5);
		insert("L999", 0, 5);
		// The test expects this row, inserted with a lastUpdate of -1, to survive sync even though
		// the server never lists it.
		insert("LOCAL-abc", 1, -1);
		// A sample the stored sample list names is not added as a store book.
		LocalServer.start().addBook("G1", JsonParser.parseString("{\"cd\": \"SAMPLE-9\", \"tipoLivroSigla\": \"SAM\", \"tipoAcaoSigla\": \"CSD\", "
				+ "\"tipoDRM\": \"CSD\", \"formato\": \"EPUB\", \"nomeExtenso\": \"Amostra\", \"reduzido\": 901, \"autores\": []}").getAsJsonObject());
		// The stored sample list names product 901, the same value as the reduzido field of
		// SAMPLE-9, so the test expects sync to skip that book.
		Configuration.appContext.getSharedPreferences("APPLICATION", 0).edit()
				.putString("SAMPLES_XML", "<samples><sample><produtoId>901</produtoId></sample></samples>").commit();

		dao.sync();

		// Listed and stored: catalogue fields updated, the local state kept.
		LivroCliente l101 = dao.getById(user, "L101");
		assertEquals("Contos do Cerrado", l101.getNomeExtenso());
		assertEquals("pt", l101.getIdioma());
		assertEquals(1, l101.getDownloaded());
		assertEquals("/livros/L101.epub", l101.getFilename());
		assertEquals(3, l101.getOpenCount());
		// Listed and new: inserted, not downloaded.
		assertEquals(0, dao.getById(user, "L104").getDownloaded());
		assertEquals(6, dao.list(user).size());
		// No longer listed: removed; imported books stay.
		assertNull(dao.getById(user, "L999"));
		assertNotNull(dao.getById(user, "LOCAL-abc"));
		assertNull(dao.getById(user, "SAMPLE-9"));
	}

	@Test
	public void aServerWarningLeavesTheShelfAsItWas() throws Exception {
		insert("L101", 1, 5);
		insert("L999", 0, 5);
		// The test expects a warning on the account to make sync keep both seeded rows and add no
		// listed book such as L102.
		LocalServer.start().account("leitor@ereader.example").addProperty("aviso", "Biblioteca em manutenção");

		dao.sync();

		assertEquals(2, dao.list(user).size());
		assertNull(dao.getById(user, "L102"));
	}
}
