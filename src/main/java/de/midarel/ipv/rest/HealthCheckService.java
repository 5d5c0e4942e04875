/*
 * Issues a GET to whatever URL the caller passes and maps the JSON reply to HealthCheck.
 */
package de.midarel.ipv.rest;

import de.midarel.ipv.rest.model.HealthCheck;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface HealthCheckService {

    @GET
    public Call<HealthCheck> healthCheck(@Url String url);

}
