package com.mivilin.joinme;

public final class z60 extends com.google.protobuf.GeneratedMessageLite<z60, z60.a> implements com.google.protobuf.MessageLiteOrBuilder {
   public static final int EXPERIMENT_ID_FIELD_NUMBER = 1;
   private static volatile com.google.protobuf.Parser<z60> PARSER;
   private static final z60 DEFAULT_INSTANCE;
   private String experimentId_ = "";

   static {
      z60 defaultInstance = new z60();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(z60.class, defaultInstance);
   }

   private z60() {
   }

   @Override
   protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
      case NEW_MUTABLE_INSTANCE:
         return new z60();
      case NEW_BUILDER:
         return new z60.a();
      case BUILD_MESSAGE_INFO: {
         Object[] objects = new Object[]{"experimentId_"};
         return com.google.protobuf.GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0001\0\0\u0001\u0001\u0001\0\0\0\u0001\u0208", objects);
      }
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER: {
         com.google.protobuf.Parser<z60> parser = PARSER;
         if (parser == null) {
            synchronized (z60.class) {
               parser = PARSER;
               if (parser == null) {
                  parser = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

   public static final class a extends com.google.protobuf.GeneratedMessageLite.Builder<z60, z60.a> implements com.google.protobuf.MessageLiteOrBuilder {
      private a() {
         super(z60.DEFAULT_INSTANCE);
      }
   }
}
