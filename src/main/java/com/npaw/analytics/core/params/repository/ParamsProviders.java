package com.npaw.analytics.core.params.repository;

import java.util.List;

import pn.d_2;

/**
 * Source of the provider objects, typed only as Object here.
 */
public interface ParamsProviders {
     @d_2
     List<Object> getProviders();
}
