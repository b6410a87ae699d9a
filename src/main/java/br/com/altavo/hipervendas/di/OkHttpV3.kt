/*
 * Runtime-retained qualifier that selects the V3 client, updater and interceptor bindings.
 */
package br.com.altavo.hipervendas.di

import javax.inject.Qualifier

@Qualifier
@kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
annotation class OkHttpV3
