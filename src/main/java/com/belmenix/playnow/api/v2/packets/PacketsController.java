/*
 * Retrofit GET endpoints for product packets: lists by scope (all, subscriber, points, external,
 * internal) and details of one packet by its id. List methods take optional Boolean filters, and a
 * null argument leaves that query parameter out of the URL. The first two lists fix listType in
 * the path string, so Retrofit appends the other parameters after it, e.g. active=true with a null
 * withRegulation gives subscribers/packets?listType=ALL&active=true.
 */
package com.belmenix.playnow.api.v2.packets;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.belmenix.playnow.api.v2.common.dto.PacketDigest;

import java.util.List;

import retrofit2.Call;

/**
 * Every method returns an unexecuted Call, so no request is sent until execute() or enqueue() is
 * invoked on it.
 */
public interface PacketsController {

    /**
     * Subscriber's and account's product packets
     */
    @GET("subscribers/packets?listType=ALL")
    Call<List<PacketDigest>> getSubscribersAndAccountProductPackets(@Query("active") Boolean active, @Query("withRegulation") Boolean withRegulation);

    /**
     * Subscriber's product packets
     */
    @GET("subscribers/packets?listType=SUBSCRIBER")
    Call<List<PacketDigest>> getSubscribersProductPackets(@Query("active") Boolean active, @Query("withRegulation") Boolean withRegulation);

    /**
     * Points` product packets
     */
    @GET("subscribers/packets/points")
    Call<List<PacketDigest>> getPointPackets(@Query("active") Boolean active, @Query("withRegulation") Boolean withRegulation);

    /**
     * Product packet details
     */
    @GET("subscribers/packets/{packetId}")
    Call<PacketDigest> getProductPacketDetails(@Path("packetId") long packetId);

    /**
     * Point product packet details
     */
    @GET("subscribers/packets/points/{packetId}")
    Call<PacketDigest> getPointPacketDetails(@Path("packetId") long packetId);

    /**
     * External product packets
     */
    @GET("subscribers/packets/external")
    Call<List<PacketDigest>> getExternalProductPackets(@Query("withRegulation") Boolean withRegulations);

    /**
     * Internal product packets
     */
    @GET("subscribers/packets/internal")
    Call<List<PacketDigest>> getInternalProductPackets(@Query("withRegulation") Boolean withRegulations);

}
