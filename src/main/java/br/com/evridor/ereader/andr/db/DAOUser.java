/*
 * Stores users in the user table and tracks the logged user through preferences.loggedUserId,
 * whose resolved User is kept in the static loggedUserCached. A reserved user named "LOCAL" is the
 * fallback: checkuser, removeUserByUsername, removeAllUsers and removeBadUser can switch the
 * logged user to it. Activation is an integer column: insert writes 0, setActivated writes any
 * value, and setMustReactivate turns 1 into 2. Under Configuration.dataDirectory() it also deletes
 * per-client Backup folders and the Documents folder, and copies the .adept device key and salt to
 * and from Backup. setLoggedUser is the one method that resets and reloads the cache, so the
 * preference should be changed through it.
 */
package br.com.evridor.ereader.andr.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.evridor.ereader.andr.entity.User;
import br.com.evridor.ereader.andr.srv.WS;
import br.com.evridor.ereader.andr.tools.Configuration;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class DAOUser {

	public SQLiteDatabase db;

	/**
	 * This is shared by all instances. Null means either not yet loaded or no logged user, and
	 * getLoggedUser retries the query in both cases.
	 */
	public static User loggedUserCached;

	// Falls back to the local user whenever the logged user's activation is missing or invalid.
	public boolean checkuser() {

		// Returns true only when the logged user is LOCAL or passes every activation check, and
		// false whenever it switched to LOCAL, including when no user was logged in.
		if (getLoggedUser() == null) {

			WS.log(1, "CHECKUSER|LOGGEDUSER_IS_NULL");
			Database.getInstance().user.setLoggedUser(Database.getInstance().user.getByLogin("LOCAL"));
			
		} else {
			if (getLoggedUser().getUsername().equals("LOCAL") ){
				return true;
			}
			// Only 0 is rejected here. Other values, such as 2 from setMustReactivate, go on to
			// the file checks.
			if (Database.getInstance().user.getLoggedUser().getActivated() == 0) {
				WS.log(1, "CHECKUSER|IS_NOT_ACTIVATED");
				Database.getInstance().user.setLoggedUser(Database.getInstance().user.getByLogin("LOCAL"));
				
			} else {

				File activationFile = new File(Configuration.dataDirectory()
						+ "/.adept/activation.xml");
				File deviceKeyFile = new File(Configuration.dataDirectory()
						+ "/.adept/devicekey");
				// An activation file that exists but is empty, with credentials on the user,
				// counts as truncated. The user is marked 0 in memory and in the table before
				// switching away.
				if (activationFile.exists() && activationFile.length() == 0
						&& Database.getInstance().user.getLoggedUser() != null
						&& Database.getInstance().user.getLoggedUser().getPassword() != null
						&& Database.getInstance().user.getLoggedUser().getPasswdAdobeID().length() != 0
						&& Database.getInstance().user.getLoggedUser().getUsername() != null) {

					Database.getInstance().user.getLoggedUser().setActivated(0);

					// This persists by username so the row stays marked after the cache is
					// replaced by LOCAL.
					Database.getInstance().user.setActivated(Database.getInstance().user.getLoggedUser().getUsername(), 0);

					WS.log(1, "CHECKUSER|TRUNC_ACTIVATION_FILE");
					Database.getInstance().user.setLoggedUser(Database.getInstance().user.getByLogin("LOCAL"));
					
				} else if (!deviceKeyFile.exists() || !activationFile.exists()
						|| Database.getInstance().user.getLoggedUser().getAdobeID() == null
						|| Database.getInstance().user.getLoggedUser().getAdobeID().equals("")
						|| Database.getInstance().user.getLoggedUser().getActivated() == 0) {

					// This is reached when the device key or activation file is missing or the
					// Adobe id is null or empty, and it resets the user the same way.
					WS.log(1, "CHECKUSER|MISSING_ACTIVATION_FILE");
					Database.getInstance().user.getLoggedUser().setActivated(0);

					Database.getInstance().user.setActivated(Database.getInstance().user.getLoggedUser().getUsername(), 0);
					Database.getInstance().user.setLoggedUser(Database.getInstance().user.getByLogin("LOCAL"));
					
				} else {
					// To get here, both files exist, the Adobe id is non-empty and the activation
					// value is nonzero.
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * One statement changes every row with activated 1 to 2 and leaves other values alone. A
	 * cached User keeps its old value until it is reloaded.
	 */
	public void setMustReactivate() {
		SQLiteDatabase db = Database.getInstance().getDb();
    	SQLiteStatement stmt = db.compileStatement("update user set activated=2 where activated=1");
    	stmt.execute();
		stmt.close();
    	
    }

	/**
	 * Returns false when no user is logged in.
	 */
	public boolean isLocalUser() {
		if (Database.getInstance().user.getLoggedUser() != null
				&& Database.getInstance().user.getLoggedUser().getUsername()
						.equals("LOCAL")) {
			return true;
		} else {
			return false;
		}
	}

	public void removeUserByUsername(String username) {

		// The row is read before the deletes because its clientID is still needed to find the
		// Backup folder and to compare with the logged user.
		User user = getByLogin(username);
		if(user != null)
        {
	        SQLiteDatabase db = Database.getInstance().getDb();
	        SQLiteStatement stmt = db.compileStatement("delete from user where username=?");
	        int index = 1;
	        stmt.bindString(index++, username);
	        stmt.execute();
	        stmt.close();
	        // Books are removed by the same username key as the user row.
	        stmt = db.compileStatement("delete from livro where username=?");
	        index = 1;
	        stmt.bindString(index++, username);
	        stmt.execute();
	        stmt.close();
	        File file1 = new File((new StringBuilder(String.valueOf(Configuration.dataDirectory()))).append("/Backup/").append(user.getClientID()).toString());
        	deleteDirectory(file1);
	        // The logged user is matched by clientID. Only then is the whole Documents folder
	        // removed and LOCAL logged in.
	        if(Database.getInstance().user.getLoggedUser() != null
	        		&& Database.getInstance().user.getLoggedUser().getClientID().equals(user.getClientID()))
	        {
	            File file = new File((new StringBuilder(String.valueOf(Configuration.dataDirectory()))).append("/Documents").toString());
	            deleteDirectory(file);
	            setLoggedUser(Database.getInstance().user.getByLogin("LOCAL"));
	        }
        }
		
	}
	
	/**
	 * Deletes children depth-first, then the path itself, and returns only that last result. It
	 * returns false when the path did not exist or a child could not be removed, which leaves the
	 * folder non-empty. It expects a directory.
	 */
	static public boolean deleteDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return (path.delete());
	}


	/**
	 * LOCAL rows are kept. Deleting all of Backup also removes the last_devicekey and
	 * last_devicesalt copies written by backupDeviceKeys.
	 */
	public void removeAllUsers() {

		SQLiteDatabase db = Database.getInstance().getDb();
		SQLiteStatement stmt = db.compileStatement("delete from user where username!='LOCAL'");
		stmt.execute();
		stmt.close();
		stmt = db.compileStatement("delete from livro where username!='LOCAL'");
		stmt.execute();
		stmt.close();
		
		File file1 = new File((new StringBuilder(String.valueOf(Configuration.dataDirectory()))).append("/Backup").toString());
    	deleteDirectory(file1);
    	
        File file = new File((new StringBuilder(String.valueOf(Configuration.dataDirectory()))).append("/Documents").toString());
        deleteDirectory(file);
        setLoggedUser(Database.getInstance().user.getByLogin("LOCAL"));

	}
	
	public void removeBadUser() {
        // The switch is decided from the logged user's activation value as cached or loaded,
        // before any row is deleted. This keeps preferences from naming a removed row.
        if(Database.getInstance().user.getLoggedUser() != null && Database.getInstance().user.getLoggedUser().getActivated() == 0){
            Database.getInstance().user.setLoggedUser(Database.getInstance().user.getByLogin("LOCAL"));
        }
        SQLiteDatabase db = Database.getInstance().getDb();
        SQLiteStatement stmt = db.compileStatement("delete from user where activated=0");
        stmt.execute();
        stmt.close();
    }

	/**
	 * Copies devicekey and devicesalt from .adept into Backup as last_devicekey and
	 * last_devicesalt. The two copies are independent and every I/O failure is swallowed, so a
	 * missing key file still lets the salt copy run.
	 */
	public void backupDeviceKeys() {
		
		File backup = new File( Configuration.dataDirectory()+"/Backup/");
		backup.mkdirs();
		
		File deviceKeyPath = new File(  Configuration.dataDirectory()+ "/.adept/devicekey");
		File deviceSaltPath = new File( Configuration.dataDirectory()+ "/.adept/devicesalt");

		File lastDevicekeyPath = new File(Configuration.dataDirectory()+"/Backup/last_devicekey");
		File lastDevicesaltPath = new File(Configuration.dataDirectory()+"/Backup/last_devicesalt");
		FileChannel src = null;
		FileChannel dst = null;
		try {
			// The source is opened before the destination, so a missing source throws before
			// FileOutputStream truncates an existing backup.
			src = new FileInputStream(deviceKeyPath).getChannel();
			dst = new FileOutputStream(lastDevicekeyPath)
					.getChannel();
			dst.transferFrom(src, 0L, src.size());
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			closeQuietly(src);
			closeQuietly(dst);
		}

		// src and dst are reused here. If opening fails early, dst still holds the channel closed
		// above, and closing a closed channel does nothing.
		try {
			src = new FileInputStream(deviceSaltPath).getChannel();
			dst = new FileOutputStream(lastDevicesaltPath)
					.getChannel();
			dst.transferFrom(src, 0L, src.size());
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			closeQuietly(src);
			closeQuietly(dst);
		}
	}
	
	/**
	 * The null check covers a channel whose open failed before assignment, and exceptions from
	 * close are discarded.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Does the reverse of backupDeviceKeys, restoring the live .adept files from Backup. A missing
	 * backup leaves the live file untouched, because the source opens first.
	 */
	public void copyDeviceKeys() {
		
		File backup = new File( Configuration.dataDirectory()+"/Backup/");
		backup.mkdirs();
		
		File deviceKeyPath = new File(  Configuration.dataDirectory()+ "/.adept/devicekey");
		File deviceSaltPath = new File( Configuration.dataDirectory()+ "/.adept/devicesalt");

		File lastDevicekeyPath = new File(Configuration.dataDirectory()+"/Backup/last_devicekey");
		File lastDevicesaltPath = new File(Configuration.dataDirectory()+"/Backup/last_devicesalt");
		FileChannel src = null;
		FileChannel dst = null;
		try {
			src = new FileInputStream(lastDevicekeyPath).getChannel();
			dst = new FileOutputStream(deviceKeyPath)
					.getChannel();
			dst.transferFrom(src, 0L, src.size());
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			closeQuietly(src);
			closeQuietly(dst);
		}

		try {
			src = new FileInputStream(lastDevicesaltPath).getChannel();
			dst = new FileOutputStream(deviceSaltPath)
					.getChannel();
			dst.transferFrom(src, 0L, src.size());
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			closeQuietly(src);
			closeQuietly(dst);
		}
	}

	public User getLoggedUser() {
		// Loads lazily from the first preferences row only. A null loggedUserId, or a name with no
		// user row, leaves the cache null, so the next call queries again.
		if (loggedUserCached == null) {
			SQLiteDatabase db = Database.getInstance().getDb();

			Cursor result = db.rawQuery(
					"select loggedUserId from preferences", null);

			User user = null;

			result.moveToFirst();
			while (result.isAfterLast() == false) {

				int index = 0;
				String userId = result.getString(index++);

				if (userId != null)
					user = getByLogin(userId);

				break;
			}

			result.close();

			loggedUserCached = user;
		}
		return loggedUserCached;
	}

	/**
	 * Returns the first row with that username, or null. String.valueOf turns a null login into
	 * the text "null", which is then searched for as a name.
	 */
	public User getByLogin(String login) {
		SQLiteDatabase db = Database.getInstance().getDb();

		Cursor result = db
				.rawQuery(
						"select  adobeID , clientID , firstName, lastName , passwdAdobeID, username, password ," +
								"samplesAdded, activated from user where username=?",
						new String[] { String.valueOf(login) });

		User user = null;

		result.moveToFirst();
		while (result.isAfterLast() == false) {

			user = new User();
			int index = 0;
			user.setAdobeID(result.getString(index++));
			user.setClientID(result.getString(index++));
			user.setFirstName(result.getString(index++));
			user.setLastName(result.getString(index++));
			user.setPasswdAdobeID(result.getString(index++));
			user.setUsername(result.getString(index++));
			user.setPassword(result.getString(index++));
			user.setSamplesAdded( result.getInt(index++) );
			user.setActivated( result.getInt(index++) );

			break;
		}

		result.close();

		return user;
	}

	/**
	 * The password is matched by plain equality against the stored column.
	 */
	public User getByLoginAndPassword(String login, String password) {
		SQLiteDatabase db = Database.getInstance().getDb();

		Cursor result = db
				.rawQuery(
						"select  adobeID , clientID , firstName, lastName , passwdAdobeID, username, password, samplesAdded, activated "
								+ " from user where username=?"
								+ " and password=?",
						new String[] { String.valueOf(login), String.valueOf(password) });

		User user = null;

		result.moveToFirst();
		while (result.isAfterLast() == false) {

			user = new User();
			int index = 0;
			user.setAdobeID(result.getString(index++));
			user.setClientID(result.getString(index++));
			user.setFirstName(result.getString(index++));
			user.setLastName(result.getString(index++));
			user.setPasswdAdobeID(result.getString(index++));
			user.setUsername(result.getString(index++));
			user.setPassword(result.getString(index++));
			user.setSamplesAdded( result.getInt(index++) );
			user.setActivated( result.getInt(index++) );
			
			break;
		}

		result.close();

		return user;
	}

	/**
	 * Only the table is updated. A cached logged User keeps its old Adobe fields.
	 */
	public void setAdobeLogin( String username, String adobeID, String password) {
		SQLiteDatabase db = Database.getInstance().getDb();

		SQLiteStatement stmt = db
				.compileStatement("update user set adobeID=?, passwdAdobeID=? where username=?");

		int index = 1;
		stmt.bindString(index++, adobeID);
		stmt.bindString(index++, password);
		stmt.bindString(index++, username);

		stmt.execute();
		stmt.close();
	}

	/**
	 * If no row has that username, nothing changes. The cache is not refreshed.
	 */
	public void setActivated(String username, int val) {
		SQLiteDatabase db = Database.getInstance().getDb();

		SQLiteStatement stmt = db
				.compileStatement("update user set activated=? where username=?");

		int index = 1;
		stmt.bindLong(index++, val);
		stmt.bindString(index++, username);

		stmt.execute();
		stmt.close();
	}

	public void setGetSamples(String username, int val) {
		SQLiteDatabase db = Database.getInstance().getDb();

		SQLiteStatement stmt = db
				.compileStatement("update user set samplesAdded=? where username=?");

		int index = 1;
		stmt.bindLong(index++, val);
		stmt.bindString(index++, username);

		stmt.execute();
		stmt.close();
	}

	public boolean hasLocalUser() {
		User localUser = getByLogin("LOCAL");

		return localUser != null;
	}

	/**
	 * The update has no where clause, so it writes every preferences row; null is stored as an
	 * empty string. The cache is then reloaded from the table, not set to the passed object, so it
	 * reflects stored values and stays null if the user has no row.
	 */
	public void setLoggedUser(User user) {

		loggedUserCached = null;

		SQLiteDatabase db = Database.getInstance().getDb();

		SQLiteStatement stmt = db
				.compileStatement("update preferences set loggedUserId=?");

		if (user != null)
			stmt.bindString(1, user.getUsername());
		else
			stmt.bindString(1, "");
		stmt.execute();
		stmt.close();

		if (user != null) {
			loggedUserCached = getByLogin( user.getUsername());
		}
	}

	/**
	 * The LOCAL user is excluded.
	 */
	public List<User> list() {
		List<User> list = new ArrayList<User>();

		SQLiteDatabase db = Database.getInstance().getDb();

		Cursor result = db
				.rawQuery(
						"select  adobeID , clientID , firstName, lastName , passwdAdobeID, username, password , samplesAdded, activated"
								+ " from user where username!='LOCAL' ", null);

		User user;

		result.moveToFirst();
		while (result.isAfterLast() == false) {

			user = new User();
			int index = 0;
			user.setAdobeID(result.getString(index++));
			user.setClientID(result.getString(index++));
			user.setFirstName(result.getString(index++));
			user.setLastName(result.getString(index++));
			user.setPasswdAdobeID(result.getString(index++));
			user.setUsername(result.getString(index++));
			user.setPassword(result.getString(index++));
			user.setSamplesAdded(result.getInt(index++));
			user.setActivated(result.getInt(index++));
			list.add(user);
			result.moveToNext();
		}

		result.close();
		return list;
	}

	/**
	 * Adds LOCAL only once. insert stores activated 0, so setActivated runs before setLoggedUser,
	 * and the cache then reloads the row with activated 1. LOCAL becomes the logged user only when
	 * none is set.
	 */
	public void insertLocalUser() {
		if (!hasLocalUser()) {
			User user = new User();
			user.setClientID("LOCAL");
			user.setUsername("LOCAL");
			user.setFirstName("");
			user.setLastName("");
			user.setPassword("");
			insert(user);
			if(Database.getInstance().user.getLoggedUser() == null){
            	Database.getInstance().user.setActivated("LOCAL", 1);
				setLoggedUser(user);
			}
		}
	}

	/**
	 * samplesAdded and activated are always written as 0. Null adobeID, lastName and passwdAdobeID
	 * become empty strings, while clientID, firstName, username and password must be non-null,
	 * since bindString throws IllegalArgumentException on null.
	 */
	public void insert(User user) {
		SQLiteDatabase db = Database.getInstance().getDb();

		SQLiteStatement stmt = db
				.compileStatement("insert into user (  adobeID , clientID , firstName, lastName , passwdAdobeID, username, password, samplesAdded , activated ) values ( ?,?,?,?,?,?,? ,0,0)");

		int index = 1;
		if (user.getAdobeID() == null)
			stmt.bindString(index++, "");
		else
			stmt.bindString(index++, user.getAdobeID());
		stmt.bindString(index++, user.getClientID());
		stmt.bindString(index++, user.getFirstName());
		if (user.getLastName() == null)
			stmt.bindString(index++, "");
		else
			stmt.bindString(index++, user.getLastName());
		if (user.getPasswdAdobeID() == null)
			stmt.bindString(index++, "");
		else
			stmt.bindString(index++, user.getPasswdAdobeID());
		stmt.bindString(index++, user.getUsername());
		stmt.bindString(index++, user.getPassword());

		stmt.executeInsert();
		stmt.close();
	}

}
