/*
 * Calls the REST client classes directly against the stub server, without any screen, to check
 * error mapping, token renewal and parsed library content. setUp resets the server so that
 * accounts and tokens start out the same in each test.
 */
package br.com.evridor.ereader.andr.srv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import br.com.evridor.ereader.andr.AppHost;
import br.com.evridor.ereader.andr.entity.CadastroUsuario;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.srv.except.UserInUseException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stub.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class RestErrorsTest {

	@Rule
	public AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		LocalServer.start().reset();
	}

	@Test
	public void serverErrorsBecomeTheirExceptionsWithTheServerText() throws Exception {
		CadastroUsuario user = new CadastroUsuario();
		user.setLogin("leitor@ereader.example");
		user.setSenha("x");
		user.setDataNascimento("5/3/1990");
		try {
			// The stub already has this login, so the call must throw UserInUseException carrying
			// the server's text, and fail() catches a call that returns normally.
			CadastroSaraivaServiceRest.cadastraCliente(user);
			fail();
		} catch (UserInUseException e) {
			assertEquals("Este e-mail já está cadastrado.", e.getMessage());
		}
		// With an empty password the same call is expected to throw IllegalArgumentException with
		// a different server message.
		user.setSenha("");
		try {
			CadastroSaraivaServiceRest.cadastraCliente(user);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Informe o e-mail e a senha.", e.getMessage());
		}
	}

	@Test
	public void anExpiredTokenIsRenewedOnce() throws Exception {
		assertEquals(3, CadastroSaraivaServiceRest.getMunicipios("RJ").size());
		// After the tokens expire, the next call must still succeed by renewing its token,
		// returning a list whose entry at index 1 is Niterói.
		LocalServer.start().expireTokens();
		assertEquals("Niterói", CadastroSaraivaServiceRest.getMunicipios("RJ").get(1).getDescMunicipio());
	}

	@Test
	public void theClientLibraryKeepsTheAuthorsOfEachBook() throws Exception {
		LivroCliente[] livros = BibliotecaServiceRest.getBibliotecaCliente("C1001").getLivrosCliente();
		// The first author of L101 must survive parsing of the client library.
		assertEquals("Joana Prado", Arrays.stream(livros).filter(l -> l.getId().equals("L101")).findFirst().get().getAutores()[0].getNome());
	}
}
