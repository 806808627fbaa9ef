package com.tortara.app.data.remote.api;

import coroutines.Continuation;

import com.tortara.app.data.remote.dto.IceServersResponseDto;
import com.tortara.app.data.remote.dto.TurnOnlyConfigDto;

import network.ApiResponse;

import http.GET;

/**
 * Two calls with no parameters: the full ICE server list and a TURN-only configuration.
 */
public interface WebRtcApi {
    @GET("api/webrtc/ice-servers")
    Object getIceServers(Continuation<? super ApiResponse<IceServersResponseDto>> continuation);

    @GET("api/webrtc/turn-only")
    Object getTurnOnlyConfig(Continuation<? super ApiResponse<TurnOnlyConfigDto>> continuation);
}
