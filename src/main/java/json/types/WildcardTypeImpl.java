/*
 * Models a wildcard with at most one lower bound and exactly one upper bound, both stored
 * canonicalized. A lower bound forces the upper bound to be Object, giving "? super X"; otherwise
 * the single upper bound gives "?" or "? extends X". Equality goes through Moshi's Types.equals.
 */
package json.types;

import com.squareup.moshi.Types;

import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

public final class WildcardTypeImpl implements WildcardType {
	public final Type lowerBound;
	public final Type upperBound;

	public WildcardTypeImpl(Type[] upperBounds, Type[] lowerBounds) {
		// Two or more lower bounds, or any number of upper bounds other than one, are rejected
		// with IllegalArgumentException.
		if (lowerBounds.length > 1) throw new IllegalArgumentException();
		if (upperBounds.length != 1) throw new IllegalArgumentException();

		if (lowerBounds.length == 1) {
			if (lowerBounds[0] == null) throw new NullPointerException();
			TypeUtil.validateType(lowerBounds[0]);
			// The "? super X" form is accepted only when the upper bound is exactly Object.class.
			if (upperBounds[0] != Object.class) throw new IllegalArgumentException();
			this.lowerBound = TypeUtil.canonicalize(lowerBounds[0]);
			this.upperBound = Object.class;
		} else {
			if (upperBounds[0] == null) throw new NullPointerException();
			TypeUtil.validateType(upperBounds[0]);
			// A null lower bound marks the upper-bounded form, for which getLowerBounds returns
			// the shared empty array.
			this.lowerBound = null;
			this.upperBound = TypeUtil.canonicalize(upperBounds[0]);
		}
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof WildcardType
				&& Types.equals(this, (WildcardType) other);
	}

	@Override
	public Type[] getLowerBounds() {
		if (lowerBound != null) return new Type[]{lowerBound};
		return TypeUtil.EMPTY_TYPE_ARRAY;
	}

	@Override
	public Type[] getUpperBounds() {
		return new Type[]{upperBound};
	}

	@Override
	public int hashCode() {
		// this equals Arrays.hashCode(getLowerBounds()) ^ Arrays.hashCode(getUpperBounds());
		return (lowerBound != null ? 31 + lowerBound.hashCode() : 1)
				^ (31 + upperBound.hashCode());
	}

	@Override
	public String toString() {
		if (lowerBound != null) return "? super " + TypeUtil.typeToString(lowerBound);
		// An Object upper bound with no lower bound prints as a bare "?".
		if (upperBound == Object.class) return "?";
		return "? extends " + TypeUtil.typeToString(upperBound);
	}
}
