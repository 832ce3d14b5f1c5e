package br.com.evridor.ereader.andr.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Utilities {

	/**
	 * Abre um arquivo serializável.
	 * 
	 * @param file
	 *            arquivo
	 * @return o objeto, ou null em caso de erro
	 */
	public static Object openSerializable(final File file) {
		// Returns null for a missing, unreadable or unknown-class file. saveSerializable never
		// writes null, so null here means the read failed.
		if (file == null) {
			throw new IllegalArgumentException("file is null");
		}

		FileInputStream fIn = null;
		ObjectInputStream objIn = null;

		try {
			fIn = new FileInputStream(file);
			objIn = new ObjectInputStream(fIn);
			return objIn.readObject();
		} catch (final FileNotFoundException e) {
			return null;
		} catch (final IOException e) {
			return null;
		} catch (final ClassNotFoundException e) {
			return null;
		} finally {
			try {
				if (fIn != null) {
					fIn.close();
				}

				if (objIn != null) {
					objIn.close();
				}
			} catch (final FileNotFoundException e) {
				return null;
			} catch (final IOException e) {
				return null;
			}
		}
	}

	/**
	 * Salva um objeto serializável.
	 * 
	 * @param file
	 *            arquivo onde salvar o objeto
	 * @param obj
	 *            objeto a ser salvo
	 */
	public static void saveSerializable(final File file, final Object obj) {
		// Every I/O failure is rethrown as a RuntimeException, so the caller can tell whether the
		// object was written. FileOutputStream truncates on open, so a failed write can leave the
		// file empty or partial.
		if (file == null) {
			throw new IllegalArgumentException("file is null");
		} else if (obj == null) {
			throw new IllegalArgumentException("obj is null");
		}

		FileOutputStream fOut = null;
		ObjectOutputStream objOut = null;

		try {
			fOut = new FileOutputStream(file);
			objOut = new ObjectOutputStream(fOut);
			objOut.writeObject(obj);
			objOut.flush();
		} catch (final FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (final IOException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if (fOut != null) {
					fOut.close();
				}

				if (objOut != null) {
					objOut.close();
				}
			} catch (final FileNotFoundException e) {
				throw new RuntimeException(e);
			} catch (final IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

}
