package app.datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import compat.ContextSupport;
import events.ConfigCallback;

/**
 * Resolves the data collection flag once, at construction. A value stored in preferences wins,
 * then the manifest metadata entry; true is used when neither is set or the package lookup fails.
 */
public final class DataCollectionConfig {

    public final ConfigCallback callback;
    public final boolean dataCollectionEnabled;

    public DataCollectionConfig(Context context, String appName, ConfigCallback callback) {
        // Touching the field makes sure ContextSupport is initialized.
        Object lock = ContextSupport.lock;
        Context applicationContext = ContextSupport.Resolver.resolve(context);
        // The preferences file name includes appName, so each app name keeps its own stored flag.
        SharedPreferences sharedPrefs =
                applicationContext.getSharedPreferences("com.google.firebase.common.prefs:" + appName, Context.MODE_PRIVATE);
        this.callback = callback;

        // Determine the "enabled" status.
        boolean dataCollectionEnabled;
        // contains() is checked first because getBoolean alone cannot tell an unset key from a
        // stored true, and only an unset key should fall through to the manifest.
        if (sharedPrefs.contains("firebase_data_collection_default_enabled")) {
            // Read the DataCollection flag from SharedPreferences.
            dataCollectionEnabled = sharedPrefs.getBoolean("firebase_data_collection_default_enabled", true);
        } else {
            try {
                // The flag was unset in SharedPreferences, so read the DataCollection
                // flag from the Application's Manifest metadata bundle.
                PackageManager pm = applicationContext.getPackageManager();
                if (pm != null) {
                    ApplicationInfo ai = pm.getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
                    if (ai != null && ai.metaData != null && ai.metaData.containsKey("firebase_data_collection_default_enabled")) {
                        // Bundle.getBoolean returns false if the entry exists but is not a
                        // boolean.
                        dataCollectionEnabled = ai.metaData.getBoolean("firebase_data_collection_default_enabled");
                    } else {
                        // The flag was not set in the metadata bundle so it defaults to true.
                        dataCollectionEnabled = true;
                    }
                } else {
                    // If the PackageManager doesn't work, we default to enabled.
                    dataCollectionEnabled = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Defaulting to true just in case.
                dataCollectionEnabled = true;
            }
        }
        // The field is final, so later changes to the preference or metadata are not seen by this
        // instance.
        this.dataCollectionEnabled = dataCollectionEnabled;
    }

}
