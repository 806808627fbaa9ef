package com.tortara.app.data.remote.api;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import com.tortara.app.data.remote.dto.BlockUserBody;
import com.tortara.app.data.remote.dto.BlockedUsersDto;
import com.tortara.app.data.remote.dto.ContactRequestBody;
import com.tortara.app.data.remote.dto.ContactRequestsDto;
import com.tortara.app.data.remote.dto.ContactRespondBody;
import com.tortara.app.data.remote.dto.ContactRespondResultDto;
import com.tortara.app.data.remote.dto.FcmTokenBody;
import com.tortara.app.data.remote.dto.KtCurrentKeyDto;
import com.tortara.app.data.remote.dto.OnlineStatusesDto;
import com.tortara.app.data.remote.dto.OnlineStatusesRequestDto;
import com.tortara.app.data.remote.dto.ReportUserBody;
import com.tortara.app.data.remote.dto.RepublishKeysRequestDto;
import com.tortara.app.data.remote.dto.TsReportBody;
import com.tortara.app.data.remote.dto.UpdateProfileRequestDto;
import com.tortara.app.data.remote.dto.UserDto;
import com.tortara.app.data.remote.dto.UserKeysDto;

import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.List;

/**
 * Declares Retrofit calls for profiles, user lookup and search, contact requests, blocking and
 * reports, device tokens, keys, and account anonymizing or deletion. Each is a Kotlin suspend
 * function returning a Retrofit Response, so callers check the status code and body instead of
 * catching an exception for an error status. Calls typed Response<Unit> return no body worth
 * reading, and callers judge success by the status alone.
 */
public interface UserApi {
    @PATCH("api/users/me")
    Object updateProfile(@Body UpdateProfileRequestDto request, Continuation<? super Response<UserDto>> continuation);

    @GET("api/users")
    Object getUsers(Continuation<? super Response<List<UserDto>>> continuation);

    /**
     * Retrofit URL-encodes the id into the path segment by default.
     */
    @GET("api/users/{id}")
    Object getUserById(@Path("id") String userId, Continuation<? super Response<UserDto>> continuation);

    @GET("api/users/search")
    Object searchUsers(@Query("q") String query, Continuation<? super Response<List<UserDto>>> continuation);

    @POST("api/contacts/request")
    Object requestContact(@Body ContactRequestBody request, Continuation<? super Response<Unit>> continuation);

    @POST("api/contacts/respond")
    Object respondContact(@Body ContactRespondBody request, Continuation<? super Response<ContactRespondResultDto>> continuation);

    @GET("api/contacts/requests")
    Object getContactRequests(Continuation<? super Response<ContactRequestsDto>> continuation);

    /**
     * The address is placed in the path, not the query, and Retrofit URL-encodes it by default.
     */
    @GET("api/users/by-address/{address}")
    Object getUserByQuantAddress(@Path("address") String address, Continuation<? super Response<UserDto>> continuation);

    /**
     * Uses POST with a body, so the list of users to check is sent as JSON rather than in the URL.
     */
    @POST("api/users/online-statuses")
    Object getOnlineStatuses(@Body OnlineStatusesRequestDto request, Continuation<? super Response<OnlineStatusesDto>> continuation);

    /**
     * Shares BlockUserBody with unblockUser, so one body type serves both adding and removing a
     * block.
     */
    @POST("api/blocks/add")
    Object blockUser(@Body BlockUserBody request, Continuation<? super Response<Unit>> continuation);

    @POST("api/reports")
    Object reportUser(@Body ReportUserBody request, Continuation<? super Response<Unit>> continuation);

    @POST("api/devices/fcm-token")
    Object registerFcmToken(@Body FcmTokenBody request, Continuation<? super Response<Unit>> continuation);

    @GET("api/blocks/list")
    Object listBlockedUsers(Continuation<? super Response<BlockedUsersDto>> continuation);

    @POST("api/blocks/remove")
    Object unblockUser(@Body BlockUserBody request, Continuation<? super Response<Unit>> continuation);

    /**
     * Reads the current key for one user, while getUserKeys reads that user's keys from a separate
     * path.
     */
    @GET("api/kt/user/{id}/current")
    Object getKtCurrentKey(@Path("id") String userId, Continuation<? super Response<KtCurrentKeyDto>> continuation);

    @POST("api/users/me/keys")
    Object republishKeys(@Body RepublishKeysRequestDto request, Continuation<? super Response<Unit>> continuation);

    @GET("api/users/{id}/keys")
    Object getUserKeys(@Path("id") String userId, Continuation<? super Response<UserKeysDto>> continuation);

    /**
     * Returns the updated UserDto, whereas deleteAccount returns only a status.
     */
    @POST("api/users/me/anonymize")
    Object anonymizeProfile(Continuation<? super Response<UserDto>> continuation);

    @POST("api/users/me/delete")
    Object deleteAccount(Continuation<? super Response<Unit>> continuation);

    @POST("api/ts/report")
    Object reportFrankedMessage(@Body TsReportBody request, Continuation<? super Response<Unit>> continuation);
}
