package com.tortara.app.data.remote.api;

import app.session.SessionHolder;

import coroutines.Continuation;

import network.ApiResponse;

import http.Body;
import http.GET;
import http.Multipart;
import http.POST;
import http.Part;
import http.Path;

public interface FileApi {
    @POST("api/files/upload")
    Object uploadEncryptedFile(@Body FileUploadRequestDto fileUploadRequestDto, Continuation<? super ApiResponse<FileUploadResponseDto>> continuation);

    /**
     * The file id is placed in the path segment.
     */
    @GET("api/files/{fileId}")
    Object downloadEncryptedFile(@Path("fileId") String fileId, Continuation<? super ApiResponse<FileDownloadResponseDto>> continuation);

    /**
     * Multipart request whose only declared part is the SessionHolder.
     */
    @Multipart
    @POST("api/users/avatar")
    Object uploadAvatar(@Part SessionHolder sessionHolder, Continuation<? super ApiResponse<AvatarUploadResponseDto>> continuation);
}
