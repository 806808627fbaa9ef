package com.tortara.app.data.remote.api;

import okhttp3.MultipartBody;

import kotlin.coroutines.Continuation;

import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Declares Retrofit calls to upload an encrypted file as a JSON body, download one by id, and
 * upload an avatar as multipart form data. Each is a suspend function returning a Retrofit
 * Response for callers to check.
 */
public interface FileApi {
    @POST("api/files/upload")
    Object uploadEncryptedFile(@Body FileUploadRequestDto fileUploadRequestDto, Continuation<? super Response<FileUploadResponseDto>> continuation);

    @GET("api/files/{fileId}")
    Object downloadEncryptedFile(@Path("fileId") String fileId, Continuation<? super Response<FileDownloadResponseDto>> continuation);

    @Multipart
    @POST("api/users/avatar")
    Object uploadAvatar(@Part MultipartBody.Part sessionHolder, Continuation<? super Response<AvatarUploadResponseDto>> continuation);
}
