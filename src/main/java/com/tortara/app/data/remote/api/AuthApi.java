package com.tortara.app.data.remote.api;

import kotlin.coroutines.Continuation;

import com.tortara.app.data.remote.dto.AuthResponseDto;
import com.tortara.app.data.remote.dto.GetSaltRequestDto;
import com.tortara.app.data.remote.dto.GetSaltResponseDto;
import com.tortara.app.data.remote.dto.LoginRequestDto;
import com.tortara.app.data.remote.dto.LogoutResponseDto;
import com.tortara.app.data.remote.dto.RegisterRequestDto;
import com.tortara.app.data.remote.dto.UserDto;

import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Declares the Retrofit HTTP calls for registration, login, logout, salt lookup and the current
 * user, each path relative to the client's base URL. Each is a Kotlin suspend function returning a
 * Retrofit Response, so callers read the status code and body rather than catching an exception
 * for an error status.
 */
public interface AuthApi {
    @POST("api/auth/register")
    Object register(@Body RegisterRequestDto request, Continuation<? super Response<AuthResponseDto>> continuation);

    @POST("api/auth/login")
    Object login(@Body LoginRequestDto request, Continuation<? super Response<AuthResponseDto>> continuation);

    /**
     * Sends no body; the request carries only what the HTTP client adds.
     */
    @POST("api/auth/logout")
    Object logout(Continuation<? super Response<LogoutResponseDto>> continuation);

    @POST("api/auth/salt")
    Object getSalt(@Body GetSaltRequestDto request, Continuation<? super Response<GetSaltResponseDto>> continuation);

    /**
     * Same path that UserApi.updateProfile sends a PATCH to; this GET reads the profile and that
     * call changes it.
     */
    @GET("api/users/me")
    Object getCurrentUser(Continuation<? super Response<UserDto>> continuation);
}
