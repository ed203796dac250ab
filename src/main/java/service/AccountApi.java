/*
 * Retrofit calls that take their full path per call through @Url and the session token as the
 * Authorization header, and answer with a raw Gson JsonObject.
 */
package service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/** The user's calls that answer plain JSON: profile, settings, storing and confirming a payment. */
public interface AccountApi {
    @GET
    Call<JsonObject> get(@Url String path, @Header("Authorization") String token);

    @POST
    Call<JsonObject> post(@Url String path, @Body JsonObject body, @Header("Authorization") String token);
}
