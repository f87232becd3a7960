// Stand-in for Vungle's internal query description (obfuscated name "id", not served): table,
// columns, selection, its arguments and order, made by the builder id.a_2 that VungleDB fills.
package com.vungle.publisher;

public class id {
    final String table;
    final String[] columns;
    final String selection;
    final String[] selectionArgs;
    final String orderBy;

    id(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        this.table = table;
        this.columns = columns;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.orderBy = orderBy;
    }

    public static class a_2 {
        public String a;
        public String[] b;
        public String c;
        public String[] d;
        public String g;

        public a_2() {
        }

        public id a() {
            return new id(a, b, c, d, g);
        }
    }
}
