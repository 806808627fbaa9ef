package com.tortara.app.data.remote.api;

import kotlin.coroutines.Continuation;

import com.tortara.app.data.remote.dto.IceServersResponseDto;
import com.tortara.app.data.remote.dto.TurnOnlyConfigDto;

import retrofit2.Response;

import retrofit2.http.GET;

/**
 * Declares two Retrofit GET calls that fetch WebRTC connection settings, one for ICE servers and
 * one for a TURN-only configuration, each a suspend function returning a Retrofit Response.
 */
public interface WebRtcApi {
    @GET("api/webrtc/ice-servers")
    Object getIceServers(Continuation<? super Response<IceServersResponseDto>> continuation);

    @GET("api/webrtc/turn-only")
    Object getTurnOnlyConfig(Continuation<? super Response<TurnOnlyConfigDto>> continuation);
}
