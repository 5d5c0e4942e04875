/*
 * Abstract base for push-token sources: it keeps the listeners that subclasses notify when a token
 * is obtained and persists the token in app-private shared preferences. Subclasses supply the
 * context, the provider name, the token parameter name and how updateToken fetches a token.
 */
package de.midarel.ipv.provider;

import android.content.Context;
import android.content.SharedPreferences;

import de.midarel.ipv.Verbreitungsapp;
import de.midarel.ipv.interfaces.TokenProviderListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * base class for push-token handling
 */
public abstract class TokenProvider {

    /**
     * list of registered listeners
     */
    protected final List<TokenProviderListener> listeners;

    public TokenProvider() {
        // A copy-on-write list lets listeners be added or removed while a notification loop
        // iterates over its own snapshot.
        listeners = new CopyOnWriteArrayList<>();
    }

    public void addListener(TokenProviderListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TokenProviderListener listener) {
        listeners.remove(listener);
    }

    public void removeListeners() {
        listeners.clear();
    }

    public List<TokenProviderListener> getListeners() {
        return listeners;
    }

    protected abstract Context getApplicationContext();

    /**
     * get name of this provider
     */
    public abstract String getProviderName();

    /**
     * get name of the token parameter on the push server
     */
    public abstract String getPushServerTokenName();

    /**
     * update token
     */
    public abstract void updateToken();

    /**
     * loads the push-token from storage
     */
    public synchronized String loadToken() {
        final SharedPreferences storage = getApplicationContext().getSharedPreferences(Verbreitungsapp.class.getSimpleName(), Context.MODE_PRIVATE);
        // Reads the same file and key that storeToken writes; the default is returned when nothing
        // has been stored yet.
        return storage.getString("push_token", "");
    }

    /**
     * stores a push-token in storage
     */
    public synchronized void storeToken(String token) {
        final SharedPreferences preferences = getApplicationContext().getSharedPreferences(Verbreitungsapp.class.getSimpleName(), Context.MODE_PRIVATE);
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.putString("push_token", token);
        editor.apply();
    }

}
