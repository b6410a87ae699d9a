/*
 * Declares the older endpoints: posting a sales order, and downloading a synchronisation payload.
 */
package br.com.altavo.hipervendas.retrofit

import br.com.altavo.hipervendas.model.apis.v2.PedidoModelV2
import br.com.altavo.hipervendas.model.apis.v2.PedidoResponseV2
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming

interface HiperV2Api {

    @POST("pedido-venda")
    fun addPedido(@Body pedido: PedidoModelV2): Call<PedidoResponseV2>

    @Streaming
    @GET("sincronizacao-pdv/12/2.2/")
    fun sync(): Call<ResponseBody>
}
