// Stand-in for the core's native screen-block updates (library "common") of
// com.mivilin.joinme.common.api.CommonSharedScreen: a Robolectric shadow. The meeting service draws the
// presenter's picture into the bitmap that the app hands over and reports it with invalidateRect.
package com.mivilin.joinme.nativecore;

import android.graphics.Bitmap;

import com.mivilin.joinme.common.api.CommonSharedScreen;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

@Implements(value = CommonSharedScreen.class, isInAndroidSdk = false)
public class ShadowCommonSharedScreen {

    @Implementation
    protected void startSendingScreenBlockUpdates(int viewId, Bitmap bitmap) {
        MeetingCore.get().service.drawScreen(bitmap);
    }

    @Implementation protected void startSendingScreenBlockUpdatesBlockBuffer(int viewId, ByteBuffer blockBuffer) {}
}
