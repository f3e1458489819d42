/*
 * Argument types for view actions passed to handleViewAction. Each concrete action carries only a
 * Bundle set through setArgs, and the meaning of the boolean result is left to implementations.
 */
package com.mivilin.joinme;

import android.os.Bundle;
import android.view.View;

public interface ViewActionHandler {
    public abstract class ActionArgs {
        /**
         * Package-private, so code in this package reads the bundle directly; it stays null until
         * setArgs is called.
         */
        Bundle args;

        public void setArgs(Bundle args) {
            this.args = args;
        }
    }

    public final class ReplaceAction extends ActionArgs {
    }

    public final class ShowAction extends ActionArgs {
    }

    public final class HideAction extends ActionArgs {
    }

    public final class DragAction extends ActionArgs {
    }

    public final class CopyAction extends ActionArgs {
    }

    public final class BindAction extends ActionArgs {
    }

    public final class SwipeAction extends ActionArgs {
    }

    boolean handleViewAction(View view, ActionArgs arg);
}
