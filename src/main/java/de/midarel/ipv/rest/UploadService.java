/*
 * Sends one multipart POST carrying a single MultipartBody.Part to a per-call URL and parses the
 * JSON reply into UploadResponse. The part must carry its own name and headers, since @Part has no
 * name here.
 */
package de.midarel.ipv.rest;

import de.midarel.ipv.rest.model.UploadResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface UploadService {

    @Multipart
    @POST
    public Call<UploadResponse> upload(@Url String url, @Part MultipartBody.Part part);

}
