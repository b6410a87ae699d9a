/*
 * Sends lead conversions as GET requests with query parameters, returning Completable because only
 * success or failure is observed.
 */
package br.com.altavo.hipervendas.retrofit

import io.reactivex.Completable
import retrofit2.http.GET
import retrofit2.http.Query

interface RDApi {

    @GET("conversions")
    fun lead(
        @Query("email") email: String,
        @Query("identificador") identifier: String? = "lead-hiper-vendas",
        @Query("token_rdstation") token: String? = "YOUR_RDSTATION_TOKEN"
    ) : Completable

    /**
     * The research form adds profile fields and uses a different default identifier, so both kinds
     * share one endpoint.
     */
    @GET("conversions")
    fun leadResearch(
        @Query("email") email: String,
        @Query("ramo") branch: String,
        @Query("nome") name: String,
        @Query("personal_phone") phone: String,
        @Query("state") state: String,
        @Query("city") city: String,
        @Query("identificador") identifier: String? = "deseja-hiper-vendas",
        @Query("token_rdstation") token: String? = "YOUR_RDSTATION_TOKEN"
    ) : Completable
}
