package com.tortara.app.data.remote.api;

import kotlin.coroutines.Continuation;

import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Declares Retrofit calls that store a blob by POST and read one back by id as a query parameter,
 * each a suspend function returning a Retrofit Response.
 */
public interface BlobApi {
    @POST("api/blob/put")
    Object put(@Body BlobPutRequest blobPutRequest, Continuation<? super Response<BlobPutResponse>> continuation);

    @GET("api/blob/get")
    Object get(@Query("id") String id, Continuation<? super Response<BlobGetResponse>> continuation);
}
