/*
 * Declares the two GET endpoints that Retrofit implements through APIClient.getClient(). Each
 * returns an RxJava Single of MyResponse, and getNews passes its argument as the category query
 * parameter.
 */
package com.milenor.snews.config

import com.milenor.snews.model.MyResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface Repository {

    @GET("/snews/viewset/news")
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=utf-8")
    fun getNews(@Query("category") categoryJson: String?): Single<MyResponse>

    @GET("/snews/viewset/category")
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=utf-8")
    fun getTypes(): Single<MyResponse>
}
