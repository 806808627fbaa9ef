package com.tortara.app.data.repository

import U2.a_2

/**
 * Type is defined entirely by its supertype a_2.
 */
class SealedSliceForMeMapType : a_2()
