package com.mivilin.joinme.generic;

import com.mivilin.joinme.MultiSelection;
import com.mivilin.joinme.SelectionController;

/**
 * The older names of the selection types: SelectionMode for ChoiceMode, SelectionListener for
 * SelectionController and Selection for MultiSelection.
 */
public interface SelectableAdapter {

    enum SelectionMode {
        NONE,
        SINGLE,
        MULTI
    }

    interface SelectionListener extends SelectionController {
    }

    interface Selection extends MultiSelection {
    }
}
