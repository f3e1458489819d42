/*
 * Hosts BackgroundPreviewFragment for an image chosen elsewhere and passes on the BG_URI and
 * upload_type extras from the launching intent. The layout and portrait handling are applied on
 * every creation, but the fragment is added only on the first one. After a recreation the fragment
 * manager restores the existing fragment, and the result that fragment sets is returned to whoever
 * started this activity.
 */
package com.mivilin.joinme.personalbg.preview;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mivilin.joinme.R;
import com.mivilin.joinme.ImageUploadType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.util.OrientationUtils;

public class BackgroundPreviewActivity extends AppCompatActivity {
    private static final Logger LOG = LoggerFactory.getLogger(BackgroundPreviewActivity.class);

    private void showPreview() {
        Uri bgUri = Uri.parse(getIntent().getStringExtra("BG_URI"));
        // If the upload_type extra is absent, the value of ImageUploadType.Invalid is used.
        ImageUploadType uploadType = ImageUploadType.Companion.fromValue(getIntent().getIntExtra("upload_type", ImageUploadType.Invalid.getValue()));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, BackgroundPreviewFragment.Companion.newInstance(bgUri, uploadType), BackgroundPreviewFragment.Companion.getTag())
                .commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_container);
        OrientationUtils.lockPortraitIfPhone(this);
        // A non-null saved state means the fragment manager already restores the fragment, so
        // replacing it here would create a new one and drop the restored one.
        if (savedInstanceState == null) {
            showPreview();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LOG.info("onResume called");
    }
}
