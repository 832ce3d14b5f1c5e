/*
 * Event entry of the log protocol: an event id plus a string map, written as TLV records tagged 11
 * and 12 and read back by parseBody when Message.parse runs from the single-String constructor.
 */
package br.com.evridor.ereader.logAgent;

import java.util.HashMap;
import java.util.Map;

public class EventMsg extends Message {
	private static final String VERSION = "1.0";

	private String eventId;
	/**
	 * The empty map is what remains after parsing text with no tag 12. The sending constructor
	 * replaces it with whatever it receives, null included, as onEvent(eventId) passes.
	 */
	private Map<String, String> parameters = new HashMap<String, String>();

	public EventMsg(String pValueTLV) {
		super(Message.TYPE_EVENT);
		this.parse(pValueTLV);
	}

	public EventMsg(String uuid, String pEventId, Map<String, String> pParameters) {
		super(Message.TYPE_EVENT, VERSION, uuid);

		// A null id becomes the empty string, so messages built here always give tag 11 a String
		// value.
		this.eventId = pEventId == null ? "" : pEventId;
		this.parameters = pParameters;
	}

	@Override
	void parseBody(String textoMsg) {
		int count = -1;
		while ((count = TLV.posNext(count, textoMsg)) >= 0) {
			switch (TLV.getType(count, textoMsg)) {
			case 11:
				this.eventId = TLV.getValue(count, textoMsg);
				break;
			case 12:
				this.parameters = textToParameters(TLV.getValue(count, textoMsg));
				break;
			default:
				assert false;// deveria ser tratado uam exceção
			}
		}
	}

	@Override
	public Message clone() {
		// The copy shares the same parameters map object with this message.
		return new EventMsg(getUuid(), eventId, parameters);
	}

	@Override
	String getMessageBody() {
		return TLV.toString((byte) 11, this.eventId) + TLV.toString((byte) 12, parametersToText(this.parameters));
	}

	public String getEventId() {
		return eventId;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	@Override
	public String getMessage() {
		// TIPO + MENSAGEM
		return TLV.toString(this.getType(), super.getMessage());
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append(super.toString()).append("\n");
		b.append("EventMsg [eventId=");
		b.append(eventId);
		b.append(",\nparameters=");
		b.append(parameters);
		b.append("]");
		return b.toString();
	}

}
