// Stand-in for the core's native screen-block updates (library "common") of
// com.mivilin.joinme.common.api.CommonSharedScreen: a Robolectric shadow. No screen is shared yet, so no
// block update is sent; the viewer job gives it its work.
package com.mivilin.joinme.nativecore;

import android.graphics.Bitmap;

import com.mivilin.joinme.common.api.CommonSharedScreen;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

@Implements(value = CommonSharedScreen.class, isInAndroidSdk = false)
public class ShadowCommonSharedScreen {

    @Implementation protected void startSendingScreenBlockUpdates(int viewId, Bitmap bitmap) {}
    @Implementation protected void startSendingScreenBlockUpdatesBlockBuffer(int viewId, ByteBuffer blockBuffer) {}
}
