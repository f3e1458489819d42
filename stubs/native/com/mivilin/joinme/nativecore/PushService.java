// Stand-in for the push registration of the meeting service behind the maker's native core, which can't
// be had: the devices that signed-in accounts register for push messages, each under the service's id for
// it with the messaging token it gave. It answers through the CommonCallback handlers that the real
// library calls, queued by MeetingCore.post. No message is sent from here: the "push" step delivers them.
package com.mivilin.joinme.nativecore;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class PushService {

    private final MeetingCore core;
    /** Device id → the messaging token it registered. */
    private final Map<String, String> tokens = new HashMap<>();
    /** The device id of this device's registration, while it is registered. */
    private String registered;

    PushService(MeetingCore core) {
        this.core = core;
    }

    /** A signed-in account registers this device with a token, under its earlier id if the service knows it. */
    void register(String token, String deviceId) {
        boolean accepted = core.account.registered && !token.isEmpty();
        String id = !accepted ? "" : tokens.containsKey(deviceId) ? deviceId : UUID.randomUUID().toString();
        if (accepted) {
            tokens.put(id, token);
            registered = id;
        }
        core.post(() -> core.callback.opRegisterForRemoteNotificationsWithDeviceTokenCallBackHandler(accepted, id));
    }

    void unregister() {
        boolean removed = registered != null && tokens.remove(registered) != null;
        registered = null;
        core.post(() -> core.callback.opUnregisterForRemoteNotificationsCallBackHandler(removed));
    }
}
