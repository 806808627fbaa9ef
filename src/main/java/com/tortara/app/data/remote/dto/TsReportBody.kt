package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/** A franked group message reported for abuse, with the AMF values that let the judge verify it. */
data class TsReportBody(
    @SerializedName("frankToken") val frankToken: String,
    @SerializedName("amfKey") val amfKey: String,
    @SerializedName("amfCommit") val amfCommit: String,
    @SerializedName("amfSig") val amfSig: String,
    @SerializedName("amfSenderPub") val amfSenderPub: String,
    @SerializedName("amfReceiverPrivateKey") val amfReceiverPrivateKey: String,
    @SerializedName("epub") val epub: String,
    @SerializedName("reason") val reason: String
)
