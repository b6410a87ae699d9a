package br.com.altavo.hipervendas;

import toothpick.Factory;
import toothpick.registries.factory.AbstractFactoryRegistry;

/** Toothpick's factory registry for this app (reflection is off): every injectable class of the app and its factory. */
public final class FactoryRegistry extends AbstractFactoryRegistry {

    @SuppressWarnings("unchecked")
    public <T> Factory<T> getFactory(Class<T> clazz) {
        switch (clazz.getName()) {
            case "br.com.altavo.hipervendas.controllers.PedidoController":
                return (Factory<T>) new br.com.altavo.hipervendas.controllers.PedidoController$$Factory();
            case "br.com.altavo.hipervendas.di.provider.CidadeDaoProvider":
                return (Factory<T>) new br.com.altavo.hipervendas.di.provider.CidadeDaoProvider$$Factory();
            case "br.com.altavo.hipervendas.di.provider.ClienteDaoProvider":
                return (Factory<T>) new br.com.altavo.hipervendas.di.provider.ClienteDaoProvider$$Factory();
            case "br.com.altavo.hipervendas.di.provider.CommonOkHttpBuilderProvider":
                return (Factory<T>) new br.com.altavo.hipervendas.di.provider.CommonOkHttpBuilderProvider$$Factory();
            case "br.com.altavo.hipervendas.di.provider.FilialDaoProvider":
                return (Factory<T>) new br.com.altavo.hipervendas.di.provider.FilialDaoProvider$$Factory();
            case "br.com.altavo.hipervendas.di.provider.HiperAuthApiProvider":
                return (Factory<T>) new br.com.altavo.hipervendas.di.provider.HiperAuthApiProvider$$Factory();
            case "br.com.altavo.hipervendas.di.provider.HiperV2ApiProvider":
                return (Factory<T>) new br.com.altavo.hipervendas.di.provider.HiperV2ApiProvider$$Factory();
            case "br.com.altavo.hipervendas.di.provider.HiperV3ApiProvider":
                return (Factory<T>) new br.com.altavo.hipervendas.di.provider.HiperV3ApiProvider$$Factory();
            case "br.com.altavo.hipervendas.di.provider.HttpLoggingProvider":
                return (Factory<T>) new br.com.altavo.hipervendas.di.provider.HttpLoggingProvider$$Factory();
            case "br.com.altavo.hipervendas.di.provider.JobDispatcherProvider":
                return (Factory<T>) new br.com.altavo.hipervendas.di.provider.JobDispatcherProvider$$Factory();
            case "br.com.altavo.hipervendas.di.provider.MoshiProvider":
                return (Factory<T>) new br.com.altavo.hipervendas.di.provider.MoshiProvider$$Factory();
            case "br.com.altavo.hipervendas.di.provider.OkHttpUnsafeProvider":
                return (Factory<T>) new br.com.altavo.hipervendas.di.provider.OkHttpUnsafeProvider$$Factory();
            case "br.com.altavo.hipervendas.di.provider.OkHttpV2Provider":
                return (Factory<T>) new br.com.altavo.hipervendas.di.provider.OkHttpV2Provider$$Factory();
            case "br.com.altavo.hipervendas.di.provider.OkHttpV3Provider":
                return (Factory<T>) new br.com.altavo.hipervendas.di.provider.OkHttpV3Provider$$Factory();
            case "br.com.altavo.hipervendas.di.provider.PedidoDaoProvider":
                return (Factory<T>) new br.com.altavo.hipervendas.di.provider.PedidoDaoProvider$$Factory();
            case "br.com.altavo.hipervendas.di.provider.ProdutoDaoProvider":
                return (Factory<T>) new br.com.altavo.hipervendas.di.provider.ProdutoDaoProvider$$Factory();
            case "br.com.altavo.hipervendas.di.provider.RDApiProvider":
                return (Factory<T>) new br.com.altavo.hipervendas.di.provider.RDApiProvider$$Factory();
            case "br.com.altavo.hipervendas.di.provider.SharedPreferencesControllerProvider":
                return (Factory<T>) new br.com.altavo.hipervendas.di.provider.SharedPreferencesControllerProvider$$Factory();
            case "br.com.altavo.hipervendas.di.provider.TabelaPrecoDaoProvider":
                return (Factory<T>) new br.com.altavo.hipervendas.di.provider.TabelaPrecoDaoProvider$$Factory();
            case "br.com.altavo.hipervendas.di.provider.TokenRefreshInterceptorV2Provider":
                return (Factory<T>) new br.com.altavo.hipervendas.di.provider.TokenRefreshInterceptorV2Provider$$Factory();
            case "br.com.altavo.hipervendas.di.provider.TokenRefreshInterceptorV3Provider":
                return (Factory<T>) new br.com.altavo.hipervendas.di.provider.TokenRefreshInterceptorV3Provider$$Factory();
            case "br.com.altavo.hipervendas.di.provider.UsuarioDaoProvider":
                return (Factory<T>) new br.com.altavo.hipervendas.di.provider.UsuarioDaoProvider$$Factory();
            case "br.com.altavo.hipervendas.helpers.ImageController":
                return (Factory<T>) new br.com.altavo.hipervendas.helpers.ImageControllerFactory();
            case "br.com.altavo.hipervendas.helpers.UsuarioFinder":
                return (Factory<T>) new br.com.altavo.hipervendas.helpers.UsuarioFinder$$Factory();
            case "br.com.altavo.hipervendas.jobs.ClienteApiUpdater":
                return (Factory<T>) new br.com.altavo.hipervendas.jobs.ClienteApiUpdater$$Factory();
            case "br.com.altavo.hipervendas.jobs.DemoFormJob":
                return (Factory<T>) new br.com.altavo.hipervendas.jobs.DemoFormJob$$Factory();
            case "br.com.altavo.hipervendas.jobs.ImageDownloadJob":
                return (Factory<T>) new br.com.altavo.hipervendas.jobs.ImageDownloadJob$$Factory();
            case "br.com.altavo.hipervendas.jobs.ReplicacaoJob":
                return (Factory<T>) new br.com.altavo.hipervendas.jobs.ReplicacaoJob$$Factory();
            case "br.com.altavo.hipervendas.mvvm.clienteadd.ClienteAddViewModel":
                return (Factory<T>) new br.com.altavo.hipervendas.mvvm.clienteadd.ClienteAddViewModel$$Factory();
            case "br.com.altavo.hipervendas.mvvm.demoform.DemoFormViewModel":
                return (Factory<T>) new br.com.altavo.hipervendas.mvvm.demoform.DemoFormViewModel$$Factory();
            case "br.com.altavo.hipervendas.mvvm.frete.FreteViewModel":
                return (Factory<T>) new br.com.altavo.hipervendas.mvvm.frete.FreteViewModel$$Factory();
            case "br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectLojaViewModel":
                return (Factory<T>) new br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectLojaViewModel$$Factory();
            case "br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectTabelaViewModel":
                return (Factory<T>) new br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectTabelaViewModel$$Factory();
            case "br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectTransportadoraViewModel":
                return (Factory<T>) new br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectTransportadoraViewModel$$Factory();
            case "br.com.altavo.hipervendas.mvvm.pedidoshare.PedidoShareImage":
                return (Factory<T>) new br.com.altavo.hipervendas.mvvm.pedidoshare.PedidoShareImage$$Factory();
            case "br.com.altavo.hipervendas.mvvm.pedidoshare.PedidoSharePdf":
                return (Factory<T>) new br.com.altavo.hipervendas.mvvm.pedidoshare.PedidoSharePdf$$Factory();
            case "br.com.altavo.hipervendas.mvvm.pedidoshare.PedidoShareText":
                return (Factory<T>) new br.com.altavo.hipervendas.mvvm.pedidoshare.PedidoShareText$$Factory();
            case "br.com.altavo.hipervendas.mvvm.refreshtoken.RefreshTokenViewModel":
                return (Factory<T>) new br.com.altavo.hipervendas.mvvm.refreshtoken.RefreshTokenViewModel$$Factory();
            case "br.com.altavo.hipervendas.mvvm.pedidoshareselector.ShareSelectorViewModel":
                return (Factory<T>) new br.com.altavo.hipervendas.mvvm.pedidoshareselector.ShareSelectorViewModel$$Factory();
            case "br.com.altavo.hipervendas.retrofit.TokenRefreshInterceptorRequestUpdaterV2":
                return (Factory<T>) new br.com.altavo.hipervendas.retrofit.TokenRefreshInterceptorRequestUpdaterV2$$Factory();
            case "br.com.altavo.hipervendas.retrofit.TokenRefreshInterceptorRequestUpdaterV3":
                return (Factory<T>) new br.com.altavo.hipervendas.retrofit.TokenRefreshInterceptorRequestUpdaterV3$$Factory();
            default:
                return getFactoryInChildrenRegistries(clazz);
        }
    }
}
