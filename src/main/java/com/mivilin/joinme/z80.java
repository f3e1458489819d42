package com.mivilin.joinme;

class z80 extends y80 {
   /**
    * Always returns the same w80.COROUTINE_SUSPENDED value.
    */
   public static Object c() {
      return w80.COROUTINE_SUSPENDED;
   }
}
