/*
 * GETs a list of Tag objects from a per-call URL, appending rev and q as query parameters. rev is
 * always sent, while Retrofit omits q when it is null.
 */
package de.midarel.ipv.rest;

import de.midarel.ipv.rest.model.Tag;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface VorschlagslisteService {

    @GET
    public Call<List<Tag>> getTagList(@Url String url,
                                      @Query("rev") int rev,
                                      @Query("q") String query);

}
