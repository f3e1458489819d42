package com.mivilin.joinme.fragment.sharing;

import android.graphics.Bitmap;

/**
 * Calls a SharingView owner uses to lock or unlock the session and to set the bitmap used as the
 * screen frame; SharingFragment implements both.
 */
public interface SharingViewEventHandler {
    void lockSession ( boolean lock );

    void updateScreenFrameSource ( Bitmap content );
}
