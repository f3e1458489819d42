/*
 * Gson factory that handles every Collection type as a JSON array. create resolves the element
 * type from the requested type, takes the element adapter from the same Gson instance and a
 * constructor for the concrete collection class, and wraps them in CollectionTypeAdapter. That
 * adapter reads array items one by one into a freshly built collection and writes elements back in
 * the collection's iteration order.
 */
package com.mivilin.joinme;

import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;

/**
 * Adapt a JSON array to a Collection<T> object.
 *
 */
public final class CollectionTypeAdapterFactory implements com.google.gson.TypeAdapterFactory {
  private final ConstructorConstructor constructorConstructor;

  public CollectionTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
    this.constructorConstructor = constructorConstructor;
  }

  @Override public <T> com.google.gson.TypeAdapter<T> create(com.google.gson.Gson gson, TypeToken<T> typeToken) {
    Type type = typeToken.getType();

    Class<? super T> rawType = typeToken.getRawType();
    // Returning null tells Gson this factory does not handle the type, so it moves on to other
    // factories; a Map token, for example, ends here.
    if (!Collection.class.isAssignableFrom(rawType)) {
      return null;
    }

    // For a List<String> token this yields String, whose adapter then handles every array item.
    Type elementType = $Gson$Types.getCollectionElementType(type, rawType);
    com.google.gson.TypeAdapter<?> elementTypeAdapter = gson.getAdapter(TypeToken.get(elementType));
    ObjectConstructor<T> constructor = constructorConstructor.get(typeToken);

    @SuppressWarnings({"unchecked", "rawtypes"}) // the element type is not known statically here
    com.google.gson.TypeAdapter<T> result = new CollectionTypeAdapter(gson, elementType, elementTypeAdapter, constructor);
    return result;
  }

  private static final class CollectionTypeAdapter<E> extends com.google.gson.TypeAdapter<Collection<E>> {
    private final com.google.gson.TypeAdapter<E> elementTypeAdapter;
    private final ObjectConstructor<? extends Collection<E>> collectionConstructor;

    public CollectionTypeAdapter(com.google.gson.Gson context,
                                 Type elementType,
                                 com.google.gson.TypeAdapter<E> elementTypeAdapter,
                                 ObjectConstructor<? extends Collection<E>> collectionConstructor) {
      this.elementTypeAdapter = elementTypeAdapter;
      this.collectionConstructor = collectionConstructor;
    }

    @Override public Collection<E> read(com.google.gson.stream.JsonReader in) throws IOException {
      // a JSON null becomes a null collection
      if (in.peek() == com.google.gson.stream.JsonToken.NULL) {
        in.nextNull();
        return null;
      }

      // A new collection is built on every read and items are added in array order, so [1,2]
      // becomes 1 then 2 in a list, while a set-backed type keeps only one copy of repeated items.
      Collection<E> collection = collectionConstructor.construct();
      in.beginArray();
      while (in.hasNext()) {
        E instance = elementTypeAdapter.read(in);
        collection.add(instance);
      }
      in.endArray();
      return collection;
    }

    @Override public void write(com.google.gson.stream.JsonWriter out, Collection<E> collection) throws IOException {
      if (collection == null) {
        out.nullValue();
        return;
      }

      out.beginArray();
      // Every element, null included, goes to the element adapter, which decides how it is
      // written.
      for (E element : collection) {
        elementTypeAdapter.write(out, element);
      }
      out.endArray();
    }
  }
}
