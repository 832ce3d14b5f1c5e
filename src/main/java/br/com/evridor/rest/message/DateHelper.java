/*
 * Converts between Date and text with one shared pattern: day/month/two-digit year, then
 * hour:minute and a zone, with no separator before the hour. Null or unparseable input gives null,
 * never an exception.
 */
package br.com.evridor.rest.message;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateHelper {

    public static final SimpleDateFormat FORMATTER = new SimpleDateFormat("dd/MM/yyHH:mmz");


    public static String date2string(Date data) {

        if (data == null) {
            return null;
        }
        // SimpleDateFormat keeps mutable state, so each use locks the shared FORMATTER and threads
        // take turns.
        synchronized (FORMATTER) {
            return FORMATTER.format(data);
        }

    }


    public static Date string2date(String data) {

        Date resposta = null;

        if (data != null) {

            try {

                synchronized (FORMATTER) {
                    resposta = FORMATTER.parse(data);
                }

            } catch (ParseException e) {

                // Retornamos null
            }

        }

        return resposta;

    }

}
