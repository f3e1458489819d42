package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.mivilin.joinme.application.AppRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module, in the place where Glide looks it up by name on first use (the class that
 * Glide's annotation processor would generate). It makes Glide build AppRequestManager instances,
 * which GlideRequests hands out.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return AppRequestManager::new;
    }
}
