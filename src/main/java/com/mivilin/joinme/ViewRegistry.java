/*
 * Bundles four view lookup tables, all created empty. A SparseArray and a LongSparseArray hold
 * views under numeric keys. Two WeakArrayMaps map views to ViewInfo and names to views.
 */
package com.mivilin.joinme;

import android.util.SparseArray;
import android.view.View;

class ViewRegistry {
  final WeakArrayMap<View, ViewInfo> viewInfos;
  final SparseArray<View> viewsById;
  final LongSparseArray<View> viewSet;
  final WeakArrayMap<String, View> viewsByName;

  ViewRegistry() {
    this.viewInfos = new WeakArrayMap<View, ViewInfo>();
    this.viewsById = new SparseArray<View>();
    this.viewSet = new LongSparseArray<View>();
    this.viewsByName = new WeakArrayMap<String, View>();
  }
  
}
