/*
 * Converts any reflective Type into this package's own implementation classes, rejects primitive
 * classes and turns types into text. canonicalize returns non-array classes and objects that are
 * already implementation instances unchanged, so running it on its own result gives back that
 * result.
 */
package json.types;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

/** Type helpers of the json.types implementations: canonical forms, checks and names. */
final class TypeUtil {
	static final Type[] EMPTY_TYPE_ARRAY = new Type[] {};

	private TypeUtil() {}

	static Type canonicalize(Type type) {
		if (type instanceof Class) {
			Class<?> c = (Class<?>) type;
			// Array classes recurse on their component type: String[][] becomes a
			// GenericArrayTypeImpl wrapping a GenericArrayTypeImpl of String, while a primitive
			// component such as int stays a plain class.
			return c.isArray() ? new GenericArrayTypeImpl(canonicalize(c.getComponentType())) : c;
		} else if (type instanceof ParameterizedType) {
			if (type instanceof ParameterizedTypeImpl) return type;
			ParameterizedType p = (ParameterizedType) type;
			return new ParameterizedTypeImpl(p.getOwnerType(), p.getRawType(), p.getActualTypeArguments());
		} else if (type instanceof GenericArrayType) {
			if (type instanceof GenericArrayTypeImpl) return type;
			return new GenericArrayTypeImpl(((GenericArrayType) type).getGenericComponentType());
		} else if (type instanceof WildcardType) {
			if (type instanceof WildcardTypeImpl) return type;
			WildcardType w = (WildcardType) type;
			return new WildcardTypeImpl(w.getUpperBounds(), w.getLowerBounds());
		}
		return type;
	}

	static void validateType(Type type) {
		if (type instanceof Class && ((Class<?>) type).isPrimitive()) {
			throw new IllegalArgumentException("Unexpected primitive " + type + ". Use the boxed type.");
		}
	}

	/**
	 * Classes print in their getName form, so a nested class reads as Outer$Inner.
	 */
	static String typeToString(Type type) {
		return type instanceof Class ? ((Class<?>) type).getName() : type.toString();
	}
}
