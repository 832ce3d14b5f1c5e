/*
 * Drives the four-step registration, Cadastro1 to Cadastro4, through AppHost. One test goes from
 * the login screen through every step to an account saved on the local server. The others open a
 * single step over an empty CadastroUsuario to check its field messages and the CPF check. Helpers
 * type into views of the top activity, click and run the clock, and tap entries of the list dialog
 * a button opens.
 */
package br.com.evridor.ereader.andr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import br.com.evridor.ereader.andr.entity.CadastroUsuario;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class CadastroTest {

	@Rule
	public AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		// Runs after the AppHost rule's before(), which has already started the server.
		LocalServer.start().reset();
	}

	private void set(int id, String text) {
		((EditText) host.top().findViewById(id)).setText(text);
	}

	private void click(int id) {
		host.top().findViewById(id).performClick();
		// The 200 ms of app time let the click's dialog or next step come up; a started step only
		// reaches the stack inside run.
		host.run(200);
	}

	private void pick(int button, int item) {
		click(button);
		// Assumes the click opened a list dialog; clickOnItem taps the entry at that index,
		// counted from 0.
		shadowOf((AlertDialog) host.dialog()).clickOnItem(item);
		host.run(200);
	}

	@Test
	public void registersAnAccountFromTheLoginScreen() throws Exception {
		host.launch(null);
		host.run(3000);
		// The registration link on the login screen opens the first step.
		click(R.id.loginTextoSaraiva);
		assertEquals(Cadastro1.class, host.top().getClass());
		set(R.id.editTextLogin, "nova@ereader.example");
		set(R.id.editTextPassword, "segredo1");
		set(R.id.editTextPassword2, "segredo1");
		click(R.id.ButtonProximo);

		set(R.id.editTextNome, "Maria da Silva");
		set(R.id.editTextNumDoc, "11144477735");
		click(R.id.ButtonProximo);

		pick(R.id.buttonPais, 0);
		// Entry 25 of the state list is the one the server later records as SP.
		pick(R.id.buttonEstado, 25);
		// Waits until no dialog shows after the state pick, so that the dialog read after the city
		// button is that button's list.
		assertTrue(host.runUntil(() -> host.dialog() == null, 5000));
		pick(R.id.buttonCidade, 1);
		set(R.id.editTextCEP, "13010000");
		set(R.id.editTextEndereco, "Rua do Farol");
		set(R.id.editTextNumero, "10");
		set(R.id.editTextBairro, "Centro");
		click(R.id.ButtonProximo);

		set(R.id.editDDDCelular, "19");
		set(R.id.editNumeroCelular, "98765432");
		click(R.id.ButtonEntrar);

		// After the last step the app returns to the login screen with the new e-mail already
		// typed, and the server holds the cadastro the app sent for it.
		assertTrue(host.runUntil(() -> host.top() instanceof br.com.evridor.ereader.andr.conecte.Login, 10000));
		assertEquals("nova@ereader.example", ((EditText) host.top().findViewById(R.id.editTextLogin)).getText().toString());
		JsonObject sent = LocalServer.start().account("nova@ereader.example").getAsJsonObject("cadastro");
		assertEquals("3509502", sent.get("cidade").getAsString());
		assertEquals("SP", sent.get("estado").getAsString());
		assertEquals("1", sent.get("pais").getAsString());
		assertEquals("CPF", sent.get("tipoDocumento").getAsString());
		assertEquals("CELULAR", sent.getAsJsonArray("telefones").get(0).getAsJsonObject().get("tipo").getAsString());
	}

	private void startStep(Class<?> step) {
		Intent intent = new Intent().setClassName(host.app, step.getName());
		// Each step reads the registration so far from the cadUser extra, so an empty
		// CadastroUsuario lets a step open on its own.
		intent.putStringArrayListExtra("cadUser", new CadastroUsuario().toList());
		// A request code of -1 means AppHost delivers no result when the step finishes.
		host.start(intent, -1);
	}

	/** Clicks the button and returns the message shown, closing it. */
	private String message(int button) {
		click(button);
		// Assumes the click showed an AlertDialog; a step whose checks pass moves on instead, and
		// the cast or getMessage then fails.
		String text = shadowOf((AlertDialog) host.dialog()).getMessage().toString();
		host.dialog().dismiss();
		return text;
	}

	@Test
	public void stepsCheckTheirFields() {
		startStep(Cadastro1.class);
		set(R.id.editTextLogin, "nova@ereader.example");
		set(R.id.editTextPassword, "segredo1");
		set(R.id.editTextPassword2, "segredo2");
		// Both password fields are filled but differ, so the step stops at the consistency check.
		assertEquals("Senhas inconsistentes.", message(R.id.ButtonProximo));

		startStep(Cadastro3.class);
		// Cadastro3 opened empty: with no country chosen, the country message comes first.
		assertEquals("Favor preencher o pais", message(R.id.ButtonProximo));
		pick(R.id.buttonPais, 0);
		// With a country but no state, the city button shows a message in place of a city list.
		click(R.id.buttonCidade);
		assertEquals("Favor selecionar o estado.", shadowOf((AlertDialog) host.dialog()).getMessage().toString());
	}

	@Test
	public void cpfCheckDigits() {
		startStep(Cadastro2.class);
		Cadastro2 step = (Cadastro2) host.top();
		assertTrue(step.verificaCPF("11144477735"));
		assertTrue(step.verificaCPF("12345678909")); // remainder 1 gives the check digit 0
		assertFalse(step.verificaCPF("11144477736"));
		assertFalse(step.verificaCPF("11111111111"));
		assertFalse(step.verificaCPF("111.444.777-35"));
		set(R.id.editTextNome, "Maria");
		set(R.id.editTextNumDoc, "11144477753");
		// The name is filled and the CPF has the right form but wrong check digits, so the step
		// stops at the CPF message.
		assertEquals("CPF INVALIDO", message(R.id.ButtonProximo));
	}

	@Test
	public void phoneRules() {
		startStep(Cadastro4.class);
		// Cadastro4 opened empty: with no field filled, the first rule met is the one requiring a
		// phone.
		assertEquals("Pelo menos um dos Telefones é obrigatorio!", message(R.id.ButtonEntrar));
		set(R.id.editDDDCelular, "11");
		assertEquals("Pelo menos um dos Telefones é obrigatorio!", message(R.id.ButtonEntrar)); // a DDD alone is no phone
		set(R.id.editNumeroFixo, "32345678");
		assertEquals("O telefone fixo é inválido", message(R.id.ButtonEntrar)); // a number needs its DDD
		set(R.id.editDDDFixo, "1");
		assertEquals("O telefone fixo é inválido", message(R.id.ButtonEntrar)); // DDD of 2 digits
		set(R.id.editDDDFixo, "11");
		set(R.id.editDDDCelular, "11");
		set(R.id.editNumeroCelular, "9876543");
		assertEquals("O telefone celular é inválido", message(R.id.ButtonEntrar)); // number of 8 digits
	}
}
