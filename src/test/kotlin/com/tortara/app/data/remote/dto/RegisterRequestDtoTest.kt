/*
 * Serialises a RegisterRequestDto with Gson and checks the JSON key for the X25519 key. It also
 * checks that cryptoVersion is written as v2, though none of the eight arguments supplies it, and
 * that parsing the JSON back gives an equal object.
 */
package com.tortara.app.data.remote.dto

import com.google.gson.Gson
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegisterRequestDtoTest {
    @Test
    fun gsonWritesTheServerFieldNamesAndReadsThemBack() {
        val dto = RegisterRequestDto("nh", "ph", "salt", "alice", "pk", "x", "ky", "di")
        val json = Gson().toJson(dto)
        val obj = JsonParser.parseString(json).asJsonObject
        assertEquals("x", obj["x25519PublicKey"].asString)
        assertEquals("v2", obj["cryptoVersion"].asString)
        assertEquals(dto, Gson().fromJson(json, RegisterRequestDto::class.java))
    }
}
