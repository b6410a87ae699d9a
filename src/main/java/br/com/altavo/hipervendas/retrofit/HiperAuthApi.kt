/*
 * Declares three form-encoded POSTs against one OAuth endpoint, told apart by the grant_type
 * field. login and loginSingle send the same fields and differ only in return type: a Retrofit
 * Call or an RxJava Single. refreshLogin is the call TokenRefreshInterceptor runs synchronously to
 * trade a stored refresh token for new credentials.
 */
package br.com.altavo.hipervendas.retrofit

import br.com.altavo.hipervendas.model.apis.v3.LoginResponseV3
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface HiperAuthApi {

    @FormUrlEncoded
    @POST("oauth/authentication")
    fun login(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("dominio") dominio: String,
        @Field("grant_type") grant_type: String = "password",
        @Field("client_id") client_id: String = "YOUR_CLIENT_ID"
    ) : Call<LoginResponseV3>

    @FormUrlEncoded
    @POST("oauth/authentication")
    fun loginSingle(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("dominio") dominio: String,
        @Field("grant_type") grant_type: String = "password",
        @Field("client_id") client_id: String = "YOUR_CLIENT_ID"
    ) : Single<LoginResponseV3>

    @FormUrlEncoded
    @POST("oauth/authentication")
    fun refreshLogin(
        @Field("username") username: String,
        @Field("refresh_token") refresh_token: String,
        @Field("grant_type") grant_type: String = "refresh_token",
        @Field(value = "client_id", encoded = true) client_id: String = "YOUR_CLIENT_ID"
    ) : Call<LoginResponseV3>
}
