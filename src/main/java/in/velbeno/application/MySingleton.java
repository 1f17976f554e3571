package in.velbeno.application;

import android.app.Application;
import android.content.Context;

import in.velbeno.db.DbManager;

/**
 * The application: gives the application context to code that has none and opens the database.
 */
public class MySingleton extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        DbManager.initializeInstance(context);
    }

    public static Context getContext() {
        return context;
    }
}
