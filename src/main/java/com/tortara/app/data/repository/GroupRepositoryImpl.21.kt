package com.tortara.app.data.repository

import javax.inject.Singleton

@Singleton
class GroupRepositoryImpl {

    // 群应用条目；键名沿用载荷中的短字段名。
    data class GroupApp(
        val t: String,
        val sender: String,
        val name: String? = null,
        val content: String? = null,
        val mid: String? = null,
        // 文件类应用的字段；非文件应用为 null。
        val fileId: String? = null,
        val fileKey: String? = null,
        val fileName: String? = null,
        val fileSize: Long? = null,
        val mimeType: String? = null,
        val msgType: String? = null,
        val blobs: Map<String, String>? = null,
        val fk: String? = null,
        val fc: String? = null,
        val fs: String? = null,
        val aps: String? = null,
        val jk: String? = null,
    )

    // 邀请链接预览：handle 及其对应的群 id 与群名。
    data class GroupInvitePreview(
        val handle: String,
        val gid: String,
        val name: String,
    )

    // 解码后的邀请 handle 载荷；键名沿用载荷中的短字段名。
    data class InviteHandleData(
        val g: String,
        val u: String,
        val x: String,
        val s: String,
        val n: String? = null,
    )

    // 待审核的入群申请
    data class PendingJoin(
        val gid: String,
        val groupName: String,
        val joinerUserId: String,
        val joinerName: String,
    )

    // 对方正在拨入本群的会议
    data class IncomingConference(
        val gid: String,
        val callId: String,
        val fromUserId: String,
        val isVideo: Boolean,
        val groupName: String,
    )
}
