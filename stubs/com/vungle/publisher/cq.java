// Stand-in for Vungle's internal database (obfuscated name "cq", not served). The stand-in caches no
// videos, so every query finds its table empty: a cursor with the asked columns and no rows.
package com.vungle.publisher;

import android.database.Cursor;
import android.database.MatrixCursor;

public class cq {
    public Cursor a(id query) {
        return new MatrixCursor(query.columns != null ? query.columns : new String[0]);
    }
}
