/*
 * Describes an array type whose element type is stored canonicalized. Equality is delegated to
 * Moshi's Types.equals, so an instance can match any GenericArrayType, not only another instance
 * of this class.
 */
package json.types;

import com.squareup.moshi.Types;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;

public final class GenericArrayTypeImpl implements GenericArrayType {
	public final Type componentType;

	public GenericArrayTypeImpl(Type componentType) {
		this.componentType = TypeUtil.canonicalize(componentType);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof GenericArrayType && Types.equals(this, (GenericArrayType) obj);
	}

	@Override
	public Type getGenericComponentType() {
		return componentType;
	}

	@Override
	public int hashCode() {
		// The hash depends on the component type alone, since that is the only state this class
		// holds.
		return componentType.hashCode();
	}

	@Override
	public String toString() {
		return TypeUtil.typeToString(componentType) + "[]";
	}
}
