package com.belmenix.playnow.api.v2.subscriber.dto;

/**
 * Common view of a login response, exposing the subscriber and its token.
 */
public interface LoginResult {

    Subscriber getSubscriber();

    String getToken();
}
