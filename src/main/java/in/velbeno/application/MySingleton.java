package in.velbeno.application;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import in.velbeno.db.DbManager;
import in.velbeno.receiver.NetworkChangeReceiver;

/**
 * The application: gives the application context to code that has none, opens the database and listens for
 * the network, which an app can only do while it runs.
 */
public class MySingleton extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        DbManager.initializeInstance(context);
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static Context getContext() {
        return context;
    }
}
