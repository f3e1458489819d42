package com.mivilin.joinme;

import java.io.File;
import java.util.List;

public final class z5 {
   public static final z5 a = new z5();

   private z5() {
   }

   /**
    * Wraps produceFile so that a wrong extension fails when the file is first requested; the store
    * uses e6.a_4 and is returned wrapped in y5.
    */
   public final androidx.datastore.core.e<a6> a(o5<a6> handler, List<? extends androidx.datastore.core.c<a6>> migrations, kotlinx.coroutines.n0 scope, kotlin.jvm.functions.Function0<? extends File> produceFile) {
      ca0.e(migrations, "migrations");
      ca0.e(scope, "scope");
      ca0.e(produceFile, "produceFile");
      androidx.datastore.core.e dataStore = androidx.datastore.core.f.a.a(e6.a_4, handler, migrations, scope, new z5$a(produceFile));
      return new y5(dataStore);
   }
}
