/*
 * Declares the newer endpoints for creating and updating a ClienteModel, looking up CEP and CNPJ
 * data, and validating a dominio. Lookups return RxJava Singles, while the other calls return
 * Calls that the caller executes or enqueues.
 */
package br.com.altavo.hipervendas.retrofit

import br.com.altavo.hipervendas.model.ClienteModel
import br.com.altavo.hipervendas.model.apis.v3.CepResponseV3
import br.com.altavo.hipervendas.model.apis.v3.CnpjResponseV3
import br.com.altavo.hipervendas.model.apis.v3.DominioValidation
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface HiperV3Api {

    @POST("v3.0/entidade")
    fun addEntidade(@Body cliente: ClienteModel): Call<ClienteModel>

    /**
     * Because encoded = true, Retrofit places cep and cnpj in the query unescaped, so callers must
     * pass URL-safe text.
     */
    @GET("v3.0/Cep")
    fun cep(@Query(value = "cep", encoded = true) cep: String): Single<CepResponseV3>

    @GET("v3.0/Cnpj")
    fun cnpj(@Query(value = "cnpj", encoded = true) cnpj: String): Single<CnpjResponseV3>

    @PUT("v3.0/entidade")
    fun updateEntidade(@Body cliente: ClienteModel): Call<ClienteModel>

    /**
     * Here dominio is percent-encoded by Retrofit as usual.
     */
    @GET("v3.0/dominio")
    fun validateDominio(@Query("dominio") dominio: String): Call<DominioValidation>
}
