/*
 * Encodes and decodes type-length-value records inside strings. Each record is one type byte, two
 * length bytes and the value. Strings are turned into bytes with cp1252 to build or read records
 * and turned back the same way. Callers step through a buffer of concatenated records with
 * posNext, then read each record's type and value at the returned position.
 */
package br.com.evridor.ereader.logAgent;

import java.nio.charset.Charset;

public class TLV {

	private static final int BYTES_LENGTH = 2;	
	private static final int TAM_BYTE = 127;
	
	/**
	 * 127 squared minus 1 is 16128; getBytesForLength rejects lengths at or above this, so a value
	 * holds at most 16127 bytes.
	 */
	private static final int FIELD_LENGTH_LIMIT = (int) Math.pow(TAM_BYTE, 2)-1;
	/**
	 * A one-byte-per-character charset keeps string indexes equal to byte indexes, which lets
	 * getType(int, String) read the type with charAt.
	 */
	public static final Charset CHARSET = Charset.forName("cp1252");
	
	
	/**
	 * The result is value.length + 3 bytes: the type at index 0, the two length digits at 1 and 2,
	 * and the value from index 3.
	 */
	private static byte[] toBytes(byte type, byte[] value){

		if(value == null)
			throw new IllegalArgumentException("value eh invalido");
		
		byte[] ret = new byte[value.length+1+BYTES_LENGTH];
		
		
		ret[0] = type;		
		byte[] len = getBytesForLength(value.length);
		ret[1] = len[0];
		ret[2] = len[1];
		 	
		TLV.copyArray(value, 0, ret, 1+BYTES_LENGTH);
		
		return ret;
	}
	
	
	/**
	 * A null value is encoded as zero bytes. For example, type 11 with "true" yields 7 bytes: 11,
	 * 0, 4, 't', 'r', 'u', 'e'.
	 */
	public static String toString(byte type, String value){
		
	    return new String(TLV.toBytes(type, value == null ? new byte[0] : 	value.getBytes(CHARSET))
    		, CHARSET);
		    
	}
	
	public static String getValue(int posIniTLV, String valueTLV){
		
		return new String(TLV.getValue(	posIniTLV, 
										valueTLV.getBytes(CHARSET)
										)
						,CHARSET);
	}
	
	/**
	 * Copies until either array runs out, so a destination shorter than the source receives only
	 * its prefix.
	 */
	private static void copyArray(byte[] orig, int posIniOrig, byte[] dest, int posIniDest){
		
		assert(orig != null && orig.length > 0);
		assert(dest != null && dest.length > 0);
		assert(posIniDest >= 0 && posIniDest < dest.length);
		assert(posIniOrig >= 0 && posIniOrig < orig.length);
		
		for (int i = posIniDest, a=posIniOrig;
			
			i < dest.length && 
			a < orig.length; 
		
			i++,a++
			) 
		
			dest[i] = orig[a];		
	}
	
	
	/**
	 * The value runs from posIniTLV + 3 up to the end of the record that getPosNext computes; for
	 * the 7-byte "true" record at 0 this copies bytes 3 to 6.
	 */
	private static byte[] getValue(
			int posIniTLV, 
			byte[] valueTLV){
		
		if(valueTLV == null)
			throw new IllegalArgumentException("valueTLV eh invalido");
		
		int i1 = posIniTLV + 1 + BYTES_LENGTH; 
		int i2;
		
		try {
			i2 = TLV.getPosNext(posIniTLV, valueTLV);
		}
		catch (StringIndexOutOfBoundsException ex) {
			
			ex.printStackTrace();
			throw new IllegalArgumentException("pS ("+valueTLV+") esta fora do padrao TLV");
		}
		 
		byte[] ret = new byte[i2 - i1];
		
		TLV.copyArray(valueTLV, i1, ret, 0);
		
		return ret; 
	}
	
	
	public static int posNext(int posIniTLV, String valueTLV){		
		return TLV.posNext(posIniTLV, valueTLV.getBytes(CHARSET));
	}
	
	/**
	 * Jumps from a record's start past its 3 header bytes and its value. Starting at 0 on the
	 * "true" record gives 0 + 4 + 3 = 7. When that lands at or past the buffer end it returns -1,
	 * which ends caller loops.
	 */
	private static int posNext(
			int posIniTLV,
			byte[] valueTLV
			){

		if(valueTLV == null)
			throw new IllegalArgumentException("valueTLV eh invalido");

		
		int ret;
		
		if (posIniTLV < 0)					
			ret = 0;
			
		else {
			
			int i1 = posIniTLV+1;
			
			int tamProxCampo = TLV.getLenghForBytes(	
										valueTLV[i1], 
										valueTLV[i1 + 1]);
		
			ret = posIniTLV + tamProxCampo + 1 + BYTES_LENGTH;
			if (ret >= valueTLV.length)
				ret = -1;
		}
		
		return ret; 
	}	
	
	
	
	/**
	 * Uses the same arithmetic as posNext but without the end-of-buffer check, so it returns the
	 * exclusive end index of the record.
	 */
	private static int getPosNext(int posIniTLV, byte[] valueTLV){
		
		assert(posIniTLV >= 0);
		assert(valueTLV != null);
		
		int i;
		
		if (posIniTLV < 0)
			i = 0;
			
		else{
			
			int i1 = posIniTLV+1;
			int tamProxCampo = TLV.getLenghForBytes(	
										valueTLV[i1], 
										valueTLV[i1 + 1]);
		
			i = posIniTLV + tamProxCampo + 1 + BYTES_LENGTH ;
		}
		
		return i;
	}	
	
	
	private static byte getType(int posIniTLV, byte[] valueTLV){
		
		if(valueTLV == null)
			throw new IllegalArgumentException("valueTLV eh invalido");
		
		if (posIniTLV < 0 || posIniTLV >= valueTLV.length)
			throw new IllegalArgumentException("posIniTLV is invalid");
		
		
		return valueTLV[posIniTLV];
	}
	
	
	/**
	 * The char is cast straight to a byte, relying on cp1252 indexes lining up with the encoded
	 * bytes.
	 */
	public static byte getType(int posIniTLV, String valueTLV){
		
		if(valueTLV == null)
			throw new IllegalArgumentException("valueTLV eh invalido");
		

		if (posIniTLV < 0 || posIniTLV >= valueTLV.length())
			throw new IllegalArgumentException("posIniTLV is invalid");
		
		return (byte) valueTLV.charAt(posIniTLV);		
	}	
	
	
	// The length field holds two base-127 digits.
	private static byte[] getBytesForLength(int length){
		
		assert(length >= 0);
		
		if (length < 0 || length >= FIELD_LENGTH_LIMIT)
			throw new IllegalArgumentException("O tamanho de pValue ("+length+") eh maior que a qtdade de bytes do campo length. Maior valor permitido: " + FIELD_LENGTH_LIMIT);
		
		byte[] bytes = new byte[2];
		
		// Example: length 300 gives digits 300 / 127 = 2 and 300 % 127 = 46; getLenghForBytes
		// reads 127 * 2 + 46 = 300. Both digits stay between 0 and 126 below the limit.
		bytes[0] = TLV.getByte((int) Math.floor(length/TAM_BYTE));
		bytes[1] = TLV.getByte(length%TAM_BYTE);
		
		return bytes;
	}
	
	
	/**
	 * Values 0 to 127 are cast directly. Values 128 to 256 are stored as the negative byte -(i -
	 * 127), which getInt reverses.
	 */
	private static byte getByte(int i){
		
		byte b; 
		
		if (i>= 0 && i <= TAM_BYTE)
			b = (byte) i;
		
		else if (i>TAM_BYTE && i<=256)
			b = (byte) ((i-TAM_BYTE)*-1);
		
		else
			throw new IllegalArgumentException("valor invalido! permitido de 0 ate 256");

		return b;
	}	
	
	
	/**
	 * Reverses getByte: a negative byte b becomes -b + 127, so -1 reads as 128.
	 */
	private static int getInt(byte b){
		
		int i = b;
		
		if (i >= 0 && i <= TAM_BYTE)
			;
		
		else if (i < 0 && i >= -128)
			i = ((i*-1)+TAM_BYTE);
		
		else
			throw new IllegalArgumentException("valor invalido! permitido de 0 ate "+TAM_BYTE+" e de -1 ate -128");
		
		return i;
	}
	
	
	private static int getLenghForBytes(byte byte1, byte byte2){
		
		return  (TAM_BYTE * TLV.getInt(byte1))
		 +
		 TLV.getInt(byte2);
	}
	
	
	/**
	 * Boolean.valueOf gives true only for "true", ignoring case; any other value, including empty,
	 * reads as false.
	 */
	public static boolean getValueBoolean(int pCount, String pTextoMsg) {
		
		String value = TLV.getValue(pCount, pTextoMsg);
		return Boolean.valueOf(value);
	}
	
	
	public static String toString(byte pType, boolean pHabilitado) {
		return TLV.toString(pType, String.valueOf(pHabilitado));
	}
	
	
	public static void main(String[] args) {

		System.out.println(String.valueOf(false));
		System.out.println(Boolean.valueOf("true"));

		System.exit(0);

		String s = "";
		
		for (int i=0;i<10000;i++){
			
			String m="";
			for (int j=0;j<10;j++){
				
				m += (j%10);
			}
			m += "final";
			
			s += toString((byte) i,m);
		}
		
		s += toString((byte) 4,"krau");
		
		
		int count = -1;
		do {
			
			count = TLV.posNext(count, s);
			
		} while (count >= 0);
		
		System.exit(0);
	}
}
