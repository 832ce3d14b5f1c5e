package br.com.evridor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Represent a object that hold some utilitary methods to handle with
 * serialized files, and other generic operations.
 */
public final class Util
{

   /**
    * This method receives a file and open it as an object input stream and
    * return the object serialized inside it if the file is null throws a
    * {@link IllegalArgumentException} if an error occur returns null. <br/>
    * <br/>
    *
    * @param file - {@link File} parameter to be converted to an object, cannot
    *           be null.
    * @return the file content as a {@link Object} or null if any error if any
    *         exception happen.
    */
   public static Object openSerializable(File file)
   {
      if (file == null)
         throw new IllegalArgumentException("file is null");

      Object returnValue = null;

      FileInputStream fis = null;
      ObjectInputStream ois = null;

      try
      {
         fis = new java.io.FileInputStream(file);
         ois = new ObjectInputStream(fis);
         returnValue = ois.readObject();

      }
      catch (Exception exception)
      {
         returnValue = null;
      }
      finally
      {
         try
         {
            if (fis != null)
               fis.close();
            if (ois != null)
               ois.close();
         }
         catch (Exception exception)
         {
            // A failure while closing discards an object already read.
            returnValue = null;
         }
      }

      return returnValue;
   }

   /**
    * Serializes the given object into the given file. Errors while writing
    * or closing the file are ignored.
    *
    * @param file
    *           - The file to write, cannot be null.
    *
    * @param obj
    *           - The object to be serialized, cannot be null.
    *
    * @throws IllegalArgumentException if the file or the object is null.
    */
   public static void saveSerializable( final File file,
                                        final Object obj)
   {
      if (file == null)
         throw new IllegalArgumentException("file is null");

      if (obj == null)
         throw new IllegalArgumentException("obj is null");

      FileOutputStream fos = null;
      ObjectOutputStream out = null;

      try
      {
         fos = new java.io.FileOutputStream(file);
         out = new ObjectOutputStream(fos);

         out.writeObject(obj);
      }
      catch (Exception exception)
      {
         // Opening the stream truncates any existing file, so a failure after that leaves it short
         // or empty.
         throw new RuntimeException(exception);
      }
      finally
      {
         try
         {
            if (fos != null)
               fos.close();
            if (out != null)
               out.close();
         }
         catch (Exception exception)
         {
            throw new RuntimeException(exception);
         }
      }
   }
   
   
   /**
    * Splits a name into uppercase, accent-free words and drops the listed short words, e.g. "José
    * da Silva" gives ["JOSE", "SILVA"].
    */
   public static List<String> QuebraNome(String NomeAQuebrar)
   {
	   Set<String> listaRemover = new HashSet<>();
	   	listaRemover.add("A");
   		listaRemover.add("AN");
   		listaRemover.add("AS");
   		listaRemover.add("DA");
   		listaRemover.add("DAS");
   		listaRemover.add("DE");
   		listaRemover.add("DO");
   		listaRemover.add("DOS");
   		listaRemover.add("E");
   		listaRemover.add("EM");
   		listaRemover.add("NA");
   		listaRemover.add("NAS");
   		listaRemover.add("NO");
   		listaRemover.add("NOS");
   		listaRemover.add("O");
   		listaRemover.add("OF");
   		listaRemover.add("OS");
   		listaRemover.add("OU");
   		listaRemover.add("THE");
   		listaRemover.add("UM");
   		listaRemover.add("UMA");
   		listaRemover.add("UMAS");
   		listaRemover.add("UNS");
   		listaRemover.add("AH");
   		listaRemover.add("EH");
   		listaRemover.add("IH");
   		listaRemover.add("OH");
   		listaRemover.add("UH");
   		
   		List<String> listaResposta = new ArrayList<String>();
	   
	    
	    
	    // Accents are removed and case is raised before splitting, so words match the uppercase
	    // set whatever the input case. A null name throws.
	    String titulo = RemoveAcento(NomeAQuebrar);
	    String [] listaNome =  titulo.split(" ");
	    
	    // titulo is compared with single words, so a removable word is kept only when it is the
	    // whole name, e.g. "Os" gives ["OS"].
	    titulo = titulo.trim().toUpperCase();
	    
	    String palavra;
	    for(String item:listaNome)
	    {
	    	// Only digits, ASCII letters, '.' and '_' remain, so "D'Avila" becomes "DAVILA".
	    	// Repeated spaces yield empty items, which are skipped below.
	    	palavra = item.replaceAll("[^0-9a-zA-Z\\._]", "").trim();

	    	if (!palavra.isEmpty()) 
	    	{
	    	    if (listaRemover.contains(palavra)) 
	    	    {
		        	// a removable word is kept only when it is the whole title
		        	if (listaRemover.contains(palavra) && palavra.equals(titulo)) 
		        	{
		        		listaResposta.add(palavra);
				    }
	             }
	    	    else
	    	    {
		    		listaResposta.add(palavra);
	    	    }
	    	}
	    	
	    }
	    
	    
	   return listaResposta;
   }
   
   public static String   RemoveAcento(String palavra) 
   {
	   
	   // NFD splits an accented letter into base letter plus mark, and dropping non-ASCII removes
	   // the mark: "São" becomes "SAO".
	   return Normalizer.normalize(palavra,Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toUpperCase();
   }
   
}
