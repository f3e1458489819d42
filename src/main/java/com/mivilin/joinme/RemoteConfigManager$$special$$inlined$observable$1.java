/*
 * Observable holder for the activation flag that starts at the value given to its constructor and
 * keeps a link to its RemoteConfigManager so it can reach the broadcast manager.
 */
package com.mivilin.joinme;

import kotlin.jvm.internal.Intrinsics;

public final class RemoteConfigManager$$special$$inlined$observable$1 extends ObservableProperty {
    final RemoteConfigManager manager;

    public RemoteConfigManager$$special$$inlined$observable$1(Object initialValue, RemoteConfigManager manager) {
        super(initialValue);
        this.manager = manager;
    }

    // Announces every write of the activation flag
    @Override
    protected void c(KProperty property, Object oldValue, Object newValue) {
        Intrinsics.checkNotNullParameter(property, "property");
        manager.getBroadcastManager().broadcast("remoteConfigActivatedChanged");
    }
}
