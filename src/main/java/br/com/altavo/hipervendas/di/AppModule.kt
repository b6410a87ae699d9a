/*
 * Registers the application's Toothpick bindings in a module built on the Smoothie application
 * module, and wires every binding as soon as the module is constructed. HTTP clients come in three
 * forms: an unnamed default, and two named by the OkHttpV2 and OkHttpV3 qualifiers. Each named
 * client is paired with a request updater and a token refresh interceptor under the same name, so
 * a consumer asking for one qualifier gets a matching set. Every DAO, the three Hiper APIs, Moshi,
 * the logging interceptor, the job dispatcher and the preferences controller are marked
 * providesSingletonInScope, so the scope holding this module builds each once and reuses it. The
 * clients, builder, interceptors, updaters and RDApi carry no such marker.
 */
package br.com.altavo.hipervendas.di

import android.app.Application

import br.com.altavo.hipervendas.controllers.SharedPreferencesController
import br.com.altavo.hipervendas.dao.CidadeDao
import br.com.altavo.hipervendas.dao.ClienteDao
import br.com.altavo.hipervendas.dao.FilialDao
import br.com.altavo.hipervendas.dao.PedidoDao
import br.com.altavo.hipervendas.dao.ProdutoDao
import br.com.altavo.hipervendas.dao.TabelaPrecoDao
import br.com.altavo.hipervendas.dao.UsuarioDao
import br.com.altavo.hipervendas.di.provider.CidadeDaoProvider
import br.com.altavo.hipervendas.di.provider.ClienteDaoProvider
import br.com.altavo.hipervendas.di.provider.CommonOkHttpBuilderProvider
import br.com.altavo.hipervendas.di.provider.FilialDaoProvider
import br.com.altavo.hipervendas.di.provider.HiperAuthApiProvider
import br.com.altavo.hipervendas.di.provider.HiperV2ApiProvider
import br.com.altavo.hipervendas.di.provider.HiperV3ApiProvider
import br.com.altavo.hipervendas.di.provider.HttpLoggingProvider
import br.com.altavo.hipervendas.di.provider.JobDispatcherProvider
import br.com.altavo.hipervendas.di.provider.MoshiProvider
import br.com.altavo.hipervendas.di.provider.OkHttpUnsafeProvider
import br.com.altavo.hipervendas.di.provider.OkHttpV2Provider
import br.com.altavo.hipervendas.di.provider.OkHttpV3Provider
import br.com.altavo.hipervendas.di.provider.PedidoDaoProvider
import br.com.altavo.hipervendas.di.provider.ProdutoDaoProvider
import br.com.altavo.hipervendas.di.provider.RDApiProvider
import br.com.altavo.hipervendas.di.provider.SharedPreferencesControllerProvider
import br.com.altavo.hipervendas.di.provider.TabelaPrecoDaoProvider
import br.com.altavo.hipervendas.di.provider.TokenRefreshInterceptorV2Provider
import br.com.altavo.hipervendas.di.provider.TokenRefreshInterceptorV3Provider
import br.com.altavo.hipervendas.di.provider.UsuarioDaoProvider
import br.com.altavo.hipervendas.retrofit.HiperAuthApi
import br.com.altavo.hipervendas.retrofit.HiperV2Api
import br.com.altavo.hipervendas.retrofit.HiperV3Api
import br.com.altavo.hipervendas.retrofit.RDApi
import br.com.altavo.hipervendas.retrofit.TokenRefreshInterceptor
import br.com.altavo.hipervendas.retrofit.TokenRefreshInterceptorRequestUpdater
import br.com.altavo.hipervendas.retrofit.TokenRefreshInterceptorRequestUpdaterV2
import br.com.altavo.hipervendas.retrofit.TokenRefreshInterceptorRequestUpdaterV3

import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.squareup.moshi.Moshi

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import toothpick.smoothie.module.SmoothieApplicationModule

/**
 * The Application passed in both seeds the Smoothie base module and is rebound below as an
 * injectable instance.
 */
class AppModule constructor(application: Application) :
    SmoothieApplicationModule(application) {

    /**
     * Because the binding happens in init, the module is fully populated before any scope can
     * install it, and no separate setup call is needed.
     */
    init {
        setupBinds(application)
    }

    private fun setupBinds(application: Application) {
        // Binds this exact Application instance, which the DAO provider factories request in order
        // to reach the database helper.
        bind(Application::class.java).toInstance(application)
        // Requests for an OkHttpClient with no qualifier resolve here rather than to the V2 or V3
        // providers. HiperAuthApiProvider$$Factory makes one such request.
        bind(OkHttpClient::class.java).toProvider(OkHttpUnsafeProvider::class.java)
        // The qualifier annotation class serves as the binding name, so an injection point must
        // carry @OkHttpV2 or @OkHttpV3 to get these clients instead of the default.
        bind(OkHttpClient::class.java).withName(OkHttpV2::class.java)
            .toProvider(OkHttpV2Provider::class.java)
        bind(OkHttpClient::class.java).withName(OkHttpV3::class.java)
            .toProvider(OkHttpV3Provider::class.java)

        // The same TokenRefreshInterceptorRequestUpdater interface resolves to the V2 or the V3
        // implementation, depending on the qualifier used.
        bind(TokenRefreshInterceptorRequestUpdater::class.java).withName(OkHttpV2::class.java)
            .to(TokenRefreshInterceptorRequestUpdaterV2::class.java)
        bind(TokenRefreshInterceptorRequestUpdater::class.java).withName(OkHttpV3::class.java)
            .to(TokenRefreshInterceptorRequestUpdaterV3::class.java)

        // Interceptors are also bound per qualifier, so each API version's client can get its own
        // refresh logic. Neither is a singleton, so each injection calls its provider again.
        bind(TokenRefreshInterceptor::class.java).withName(OkHttpV2::class.java)
            .toProvider(TokenRefreshInterceptorV2Provider::class.java)
        bind(TokenRefreshInterceptor::class.java).withName(OkHttpV3::class.java)
            .toProvider(TokenRefreshInterceptorV3Provider::class.java)

        // Each injection gets a new builder with the shared timeouts and logging, so callers can
        // customise it without affecting one another.
        bind(OkHttpClient.Builder::class.java).toProvider(CommonOkHttpBuilderProvider::class.java)
        // The logging interceptor is shared, so every builder from the line above adds the same
        // instance.
        bind(HttpLoggingInterceptor::class.java).toProvider(HttpLoggingProvider::class.java)
            .providesSingletonInScope()
        // Unlike the Hiper APIs below, this binding has no singleton marker, so RDApiProvider runs
        // on each injection.
        bind(RDApi::class.java).toProvider(RDApiProvider::class.java)
        bind(Moshi::class.java).toProvider(MoshiProvider::class.java).providesSingletonInScope()
        bind(CidadeDao::class.java).toProvider(CidadeDaoProvider::class.java).providesSingletonInScope()
        bind(ClienteDao::class.java).toProvider(ClienteDaoProvider::class.java).providesSingletonInScope()
        bind(ProdutoDao::class.java).toProvider(ProdutoDaoProvider::class.java).providesSingletonInScope()
        bind(FilialDao::class.java).toProvider(FilialDaoProvider::class.java).providesSingletonInScope()
        bind(UsuarioDao::class.java).toProvider(UsuarioDaoProvider::class.java).providesSingletonInScope()
        bind(PedidoDao::class.java).toProvider(PedidoDaoProvider::class.java).providesSingletonInScope()

        // HiperAuthApiProvider$$Factory targets the root scope and injects the unqualified
        // OkHttpClient, so the auth API uses the default client, not a V2 or V3 client.
        bind(HiperAuthApi::class.java).toProvider(HiperAuthApiProvider::class.java).providesSingletonInScope()
        bind(HiperV2Api::class.java).toProvider(HiperV2ApiProvider::class.java).providesSingletonInScope()
        bind(HiperV3Api::class.java).toProvider(HiperV3ApiProvider::class.java).providesSingletonInScope()

        bind(TabelaPrecoDao::class.java).toProvider(TabelaPrecoDaoProvider::class.java).providesSingletonInScope()

        // One job dispatcher per scope, shared by whatever schedules background work through
        // injection.
        bind(FirebaseJobDispatcher::class.java).toProvider(JobDispatcherProvider::class.java)
            .providesSingletonInScope()

        // Preferences access is shared per scope, so every injected consumer reads and writes
        // through the same controller.
        bind(SharedPreferencesController::class.java).toProvider(SharedPreferencesControllerProvider::class.java).providesSingletonInScope()
    }
}
