/*
 * Tests group chat end to end between several accounts. Each account is a StandInDevice with its
 * own application graph, except in the MainActivity tests, which use this process's application
 * account signed in by signedIn. Most tests make a group with createGroup, act through view models
 * taken from a graph by index, and use await until the effect shows on another device, because
 * delivery is asynchronous. The paths covered are messages, files, reports and deletion; rename,
 * roles, removal, roster and leaving; join requests by invite handle, the member limit and
 * closing; and the Compose screens reached from the chat list.
 */
package com.tortara.app.groups

import android.app.Notification
import android.app.NotificationManager
import android.net.Uri
import androidx.lifecycle.ProcessLifecycleOwner
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.tortara.app.R
import com.tortara.app.SingletonCImpl
import com.tortara.app.TypexApplication
import com.tortara.app.testhost.registerAccount
import com.tortara.app.ui.MainActivity
import com.tortara.app.ui.viewmodel.CreateGroupViewModel
import com.tortara.app.testhost.StandInDevice
import com.tortara.app.testhost.await
import com.tortara.app.testhost.viewModel
import com.tortara.app.ui.viewmodel.ChatViewModel
import com.tortara.app.ui.viewmodel.GroupInfoViewModel
import com.tortara.app.ui.viewmodel.GroupJoinRequestViewModel
import com.tortara.app.data.local.entity.GroupMemberEntity
import com.tortara.app.data.repository.GroupRepositoryImpl
import com.google.gson.Gson
import java.io.File
import androidx.compose.runtime.mutableStateOf
import app.ui.auth.ActionClickHandler
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Groups between accounts on the home server stand-in, each through its own application graph. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class GroupsTest {
    /**
     * createEmptyComposeRule lets the tests launch MainActivity themselves with ActivityScenario
     * and still query its Compose tree, with the Main dispatcher as the effect context.
     */
    @get:Rule
    val rule = createEmptyComposeRule(Dispatchers.Main)

    /**
     * The one application instance. signedIn registers its account, and the UI tests launch
     * MainActivity against it.
     */
    private val app = ApplicationProvider.getApplicationContext<TypexApplication>()

    /** This device's account [name], registered through the app's own graph with the EULA accepted: MainActivity starts signed in. */
    private fun signedIn(name: String) = (app.generatedComponent() as SingletonCImpl).also {
        // commit() writes synchronously, so the flag is saved before registration starts and
        // before the activity reads it.
        app.getSharedPreferences("typex_settings", 0).edit().putBoolean("eula_accepted", true).commit()
        // registerAccount runs on the graph, and also returns that graph so callers can take view
        // models and providers from it.
        it.registerAccount(name)
    }

    /**
     * Takes ChatViewModel from the device's graph by index 8 and loads the chat whose id is grp:
     * followed by the group id, with type group.
     */
    private fun StandInDevice.chat(gid: String) = graph.viewModel<ChatViewModel>(8).apply { loadChat("grp:$gid", "group") }

    @Test
    fun createdGroupCarriesMessagesFilesAndAReport() {
        val ann = StandInDevice("ga1"); val bob = StandInDevice("gb1")
        // createGroup returns the group id, and the group that reaches bob must carry the name
        // Hikers.
        val gid = ann.createGroup(bob)
        assertEquals("Hikers", bob.group(gid)!!.name)
        // In the background the group-added notice is a notification.
        val notices = { shadowOf(bob.account.context.getSystemService(NotificationManager::class.java)).allNotifications }
        await("group-added notification") { notices().any { it.extras.getString(Notification.EXTRA_TITLE) == "Hikers" } }

        val annChat = ann.chat(gid); val bobChat = bob.chat(gid)
        annChat.sendMessage("hello group")
        await("message at bob") { bobChat.messages.value.any { it.content == "hello group" } }

        // 3000 values of it.toByte() wrap through the byte range several times, and the download
        // is compared byte for byte.
        val bytes = ByteArray(3000) { it.toByte() }
        val file = File(ann.account.context.cacheDir, "notes.bin").apply { writeBytes(bytes) }
        annChat.sendFile(ann.account.context, Uri.fromFile(file))
        // The file message is found by its non-null fileId, not by its content.
        await("file at bob") { bobChat.messages.value.any { it.fileId != null } }
        val fileMessage = bobChat.messages.value.first { it.fileId != null }
        // The download is asynchronous. Its result appears in downloadedFiles under the message
        // id, which await polls.
        bobChat.downloadFileForDisplay(bob.account.context, fileMessage)
        await("file downloaded") { bobChat.downloadedFiles.value[fileMessage.id] != null }
        assertArrayEquals(bytes, bobChat.downloadedFiles.value[fileMessage.id]!!.readBytes())

        // reported stays null while the report is pending, so the wait ends on either outcome and
        // the assert then requires success.
        var reported: Boolean? = null
        bobChat.reportMessage(bobChat.messages.value.first { it.content == "hello group" }.id, "spam") { reported = it }
        await("report") { reported != null }
        assertTrue(reported!!)

        // Deleting for everyone at the sender must remove the message from the recipient's list
        // too.
        annChat.deleteForEveryone(annChat.messages.value.first { it.content == "hello group" }.id)
        await("deleted at bob") { bobChat.messages.value.none { it.content == "hello group" } }
    }

    @Test
    fun renameRoleRemoveAndLeaveReachTheMembers() {
        val ann = StandInDevice("ga2"); val bob = StandInDevice("gb2"); val cat = StandInDevice("gc2")
        val gid = ann.createGroup(bob, cat)
        // GroupInfoViewModel comes from index 14, loaded with the group, and holds the members,
        // the group record and the admin actions used below.
        val info = ann.graph.viewModel<GroupInfoViewModel>(14).apply { load(gid) }
        // Three members: ann and the two devices she added.
        await("info loaded") { info.members.value.size == 3 }
        info.rename("Climbers")
        await("rename at bob") { bob.group(gid)?.name == "Climbers" }

        // Actions address members by memberId. realUserId maps a member entry back to an account
        // id, and each device's members() gives its own view of the list.
        val bobAtAnn = ann.members(gid).first { it.realUserId == bob.account.id }
        info.setRole(bobAtAnn.memberId, "ADMIN")
        await("role at cat") { cat.members(gid).any { it.memberId == bobAtAnn.memberId && it.role == "ADMIN" } }
        // Bob's own app knows it: as an admin he renames the group for the others.
        await("role at bob") { bob.group(gid)?.myRole == "ADMIN" }
        bob.graph.viewModel<GroupInfoViewModel>(14).apply { load(gid) }.rename("Summit")
        await("bob's rename at cat") { cat.group(gid)?.name == "Summit" }
        // Cat is no admin, and a rename under Ann's member id is still Cat's: Bob drops it.
        val annAtCat = cat.members(gid).first { it.realUserId == ann.account.id }
        // A rename message naming ann's member id, built by hand with Gson as a GroupApp.
        val forged = Gson().toJson(GroupRepositoryImpl.GroupApp("rename", annAtCat.memberId, null, "Forged")).toByteArray()
        // unhex turns the hex group id into bytes for the MLS calls. The payload is encrypted with
        // cat's own MLS state and sent with fanOutMls under cat's member id.
        runBlocking { cat.groups.fanOutMls(cat.groups.unhex(gid), cat.graph.mlsManagerProvider.get().encrypt(cat.groups.unhex(gid), forged), cat.group(gid)!!.myMemberId) }
        val bobChat = bob.chat(gid); val catChat = cat.chat(gid)
        // The test relies on bob handling cat's messages in order. Once this message arrives, the
        // forged rename has been handled, and the name must still be Summit.
        catChat.sendMessage("after the rename")
        await("cat's message at bob") { bobChat.messages.value.any { it.content == "after the rename" } }
        assertEquals("Summit", bob.group(gid)!!.name)

        val catAtAnn = ann.members(gid).first { it.realUserId == cat.account.id }
        // Ann removes cat by member id, and her own list must drop to two before bob's list is
        // checked.
        info.removeMember(catAtAnn.memberId)
        await("removed at ann") { info.members.value.size == 2 }
        await("removed at bob") { bob.members(gid).none { it.memberId == catAtAnn.memberId } }
        // The removal commit reaches the members first: Cat no longer reads the group.
        ann.chat(gid).sendMessage("without cat")
        await("message at bob") { bobChat.messages.value.any { it.content == "without cat" } }
        // Gives cat one second and a drained main looper in which the message would appear if cat
        // could still read the group.
        Thread.sleep(1000); shadowOf(Looper.getMainLooper()).idle()
        assertTrue(catChat.messages.value.none { it.content == "without cat" })

        // The roster flag has to come back through the loaded group record.
        info.setRosterVisible(true)
        await("roster visible") { info.group.value?.rosterVisibleToAll == true }

        var left = false
        // leave's callback sets left, and the wait also needs bob's group gone on his device and
        // bob gone from ann's member list.
        bob.graph.viewModel<GroupInfoViewModel>(14).apply { load(gid) }.leave { left = true }
        await("bob left") { left && bob.group(gid) == null && ann.members(gid).none { it.realUserId == bob.account.id } }
    }

    @Test
    fun joinByInviteHandleWaitsForTheAdminsApprovalAndCloseReachesTheJoiner() {
        val ann = StandInDevice("ga3"); val cat = StandInDevice("gc3")
        // Cat's app is in the foreground: the group-added notice shows in the app.
        cat.graph.appLifecycleObserverProvider.get().onStart(ProcessLifecycleOwner.get())
        // With no other devices, ann is the only member.
        val gid = ann.createGroup()
        val info = ann.graph.viewModel<GroupInfoViewModel>(14).apply { load(gid) }
        // The invite handle is filled in asynchronously after load, and it starts with grpinv.
        await("handle") { info.inviteHandle.value != null }
        val handle = info.inviteHandle.value!!
        assertTrue(handle.startsWith("grpinv"))

        // true means only that the request went out: cat has no group until ann accepts it.
        assertTrue(runBlocking { cat.groups.requestJoinByHandle(handle) })
        // GroupJoinRequestViewModel comes from index 15 on ann's graph and lists the pending
        // requests.
        val requests = ann.graph.viewModel<GroupJoinRequestViewModel>(15)
        await("request at ann") { requests.pending.value.any { it.joinerUserId == cat.account.id } }
        assertEquals(null, cat.group(gid))
        requests.respond(gid, cat.account.id, accept = true)
        await("cat joined") { cat.group(gid) != null }
        val notice = cat.graph.viewModel<GroupJoinRequestViewModel>(15).groupAdded
        await("group-added notice") { notice.value?.gid == gid }
        // Accepting clears the request from ann's pending list.
        assertTrue(requests.pending.value.isEmpty())

        // A request to a full group (20 members) is refused: the admin's approval sends nothing.
        val dan = StandInDevice("gd3")
        // Ann, cat and 18 filler rows make 20 members in ann's local table, so dan's accepted
        // request hits the limit.
        runBlocking { repeat(18) { ann.graph.groupDaoProvider.get().upsertMember(GroupMemberEntity(gid, "filler$it")) } }
        assertTrue(runBlocking { dan.groups.requestJoinByHandle(handle) })
        await("dan's request") { requests.pending.value.any { it.joinerUserId == dan.account.id } }
        // Starts collecting the first groupFull emission on an unconfined scope before respond, so
        // the emission from the accept is not missed.
        val full = CoroutineScope(Dispatchers.Unconfined).async { ann.groups.groupFull.first() }
        requests.respond(gid, dan.account.id, accept = true)
        await("refused") { full.isCompleted }
        // The groupFull emission carries the id of the full group.
        assertEquals(gid, runBlocking { full.await() })

        var closed = false
        // close's callback sets closed, and the group must then disappear on cat's device.
        info.close { closed = true }
        await("closed at cat") { closed && cat.group(gid) == null }
    }

    /** From MainActivity: the chat list's group row opens its chat, whose title opens group info with the group's name and members. */
    @Test
    fun groupInfoFromTheChatListShowsTheGroup() {
        // Registers ga4 on the application itself with the EULA accepted before the activity
        // starts.
        val ann = signedIn("ga4")
        ActivityScenario.launch(MainActivity::class.java)
        var gid: String? = null
        // CreateGroupViewModel comes from index 12, and its callback gives the new group id.
        ann.viewModel<CreateGroupViewModel>(12).createGroup("Hikers") { gid = it }
        await("created") { gid != null }

        // True when any node's text equals t exactly. It serves as the condition of each
        // waitUntil.
        val shown = { t: String -> rule.onAllNodesWithText(t).fetchSemanticsNodes().isNotEmpty() }
        val chats = app.getString(R.string.chats)
        rule.waitUntil(20_000) { shown(chats) }
        // The chats label can match more than one node, and the first match is clicked.
        rule.onAllNodesWithText(chats)[0].performClick()
        rule.waitUntil(20_000) { shown("Hikers") }
        // The first click opens the group's chat from the list. The wait then needs the list gone
        // and the title shown, and a click on that title opens group info.
        rule.onNodeWithText("Hikers").performClick()
        rule.waitUntil(20_000) { !shown(chats) && shown("Hikers") }
        rule.onNodeWithText("Hikers").performClick()
        // The member count text for one member, since ga4 is the only member and is listed by name
        // with the admin role.
        val members = app.resources.getQuantityString(R.plurals.group_members_count, 1, 1)
        rule.waitUntil(20_000) { shown(members) && shown("ga4") && shown(app.getString(R.string.group_role_admin)) }
        assertTrue(shown("Hikers"))
    }

    /** From MainActivity: a group made with the Chats tab's new-group button opens as its chat; back from it is the main screen, not the form. */
    @Test
    fun aGroupCreatedFromTheMainScreenOpensAndBackLeavesTheForm() {
        val ann = signedIn("ga6")
        val bob = StandInDevice("gb6")
        // bob is added as ann's contact so that gb6 appears in the new-group form's member list.
        runBlocking { ann.contactRepositoryProvider.get().addContact(bob.account.id, "gb6") }
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        val shown = { t: String -> rule.onAllNodesWithText(t).fetchSemanticsNodes().isNotEmpty() }
        val chats = app.getString(R.string.chats); val form = app.getString(R.string.group_name)
        rule.waitUntil(20_000) { shown(chats) }
        rule.onAllNodesWithText(chats)[0].performClick()
        rule.onNodeWithContentDescription(app.getString(R.string.chats_new_group)).performClick()
        rule.waitUntil(20_000) { shown("gb6") }
        // The name field is the editable node whose text is the group_name label.
        rule.onNode(hasSetTextAction() and hasText(form)).performTextInput("Hikers")
        rule.onNodeWithText("gb6").performClick()
        // The confirm button ends the top bar.
        val bar = rule.onNodeWithText(app.getString(R.string.users_create_group_title)).fetchSemanticsNode().parent!!
        // The bar's last child is matched by its semantics id.
        rule.onNode(SemanticsMatcher("confirm") { it.id == bar.children.last().id }).performClick()
        // The form is gone and the group's chat title is shown.
        rule.waitUntil(20_000) { !shown(form) && shown("Hikers") }
        // Back goes through the activity's dispatcher, and then the Chats label must come back and
        // the form must not.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.waitUntil(20_000) { shown(chats) }
        assertTrue(!shown(form))
    }

    /** The group report dialog's confirm (ActionClickHandler 1): the button is held while the report runs, then "report sent". */
    @Test
    fun theReportDialogsConfirmReportsAGroupMessage() {
        val ann = StandInDevice("ga5"); val bob = StandInDevice("gb5")
        val gid = ann.createGroup(bob)
        val bobChat = bob.chat(gid)
        ann.chat(gid).sendMessage("report me")
        await("message at bob") { bobChat.messages.value.any { it.content == "report me" } }
        // The handler's state: the reporting flag, the chosen reason, and the dialog state, which
        // is non-null while the dialog is open.
        val reporting = mutableStateOf(false); val reason = mutableStateOf("spam"); val dialog = mutableStateOf<Any?>(true)
        ActionClickHandler(bob.account.context, reporting, reason, dialog, bobChat.messages.value.first { it.content == "report me" }, bobChat).invoke()
        // invoke sets reporting at once, before the report finishes, which this assert relies on.
        assertTrue(reporting.value)
        // When the report is done, reporting is cleared, the dialog is set to null and the
        // report-sent toast is shown.
        await("reported") { !reporting.value && dialog.value == null }
        assertEquals(bob.account.context.getString(R.string.auth_report_sent), ShadowToast.getTextOfLatestToast())
    }
}
