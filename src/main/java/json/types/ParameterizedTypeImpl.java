/*
 * Immutable description of a generic type such as Map<K, V>. The constructor checks the owner type
 * against the raw class's enclosing class, then canonicalizes the owner, the raw type and each
 * argument, and keeps its own copy of the arguments. Equality goes through Moshi's Types.equals,
 * and the hash combines all three parts.
 */
package json.types;

import com.squareup.moshi.Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

public final class ParameterizedTypeImpl implements ParameterizedType {
	public final Type ownerType;
	public final Type rawType;
	public final Type[] typeArguments;

	public ParameterizedTypeImpl(Type ownerType, Type rawType, Type... typeArguments) {
		// Require an owner type if the raw type needs it.
		if (rawType instanceof Class<?>) {
			Class<?> enclosingClass = ((Class<?>) rawType).getEnclosingClass();
			if (ownerType != null) {
				if (enclosingClass == null || Types.getRawType(ownerType) != enclosingClass) {
					throw new IllegalArgumentException("unexpected owner type for " + rawType + ": " + ownerType);
				}
			} else if (enclosingClass != null) {
				throw new IllegalArgumentException("unexpected owner type for " + rawType + ": null");
			}
		}

		this.ownerType = ownerType == null ? null : TypeUtil.canonicalize(ownerType);
		this.rawType = TypeUtil.canonicalize(rawType);
		// Cloning keeps later changes to the caller's array from altering this type after
		// validation.
		this.typeArguments = typeArguments.clone();
		for (int t = 0, length = this.typeArguments.length; t < length; t++) {
			// A null argument throws NullPointerException; each argument is validated before it is
			// canonicalized and stored back in place.
			if (this.typeArguments[t] == null) throw new NullPointerException();
			TypeUtil.validateType(this.typeArguments[t]);
			this.typeArguments[t] = TypeUtil.canonicalize(this.typeArguments[t]);
		}
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ParameterizedType
				&& Types.equals(this, (ParameterizedType) other);
	}

	@Override
	public Type[] getActualTypeArguments() {
		// Returns a copy so callers cannot change the stored arguments.
		return typeArguments.clone();
	}

	@Override
	public Type getOwnerType() {
		return ownerType;
	}

	@Override
	public Type getRawType() {
		return rawType;
	}

	@Override
	public int hashCode() {
		// XOR of the argument, raw-type and owner hashes, where a null owner contributes 0.
		return Arrays.hashCode(typeArguments) ^ rawType.hashCode() ^ (ownerType != null ? ownerType.hashCode() : 0);
	}

	@Override
	public String toString() {
		// Sizes the buffer at 30 characters for the raw type and each argument.
		StringBuilder stringBuilder = new StringBuilder(30 * (typeArguments.length + 1));
		stringBuilder.append(TypeUtil.typeToString(rawType));

		// With no arguments, the result is the raw type's string alone, with no angle brackets.
		if (typeArguments.length == 0) {
			return stringBuilder.toString();
		}

		// For example, arguments String and Integer are rendered as the raw type followed by
		// <String, Integer>.
		stringBuilder.append("<").append(TypeUtil.typeToString(typeArguments[0]));
		for (int i = 1; i < typeArguments.length; i++) {
			stringBuilder.append(", ").append(TypeUtil.typeToString(typeArguments[i]));
		}
		return stringBuilder.append(">").toString();
	}
}
