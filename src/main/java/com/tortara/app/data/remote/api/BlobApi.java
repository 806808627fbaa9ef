package com.tortara.app.data.remote.api;

import coroutines.Continuation;

import network.ApiResponse;

import http.Body;
import http.GET;
import http.POST;
import http.Query;

public interface BlobApi {
    @POST("api/blob/put")
    Object put(@Body BlobPutRequest blobPutRequest, Continuation<? super ApiResponse<BlobPutResponse>> continuation);

    /**
     * The blob id goes in the "id" query parameter, not in the path.
     */
    @GET("api/blob/get")
    Object get(@Query("id") String id, Continuation<? super ApiResponse<BlobGetResponse>> continuation);
}
