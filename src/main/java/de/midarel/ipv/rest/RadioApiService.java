/*
 * Declares a single Retrofit GET that fetches a station's programme list for a date string,
 * resolved against the client's base URL.
 */
package de.midarel.ipv.rest;

import de.midarel.ipv.rest.model.RadioApiProgrammSendung;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface RadioApiService {
    @GET("{welleIdent}/programm/{datestr}")
    Call<List<RadioApiProgrammSendung>> getEpg(@Path("welleIdent")String welleName, @Path("datestr")String forDate);
}
