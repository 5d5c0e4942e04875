/*
 * Declares one GET call that puts sender and datum into a path relative to the base URL and
 * returns an EpgListeTag.
 */
package de.midarel.ipv.rest;

import de.midarel.ipv.rest.model.EpgListeTag;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface EpgListeService {

    @GET("{sender}/uebersicht/{datum}")
    Call<EpgListeTag> getListe(@Path("sender") String sender, @Path("datum") String datum);

}
