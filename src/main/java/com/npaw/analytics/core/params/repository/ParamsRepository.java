package com.npaw.analytics.core.params.repository;

import java.util.List;
import java.util.Map;

import pn.d_2;
import pn.e_2;

/**
 * Looks up parameter values by key list, or one value by provider name.
 */
public interface ParamsRepository {
     @d_2
     Map<String, String> getParams(@d_2 List<String> keys, @d_2 Map<String, String> keySuffixes);
     @e_2
     Object getParam(@d_2 String provider);
     void refreshProviders();
}
