/*
 * Runs health checks on its own looper thread and reports each result through a Callback. After
 * start(), prepareHandler must attach the worker Handler to this thread's looper before queueCheck
 * or cancelCheck is used. queueCheck posts a message whose id combines a fixed base with a counter
 * and whose payload is the delay. Handling that message calls the health-check endpoint
 * synchronously at most once per minute and passes the outcome and the delay to the callback.
 */
package de.midarel.ipv.tasks;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.gson.JsonSyntaxException;

import de.midarel.ipv.Verbreitungsapp;
import de.midarel.ipv.rest.HealthCheckClient;
import de.midarel.ipv.rest.ResponseUtils;
import de.midarel.ipv.rest.model.HealthCheck;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class HealthCheckThread extends HandlerThread {
    private static final String TAG = HealthCheckThread.class.getSimpleName();
    private final Verbreitungsapp app;
    private Handler mWorkerHandler;
    private Callback mCallback;
    /**
     * OR-ed with the counter, this gives 0x33440001 for the first queued check and 0x33440002 for
     * the second.
     */
    private int msgidBase = 0x33440000;
    private int msgid = 0;
    /**
     * Set after every attempted request, whether it succeeded or not, and read on the looper
     * thread for the one-minute throttle.
     */
    private long lastHealthCheck;

    public HealthCheckThread(Verbreitungsapp app, Callback callback) {
        super(TAG);
        this.app = app;
        this.mCallback = callback;
    }

    public int queueCheck(long delayMillis){
        int newMsgId = this.msgidBase | ++this.msgid;
        // The delay is boxed into the message's obj so that handleMessage can hand it back to the
        // callback.
        Message msg = this.mWorkerHandler.obtainMessage(newMsgId, delayMillis);
        final Message copyMsg = new Message();
        copyMsg.copyFrom(msg);
        // sollen wir einen verzögerten Check loslassen
        if(delayMillis > 0) {
            this.mWorkerHandler.sendMessageDelayed(copyMsg, delayMillis);
        }else{
            this.mWorkerHandler.sendMessage(copyMsg);
        }
        return newMsgId;
    }

    /**
     * Removes only the most recently queued check, so checks queued earlier stay pending.
     */
    public void cancelCheck(){
        this.mWorkerHandler.removeMessages(this.msgidBase | this.msgid);
    }

    public void cancelCheck(int msgid){
        this.mWorkerHandler.removeMessages(msgid);
    }

    @SuppressWarnings("WeakerAccess")
    public void prepareHandler(){
        // getLooper waits until the started thread has its looper and returns null if the thread
        // was never started, so this call belongs after start().
        this.mWorkerHandler = new Handler(this.getLooper(), new Handler.Callback(){
            @Override
            public boolean handleMessage(Message msg) {
                Long delay = (Long)msg.obj;

                // For example, with the last check at 100000 ms, a message handled at 150000 ms is
                // skipped because 150000 is not above 160000. Skipped messages never reach the
                // callback.
                if(System.currentTimeMillis() > (lastHealthCheck + (60L * 1000L))){
                    Timber.d("HealthCheckThread Processing on Thread #%d", Thread.currentThread().getId());
                    handleHealthCheck(delay);
                }
                // Also clears any other message still pending under this id before returning.
                mWorkerHandler.removeMessages(msg.what);
                return true;
            }
        });
    }

    private void handleHealthCheck(long delay) {
        HealthCheckClient client = app.getHealthCheckClient();
        boolean success = false;
        // Without a client or URL no request is made, lastHealthCheck stays unchanged, and the
        // callback still receives success false.
        if(client != null && client.getUrl() != null && !client.getUrl().isEmpty()){
            Call<HealthCheck> call = client.getService().healthCheck(client.getUrl());
            try{
                Response<HealthCheck> response = call.execute();
                if(response.isSuccessful()){
                    success = true;
                }else{
                    Timber.w("Response nicht successful %d", response.code());
                }
            }catch (IOException | IllegalStateException | JsonSyntaxException e){
                ResponseUtils.logFailure(call, e);
            }finally {
                // Kept in finally so that a failed or throwing request also starts the one-minute
                // wait.
                this.lastHealthCheck = System.currentTimeMillis();
                call.cancel();
            }
        }
        if(this.mCallback != null) {
            this.mCallback.onHealthCheck(success, delay);
        }
    }

    /**
     * Runs on this health-check thread, not the main thread, so UI work in an implementation needs
     * its own hand-off.
     */
    public interface Callback {
        void onHealthCheck(boolean success, long lastDelay);
    }

}
