/*
 * Builds PedidoController for the Toothpick injector. createInstance resolves the DAO, the API
 * client and the shared-preferences controller from the scope it is given and passes them to the
 * constructor. Both annotation checks return false and getTargetScope returns the incoming scope
 * unchanged, so the factory asks for no scope binding or singleton caching of its own.
 */
package br.com.altavo.hipervendas.controllers;

import toothpick.Factory;
import toothpick.Scope;

public final class PedidoController$$Factory implements Factory<PedidoController> {

  @SuppressWarnings("unchecked")
  @Override public PedidoController createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    br.com.altavo.hipervendas.dao.PedidoDao pedidoDao = targetScope.getInstance(br.com.altavo.hipervendas.dao.PedidoDao.class);
    br.com.altavo.hipervendas.retrofit.HiperV2Api hiperV2Api = targetScope.getInstance(br.com.altavo.hipervendas.retrofit.HiperV2Api.class);
    br.com.altavo.hipervendas.controllers.SharedPreferencesController sharedPreferencesController = targetScope.getInstance(br.com.altavo.hipervendas.controllers.SharedPreferencesController.class);
    return new PedidoController(pedidoDao, hiperV2Api, sharedPreferencesController);
  }

  @Override public boolean hasProvidesSingletonInScopeAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
