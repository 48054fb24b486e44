/*
 * Fetches news and categories from the server through the Repository interface and publishes them
 * as LiveData. Each call starts a request on the IO scheduler and returns the repository's single
 * LiveData at once. The parsed list is assigned on the main thread when the response arrives, so
 * observers of that same LiveData see every later refresh.
 */
package com.milenor.snews.config

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.milenor.snews.model.MyResponse
import com.milenor.snews.model.News
import com.milenor.snews.model.Types
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray

class DataRepository(application: Application) {

    private var newsList = MutableLiveData<List<News>>()
    private var typesList = MutableLiveData<List<Types>>()
    private var application : Application
    private var repository: Repository

    private val gson = Gson()

    init{
        repository = APIClient.getClient().create(Repository::class.java)
        this.application = application
    }


        /**
         * The request always asks for category ALL. On failure onError does nothing, so the
         * LiveData keeps its previous value, which is null before any success.
         */
        fun getAllNews(categoryJson : JSONArray): MutableLiveData<List<News>> {
        repository.getNews("ALL")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<MyResponse> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onSuccess(t: MyResponse) {
                            // data is written back to JSON and read again with a list type token
                            // so its elements become News objects, whatever form data was parsed
                            // into.
                            val strData = gson.toJson(t.data)
                           newsList.value = gson.fromJson<MutableList<News>>(strData, object : TypeToken<List<News>>() {}.type)
                        }
                    override fun onError(e: Throwable) {}
                })
            return newsList
        }

        fun getAllTypes(): MutableLiveData<List<Types>> {
        repository.getTypes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<MyResponse> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onSuccess(t: MyResponse) {
                            val strData = gson.toJson(t.data)
                            typesList.value = gson.fromJson<MutableList<Types>>(strData, object : TypeToken<List<Types>>() {}.type)
                        }
                    override fun onError(e: Throwable) {
                    }
                })
            return typesList
        }
    }
