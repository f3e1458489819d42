package com.mivilin.joinme;

import android.os.Build;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a platform {@link android.view.accessibility.AccessibilityNodeProvider}
 * whose callbacks are delegated to this object.
 */
public class AccessibilityNodeProviderCompat {
    /**
     * Null below API 16, or when the wrapping constructor is given null.
     */
    private final Object provider;
    /**
     * Creates a new instance; no platform provider is created below API 16.
     */
    public AccessibilityNodeProviderCompat() {
        // Newer levels use the subclass that also overrides findFocus, which
        // AccessibilityNodeProvider offers from API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            provider = new Api19Provider(this);
        } else if (Build.VERSION.SDK_INT >= 16) {
            provider = new Api16Provider(this);
        } else {
            provider = null;
        }
    }

    /**
     * Returns the provider.
     *
     * @return The provider.
     */
    public Object getProvider() {
        return provider;
    }

    /**
     * Creates a new instance wrapping an accessibility node provider.
     *
     * @param provider The provider.
     */
    public AccessibilityNodeProviderCompat(Object provider) {
        // Wraps the given object as is, and no platform provider is created.
        this.provider = provider;
    }

    /**
     * Provider for API 19 and above.
     */
    static class Api19Provider extends Api16Provider {

        Api19Provider(AccessibilityNodeProviderCompat host) {
            super(host);
        }

        @Override
        public AccessibilityNodeInfo findFocus(int focus) {
            // A null from the host means no node has this focus type.
            AccessibilityNodeInfoCompat node = host.findFocus(focus);
            if (node == null) {
                return null;
            }
            return node.unwrap();
        }
    }

    /**
     * Provider for API 16.
     */
    static class Api16Provider extends AccessibilityNodeProvider {
        final AccessibilityNodeProviderCompat host;

        Api16Provider(AccessibilityNodeProviderCompat host) {
            this.host = host;
        }

        @Override
        public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            // A null from the host means there is no view with this virtual id.
            AccessibilityNodeInfoCompat node = host.getNodeById(virtualViewId);
            if (node == null) {
                return null;
            }
            return node.unwrap();
        }

        @Override
        public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
            // A null list is passed through. Otherwise each wrapper is unwrapped, keeping the
            // host's order.
            List<AccessibilityNodeInfoCompat> nodes = host.findNodesByText(text, virtualViewId);
            if (nodes == null) {
                return null;
            }
            List<AccessibilityNodeInfo> infos = new ArrayList<>();
            int nodeCount = nodes.size();
            for (int i = 0; i < nodeCount; i++) {
                infos.add(nodes.get(i).unwrap());
            }
            return infos;
        }

        @Override
        public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            // Delegated unchanged, so the result is whatever the host override returns.
            return host.performAction(virtualViewId, action, arguments);
        }
    }

    /**
     * Gets the node with the given id.
     *
     * @param id The id.
     * @return The node, or <code>null</code> by default.
     */
    public AccessibilityNodeInfoCompat getNodeById(int id) {
        // Subclasses override this and the methods below. The defaults report no nodes and perform
        // no actions.
        return null;
    }

    /**
     * Finds the nodes that match the query.
     *
     * @param query The query.
     * @param id The virtual view id.
     * @return The matching nodes, or <code>null</code> by default.
     */
    public List<AccessibilityNodeInfoCompat> findNodesByText(String query, int id) {
        return null;
    }

    /**
     * Finds the focused node.
     *
     * @param focus The focus type.
     * @return The node, or <code>null</code> by default.
     */
    public AccessibilityNodeInfoCompat findFocus(int focus) {
        return null;
    }

    /**
     * Performs an action on the view with the given id.
     *
     * @param id The id.
     * @param action The action performed.
     * @param arguments Optional action arguments.
     * @return Whether the action was performed; <code>false</code> by default.
     */
    public boolean performAction(int id, int action, Bundle arguments) {
        return false;
    }
}
