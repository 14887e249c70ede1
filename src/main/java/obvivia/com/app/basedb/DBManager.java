/*
 * Holds one shared database handle and session object for the app, built over the database named
 * by dbName. The first getInstance call opens the writable database through the helper, wraps it
 * in a DaoMaster and creates the session, and later getInstance callers reuse that session.
 * getReadableDatabase returns the same writable handle opened at construction.
 */
package obvivia.com.app.basedb;

import android.database.sqlite.SQLiteDatabase;

import obvivia.com.app.app.AppApplication;
import obvivia.com.app.dao.DaoMaster;
import obvivia.com.app.dao.DaoSession;

public class DBManager {
    private static final String dbName="lib_db";
    private DaoMaster.DevOpenHelper openHelper;
    private SQLiteDatabase db;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private static volatile DBManager mInstance=null;

    public DaoSession getDaoSession(){
        return mDaoSession;
    }

    /**
     * Double-checked locking on the volatile field means getInstance creates at most one manager,
     * even when threads race on the first call; that call also opens the database.
     */
    public static  DBManager getInstance(){
        if (mInstance==null){
            synchronized (DBManager.class){
                if (mInstance==null){
                    mInstance=new DBManager();
                }
            }
        }
        return mInstance;
    }

    public DBManager(){
        openHelper=new DaoMaster.DevOpenHelper(AppApplication.getAppContext(),dbName,null);
        db=openHelper.getWritableDatabase();
        mDaoMaster=new DaoMaster(db);
        mDaoSession=mDaoMaster.newSession();
    }

    public SQLiteDatabase getReadableDatabase(){

        return db;

    }

    /**
     * The helper is rebuilt only if the field is null; otherwise the existing helper returns its
     * database.
     */
    public SQLiteDatabase getWritableDatabase(){
        if (openHelper==null){
            openHelper=new DaoMaster.DevOpenHelper(AppApplication.getAppContext(),dbName,null);
        }
        return openHelper.getWritableDatabase();
    }



}
