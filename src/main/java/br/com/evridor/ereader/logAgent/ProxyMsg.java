/*
 * Carries a proxy configuration as a message in the TLV format that TLV provides: a flag for
 * whether it is on, a mode from the inner Configuracao enum, server, port, an NTLM-style flag and
 * a host-exclusion list. getMessageBody turns each field into one TLV record typed 11 to 16.
 * parseBody walks those records back into fields. getMessage wraps the inherited message in one
 * more TLV record, so a receiver first unwraps it with TLV.getValue(0, ...) and then passes the
 * inner value to the String constructor, as main does.
 */
package br.com.evridor.ereader.logAgent;

import java.util.UUID;

public class ProxyMsg extends Message{

	
	private static final String VERSION = "1.0";	
	private boolean habilitado;
	private Configuracao conf;
	private String servidor;
	private String porta;
	private boolean ntml;
	private String semProxyPara;
	
	public ProxyMsg(String uuid,
					boolean pHabilitado, Configuracao pConf,
					String pServidor, String pPorta,
					boolean pNtml,
					String pSemProxyPara
			){
			
		super(Message.TYPE_PROXY, VERSION, uuid);
		this.habilitado = pHabilitado;
		this.conf = pConf;
		this.servidor = pServidor;
		this.porta = pPorta;
		this.ntml = pNtml;
		this.semProxyPara = pSemProxyPara;
	}	
	
	
	/**
	 * Rebuilds a message from the value of the outer TLV record; the inherited parse is handed the
	 * text and the fields are filled through parseBody.
	 */
	public ProxyMsg(String pValueTLV) {
		super(Message.TYPE_PROXY);
		this.parse(pValueTLV);
	}
	
	
	/**
	 * Reads records starting from count -1, because TLV.posNext maps any negative position to 0
	 * and returns -1 once no further record fits in the text. Record order does not matter; a type
	 * seen twice keeps its last value, and an unknown type only trips the assertion when
	 * assertions are enabled.
	 */
	@Override
	void parseBody(String textoMsg) {
			
		int count = -1;
		while (true){

			count = TLV.posNext(count, textoMsg);
			if (count < 0) break;
			
			switch (TLV.getType(count, textoMsg)) {
			
				case 11:					
					this.habilitado = TLV.getValueBoolean(count, textoMsg);
					break;
				
				// Configuracao is sent as its enum name, so "MANUAL" or "SISTEMA" come back as
				// constants.
				case 12:
					this.conf = this.textToConfiguracao(
									TLV.getValue(count, textoMsg));
					break;
				
				case 13:
					this.servidor = TLV.getValue(count, textoMsg);	
					break;
					
				case 14:
					this.porta = TLV.getValue(count, textoMsg);	
					break;
					
				case 15:
					this.ntml = TLV.getValueBoolean(count, textoMsg);
					break;
				
				case 16:
					this.semProxyPara = TLV.getValue(count, textoMsg);
					break;
					
				default:
					assert(false);
			}
			
		}
		
	}

	
	/**
	 * Matches the exact enum name. An empty or unknown value returns null when assertions are
	 * disabled, so a null conf written as "" reads back as null.
	 */
	private Configuracao textToConfiguracao(String pValue){
		
		Configuracao configuracao = null;
		
		if (Configuracao.MANUAL.toString().equals(pValue))
			configuracao =  Configuracao.MANUAL;
		
		else if (Configuracao.SISTEMA.toString().equals(pValue))
			configuracao =  Configuracao.SISTEMA;
		
		else
			assert(false);
		
		return configuracao;
	}
	
    
	/**
	 * Builds a new message with the same uuid and the same field values.
	 */
	@Override
	public Message clone() {
		return new ProxyMsg(
				this.getUuid(), 
				this.habilitado,
				this.conf,
				this.servidor,
				this.porta,
				this.ntml,
				this.semProxyPara
				
				);
	}


	/**
	 * Writes all six records in the fixed order 11 to 16. Null strings become empty values, and
	 * booleans are written as the text "true" or "false".
	 */
	@Override
	String getMessageBody() {
		StringBuilder str = new StringBuilder();
		
		str.append(TLV.toString(
				(byte) 11,
				this.habilitado
				));
		
		str.append(TLV.toString(
				(byte) 12,
				this.conf == null ? "" : this.conf.toString()
				));
		
		str.append(TLV.toString(
				(byte) 13,
				this.servidor == null ? "" : this.servidor
				));
		
		str.append(TLV.toString(
				(byte) 14,
				this.porta == null ? "" : this.porta
				));
		
		str.append(TLV.toString(
				(byte) 15,
				this.ntml
				));
		
		str.append(TLV.toString(
				(byte) 16,
				this.semProxyPara == null ? "" : this.semProxyPara
				));
		
		return str.toString();
	}
	
	public boolean isHabilitado() {
		return habilitado;
	}

	public Configuracao getConf() {
		return conf;
	}

	public String getServidor() {
		return servidor;
	}


	public String getPorta() {
		return porta;
	}
	
	public boolean isNtml() {
		return ntml;
	}

	public String getSemProxyPara() {
		return semProxyPara;
	}
	

	/**
	 * Uses the message type as the outer record's type byte and the inherited message as its
	 * value.
	 */
	@Override
	public String getMessage() {
		return (TLV.toString(this.getType(), super.getMessage())); 
	}
	
	
	@Override
	public String toString() {
		
		StringBuilder builder = new StringBuilder();
		builder.append(super.toString());
		builder.append("\n");
	
		builder.append("ProxyMsg [habilitado=");
		builder.append(habilitado);
		builder.append(", conf=");
		builder.append(conf);
		builder.append(", servidor=");
		builder.append(servidor);
		builder.append(", porta=");
		builder.append(porta);
		builder.append(", ntml=");
		builder.append(ntml);
		
		builder.append(", semProxyPara=");
		builder.append(semProxyPara);
		builder.append("]");
		
		return builder.toString();
	}


	public enum Configuracao{
		SISTEMA,
		MANUAL
	}
	
	
	/**
	 * Round-trips a sample proxy: it encodes the message, takes the value of the outer record at
	 * position 0 and parses it into a new ProxyMsg.
	 */
	public static void main(String[] args) {
		
		ProxyMsg p = new ProxyMsg(
				UUID.randomUUID().toString(),

				true,
				Configuracao.MANUAL,
				"127.0.0.1",
				"3128",
				true,
				"localhost,127.0.0.1"
				
				);
		
		String m = p.getMessage();		
		
		new ProxyMsg(TLV.getValue(0, m));
	}
	
	
}
