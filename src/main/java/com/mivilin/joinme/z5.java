/*
 * Builds a Preferences DataStore through the singleton a: the caller supplies the corruption
 * handler, migrations, coroutine scope and file supplier, DataStoreFactory does the construction
 * with PreferencesSerializer, and the file supplier is passed on only inside z5$a, so its check
 * runs when the store asks for the file.
 */
package com.mivilin.joinme;

import androidx.datastore.core.DataMigration;
import androidx.datastore.core.DataStore;
import androidx.datastore.core.DataStoreFactory;
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler;
import androidx.datastore.preferences.core.PreferenceDataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesSerializer;
import java.io.File;
import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class z5 {
   /**
    * The only instance, since the constructor is private.
    */
   public static final z5 a = new z5();

   private z5() {
   }

   /**
    * Wraps produceFile so that a wrong extension fails when the file is first requested; the store
    * uses PreferencesSerializer.INSTANCE and is returned wrapped in PreferenceDataStore.
    */
   public final DataStore<Preferences> a(ReplaceFileCorruptionHandler<Preferences> handler, List<? extends DataMigration<Preferences>> migrations, CoroutineScope scope, Function0<? extends File> produceFile) {
      // handler is the one argument not null-checked here; the other three throw if null.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(migrations, "migrations");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "scope");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(produceFile, "produceFile");
      DataStore<Preferences> dataStore = DataStoreFactory.INSTANCE.create(PreferencesSerializer.INSTANCE, handler, migrations, scope, new z5$a(produceFile));
      return new PreferenceDataStore(dataStore);
   }
}
