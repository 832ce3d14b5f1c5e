package br.com.evridor.ereader.andr.integ;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Classe de utilidade para conversao de data.
 *
 */
public class DateHelper {
	
	
	/**
	 * Date2string.
	 *
	 * @param date the date
	 * @return the string
	 */
	public static String date2string(Date date) {
		
		String str = null;
		
		if (date != null) {
			
			SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyHH:mmz");
			str = formatter.format(date);
			
		}
		
		return str;
		
	}
	
	/**
	 * String2date.
	 *
	 * @param date the date
	 * @return the date
	 */
	public static Date string2date(String date) {
		
		Date result = null;
		
		if (date != null) {
			
			SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyHH:mmz");
			 
			try {
				result = formatter.parse(date);
				
			} catch (ParseException e) {
			}
			
		}
		
		return result;
		
	}

}
