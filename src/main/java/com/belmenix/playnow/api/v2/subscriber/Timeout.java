/*
 * Declares per-method connect, write and read timeout values plus a time unit, kept at run time so
 * code can read them from a method by reflection.
 */
package com.belmenix.playnow.api.v2.subscriber;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Timeout {

    int connect() default (-1);

    int write() default (-1);

    int read() default (-1);

    TimeUnit timeUnit() default TimeUnit.MILLISECONDS;
}
