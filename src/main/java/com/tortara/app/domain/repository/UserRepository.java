package com.tortara.app.domain.repository;

/**
 * The suffixed methods return kotlin.Result, so callers unwrap failures instead of catching them;
 * getCachedUserById instead gives the User directly, possibly null.
 */
public interface UserRepository {
    
    public abstract kotlinx.coroutines.flow.Flow<java.util.List<com.tortara.app.domain.model.User>> getUsers();
    
    public abstract java.lang.Object resolveAddress_gIAlu_s(java.lang.String address,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    /**
     * Reads the image behind a content Uri, so the caller needs read access to that Uri.
     */
    public abstract java.lang.Object getAvatarDataUrl_gIAlu_s(android.net.Uri uri,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    public abstract java.lang.Object getCachedUserById(java.lang.String id,
    kotlin.coroutines.Continuation<? super com.tortara.app.domain.model.User> $completion);
    
    /**
     * Takes a list so many statuses come back from one call; an empty list is passed through
     * unchanged.
     */
    public abstract java.lang.Object getOnlineStatuses_gIAlu_s(java.util.List<java.lang.String> userIds,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    public abstract java.lang.Object fetchUsers_IoAF18A(
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    public abstract java.lang.Object searchUsers_gIAlu_s(java.lang.String query,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    public abstract java.lang.Object getUserById_gIAlu_s(java.lang.String userId,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    /**
     * Looks up by address instead of by user id, unlike getUserById.
     */
    public abstract java.lang.Object getUserByQuantAddress_gIAlu_s(java.lang.String address,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    public abstract java.lang.Object getUserKeys_gIAlu_s(java.lang.String userId,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    public abstract java.lang.Object updateProfile_gIAlu_s(com.tortara.app.domain.model.UpdateProfileRequest request,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    public abstract java.lang.Object updateAvatar_gIAlu_s(android.net.Uri uri,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    public abstract java.lang.Object reportUser_BWLJW6A(java.lang.String userId,
    java.lang.String reason,
    java.lang.String details,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    public abstract java.lang.Object blockUser_gIAlu_s(java.lang.String userId,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    public abstract java.lang.Object unblockUser_gIAlu_s(java.lang.String userId,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    public abstract java.lang.Object listBlockedUsers_IoAF18A(
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    /**
     * anonymizeProfile and deleteAccount take no arguments and act on the signed-in account.
     */
    public abstract java.lang.Object anonymizeProfile_IoAF18A(
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    public abstract java.lang.Object deleteAccount_IoAF18A(
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
}
