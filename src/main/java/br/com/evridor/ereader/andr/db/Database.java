/*
 * Manages one SQLite database file in the app's files directory. On a first start it creates that
 * file either by copying a bundled asset, or by copying the newest older-named file and applying
 * schema migrations in order. createInstance builds one shared instance and attaches the DAO
 * objects to it, and getInstance returns that instance. The constructor does all the file work and
 * leaves db open read-write. Each migrate method opens, alters and closes the same file, so the
 * constructor's final openDataBase call is what reopens it.
 */
package br.com.evridor.ereader.andr.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import br.com.evridor.ereader.andr.integ.LogDigital;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Database extends SQLiteOpenHelper {

    /**
     * Directory of the database files. It ends in a slash so a file name can be appended directly,
     * and it must be set before checkDataBase or either copy method runs.
     */
    private String DB_PATH;

    private String DB_NAME;
    /**
     * Current connection. It is set by openDataBase, closed and replaced by each migration, and
     * left open read-write when the constructor ends.
     */
    private SQLiteDatabase db;
    private final Context context;

    /**
     * The DAO objects are attached only by createInstance, so an instance built directly with the
     * constructor leaves them null.
     */
    public DAOLivro livro;
    public DAOUser user;
    public DAOBookmark bookmark;
    public DAOAnnotation annotation;
    public DAOHighlight highlight;
    public DAODownload download;

    /**
     * Shared instance; it stays null until createInstance gets through the constructor without an
     * exception.
     */
    private static Database instance = null;

    public static Database createInstance(final Context context) throws IOException {
        // Start time handed to the end-of-process log, so the logged duration covers construction.
        final long init = System.currentTimeMillis();
        try {
            // Later calls return the existing instance without building it again.
            if (instance == null) {
                // DB_PATH becomes the files directory plus a slash, so the database lives at that
                // directory's database.011.db.
                instance = new Database(context, context.getFilesDir().getAbsoluteFile() + "/", "database.011.db");

                instance.livro = new DAOLivro();
                instance.user = new DAOUser();
                instance.bookmark = new DAOBookmark();
                instance.annotation = new DAOAnnotation();
                instance.highlight = new DAOHighlight();
                instance.download = new DAODownload();
            }
        } catch (final Exception e) {
            // A failure is logged on a new thread and not rethrown, so the caller receives
            // instance, which stays null when the constructor threw.
            new Thread() {
                @Override
                public void run() {
                    LogDigital.error(LogDigital.ProcessType.INFRA_BANCO_DADOS_INICIAR, e);
                };
            }.start();
        } finally {
            // The end-of-process log runs whether or not construction succeeded, on its own
            // thread, so this method does not wait for it.
            new Thread() {
                @Override
                public void run() {
                    LogDigital.endProcess(LogDigital.ProcessType.INFRA_BANCO_DADOS_INICIAR, init);
                };
            }.start();
        }

        return instance;
    }

    /**
     * Returns null until createInstance has set the instance.
     */
    public static Database getInstance() {
        return instance;
    }

    /**
     * Builds the instance on first use; if creation fails, null is returned.
     */
    public static Database getInstance(Context contex) {
        if (instance == null) {
            try {
                instance = Database.createInstance(contex);
            } catch (IOException e) {
            }
        }
        return instance;
    }

    public Database(final Context context, String DB_PATH, String database) throws IOException {
        // The version is fixed at 1 and onCreate and onUpgrade are empty, so schema changes come
        // from the migrate methods below rather than the helper's version handling.
        super(context, database, null, 1);
        this.DB_NAME = database;
        this.DB_PATH = DB_PATH;
        this.context = context;

        // checkDataBase reads DB_PATH, so the fields must be assigned above before this call.
        boolean dbExist = checkDataBase(this.DB_NAME);

        if (!dbExist) {

            boolean db_010 = checkDataBase("database.010.db");
            boolean db_009 = checkDataBase("database.009.db");
            boolean db_008 = checkDataBase("database.008.db");
            boolean db_007 = checkDataBase("database.007.db");
            boolean db_006 = checkDataBase("database.006.db");

            // Each later check overrides the earlier one, so the newest older file wins. For
            // example, with database.007.db and database.009.db both present, currentVersion ends
            // at 9.
            int currentVersion = 0;

            if (db_006) currentVersion = 6;
            if (db_007) currentVersion = 7;
            if (db_008) currentVersion = 8;
            if (db_009) currentVersion = 9;
            if (db_010) currentVersion = 10;

            // The chosen older file is copied under the current name and left in place, and the
            // migrations alter only the copy.
            switch (currentVersion) {
                case 6: {
                    this.copyWorkingDataBase("database.006.db");
                    break;
                }
                case 7: {
                    this.copyWorkingDataBase("database.007.db");
                    break;
                }
                case 8: {
                    this.copyWorkingDataBase("database.008.db");
                    break;
                }
                case 9: {
                    this.copyWorkingDataBase("database.009.db");
                    break;
                }
                case 10: {
                    this.copyWorkingDataBase("database.010.db");
                    break;
                }
            }

            // Migrations run upward from the copied version and in order, because later steps
            // depend on earlier ones: migrate_008_to_009 alters the download table that
            // migrate_007_to_008 creates. For example, version 9 runs only the 009 to 010 and 010
            // to 011 steps.
            if (currentVersion > 0) {
                try {
                if (currentVersion < 7) {
                    this.migrate_006_to_007();
                }
                if (currentVersion < 8) {
                    this.migrate_007_to_008();
                }
                if (currentVersion < 9) {
                    this.migrate_008_to_009();
                }
                if (currentVersion < 10) {
                    this.migrate_009_to_010();
                }
                if (currentVersion < 11) {
                    this.migrate_010_to_011();
                }
                } catch (RuntimeException e) {
                    // The copy under the current name is removed so the next start migrates again.
                    if (db != null && db.isOpen()) db.close();
                    new File(DB_PATH + DB_NAME).delete();
                    throw e;
                }
            } else {
                // No older file exists, so the current-name file is copied from the asset of the
                // same name and no migrations run on it.
                this.copyDataBase();
            }
        } else {
            Log.i("UPDATE", "DATABASE EXIST");
        }

        // Reopens the file read-write after the migrations closed it, so db is usable once
        // construction ends.
        this.openDataBase(this.DB_NAME);
    }

    /**
     * Each migration opens the current-name file, runs its statements and closes it again. Running
     * one a second time fails in SQLite because its columns or tables already exist.
     */
    public void migrate_006_to_007() {
        openDataBase(this.DB_NAME);
        db.execSQL("alter table livro add sinopse varchar(4096) default '-'");
        db.close();
    }
    public void migrate_007_to_008() {
        openDataBase(this.DB_NAME);
        db.execSQL("alter table livro add borderWidth int DEFAULT -1");
        db.execSQL("alter table livro add borderHeight int DEFAULT -1");
        // The ALTERs give these user and livro columns no default, so the updates below fill
        // existing rows explicitly.
        db.execSQL("alter table user add samplesAdded int");
        db.execSQL("update user set samplesAdded=0");
        db.execSQL("alter table user add activated int");
        db.execSQL("update user set activated=1");
        db.execSQL("alter table livro add openCount int");
        db.execSQL("alter table livro add shelf int");
        db.execSQL("update livro set openCount=1");
        db.execSQL("update livro set shelf=0");
        // Books whose id starts with LOCAL- go on shelf 1, and all others stay on shelf 0.
        db.execSQL("update livro set shelf=1 where id LIKE 'LOCAL-%'");
        db.execSQL("create table download (  id INTEGER not null primary key, url varchar(255), status int, suportResume int, type varchar(255), filename varchar(255), bookId varchar(255),username varchar(255))");
        db.close();
    }

    public void migrate_008_to_009() {
        this.openDataBase(this.DB_NAME);
        db.execSQL("alter table download add mtime int DEFAULT 0");
        db.close();
    }

    public void migrate_009_to_010() {
        this.openDataBase(this.DB_NAME);
        db.execSQL("create table filereferences ( bookId varchar(255), ref varchar(255), filename varchar(255) )");
        db.close();
    }

    public void migrate_010_to_011() {
        this.openDataBase(this.DB_NAME);
        db.execSQL("alter table filereferences add nome varchar(255)");
        db.close();
    }

    /**
     * Returns true when the file under DB_PATH opens read-only. A missing or unopenable file
     * throws SQLiteException, which is caught and yields false, and a successful probe connection
     * is closed at once.
     */
    private boolean checkDataBase(String dbName) {
        Log.e("DATABASE", "Checking");
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(DB_PATH + dbName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
        }
        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB != null ? true : false;
    }

    private void copyDataBase() throws IOException {
        Log.e("DATABASE", "Copying");
        // Copies the bundled asset named DB_NAME byte for byte into DB_PATH, and FileOutputStream
        // truncates any file already there.
        InputStream myInput = context.getAssets().open(DB_NAME);
        String outFileName = DB_PATH + DB_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);

        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the stream, which ends the loop; each chunk is at most
        // 1024 bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    private void copyWorkingDataBase(String DB_NOME) throws IOException {
        Log.e("DATABASE", "Copying");
        // Same copy loop as copyDataBase, but the source is an older database file in DB_PATH and
        // the target is the current name.
        InputStream myInput = new FileInputStream(DB_PATH + DB_NOME);
        String outFileName = DB_PATH + DB_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    public void openDataBase(String DB_NOME) throws SQLException {
        Log.e("DATABASE", "Opening");
        // The new read-write connection replaces whatever db held before.
        setDb(SQLiteDatabase.openDatabase(DB_PATH + DB_NOME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READWRITE));
    }

    @Override
    public synchronized void close() {
        if (this.getDb() != null) {
            this.getDb().close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void setDb(SQLiteDatabase db) {
        this.db = db;
    }

    public SQLiteDatabase getDb() {
        return db;
    }
}
