/*
 * As in AccountApi, the path comes per call and the token goes in the Authorization header. page
 * is sent as the page query parameter, and Gson fills the Data_ models with rows and meta.
 */
package service;

import com.dorteren.smartinsta.Model.Data_StoreModel;
import com.dorteren.smartinsta.Model.Data_TransactionsModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;

/** The paged lists: store items and the user's transactions. */
public interface TransactionsApi {
    @GET
    Call<Data_StoreModel> getItems(@Url String path, @Header("Authorization") String token, @Query("page") int page);

    @GET
    Call<Data_TransactionsModel> getTransactions(@Url String path, @Header("Authorization") String token, @Query("page") int page);
}
