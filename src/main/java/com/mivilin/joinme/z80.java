/*
 * Returns the Kotlin COROUTINE_SUSPENDED marker that signals a suspended call.
 */
package com.mivilin.joinme;

class z80 {
   public static Object c() {
      return kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
   }
}
