/*
 * Shows the news as swipeable pages. When the view is created it sets up a non-cancelable progress
 * dialog and checks connectivity. Offline, it shows NetworkCheckDialog through the host and loads
 * nothing. Online, it builds the type filter: a JSON array holding only "ALL" when no types are
 * saved, otherwise the array from MyApplication.getSP(). It passes that filter to
 * NewsViewModel.getAllNews, and each list the LiveData emits becomes a new ViewPagerAdapter and
 * closes the dialog.
 */
package com.milenor.snews

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2
import com.milenor.snews.config.ConnectivityReceiver
import com.milenor.snews.config.MyApplication
import com.milenor.snews.config.NetworkCheckDialog
import com.milenor.snews.model.News
import com.milenor.snews.model.Types
import com.milenor.snews.utils.FanTransformation
import com.milenor.snews.viewModel.NewsViewModel
import org.json.JSONArray

/**
 * A fragment that uses the host activity for dialogs and the adapter.
 */
class MainActivity : Fragment() {
    /**
     * The cast runs on every access. requireActivity throws when the fragment is detached, and the
     * cast fails if the host isn't an AppCompatActivity.
     */
    private val activity get() = requireActivity() as AppCompatActivity

    private lateinit var newsViewModel: NewsViewModel

    private lateinit var rv: ViewPager2

    private lateinit var dialog: Dialog

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.activity_main, container, false)

        // The ViewModel is scoped to this fragment instance, so each new MainActivity from
        // loadFragment gets its own NewsViewModel.
        newsViewModel = ViewModelProviders.of(this).get(NewsViewModel::class.java)

        rv = view.findViewById(R.id.rv)
        rv.setPageTransformer(FanTransformation())

        dialog = Dialog(activity)
        dialog.setContentView(R.layout.progress)
        dialog.setTitle("Custom Dialog")
        // Back and outside taps can't close it; only the news observer dismisses it.
        dialog.setCancelable(false)

        if (!ConnectivityReceiver.isConnected()) {
            showNetworkDialog()
        } else {
            dialog.show()
            var sp: JSONArray? = null
            // Example: with nothing saved, sp becomes ["ALL"].
            if (MyApplication.getTypesSP<Types>().isNullOrEmpty()) {
                val strings: MutableList<String> = ArrayList()
                strings.add("ALL")
                sp = JSONArray(strings)
            } else {
                // A null result here skips the load below.
                sp = MyApplication.getSP()
            }

            if (sp != null) {
                // Observed with the view as owner, so updates stop when this fragment's view is
                // destroyed.
                newsViewModel.getAllNews(sp).observe(viewLifecycleOwner, Observer<List<News>> { news ->
                    rv.adapter = ViewPagerAdapter(activity, news, activity)
                    // On later emissions the dialog is already closed, and dismissing it again has
                    // no effect.
                    dialog.dismiss()
                })
            }
        }
        return view
    }

    private fun showNetworkDialog() {
        val fm = activity.supportFragmentManager
        // The dialog is shown on the host's fragment manager, so it is tied to the activity rather
        // than to this fragment.
        NetworkCheckDialog.newInstance(activity).show(fm, "")
    }
}
