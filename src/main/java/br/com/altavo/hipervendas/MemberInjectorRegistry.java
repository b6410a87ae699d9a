package br.com.altavo.hipervendas;

import toothpick.MemberInjector;
import toothpick.registries.memberinjector.AbstractMemberInjectorRegistry;

/** Toothpick's member injector registry for this app (reflection is off): every class with injected fields and its injector. */
public final class MemberInjectorRegistry extends AbstractMemberInjectorRegistry {

    @SuppressWarnings("unchecked")
    public <T> MemberInjector<T> getMemberInjector(Class<T> clazz) {
        switch (clazz.getName()) {
            case "br.com.altavo.hipervendas.dao.ClienteDao":
                return (MemberInjector<T>) new br.com.altavo.hipervendas.dao.ClienteDao$$MemberInjector();
            case "br.com.altavo.hipervendas.jobs.DemoFormJob":
                return (MemberInjector<T>) new br.com.altavo.hipervendas.jobs.DemoFormJob$$MemberInjector();
            case "br.com.altavo.hipervendas.jobs.ImageDownloadJob":
                return (MemberInjector<T>) new br.com.altavo.hipervendas.jobs.ImageDownloadJob$$MemberInjector();
            case "br.com.altavo.hipervendas.jobs.ReplicacaoJob":
                return (MemberInjector<T>) new br.com.altavo.hipervendas.jobs.ReplicacaoJob$$MemberInjector();
            default:
                return getMemberInjectorInChildrenRegistries(clazz);
        }
    }
}
