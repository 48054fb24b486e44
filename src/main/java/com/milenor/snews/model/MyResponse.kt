package com.milenor.snews.model

/**
 * The API's answer; data holds the list that DataRepository reads as News or Types.
 */
class MyResponse(val data: Any?)
