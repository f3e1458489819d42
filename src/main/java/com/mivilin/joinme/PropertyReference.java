/*
 * Abstract property reference that defers to its reflected form. computeReflected obtains it from
 * Reflection.property, getGetter reads the getter from that reflected object, and invoke returns
 * the value through get.
 */
package com.mivilin.joinme;

public abstract class PropertyReference extends PropertyReferenceImpl implements ReadableProperty {

	public PropertyReference (Object owner, Class ownerClass, String name2, String signature, int flags) {
		super(owner, ownerClass, name2, signature, flags);
	}

	/** {@inheritDoc} */
	@Override
	public ReflectedProperty.Getter getGetter () {
		return ((ReadableProperty)getReflected()).getGetter();
	}

	/** {@inheritDoc} */
	@Override
	public Object invoke (Object obj) {
		return get(obj);
	}

	/** {@inheritDoc} */
	@Override
	protected ReflectedCallable computeReflected () {
		return Reflection.property(this);
	}
}
