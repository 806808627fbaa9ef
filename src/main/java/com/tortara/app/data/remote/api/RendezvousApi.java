package com.tortara.app.data.remote.api;

import core.Unit;

import coroutines.Continuation;

import network.ApiResponse;

import http.Body;
import http.GET;
import http.POST;
import http.Query;

public interface RendezvousApi {
    @POST("api/rendezvous/send")
    Object send(@Body RendezvousSendRequest rendezvousSendRequest, Continuation<? super ApiResponse<RendezvousSendResponse>> continuation);

    /**
     * The rid and the since value are both sent as query parameters.
     */
    @GET("api/rendezvous/fetch")
    Object fetch(@Query("rid") String rid, @Query("since") long since, Continuation<? super ApiResponse<RendezvousFetchResponse>> continuation);

    /**
     * The response body is Unit, so only success or failure carries meaning.
     */
    @POST("api/rendezvous/register-wake")
    Object registerWake(@Body RendezvousWakeRequest rendezvousWakeRequest, Continuation<? super ApiResponse<Unit>> continuation);
}
