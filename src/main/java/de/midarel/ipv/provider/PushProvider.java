package de.midarel.ipv.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import de.midarel.ipv.Verbreitungsapp;
import de.midarel.ipv.interfaces.PushProviderListener;
import de.midarel.ipv.interfaces.TokenProviderListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import timber.log.Timber;

/**
 * Class to register and unregister push tokens on the push server
 */
public class PushProvider implements TokenProviderListener {

    private final static boolean dev_mode = false;

    /**
     * Verbreitungsapp
     */
    private final Verbreitungsapp app;

    /**
     * if true we auto register an token on the server
     */
    private boolean autoRegister = false;

    /**
     * if true we are already registered on server
     */
    private boolean registered = false;

    /**
     * List of Listeners
     */
    private final List<PushProviderListener> listeners;

    /**
     * type of this token provider
     */
    private final String providerName;

    /**
     * this is the token name
     * registrationId at adm service
     */
    private final String tokenName;

    /**
     * we use on OkHttpClient to send messages to server
     */
    private final OkHttpClient httpClient;

    public PushProvider(Verbreitungsapp app, TokenProvider provider) {
        this.app = app;
        // CopyOnWriteArrayList lets the OkHttp callback threads and the AsyncTask loop over
        // listeners while others add or remove them. Each loop sees a snapshot.
        listeners = new CopyOnWriteArrayList<>();
        providerName = provider.getProviderName();
        tokenName = provider.getPushServerTokenName();
        // From here on, token updates from the provider arrive in tokenUpdated. Provider name and
        // token field name are read once, so later changes in the provider are not seen.
        provider.addListener(this);
        // init OkHttpClient
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.SECONDS)
                .readTimeout(4, TimeUnit.SECONDS)
                .writeTimeout(4, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .build();
    }

    public boolean isAutoRegister() {
        return autoRegister;
    }

    public void setAutoRegister(boolean autoRegister) {
        this.autoRegister = autoRegister;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    protected OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * listener handling
     */
    public void addListener(PushProviderListener listener) {
        listeners.add(listener);
    }

    /**
     * listener handling
     */
    public void removeListener(PushProviderListener listener) {
        listeners.remove(listener);
    }

    /**
     * listener handling
     */
    public void clearListeners() {
        listeners.clear();
    }

    public String getTokenName() {
        return tokenName;
    }

    /**
     * get list of listeners
     */
    public List<PushProviderListener> getListeners() {
        return listeners;
    }

    /**
     * check if the firebase classes are available
     */
    public static boolean checkFirebaseServices() {
        // A reflective lookup needs no compile-time link to Firebase. It returns false when the
        // class is absent.
        boolean result = false;
        try {
            Class.forName("com.google.firebase.iid.FirebaseInstanceId");
            result = true;
        } catch (ClassNotFoundException e) {
            // no-op
        }
        return result;
    }

    /**
     * store the status of push-service.
     * on pushRegistration we call this with true on an unregister we call this with false and deactivate do disable push for next
     * app-launch
     */
    public static void setPushAllowed(Context context, boolean status, boolean deact) {
        // Only true clears push_deactivated. False with deact=false leaves an earlier deactivation
        // flag as it was. apply() writes asynchronously.
        Timber.d("PushTokenSetActive status=%s deact=%s", status, deact);
        SharedPreferences.Editor editor = context.getSharedPreferences(Verbreitungsapp.class.getSimpleName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean("push_active", status);
        if (!status) {
            // on active = false we need to know if we need to reenable push on app-launch
            if (deact) {
                editor.putBoolean("push_deactivated", true);
            }
        } else {
            // on active = true we disable the "userDeactivated" flag
            editor.remove("push_deactivated");
        }
        editor.apply();
    }

    /**
     * check if push-service is allowed
     */
    public static boolean isPushAllowed(Context context) {
        // get values from sharedpreferences
        SharedPreferences preferences = context.getSharedPreferences(Verbreitungsapp.class.getSimpleName(), Context.MODE_PRIVATE);
        // we need the "push_active" true and "userDeactivated" must not be true
        return preferences.getBoolean("push_active", true) && !preferences.contains("push_deactivated");
    }

    /**
     * on token updates (automatic or manual) the result is checked in here
     */
    @Override
    public void tokenUpdated(String token) {
        // An empty token is not rejected here. It is stored locally, but the server calls drop it.
        if (token == null) {
            return;
        }
        String current = app.getPushToken();
        // we have a token? lets look if we need to deal with it
        if (current != null) {
            // Equal tokens only re-register when the server has not validated the token and
            // autoRegister is on. Different tokens update the server regardless of autoRegister.
            // The new token is then stored at once, before the async update has finished.
            if (token.contentEquals(current)) {
                // we have same tokens but if the server didnt saved it we do it now
                if (!app.isPushTokenValidatedServer() && autoRegister) {
                    registerPushTokenOnServer(token);
                }
            } else {
                // we have different tokens so lets update the server (remove old token and add new one)
                updatePushTokenOnServer(current, token);
                // and finally store token local
                app.storePushToken(token);
            }
        } else {
            // we register the new Token on rest server if auto register is on
            if (autoRegister) {
                // The token is stored locally even when autoRegister is off, so a later same-token
                // update can register it.
                registerPushTokenOnServer(token);
            }
            // and finally store token local
            app.storePushToken(token);
        }
    }

    /**
     * store push token on server for this user. register user with token on server
     */
    public void registerPushTokenOnServer(String token) {
        // A null or empty token sends no request and notifies no listener.
        if (token == null || token.isEmpty()) {
            return;
        }
        Timber.d("registerPushTokenOnServer %s", token);
        // build formbody to send with post request
        FormBody formBody = new FormBody.Builder(Charset.forName("UTF-8"))
                .add(tokenName, token)
                .build();
        // create request and post body
        Request request = new Request.Builder()
                .url(getMessageServiceRegisterUrl())
                .post(formBody)
                .build();

        // The callbacks run on OkHttp's background threads, so listeners are called off the main
        // thread.
        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure leaves the stored push flags as they were, unlike onResponse.
                setRegistered(false);
                for (PushProviderListener listener : listeners) {
                    listener.pushRegistered(false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean success = false;
                try (ResponseBody responseBody = response.body()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx code is thrown so that the catch logs it and finally reports
                        // false.
                        throw new IOException("OkHttp Unexpected code " + response);
                    }
                    // success only when we get ok from server
                    if (responseBody != null) {
                        String res = responseBody.string();
                        // The body must be exactly "ok", ignoring case. For example, "ok\n" or "OK
                        // " counts as failure.
                        success = res.equalsIgnoreCase("ok");
                        Timber.d("registerPushTokenOnServer %s", res);
                    }
                } catch (IOException e) {
                    Timber.d(e, "IOException");
                } finally {
                    setRegistered(success);
                    // Every response, failed ones included, writes push_active = success, so a
                    // rejected registration makes isPushAllowed return false. deact=false keeps an
                    // existing push_deactivated flag.
                    setPushAllowed(app.getApplicationContext(), success, false);
                    for (PushProviderListener listener : listeners) {
                        listener.pushRegistered(success);
                    }
                }
            }
        });
    }

    /**
     * reregister pushToken on server for this user. unregister tokens from server (remove + add new one)
     */
    public void updatePushTokenOnServer(String oldToken, String newToken) {
        // Both tokens are required. Otherwise nothing is sent and listeners are not notified.
        if (oldToken == null || oldToken.isEmpty()
                || newToken == null || newToken.isEmpty()) {
            return;
        }
        // build update token async
        new UpdatePushTokenTask(this, oldToken, newToken).execute();
    }

    /**
     * remove our pushToken from server. unregister user (from server)
     */
    public void removePushTokenFromServer() {
        // get current token
        String token = app.getPushToken();
        // The currently stored token is unregistered. Without one, no request is made and no
        // listener is called.
        if (token == null || token.isEmpty()) {
            return;
        }
        Timber.d("removePushTokenFromServer %s", token);
        // build formbody to send with post request
        FormBody formBody = new FormBody.Builder(Charset.forName("UTF-8"))
                .add(tokenName, token)
                .build();
        // create request and post body
        Request request = new Request.Builder()
                .url(getMessageServiceUnregisterUrl())
                .post(formBody)
                .build();
        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // On network failure, registered and the stored flags stay unchanged.
                for (PushProviderListener listener : listeners) {
                    listener.pushUnregistered(false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                boolean success = false;
                try (ResponseBody responseBody = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("OkHttp Unexpected code " + response);
                    }
                    // success when no error is received
                    if (responseBody != null) {
                        String res = responseBody.string();
                        // Any 2xx response with a body counts as success. Its content is not
                        // checked.
                        success = true;
                        Timber.d("removePushTokenFromServer %s", res);
                    }
                } finally {
                    // A non-2xx code skips this block, and listeners still get false from finally.
                    if (success) {
                        // remove from local storage on success
                        setRegistered(false);
                        // deact=true sets push_deactivated. isPushAllowed then stays false until a
                        // later successful register clears it.
                        setPushAllowed(app.getApplicationContext(), false, true);
                    }
                    for (PushProviderListener listener : listeners) {
                        listener.pushUnregistered(success);
                    }
                }
            }
        });
    }

    /**
     * gets base-url of the push server from config and make full url
     */
    private String getMessageServiceBaseUrl() {
        // No separator is inserted. A configured "base/" with providerName "adm" gives "base/adm",
        // and then "base/adm/register".
        StringBuilder messageServiceUrl = new StringBuilder(app.getConfig().getPushNotificationServer());
        messageServiceUrl.append(providerName);
        Timber.v("push-service-url: %s", messageServiceUrl);
        return messageServiceUrl.toString();
    }

    /**
     * make full url for registration on messages-service
     */
    private String getMessageServiceRegisterUrl() {
        return getMessageServiceBaseUrl() + "/register";
    }

    /**
     * make full url for unregistration on messages-service
     */
    private String getMessageServiceUnregisterUrl() {
        return getMessageServiceBaseUrl() + "/unregister";
    }

    /**
     * AsyncTask to update our push-token on server
     */
    private static class UpdatePushTokenTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * A weak reference keeps a pending task from holding the provider alive. If the provider
         * is gone, the task sends nothing and notifies no one.
         */
        private final WeakReference<PushProvider> providerReference;

        private final String oldToken;

        private final String token;

        public UpdatePushTokenTask(PushProvider provider, String oldToken, String token) {
            providerReference = new WeakReference<>(provider);
            this.oldToken = oldToken;
            this.token = token;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Timber.d("start AsyncTask UpdatePushTokenTask");

            PushProvider provider = providerReference.get();
            if (provider == null) {
                return false;
            }

            // Equal tokens skip the unregister step and only register again.
            if (!oldToken.contentEquals(token)) {
                // unregister old token on server
                Timber.d("UpdateTokenTask.unregister %s", oldToken);
                FormBody formBodyUnregister = new FormBody.Builder(Charset.forName("UTF-8"))
                        .add(provider.getTokenName(), oldToken)
                        .build();
                // create request and post body
                Request requestUnregister = new Request.Builder()
                        .url(provider.getMessageServiceUnregisterUrl())
                        .post(formBodyUnregister)
                        .build();
                // execute() blocks, which is allowed in doInBackground. An unregister failure or
                // non-2xx code is only logged, and registration goes ahead anyway.
                try (Response response = provider.getHttpClient().newCall(requestUnregister).execute()) {
                    if (response.isSuccessful()) {
                        try (ResponseBody responseBody = response.body()) {
                            if (responseBody != null) {
                                String res = responseBody.string();
                                Timber.d("UpdateTokenTask.unregister -> %s", res);
                            }
                        }
                    }
                } catch (IOException e) {
                    Timber.e(e);
                }
            }

            // register new Token
            Timber.d("UpdateTokenTask.register %s", token);
            FormBody formBodyRegister = new FormBody.Builder(Charset.forName("UTF-8"))
                    .add(provider.getTokenName(), token)
                    .build();
            // create request and post body
            Request requestRegister = new Request.Builder()
                    .url(provider.getMessageServiceRegisterUrl())
                    .post(formBodyRegister)
                    .build();
            boolean success = false;
            // The same "ok" rule as registerPushTokenOnServer applies. Unlike that method, no push
            // flags are written here.
            try (Response response = provider.getHttpClient().newCall(requestRegister).execute();) {
                if (response.isSuccessful()) {
                    try (ResponseBody responseBody = response.body()) {
                        // success only when we get ok from server
                        if (responseBody != null) {
                            String res = responseBody.string();
                            success = res.equalsIgnoreCase("ok");
                            Timber.d("UpdateTokenTask.register -> %s", res);
                        }
                    }
                }
            } catch (IOException e) {
                Timber.e(e);
            } finally {
                // we register our boolean state found
                provider.setRegistered(success);
                // and the complete Listeneners
                for (PushProviderListener listener : provider.getListeners()) {
                    listener.pushRegistered(success);
                }
            }
            // The result is true whenever the provider still exists. The outcome reaches callers
            // only through listeners.
            return true;
        }
    }
}
