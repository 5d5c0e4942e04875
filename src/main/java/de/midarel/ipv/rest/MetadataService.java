/*
 * POSTs a Metadata object, serialised to JSON by the Gson converter, to the URL given on each call
 * and parses the reply as MetadataResponse.
 */
package de.midarel.ipv.rest;

import de.midarel.ipv.rest.model.Metadata;
import de.midarel.ipv.rest.model.MetadataResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface MetadataService {

    @POST
    public Call<MetadataResponse> metadataSave(@Url String url, @Body Metadata metadata);

}
