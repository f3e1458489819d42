package com.mivilin.joinme;

public final class z60 extends com.google.protobuf.y<z60, z60.a> implements com.google.protobuf.s0 {
   public static final int EXPERIMENT_ID_FIELD_NUMBER = 1;
   private static volatile com.google.protobuf.a1<z60> PARSER;
   private static final z60 DEFAULT_INSTANCE;
   private String experimentId_ = "";

   static {
      z60 defaultInstance = new z60();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.y.registerDefaultInstance(z60.class, defaultInstance);
   }

   private z60() {
   }

   @Override
   protected final Object dynamicMethod(com.google.protobuf.y.f method, Object arg0, Object arg1) {
      switch (method) {
      case NEW_MUTABLE_INSTANCE:
         return new z60();
      case NEW_BUILDER:
         return new z60.a();
      case BUILD_MESSAGE_INFO: {
         Object[] objects = new Object[]{"experimentId_"};
         return com.google.protobuf.y.newMessageInfo(DEFAULT_INSTANCE, "\0\u0001\0\0\u0001\u0001\u0001\0\0\0\u0001\u0208", objects);
      }
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER: {
         com.google.protobuf.a1<z60> parser = PARSER;
         if (parser == null) {
            synchronized (z60.class) {
               parser = PARSER;
               if (parser == null) {
                  parser = new com.google.protobuf.y.b<>(DEFAULT_INSTANCE);
                  PARSER = parser;
               }
            }
         }

         return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED:
         return (byte) 1;
      case SET_MEMOIZED_IS_INITIALIZED:
         return null;
      default:
         throw new UnsupportedOperationException();
      }
   }

   public static final class a extends com.google.protobuf.y.a<z60, z60.a> implements com.google.protobuf.s0 {
      private a() {
         super(z60.DEFAULT_INSTANCE);
      }
   }
}
