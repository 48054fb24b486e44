/*
 * Hands screens the news and category lists as LiveData, passing each call unchanged to one
 * DataRepository built from the application; the model keeps no other state.
 */
package com.milenor.snews.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.milenor.snews.config.DataRepository
import com.milenor.snews.model.News
import com.milenor.snews.model.Types
import org.json.JSONArray

class NewsViewModel(application: Application) : AndroidViewModel(application) {
    private val dataRepository = DataRepository(application)

    fun getAllNews(categoryJson: JSONArray): LiveData<List<News>> {
        return dataRepository.getAllNews(categoryJson)
    }

    fun getAllTypes(): LiveData<List<Types>> {
        return dataRepository.getAllTypes()
    }
}
