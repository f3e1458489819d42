/*
 * Gives property references value equality, hashing and a readable string. Two references of this
 * class are compared by owner, name, signature and bound receiver. Any other KProperty is compared
 * against this reference's computed target instead.
 */
package com.mivilin.joinme;

import kotlin.jvm.internal.Intrinsics;

public abstract class PropertyReferenceImpl extends CallableReference implements KProperty {
   public boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (other instanceof PropertyReferenceImpl) {
         PropertyReferenceImpl otherReference = (PropertyReferenceImpl)other;
         return !this.getOwner().equals(otherReference.getOwner()) ? false : (!this.getName().equals(otherReference.getName()) ? false : (!this.getSignature().equals(otherReference.getSignature()) ? false : Intrinsics.areEqual(this.getBoundReceiver(), otherReference.getBoundReceiver())));
      } else if (other instanceof KProperty) {
         return other.equals(this.compute());
      } else {
         return false;
      }
   }

   public int hashCode() {
      int ownerHash = this.getOwner().hashCode();
      // The bound receiver is left out, which still agrees with equals because equal references
      // share owner, name and signature.
      return (ownerHash * 31 + this.getName().hashCode()) * 31 + this.getSignature().hashCode();
   }

   protected KProperty getReflectedProperty() {
      return (KProperty)super.getReflected();
   }

   public String toString() {
      KCallable callable = this.compute();
      // When compute() hands back this same object, no reflected property exists, so a fixed text
      // is built from the name.
      if (callable != this) {
         return callable.toString();
      } else {
         return "property " + this.getName() + " (Kotlin reflection is not available)";
      }
   }

   public PropertyReferenceImpl() {
   }

   public PropertyReferenceImpl(Object receiver, Class owner, String name, String signature, int flags) {
      // Only the lowest bit of flags matters; it becomes the boolean passed on to
      // CallableReference.
      super(receiver, owner, name, signature, (flags & 1) == 1);
   }
}
