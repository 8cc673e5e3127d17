/*
 * Declares one shared constant, ORDER, an ApiCallAdapter created with argument 21.
 */
package app.time.segments;

import api.ApiCallAdapter;

public interface SegmentConstants {
    ApiCallAdapter ORDER = new ApiCallAdapter(21);
}
