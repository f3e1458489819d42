/*
 * Mutable state holder whose package-visible fields are set elsewhere; its getters map crosswise,
 * so b() returns c and c() returns b.
 */
package com.mivilin.joinme;

import java.util.ArrayList;
import java.util.List;

public class z9 {
    y9 d;
    int f;
    int g;
    boolean h;
    int i;
    int j;
    int k;
    int l;
    int[] a = null;
    int b = 0;
    int c = 0;
    final List<y9> e = new ArrayList<>();
    int m = -1;
    public int a() { return g; }
    public int b() { return c; }
    public int c() { return b; }
    public int d() { return f; }
}
