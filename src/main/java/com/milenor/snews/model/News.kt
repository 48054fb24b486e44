package com.milenor.snews.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One news item, read by Gson from the API under the same keys that a push message's data uses.
 */
class News(
    @SerializedName("Category") val category: String,
    @SerializedName("Discription") val description: String,
    @SerializedName("Image") val image: String,
    @SerializedName("Title") val title: String,
    @SerializedName("News_Date") val date: String,
    @SerializedName("Upload_view") val urlType: String,
    @SerializedName("news_resource") val newsResource: String
) : Serializable
