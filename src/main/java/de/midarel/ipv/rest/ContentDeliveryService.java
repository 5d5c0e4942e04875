/*
 * Retrofit endpoint that GETs one document by UUID, relative to the client's base URL, and
 * converts the JSON body into GetBeitragBeitrag.
 */
package de.midarel.ipv.rest;

import de.midarel.ipv.rest.model.GetBeitragBeitrag;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ContentDeliveryService {

    @GET("getDocumentByUuid/{uuid}")
    Call<GetBeitragBeitrag> getDocumentByUuid(@Path("uuid") String uuid);

}
