/*
 * Bridges Android's Filter to a client that owns a cursor. performFiltering asks the client to run
 * a query for the constraint and packs the cursor and its row count into the results.
 * publishResults then hands that cursor back to the client only when it is non-null and not the
 * one already held. Converting a result to a string is also left to the client.
 */
package com.mivilin.joinme;

import android.database.Cursor;
import android.widget.Filter;

class CursorFilter extends Filter {
    CursorFilterClient client;

    /**
       * <p>The client interface that must be implemented by any class wanting
       * to filter using {@link CursorFilter}.</p>
     */
    interface CursorFilterClient {
        CharSequence convertToString(Cursor cursor);
        Cursor runQuery(CharSequence constraint);
        Cursor getCursor();
        void changeCursor(Cursor cursor);
    }

    CursorFilter(CursorFilterClient client) {
        this.client = client;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // The result value must be a Cursor; any other type throws ClassCastException.
        return client.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = client.runQuery(constraint);

        FilterResults results = new FilterResults();
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            // A null query result reports zero rows, and publishResults then keeps the current
            // cursor.
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = client.getCursor();

        // The identity comparison stops the client from being handed the cursor it already holds.
        if (results.values != null && results.values != oldCursor) {
            client.changeCursor((Cursor) results.values);
        }
    }
}
