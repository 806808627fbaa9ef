/*
 * Tests BlockedUsersViewModel and VideoChatsViewModel against two small test repositories built in
 * this file. Users and Calls implement only the repository members these view models use, and the
 * rest is delegated to unused(), whose proxy throws on any call. The main dispatcher is replaced
 * with an unconfined test dispatcher, so work the view models start runs at once and their state
 * can be asserted without waiting.
 */
package com.tortara.app.ui.viewmodel

import com.tortara.app.domain.model.BlockedUser
import com.tortara.app.domain.model.Call
import com.tortara.app.domain.model.User
import com.tortara.app.domain.repository.CallRepository
import com.tortara.app.domain.repository.UserRepository
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Blocked users screen and the Video tab, through their ViewModels over repositories that answer as the server would. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class ListViewModelsTest {
    /**
     * Work started on the main dispatcher runs eagerly on the calling thread, so loads begun in a
     * view model's constructor have finished before the next line.
     */
    @Before
    fun main() = Dispatchers.setMain(UnconfinedTestDispatcher())

    /**
     * The real main dispatcher is restored after each test.
     */
    @After
    fun reset() = Dispatchers.resetMain()

    private val ann = User(id = "ann", username = "ann")
    private val bob = User(id = "bob", username = "bob")

    @Test
    fun anUnblockTheServerRefusesKeepsTheRowAndAnAcceptedOneDropsIt() = runTest {
        val users = Users(blocked = listOf(BlockedUser("ann", "ann", "Ann", null), BlockedUser("bob", "bob", "Bob", null)), refused = setOf("bob"))
        // The blocked list is loaded on construction, so both rows are present right away.
        val vm = BlockedUsersViewModel(users)
        assertEquals(listOf("ann", "bob"), vm.blocked.value.map { it.id })

        vm.unblock("bob")
        // bob is in refused, so unblockUser fails and his row stays.
        assertEquals(listOf("ann", "bob"), vm.blocked.value.map { it.id })
        vm.unblock("ann")
        assertEquals(listOf("bob"), vm.blocked.value.map { it.id })
        // Both requests reached the repository in call order, including the refused one.
        assertEquals(listOf("bob", "ann"), users.unblockRequests)
    }

    @Test
    fun videoTabListsVideoCallsAndTheMostCalledPeopleFirstAndMarksMissedVideoCallsSeen() = runTest {
        val history = listOf(
            Call("c1", listOf("bob"), isVideo = true, otherUser = bob),
            // No other party attached: it comes from the local user cache.
            Call("c2", listOf("ann"), isVideo = true),
            Call("c3", listOf("bob"), isVideo = true, otherUser = bob),
            Call("c4", listOf("ann"), isVideo = false, otherUser = ann),
        )
        val calls = Calls(history)
        val vm = VideoChatsViewModel(calls, Users(cache = listOf(ann, bob)))
        // frequentContacts is kept collected in backgroundScope, which runTest cancels when the
        // test ends.
        backgroundScope.launch(UnconfinedTestDispatcher(testScheduler)) { vm.frequentContacts.collect {} }

        // Only the video calls are listed, in history order, so c4 is left out.
        assertEquals(listOf("c1", "c2", "c3"), vm.videoCalls.value.map { it.id })
        // bob has two video calls (c1 and c3) and ann has one (c2), so bob comes first.
        assertEquals(listOf(bob, ann), vm.frequentContacts.value)
        // Opening the tab marks missed calls read exactly once, with video=true.
        assertEquals(listOf(true), calls.markedRead)
    }

    /**
     * Users answers from its constructor lists, and every member it does not override goes to the
     * throwing proxy.
     */
    private class Users(
        private val blocked: List<BlockedUser> = emptyList(),
        private val refused: Set<String> = emptySet(),
        private val cache: List<User> = emptyList(),
    ) : UserRepository by unused() {
        /**
         * Records each unblock request in call order, whether it succeeds or not.
         */
        val unblockRequests = mutableListOf<String>()
        override suspend fun listBlockedUsers() = Result.success(blocked)
        override suspend fun unblockUser(userId: String): Result<Unit> {
            unblockRequests += userId
            return if (userId in refused) Result.failure(IllegalStateException("refused")) else Result.success(Unit)
        }
        override fun getUsers(): Flow<List<User>> = flowOf(cache)
        override suspend fun getCachedUserById(userId: String) = cache.firstOrNull { it.id == userId }
        override suspend fun fetchUsers() = Result.success(cache)
    }

    /**
     * Calls serves a fixed call history from a StateFlow and records every markMissedCallsRead
     * argument.
     */
    private class Calls(history: List<Call>) : CallRepository by unused() {
        val markedRead = mutableListOf<Boolean>()
        override val callHistoryFlow = MutableStateFlow(history)
        override fun markMissedCallsRead(video: Boolean) { markedRead += video }
        override suspend fun getCallHistory() = Result.success(callHistoryFlow.value)
    }
}

/** The members a test does not reach: any call fails the test. */
private inline fun <reified T> unused(): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> error("not used: ${m.name}") } as T
