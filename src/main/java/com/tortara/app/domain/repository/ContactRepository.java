package com.tortara.app.domain.repository;

/**
 * Contact reads are Flows or plain suspend values; writes end in kotlin.Result and report failure
 * without throwing.
 */
public interface ContactRepository {
    
    public abstract kotlinx.coroutines.flow.Flow<java.util.List<com.tortara.app.domain.model.Contact>> getContacts();
    
    public abstract kotlinx.coroutines.flow.Flow<java.util.List<com.tortara.app.domain.model.Contact>> getFavoriteContacts();
    
    public abstract kotlinx.coroutines.flow.Flow<java.lang.Integer> getContactsCount();
    
    /**
     * The resulting Contact may be null when no contact has this id.
     */
    public abstract java.lang.Object getContactById(java.lang.String contactId,
    kotlin.coroutines.Continuation<? super com.tortara.app.domain.model.Contact> $completion);
    
    public abstract java.lang.Object searchContacts(java.lang.String query,
    kotlin.coroutines.Continuation<? super java.util.List<com.tortara.app.domain.model.Contact>> $completion);
    
    public abstract java.lang.Object isContact(java.lang.String userId,
    kotlin.coroutines.Continuation<? super java.lang.Boolean> $completion);
    
    /**
     * The suffix comes from the Result return type; Java callers depend on the exact name.
     */
    public abstract java.lang.Object addContact_0E7RQCE(java.lang.String contactId,
    java.lang.String displayName,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    /**
     * Takes a whole User instead of an id, unlike addContact.
     */
    public abstract java.lang.Object addContactFromUser_0E7RQCE(com.tortara.app.domain.model.User user,
    java.lang.String displayName,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    public abstract java.lang.Object removeContact_gIAlu_s(java.lang.String contactId,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    public abstract java.lang.Object toggleFavorite_gIAlu_s(java.lang.String contactId,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    public abstract java.lang.Object updateDisplayName_0E7RQCE(java.lang.String contactId,
    java.lang.String name,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    public abstract java.lang.Object blockContact_gIAlu_s(java.lang.String contactId,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    public abstract java.lang.Object unblockContact_gIAlu_s(java.lang.String contactId,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    /**
     * Gives a plain Boolean, so a failed lookup cannot be told apart from "not blocked".
     */
    public abstract java.lang.Object isBlocked(java.lang.String contactId,
    kotlin.coroutines.Continuation<? super java.lang.Boolean> $completion);
}
