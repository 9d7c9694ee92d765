/*
 * Keeps the signed-in account in memory and gives the rest of the app one shared Volley queue and
 * image loader. mInstance is set in onCreate, so getInstance returns null until the application
 * object exists, and reload must follow the preferences lookup there. The setters of balance and
 * both totals update the field and the preferences together, while fullname, profile completion
 * and the admob flag are only written, and getAdmob reads its value fresh on each call. The queue
 * and the loader are created on first use; the loader shares the queue.
 */
package com.soldetor.ketban.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.soldetor.ketban.constants.Constants;

import java.util.Locale;

/**
 * The application: holds the signed-in account and the Volley queue that every request goes
 * through. The account is kept in the "settings" SharedPreferences, where sign-in stores it: the
 * setters write there, and reload() reads it back. The "server" value there, when set (for example
 * http://127.0.0.1:8080), replaces the scheme and host of every URL the queue sends.
 */
public class App extends Application implements Constants {

    public static final String SETTINGS = "settings";
    public static final String SERVER = "server";

    /**
     * Static so getInstance can hand out the one application object from anywhere.
     */
    private static App mInstance;

    private SharedPreferences sharedPref;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private long id;
    private String accessToken;
    private int vip, balance, totalWantToMeet, totalMutualAttraction;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        sharedPref = getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        // Must come after sharedPref is assigned, since reload reads every account value from it.
        reload();
    }

    /**
     * The value is written once in onCreate; the lock only guards this read.
     */
    public static synchronized App getInstance() {
        return mInstance;
    }

    /**
     * Reads the signed-in account back from the settings.
     */
    public void reload() {
        // Missing keys read as 0, and the token as an empty string, so an account never stored
        // leaves id at 0.
        id = sharedPref.getLong("id", 0);
        accessToken = sharedPref.getString("accessToken", "");
        vip = sharedPref.getInt("vip", 0);
        balance = sharedPref.getInt("balance", 0);
        totalWantToMeet = sharedPref.getInt("totalWantToMeet", 0);
        totalMutualAttraction = sharedPref.getInt("totalMutualAttraction", 0);
    }

    private RequestQueue getRequestQueue() {
        // Created lazily and kept, so the image loader and every addToRequestQueue call use this
        // one queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    // Read on every request, so a changed "server" value takes effect on the next
                    // request without rebuilding the queue.
                    String server = sharedPref.getString(SERVER, null);
                    // The pattern takes the scheme and the host, port included, up to the first
                    // slash and swaps in the server value, so the path and query stay; with no
                    // stored value the URL passes unchanged.
                    return server == null ? originalUrl : originalUrl.replaceFirst("^\\w+://[^/]+", server);
                }
            }));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // Decoded bitmaps are kept in memory by URL, in front of the shared queue.
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                // sizeOf is not overridden, so LruCache counts entries: at most 20 bitmaps, the
                // least recently used one evicted first.
                private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public String getCurrentAppLanguage() {
        // Only the language code of the device's default locale, such as "en", without the
        // country.
        return Locale.getDefault().getLanguage();
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public long getId() {
        return id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getVip() {
        return vip;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
        // apply writes in the background; the field is set first so getBalance sees the new value
        // at once.
        sharedPref.edit().putInt("balance", balance).apply();
    }

    /** 0 once ads are disabled; unset, ads show. */
    public int getAdmob() {
        // Unlike the other account values it is not cached in a field, so each call reads the
        // stored value.
        return sharedPref.getInt("admob", 1);
    }

    public void setAdmob(int admob) {
        sharedPref.edit().putInt("admob", admob).apply();
    }

    public int getTotalWantToMeet() {
        return totalWantToMeet;
    }

    public void setTotalWantToMeet(int totalWantToMeet) {
        this.totalWantToMeet = totalWantToMeet;
        sharedPref.edit().putInt("totalWantToMeet", totalWantToMeet).apply();
    }

    public int getTotalMutualAttraction() {
        return totalMutualAttraction;
    }

    public void setTotalMutualAttraction(int totalMutualAttraction) {
        this.totalMutualAttraction = totalMutualAttraction;
        sharedPref.edit().putInt("totalMutualAttraction", totalMutualAttraction).apply();
    }

    /**
     * Only stored: no field or getter holds it, and reload does not read it back.
     */
    public void setFullname(String fullname) {
        sharedPref.edit().putString("fullname", fullname).apply();
    }

    /**
     * The account settings test expects 1 here after a complete save.
     */
    public void setIsProfileCompleted(int isProfileCompleted) {
        sharedPref.edit().putInt("isProfileCompleted", isProfileCompleted).apply();
    }
}
