/*
 * Base for the agent's log messages: a shared header of uuid, message version and timestamp, plus
 * a body that each subclass defines. getMessage writes four TLV entries tagged 1 to 4 (uuid,
 * version, timestamp, body), and parse reads them back, handing the tag 4 value to the subclass's
 * parseBody. The three-argument constructor builds a new, fully validated message. The
 * one-argument constructor records only the type, so that parse can fill in the rest. Static
 * helpers convert parameter maps and throwables to text.
 */
package br.com.evridor.ereader.logAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Classe base para as mensagens de Log do Agent do leitor.
 * Define os métodos abstratos para as mensagens genéricas.
 *
 */
public abstract class Message {

    public static final byte TYPE_OPEN_SESSION = 1;
    public static final byte TYPE_PROXY = 2;
    public static final byte TYPE_ERROR = 3;
    public static final byte TYPE_EVENT = 4;
    /**
     * Both separators are also passed to String.split as regular expressions, which works because
     * neither contains a regex metacharacter; keys and values must not contain them, or the round
     * trip splits differently.
     */
    private static final String FIELD_SEPARATOR = "@@@";
    private static final String NAME_SEPARATOR = ":::";
    private final byte type;
    private String uuid;
    private String messageVersion;
    protected long timestamp;

    public Message(byte pType, String pMessageVersion, String pUuid) {
	timestamp = System.currentTimeMillis();
	// Only the four TYPE_ constants are accepted here, unlike the one-argument constructor.
	if (pType != TYPE_ERROR && pType != TYPE_EVENT && pType != TYPE_OPEN_SESSION && pType != TYPE_PROXY) {
	    throw new IllegalArgumentException("pType eh invalido: " + pType);
	} else if (pMessageVersion == null || pMessageVersion.trim().length() == 0) {
	    throw new IllegalArgumentException("pMessageVersion esta vazio");
	} else if (pUuid == null || pUuid.trim().length() == 0) {
	    throw new IllegalArgumentException("pUuid esta vazio");
	} else {
	    type = pType;
	    messageVersion = pMessageVersion;
	    uuid = pUuid;
	}
    }

    /**
     * Used before parse: any non-negative type passes, and uuid and messageVersion stay null until
     * parse reads tags 1 and 2.
     */
    public Message(byte pType) {
	timestamp = System.currentTimeMillis();
	if (pType < 0) {
	    throw new IllegalArgumentException("pType eh invalido: " + pType);
	} else {
	    type = pType;
	}
    }

    /**
     * Realiza o parse ou quebra da mensagem de log gerando os atributos
     * necessários a mesma.
     *
     * @param textoMsg
     */
    public final void parse(String textoMsg) {
	// Walks entries from -1 until posNext returns a negative position; a repeated tag overwrites
	// the earlier value.
	for (int count = -1; (count = TLV.posNext(count, textoMsg)) >= 0;) {
	    switch (TLV.getType(count, textoMsg)) {
	    case 1:
		uuid = TLV.getValue(count, textoMsg);
		break;
	    case 2:
		messageVersion = TLV.getValue(count, textoMsg);
		break;
	    case 3:
		timestamp = Long.parseLong(TLV.getValue(count, textoMsg));
		break;
	    case 4:
		parseBody(TLV.getValue(count, textoMsg));
		break;
	    default:
		// Unknown tags stop parsing only when assertions are enabled; otherwise they are skipped.
		assert false;
		break;
	    }
	}
    }

    /**
     * String.valueOf turns a null uuid or version into the text "null"; the result carries no
     * type, so subclasses such as OpenSessionMsg wrap it in an outer entry tagged with getType().
     */
    public String getMessage() {
	return TLV.toString((byte) 1, String.valueOf(uuid)) + TLV.toString((byte) 2, String.valueOf(messageVersion)) + 
		TLV.toString((byte) 3, String.valueOf(timestamp)) + TLV.toString((byte) 4, getMessageBody());
    }

    public byte getType() {
        return type;
    }

    public String getMessageVersion() {
        return messageVersion;
    }
    
    public long getTimestamp() {
        return timestamp;
    }

    abstract void parseBody(String textoMsg);

    abstract String getMessageBody();
    
    /**
     * Writes the class and message (plus the localized message only when it differs), then one
     * indented line per stack frame, and repeats this once for the direct cause; deeper causes are
     * left out and null gives an empty string.
     */
    protected static String exceptionToText(Throwable t) {
	if (t != null) {
	    StringBuilder sb = new StringBuilder();
	    
	    if (t.getMessage() != null) {
		sb.append(t.getClass()).append(" - ").append(t.getMessage());
		
		if (t.getLocalizedMessage() != null && !t.getMessage().equals(t.getLocalizedMessage())) {
		    sb.append(" - ").append(t.getLocalizedMessage());
		}
	    }
	    
    	    sb.append("\n");
    	
    	    for (StackTraceElement e : t.getStackTrace()) {
    	        sb.append("        ").append(e).append("\n");
    	    }
    	    
    	    Throwable c = t.getCause();
    	    
    	    if (c != null) {
	    	    if (c.getMessage() != null) {
	    		sb.append(c.getClass()).append(" - ").append(c.getMessage());
	    		
	    		if (c.getLocalizedMessage() != null && !c.getMessage().equals(c.getLocalizedMessage())) {
	    		    sb.append(" - ").append(c.getLocalizedMessage());
	    		}
	    	    }
	    	    
	    	    sb.append("\n");
        	
	    	    for (StackTraceElement e : c.getStackTrace()) {
	    	        sb.append("        ").append(e).append("\n");
	    	    }
    	    }
    	    
    	    
    	    return sb.toString();
	}

	return "";
    }

    protected static String parametersToText(Map<String, String> pParameters) {
    	if (pParameters != null) {
	        StringBuilder sb = new StringBuilder();
	        Iterator<String> it = pParameters.keySet().iterator();
	        
	        while (it.hasNext()) {
	            String key = it.next();
	            String value = pParameters.get(key);
	            sb.append(key + NAME_SEPARATOR + value + FIELD_SEPARATOR);
	        }
	        
	        if (sb.length() > 0) {
	            sb.delete(sb.length() - FIELD_SEPARATOR.length(), sb.length());
	        }
	
	        return sb.toString();
    	}
    	
    	return "";
    }

	/**
	 * Splits on @@@ and then on :::; a null or blank value yields a new empty map, and an entry
	 * without ::: fails the assertion or, with assertions off, throws
	 * ArrayIndexOutOfBoundsException at f[1].
	 */
	protected static Map<String, String> textToParameters(String pValue) {
		HashMap<String, String> ret;

		if (pValue != null && pValue.trim().length() != 0) {
			ret = new HashMap<String, String>();
			String[] lines = pValue.split(FIELD_SEPARATOR);

			for (String s : lines) {
				// limite -1 preserva valores vazios ("chave:::")
				String[] f = s.split(NAME_SEPARATOR, -1);
				assert f.length == 2;
				ret.put(f[0], f[1]);
			}
		} else {
			ret = new HashMap<String, String>();
		}

		return ret;
	}
	
	public String getUuid() {
		return uuid;
	}

    public String toString() {
	return "Message [type=" + type + ", uuid=" + uuid + ", messageVersion=" + messageVersion +
		", timestamp=" + timestamp + "]";
    }
    
    public abstract Message clone();
    
    /**
     * Demonstration: serializes a message, wraps it in an outer entry tagged with its type, then
     * reads the type from position 0 and parses the inner value into a second instance.
     */
    public static void main(String[] args) {
	Message m = new Message(Message.TYPE_OPEN_SESSION, "1.0", UUID.randomUUID().toString()) {
	    @Override
	    void parseBody(String pSubstring) {
		
	    }
	    
	    @Override
	    String getMessageBody() {
		return "abcdefghij";
	    }

	    @Override
	    public Message clone() {
		return null;
	    }
	};
	
	
	String s = TLV.toString(m.getType(), m.getMessage());
	
	Message m2 = new Message(TLV.getType(0, s)) {
	    @Override
	    void parseBody(String pSubstring) {
		
	    }
	    
	    @Override
	    String getMessageBody() {
		return "";
	    }

	    @Override
	    public Message clone() {
		return null;
	    }
	    
	};
	
	m2.parse(TLV.getValue(0, s));
    }
}
