/*
 * Builds one shared InterceptorCollection when the class is loaded. Its items set gets a
 * DefaultInterceptor and then a WrappingInterceptor around a PoolInterceptor, whose H0_2 is
 * constructed with 16 and false.
 */
package com.belmenix.playnow;

import interception.DefaultInterceptor;
import interception.InterceptorCollection;
import interception.PoolInterceptor;
import interception.WrappingInterceptor;

import androidx.recyclerview.widget.H0_2;

import java.util.Set;

public abstract class InterceptorRegistry {
	public static final InterceptorCollection interceptors;
	
	static {
		InterceptorCollection collection = new InterceptorCollection();
		DefaultInterceptor defaultInterceptor = new DefaultInterceptor();
		Set items = collection.items;
		items.add(defaultInterceptor);
		H0_2 pool = new H0_2(16, false);
		PoolInterceptor poolInterceptor = new PoolInterceptor(pool);
		items.add(new WrappingInterceptor(poolInterceptor));
		// The field is assigned last, so it is set only once both interceptors are in its set.
		interceptors = collection;
	}
}
