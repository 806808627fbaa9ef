/*
 * Backs a group-info screen. load binds the view model to one group id, copies the repository's
 * group and member streams into state flows the UI reads, and fetches the invite handle once.
 * Admin status comes from the group's role field, and contacts come from the contact repository
 * with the own user removed. Each action reads the bound id when called, does nothing before load
 * has run, and launches in viewModelScope with its failures swallowed.
 */
package com.tortara.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.data.local.entity.GroupEntity
import com.tortara.app.data.local.entity.GroupMemberEntity
import com.tortara.app.data.repository.GroupRepositoryImpl
import com.tortara.app.domain.model.User
import com.tortara.app.domain.repository.ContactRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class GroupInfoViewModel @Inject constructor(
    private val groupRepository: GroupRepositoryImpl,
    secureKeyStorage: SecureKeyStorage,
    contactRepository: ContactRepository
) : ViewModel() {

    private val myUserId = secureKeyStorage.getUserId()
    /**
     * Empty until load runs; run, leave and close check this before doing anything.
     */
    private var gid: String = ""

    private val _group = MutableStateFlow<GroupEntity?>(null)
    val group: StateFlow<GroupEntity?> = _group.asStateFlow()
    private val _members = MutableStateFlow<List<GroupMemberEntity>>(emptyList())
    val members: StateFlow<List<GroupMemberEntity>> = _members.asStateFlow()
    private val _inviteHandle = MutableStateFlow<String?>(null)
    val inviteHandle: StateFlow<String?> = _inviteHandle.asStateFlow()

    /** Contacts a member can be invited from (excluding self). */
    val contacts: StateFlow<List<User>> = contactRepository.getContacts()
        .map { list ->
            list.filter { it.userId != myUserId }
                .map { it.user?.copy(nickname = it.displayName) ?: User(id = it.userId, nickname = it.displayName, publicKey = "", x25519PublicKey = "") }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * True only when myRole is exactly "ADMIN"; false while the group is still null.
     * WhileSubscribed(5_000) keeps the upstream alive for five seconds after the last collector
     * leaves.
     */
    val isAdmin: StateFlow<Boolean> = _group.map { it?.myRole == "ADMIN" }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)
    val groupFull = groupRepository.groupFull
    val maxMembers = 20

    fun load(gid: String) {
        // Repeat calls with the same id return here, so no second set of collectors is started.
        if (this.gid == gid) return
        this.gid = gid
        // Runs alongside the observers below; a failed refresh is ignored and leaves the observed
        // data as it is.
        viewModelScope.launch { runCatching { groupRepository.refreshMyProfile(gid) } }
        viewModelScope.launch { groupRepository.observeGroup(gid).collect { _group.value = it } }
        viewModelScope.launch { groupRepository.observeMembers(gid).collect { _members.value = it } }
        // A single fetch, not a stream, so the value shown changes only through another load with
        // a new id.
        viewModelScope.launch { _inviteHandle.value = groupRepository.inviteHandle(gid) }
    }

    /**
     * The id is passed in when the action is called. Any exception from the block is dropped by
     * runCatching, so callers get no error signal.
     */
    private fun run(g: String, block: suspend (String) -> Unit) {
        if (g.isEmpty()) return
        viewModelScope.launch { runCatching { block(g) } }
    }

    fun invite(userId: String) = run(gid) { groupRepository.inviteMember(it, userId) }
    fun removeMember(memberId: String) = run(gid) { groupRepository.removeMember(it, memberId) }
    /** Change a member's role. */
    fun setRole(memberId: String, role: String) = run(gid) { groupRepository.setRole(it, memberId, role) }
    fun leave(onDone: () -> Unit) {
        if (gid.isEmpty()) return
        // onDone comes after runCatching, so it runs whether or not leaveGroup succeeded.
        viewModelScope.launch { runCatching { groupRepository.leaveGroup(gid) }; onDone() }
    }
    /** Disband the group. */
    fun close(onDone: () -> Unit) {
        if (gid.isEmpty()) return
        viewModelScope.launch { runCatching { groupRepository.closeGroup(gid) }; onDone() }
    }
    /** Rename the group. */
    fun rename(name: String) = run(gid) { groupRepository.renameGroup(it, name) }
    /** Set the group's avatar (base64). */
    fun setAvatar(base64: String) = run(gid) { groupRepository.setAvatar(it, base64) }

    /** Sets a picked image as the avatar: scaled to 256x256, JPEG at quality 80, as a data URI; an unreadable image changes nothing. */
    fun setPhoto(context: android.content.Context, uri: android.net.Uri) {
        runCatching {
            // The return leaves setPhoto when the stream cannot be opened or the bytes do not
            // decode, since runCatching is inline.
            val bitmap = context.contentResolver.openInputStream(uri)?.use { android.graphics.BitmapFactory.decodeStream(it) } ?: return
            val out = java.io.ByteArrayOutputStream()
            // Scales to exactly 256x256 without keeping the aspect ratio, so a 512x256 image is
            // squeezed to half its width.
            android.graphics.Bitmap.createScaledBitmap(bitmap, 256, 256, true).compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out)
            // NO_WRAP keeps the base64 text on one line, so the data URI contains no line breaks.
            setAvatar("data:image/jpeg;base64," + android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP))
        }
    }
    /** Show/hide other members' identities. */
    fun setRosterVisible(v: Boolean) = run(gid) { groupRepository.setRosterVisible(it, v) }
    /** Show/hide sender names on posts. */
    fun setShowSenderIdentity(v: Boolean) = run(gid) { groupRepository.setShowSenderIdentity(it, v) }
}
