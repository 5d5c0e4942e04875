/*
 * Fetches newer tag entries from the VorschlagslisteClient endpoint in the background and merges
 * them into the SendungsEintraege held by the application. doInBackground turns the stored
 * revision into the server's numbering and requests tags after it. It converts the reply, adds
 * each entry to the existing list, stores the new revision and persists the list. onPostExecute
 * then hands the list back to the app on the main thread.
 */
package de.midarel.ipv.tasks;

import android.os.AsyncTask;

import de.midarel.ipv.Verbreitungsapp;
import de.midarel.ipv.beans.SendungEintrag;
import de.midarel.ipv.beans.SendungsEintraege;
import de.midarel.ipv.rest.VorschlagslisteClient;
import de.midarel.ipv.rest.model.Tag;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class SendungRefresher extends AsyncTask<Void, Void, SendungsEintraege> {

    /**
     * Held weakly so a pending task does not keep the application reachable, and each step returns
     * early once it has been collected.
     */
    private final WeakReference<Verbreitungsapp> appRef;
    /**
     * Stored revisions are the server revision plus this offset. For example, a stored 1005
     * requests server revision 5, and a server maximum of 7 is saved as 1007.
     */
    private final int UGC2_VER_OFFSET = 1000;

    public SendungRefresher(Verbreitungsapp app) {
        this.appRef = new WeakReference<>(app);
    }

    @Override
    protected SendungsEintraege doInBackground(Void... voids) {
        Timber.d("start AsyncTask SendungRefresher");
        Verbreitungsapp app = this.appRef.get();
        if (app == null) {
            return null;
        }
        VorschlagslisteClient client =  app.getVorschlagslisteClient();
        if(client == null || client.getUrl() == null || client.getUrl().isEmpty()) {
            return null;
        }
        SendungsEintraege list = app.getSendungen();

        int revision = 0;
        if(list != null){
            revision = list.getRevision();
        }
        // A stored revision of 1000 or less, including no list at all, is sent as 0.
        if(revision > UGC2_VER_OFFSET) {
            revision -= UGC2_VER_OFFSET;
        }else{
            revision = 0;
        }
        Timber.d("SendungRefresher - Ver > %d (Thread %d)", revision, Thread.currentThread().getId());
        Call<List<Tag>> call = client.getService().getTagList(client.getUrl(), revision, "");
        SendungsEintraege result = null;
        try{
            Response<List<Tag>> response = call.execute();
            if(response.isSuccessful()){
                result = generateSendungen(response.body());
            }else if (response.code() == 304) {
                return null;
            }else{
                Timber.w("Response nicht successful %d", response.code());
            }
        }catch (IOException e){
            Timber.e("request '%s' fehlgeschlagen", call.request().url());
        }finally {
            call.cancel();
        }

        // With no stored list, the fetched entries are discarded and null is returned. With a
        // failed or empty reply, the old list is returned unchanged and not persisted.
        if(list != null && result != null && !result.isEmpty()) {
            for(SendungEintrag entry : result.getTags()){
                if(entry != null) {
                    list.addEintrag(entry);
                }
            }
            // The offset is added back so the next run can subtract it again.
            list.setRevision(result.getRevision() + UGC2_VER_OFFSET);
            app.persistSendungsvorschlagliste(list);
        }

        return list;
    }

    /**
     * Uses the highest revisionNo among the tags as the list revision, so tags with 3, 7 and 5
     * give 7 and an empty reply gives 0. A null body yields null, which the caller treats like a
     * failed fetch.
     */
    private SendungsEintraege generateSendungen(List<Tag> response){
        if(response == null) {
            return null;
        }

        SendungsEintraege result = new SendungsEintraege();
        int maxRevision = 0;
        for(Tag item : response){
            result.addEintrag(new SendungEintrag(
                item.id, item.revisionNo, item.text, item.synonyms
            ));
            if(item.revisionNo > maxRevision){
                maxRevision = item.revisionNo;
            }
        }
        result.setRevision(maxRevision);
        return result;
    }

    @Override
    protected void onPostExecute(SendungsEintraege list) {
        Verbreitungsapp app = this.appRef.get();
        if (app != null && list != null) {
            app.setSendungen(list);
        }
    }
}
