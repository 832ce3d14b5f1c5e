package br.com.evridor.ereader.logAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileLogWriter implements LogWriter {

	/**
	 * Resolved once when the class loads, so setLogPathFile must run before first use. With a null
	 * path, File places the file relative to the working directory.
	 */
	private static final File FILE;

	static {
		FILE = new File(LogAgent.getLogPathFile(), ".tracklog.dat");
	}

	/**
	 * Acrescenta os dados ao final do arquivo de log
	 */
	public static synchronized void write(String data) throws IOException {
		if (!FILE.exists()) {
			FILE.createNewFile();
		}
		// Opens in append mode. The class-level lock keeps write, read and delete from
		// interleaving within one JVM.
		OutputStream out = new FileOutputStream(FILE, true);
		try {
			// Encodes with the platform default charset, the same one read uses to decode.
			out.write(data.getBytes());
		} finally {
			out.close();
		}
	}

	/**
	 * Faz a leitura e retorna o arquivo
	 */
	public static synchronized String read() throws IOException {
		String s;
		if (!FILE.exists()) {
			s = "";
		} else {
			InputStream is = new FileInputStream(FILE);
			try {
				// Get the size of the file
				long length = FILE.length();
				// You cannot create an array using a long type.
				// It needs to be an int type.

				// Create the byte array to hold the data
				byte[] bytes = new byte[(int) length];

				// Read in the bytes
				int offset = 0;
				int numRead = 0;
				// Loops because read may return fewer bytes than requested, and stops when it
				// returns -1.
				while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
					offset += numRead;
				}

				// Ensure all the bytes have been read in
				if (offset < bytes.length) {
					// Reached when the stream ends before the length measured at the start.
					throw new IOException("Could not completely read file " + FILE.getName());
				}
				s = new String(bytes);
			} finally {
				// Close the input stream
				is.close();
			}
		}
		return s;
	}

	/**
	 * Deleta arquivo local
	 */
	public static synchronized void delete() {
		if (FILE.exists()) {
			FILE.delete();
		}
		// The result of delete is ignored; this second check is what reports failure.
		if (FILE.exists()) {
			System.err.println("nao conseguiu remover o arquivo");
		}
	}

	public static void main(String[] args) throws IOException {

		delete();

		write("linha1\n");
		write("linha2");
		write("linha3");
		read().equals("linha1\nlinha2linha3");

	}

}
