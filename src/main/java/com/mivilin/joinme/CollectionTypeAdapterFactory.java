package com.mivilin.joinme;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;

/**
 * Adapt a JSON array to a Collection<T> object.
 *
 */
public final class CollectionTypeAdapterFactory implements com.google.gson.r {
  private final ConstructorLookup constructorConstructor;

  public CollectionTypeAdapterFactory(ConstructorLookup constructorConstructor) {
    this.constructorConstructor = constructorConstructor;
  }

  @Override public <T> com.google.gson.q<T> b(com.google.gson.e gson, TypeKey<T> typeToken) {
    Type type = typeToken.getType();

    Class<? super T> rawType = typeToken.getRawType();
    // Null means this factory declines the type. Anything not assignable to Collection, arrays
    // included, gets null.
    if (!Collection.class.isAssignableFrom(rawType)) {
      return null;
    }

    Type elementType = GenericTypes.collectionElementType(type, rawType);
    com.google.gson.q<?> elementTypeAdapter = gson.j(TypeKey.of(elementType));
    InstanceFactory<T> constructor = constructorConstructor.get(typeToken);

    @SuppressWarnings({"unchecked", "rawtypes"}) // the element type is not known statically here
    com.google.gson.q<T> result = new CollectionTypeAdapter(gson, elementType, elementTypeAdapter, constructor);
    return result;
  }

  private static final class CollectionTypeAdapter<E> extends com.google.gson.q<Collection<E>> {
    private final com.google.gson.q<E> elementTypeAdapter;
    private final InstanceFactory<? extends Collection<E>> collectionConstructor;

    public CollectionTypeAdapter(com.google.gson.e context,
                                 Type elementType,
                                 com.google.gson.q<E> elementTypeAdapter,
                                 InstanceFactory<? extends Collection<E>> collectionConstructor) {
      this.elementTypeAdapter =
          new RuntimeTypeWrapper<E>(context, elementTypeAdapter, elementType);
      this.collectionConstructor = collectionConstructor;
    }

    @Override public Collection<E> b(com.google.gson.stream.a in) throws IOException {
      // a JSON null becomes a null collection
      if (in.Q() == com.google.gson.stream.b.NULL) {
        in.I();
        return null;
      }

      Collection<E> collection = collectionConstructor.create();
      in.a();
      // Elements are added in stream order. An empty JSON array yields an empty, non-null
      // collection. The collection must accept whatever the element adapter returns for JSON nulls
      // inside the array.
      while (in.m()) {
        E instance = elementTypeAdapter.b(in);
        collection.add(instance);
      }
      in.h();
      return collection;
    }

    @Override public void d(com.google.gson.stream.c out, Collection<E> collection) throws IOException {
      // A null collection is written as JSON null, mirroring how read turns JSON null into a null
      // collection.
      if (collection == null) {
        out.u();
        return;
      }

      out.d();
      // Output order is the collection's own iteration order, so unordered collections may not
      // round-trip in the same order.
      for (E element : collection) {
        elementTypeAdapter.d(out, element);
      }
      out.h();
    }
  }
}
