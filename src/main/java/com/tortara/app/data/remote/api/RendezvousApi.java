package com.tortara.app.data.remote.api;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Declares Retrofit calls to send to a rendezvous endpoint, fetch from one by rid, and register a
 * wake request. Each is a suspend function returning a Retrofit Response.
 */
public interface RendezvousApi {
    @POST("api/rendezvous/send")
    Object send(@Body RendezvousSendRequest rendezvousSendRequest, Continuation<? super Response<RendezvousSendResponse>> continuation);

    /**
     * Passes since as a query value, so a caller can fetch only entries after a point it already
     * holds.
     */
    @GET("api/rendezvous/fetch")
    Object fetch(@Query("rid") String rid, @Query("since") long since, Continuation<? super Response<RendezvousFetchResponse>> continuation);

    @POST("api/rendezvous/register-wake")
    Object registerWake(@Body RendezvousWakeRequest rendezvousWakeRequest, Continuation<? super Response<Unit>> continuation);
}
