/*
 * Error entry of the log protocol: it holds an error id, a message, the exception as text and a
 * string map, and converts them to and from TLV records. The sending constructors take the session
 * uuid. The single-String constructor rebuilds an instance: Message.parse hands the body to
 * parseBody. getMessageBody and parseBody must use the same tags, 11 to 14, or a round trip loses
 * fields.
 */
package br.com.evridor.ereader.logAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ErrorMsg extends Message {
	private static final String VERSION = "1.0";

	private String errorId;
	private String errorMessage;
	private String exception;
	private Map<String, String> parameters;

	public ErrorMsg(String uuid, String pErrorId, String pErrorMessage, Throwable pException, Map<String, String> pParameters) {
		super(Message.TYPE_ERROR, VERSION, uuid);
		this.errorId = pErrorId;
		this.errorMessage = pErrorMessage;
		// Only the text form of the Throwable is kept, so parsed and cloned copies carry the same
		// string and no live exception object.
		this.exception = exceptionToText(pException);
		this.parameters = pParameters;
	}

	public ErrorMsg(String uuid, String pErrorId, String pErrorMessage, String pException, Map<String, String> pParameters) {
		super(Message.TYPE_ERROR, VERSION, uuid);
		this.errorId = pErrorId;
		this.errorMessage = pErrorMessage;
		this.exception = pException;
		this.parameters = pParameters;
	}

	public ErrorMsg(String pValueTLV) {
		super(Message.TYPE_ERROR);
		this.parse(pValueTLV);
	}

	@Override
	void parseBody(String textoMsg) {
		int count = -1;
		// posNext starts from -1 and returns a negative value once no record remains. The type of
		// each record selects the field, so the order of tags in the text does not matter.
		while ((count = TLV.posNext(count, textoMsg)) >= 0) {
			switch (TLV.getType(count, textoMsg)) {
			case 11:
				this.errorId = TLV.getValue(count, textoMsg);
				break;
			case 12:
				this.errorMessage = TLV.getValue(count, textoMsg);
				break;
			case 13:
				this.exception = TLV.getValue(count, textoMsg);
				break;
			case 14:
				// The whole map travels as one TLV value and is rebuilt by textToParameters, the
				// counterpart of the parametersToText call in getMessageBody.
				this.parameters = textToParameters(TLV.getValue(count, textoMsg));
				break;
			default:
				assert false;// deveria ser tratado uam exceção
			}
		}

	}

	@Override
	String getMessageBody() {
		return TLV.toString((byte) 11, this.errorId) + TLV.toString((byte) 12, this.errorMessage) + TLV.toString((byte) 13, this.exception)
				+ TLV.toString((byte) 14, parametersToText(this.parameters));
	}

	public String getErrorId() {
		return errorId;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getException() {
		return exception;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	@Override
	public Message clone() {
		// Uses the String-exception constructor so the text is not converted a second time; the
		// copy shares the same parameters map object.
		return new ErrorMsg(getUuid(), errorId, errorMessage, exception, parameters);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append(super.toString()).append("\n");
		b.append("ErrorMsg [errorId=");
		b.append(errorId);
		b.append(",\nerrorMessage=");
		b.append(errorMessage);
		b.append(",\nexception=");
		b.append(exception);
		b.append(",\nparameters=");
		b.append(parameters);
		b.append("]");
		return b.toString();
	}

	/**
	 * Wraps the complete text from Message.getMessage in one more TLV record tagged with
	 * getType(); main reads it back with TLV.getValue at position 0.
	 */
	@Override
	public String getMessage() {
		// TIPO + MENSAGEM
		return TLV.toString(this.getType(), super.getMessage());
	}

	/**
	 * Round-trip check: serializes a sample error, strips the outer record and parses the value
	 * into a new ErrorMsg.
	 */
	public static void main(String[] args) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("adobeId", "usuario@loja.example");
		map.put("senha", "<senha>");

		ErrorMsg m = new ErrorMsg(UUID.randomUUID().toString(), "ERROR_AUT", "Mensagem de Teste!!!", new Exception("Teste"), map);
		String s = m.getMessage();
		new ErrorMsg(TLV.getValue(0, s));
		System.exit(0);
	}

}
