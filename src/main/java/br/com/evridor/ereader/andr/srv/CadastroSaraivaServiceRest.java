/*
 * Fetches a state's localities for the registration form and sends a filled-in registration to the
 * server. The locality lookup maps the server's list onto Municipio entities. The registration
 * method copies a CadastroUsuario into a UsuarioSaraivaDataRest, serialises it to JSON and posts
 * it through Network.alterData. Server errors arrive as SDSException messages made of a code
 * prefix and a text after the first '|'. The registration method maps these to typed exceptions
 * that carry only that text.
 */
package br.com.evridor.ereader.andr.srv;

import br.com.evridor.drm.exception.MessageWarningException;
import br.com.evridor.drm.security.URLFieldEncoder;
import br.com.evridor.ereader.andr.entity.CadastroUsuario;
import br.com.evridor.ereader.andr.entity.Municipio;
import br.com.evridor.ereader.andr.integ.CommunicationException;
import br.com.evridor.ereader.andr.integ.JsonHelper;
import br.com.evridor.ereader.andr.integ.Network;
import br.com.evridor.ereader.andr.integ.SDSException;
import br.com.evridor.ereader.andr.srv.except.ServerConnException;
import br.com.evridor.ereader.andr.srv.except.UserInUseException;
import br.com.evridor.rest.message.DateHelper;
import br.com.evridor.rest.message.LocalidadeDataRest;
import br.com.evridor.rest.message.TelefoneDataRest;
import br.com.evridor.rest.message.UsuarioSaraivaDataRest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.DataFormatException;

public class CadastroSaraivaServiceRest {
	private static final String TAG = "SDR";

	public static List<Municipio> getMunicipios(String uf)
			throws IllegalArgumentException, CommunicationException,
			SDSException,
			br.com.evridor.ereader.andr.integ.SecurityException {

		// The state code is run through URLFieldEncoder before it becomes the last path segment.
		String path = "SERV/Localidade/" + URLFieldEncoder.encode(uf);

		String data = Network.getData(path);

		// If the reply is not Base64-encoded GZip, DataFormatException skips the assignment, so
		// data keeps the raw response text and a plain JSON reply is still parsed below.
		try {
			data = new String(ServiceUtils.decompressGZip(ServiceUtils
					.decodeBase64String2Byte(data)));
		} catch (DataFormatException e) {
			// Nao faz nada.
		}
		LocalidadeDataRest[] localidadeResponse = JsonHelper.fromJson(data,
				LocalidadeDataRest[].class);
		List<Municipio> municipios = new ArrayList<Municipio>();
		// A null parse result gives an empty list rather than null.
		if (localidadeResponse != null) {
			// Each entry's code and name become one Municipio, kept in response order.
			for (int i = 0; i < localidadeResponse.length; i++) {
				Municipio municipio = new Municipio();
				municipio.setCodMunicipio(localidadeResponse[i].getCodigo());
				municipio.setDescMunicipio(localidadeResponse[i].getNome());
				municipios.add(municipio);
			}

			return municipios;
		} else {
			return municipios;
		}
	}

	/**
	 * Builds the request from the form, posts it, and turns every failure into one of the declared
	 * exceptions or an IllegalArgumentException.
	 */
	public static void cadastraCliente(CadastroUsuario usuárioSaraiva)
			throws UserInUseException, ServerConnException,
			MessageWarningException {

		UsuarioSaraivaDataRest usuárioSaraivaRequest = new UsuarioSaraivaDataRest();

		// The form's login is sent as the email, and ocupacao is fixed to "1" for every request.
		usuárioSaraivaRequest.setEmail(usuárioSaraiva.getLogin())
				.setSenha(usuárioSaraiva.getSenha())
				.setNomeCompleto(usuárioSaraiva.getNome())
				.setTipoDocumento(usuárioSaraiva.getTipoDoc())
				.setNumeroDocumento(usuárioSaraiva.getNumDoc())
				.setSexo(usuárioSaraiva.getSexo())
				.setCidade(usuárioSaraiva.getCidade())
				.setEstado(usuárioSaraiva.getEstado())
				.setBairro(usuárioSaraiva.getBairro())
				.setComplemento(usuárioSaraiva.getComplemento())
				.setEndereco(usuárioSaraiva.getEndereco())
				.setCep(usuárioSaraiva.getCep())
				.setPais(usuárioSaraiva.getPais())
				.setEstadoCivil(usuárioSaraiva.getEstadoCivil())
				.setNumero(usuárioSaraiva.getNumero()).setOcupacao("1");

		// The form date must be dd/MM/yyyy; for example "05/03/1990" parses and is reformatted by
		// DateHelper. On a ParseException only a stack trace is printed, setDataNascimento is
		// never called, and the request still goes out.
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
			Date dtNascimento = formatter.parse(usuárioSaraiva
					.getDataNascimento());
			usuárioSaraivaRequest.setDataNascimento(DateHelper
					.date2string(dtNascimento));
		} catch (ParseException e2) {
			e2.printStackTrace();
		}

		// A phone is added only when its area code is non-null and non-empty; the number itself is
		// not checked. At most three entries are added, always in the order FIXO, CELULAR, OUTROS.
		if (usuárioSaraiva.getDddFixo() != null
				&& !usuárioSaraiva.getDddFixo().equals("")) {
			TelefoneDataRest telefone1 = new TelefoneDataRest("FIXO",
					usuárioSaraiva.getDddFixo(),
					usuárioSaraiva.getNumeroFixo(), "");
			usuárioSaraivaRequest.getTelefones().add(telefone1);
		}

		if (usuárioSaraiva.getDddCelular() != null
				&& !usuárioSaraiva.getDddCelular().equals("")) {
			TelefoneDataRest telefone2 = new TelefoneDataRest("CELULAR",
					usuárioSaraiva.getDddCelular(),
					usuárioSaraiva.getNumeroCelular(), "");
			usuárioSaraivaRequest.getTelefones().add(telefone2);
		}

		if (usuárioSaraiva.getDddOutros() != null
				&& !usuárioSaraiva.getDddOutros().equals("")) {
			TelefoneDataRest telefone3 = new TelefoneDataRest("OUTROS",
					usuárioSaraiva.getDddOutros(),
					usuárioSaraiva.getNumeroOutros(), "");
			usuárioSaraivaRequest.getTelefones().add(telefone3);
		}

		String dataJson = JsonHelper.toJson(usuárioSaraivaRequest);

		// IllegalArgumentException is rethrown unchanged, while communication and security
		// failures both become ServerConnException("N").
		try {
			Network.alterData("SERV/UsuarioSaraiva/", dataJson);
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
			throw e1;
		} catch (CommunicationException e1) {
			e1.printStackTrace();
			throw new ServerConnException("N");
		} catch (SDSException e1) {
			// The text after the first '|' becomes the new exception's message. For example,
			// "E_SDS_USER_IN_USE|Email em uso" gives UserInUseException("Email em uso"). With no
			// '|', indexOf returns -1 and the whole message is kept. E_SDS_COMMUNICATION and any
			// unknown code both end as ServerConnException.
			if (e1.getMessage().startsWith("E_SDS_MESSAGE_WARNING")) {
				throw new MessageWarningException(e1.getMessage().substring(
						e1.getMessage().indexOf("|") + 1));
			} else if (e1.getMessage().startsWith(
					"E_SDS_ILEGAL_ARGUMENT")) {
				throw new IllegalArgumentException(e1.getMessage().substring(
						e1.getMessage().indexOf("|") + 1));
			} else if (e1.getMessage().startsWith("E_SDS_USER_IN_USE")) {
				throw new UserInUseException(e1.getMessage().substring(
						e1.getMessage().indexOf("|") + 1));
			} else if (e1.getMessage().startsWith(
					"E_SDS_COMMUNICATION")) {
				throw new ServerConnException(e1.getMessage().substring(
						e1.getMessage().indexOf("|") + 1));
			} else {
				throw new ServerConnException(e1.getMessage().substring(
						e1.getMessage().indexOf("|") + 1));
			}

		} catch (br.com.evridor.ereader.andr.integ.SecurityException e) {
			e.printStackTrace();
			throw new ServerConnException("N");
		}
	}
}
