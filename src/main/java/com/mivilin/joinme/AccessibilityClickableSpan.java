/*
 * Turns a click on a text span into an accessibility action. Each span keeps a span id, the node
 * that handles the action and the action id. A click makes the node perform that action, with the
 * span id in the arguments.
 */
package com.mivilin.joinme;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilityClickableSpan extends ClickableSpan
{
    private final int spanId;
    private final AccessibilityNodeInfoCompat actionHandler;
    private final int actionId;

    public AccessibilityClickableSpan(int spanId, AccessibilityNodeInfoCompat actionHandler, int actionId)
    {
        super();
        this.spanId = spanId;
        this.actionHandler = actionHandler;
        this.actionId = actionId;
    }

    @Override
    public void onClick(View view)
    {
        Bundle arguments = new Bundle();
        // The handler reads the span id from this key, so the key must match on the receiving
        // side.
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        this.actionHandler.performAction(this.actionId, arguments);
    }
}
