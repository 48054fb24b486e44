/*
 * Shows each News item as one full-page item of a RecyclerView, picking image or video display
 * from its urlType and reformatting its date. One shared handler hides each page's share button
 * 3000 ms after binding, using the holder as the message token. Each touch on a page shows the
 * button again and restarts that timer. Tapping the button captures the window and shares it. On
 * every fifth position an interstitial is fetched from AdMobConfig and shown if it is already
 * loaded; once it is closed, the page's video starts.
 */
package com.milenor.snews

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.core.os.HandlerCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.milenor.snews.config.AdMobConfig
import com.milenor.snews.model.News

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat

/**
 * activity is used for the window capture, the bottom navigation lookup, Glide and
 * MediaController. context supplies the inflater, cache directory, resources and chooser launch.
 */
class ViewPagerAdapter(context: Context, data: List<News>, val activity: Activity) :
    RecyclerView.Adapter<ViewPagerAdapter.ViewHolder>() {
    private val mInflater: LayoutInflater
    private val mData: List<News>
    private val context: Context
    /**
     * Assigned only when a position divisible by 5 is bound, so each such bind overwrites the
     * previous ad.
     */
    private lateinit var interstitialAd: InterstitialAd
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        AdMobConfig.getInstance()
        // attachToRoot is false because the RecyclerView attaches the returned view itself.
        val view = mInflater.inflate(R.layout.activity_details, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        AdMobConfig.getInstance()
        // A banner request is made for every bind, including rebinds of recycled holders.
        AdMobConfig.getHeader(holder.adView, activity)
        val news = mData[position]
        holder.title.text = news.title
        holder.des.text = news.description
        // The input pattern expects text such as 2021-03-05T14:07:09, which is shown as 05-03-2021
        // 14:07:09. Text that does not match makes parse throw, and nothing here catches it.
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        val desiredFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
        val date = inputFormat.parse(news.date)
        holder.date.text = desiredFormat.format(date!!)
        // Image shows texts and picture; Video shows texts and video; Full_Video shows only the
        // video; any other value shows only the picture. Each branch sets all four visibilities,
        // because a recycled holder keeps whatever the previous item left.
        if (news.urlType == "Image") {
            holder.des.visibility = View.VISIBLE
            holder.title.visibility = View.VISIBLE
            holder.iv.visibility = View.VISIBLE
            holder.video.visibility = View.GONE
            // The media host prefix is joined directly with news.image, so image must carry its
            // own leading path separator if one is needed.
            Glide.with(activity).load("https://media-host.example" + news.image).into(holder.iv)
            Log.e("get", "->image")
        } else if (news.urlType == "Video") {
            holder.des.visibility = View.VISIBLE
            holder.title.visibility = View.VISIBLE
            holder.iv.visibility = View.GONE
            holder.video.visibility = View.VISIBLE
            // A new controller is created and anchored on every bind. The video is given its URI
            // but is not started here.
            val mediaController = MediaController(activity)
            mediaController.setAnchorView(holder.video)
            holder.video.setMediaController(mediaController)
            holder.video.setVideoURI(Uri.parse("https://media-host.example" + news.image))
        } else if (news.urlType == "Full_Video") {
            holder.des.visibility = View.GONE
            holder.title.visibility = View.GONE
            holder.iv.visibility = View.GONE
            holder.video.visibility = View.VISIBLE
            val mediaController = MediaController(activity)
            mediaController.setAnchorView(holder.video)
            holder.video.setMediaController(mediaController)
            holder.video.setVideoURI(Uri.parse("https://media-host.example" + news.image))
        } else {
            holder.des.visibility = View.GONE
            holder.title.visibility = View.GONE
            holder.iv.visibility = View.VISIBLE
            holder.video.visibility = View.GONE
            Glide.with(activity).load("https://media-host.example" + news.image).into(holder.iv)
        }
        if (holder.fab != null) {
            holder.fab.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    getScreenShot(activity.window.decorView.rootView, holder.fab)
                }
            })
        }
        // The holder is the token, so removeCallbacksAndMessages(holder) in the touch listener
        // cancels only this page's pending hide. This first hide acts only if the button is still
        // visible.
        HandlerCompat.postDelayed(handler, object : Runnable {
            override fun run() {
                if (holder.fab.visibility == View.VISIBLE) {
                    holder.fab.visibility = View.INVISIBLE
                    activity.findViewById<BottomNavigationView>(R.id.nav_view).visibility = View.GONE
                }
            }
        }, holder, 3000)
        // Each touch shows the button and replaces this page's pending hide with one 3000 ms
        // later. Returning true consumes the event.
        holder.constraint.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                holder.fab.visibility = View.VISIBLE
                activity.findViewById<BottomNavigationView>(R.id.nav_view).visibility = View.GONE
                handler.removeCallbacksAndMessages(holder)
                HandlerCompat.postDelayed(handler, object : Runnable {
                    override fun run() {
                        holder.fab.visibility = View.INVISIBLE
                        activity.findViewById<BottomNavigationView>(R.id.nav_view).visibility = View.GONE
                    }
                }, holder, 3000)
                return true
            }
        })
        // Matches positions 0, 5, 10 and so on, so binding the first page also takes this path.
        if (position % 5 == 0) {
            interstitialAd = AdMobConfig.getInterstitialNO(
                context,
                context.resources.getString(R.string.video)
            )
            // If the ad has not finished loading, nothing is shown and nothing retries until
            // another multiple of 5 is bound.
            if (interstitialAd.isLoaded) {
                interstitialAd.show()
                interstitialAd.adListener = object : AdListener() {
                    override fun onAdClosed() {
                        // Code to be executed when the interstitial ad is closed.
                        if (news.urlType == "Video" || news.urlType == "Full_Video") {
                            holder.video.start()
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Every view is looked up once when the holder is created, and onBindViewHolder reuses the
     * references.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv: ImageView
        var title: TextView
        var des: TextView
        var fab: FloatingActionButton
        var constraint: ConstraintLayout
        var video: VideoView
        var adView: AdView
        var date: TextView

        init {
            iv = itemView.findViewById(R.id.iv)
            title = itemView.findViewById(R.id.title)
            des = itemView.findViewById(R.id.des)
            fab = itemView.findViewById(R.id.fab)
            constraint = itemView.findViewById(R.id.constraint)
            video = itemView.findViewById(R.id.video)
            adView = itemView.findViewById(R.id.adView)
            date = itemView.findViewById(R.id.date)
        }
    }

    /**
     * The whole window is captured as a PNG and offered through a share chooser along with a store
     * link. If writing the file fails, nothing is shared and the bitmap is returned.
     */
    private fun getScreenShot(view: View, shareButton: View): Bitmap {
        // The navigation bar and share button are hidden before drawing so they do not appear in
        // the captured image.
        activity.findViewById<BottomNavigationView>(R.id.nav_view).visibility = View.GONE
        shareButton.visibility = View.INVISIBLE
        // The bitmap matches the view's current size; a view not yet laid out (zero width or
        // height) makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val bgDrawable = view.background
        // The background is drawn first, with white used when there is none, so the saved PNG has
        // an opaque backdrop under the view.
        if (bgDrawable != null) bgDrawable.draw(canvas) else canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        val imagesFolder = File(context.cacheDir, "images")
        try {
            imagesFolder.mkdirs()
            // The fixed file name means every capture overwrites the previous image.png in the
            // cache images folder.
            val os = FileOutputStream("$imagesFolder/image.png")
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
            os.close()
        } catch (e: IOException) {
            e.printStackTrace()
            return bitmap
        }
        val newFile = File(imagesFolder, "image.png")
        // The authority must match a FileProvider declared for the app, and the cache images path
        // must be among its configured paths.
        val contentUri: Uri? = FileProvider.getUriForFile(context, "com.milenor.snews.fileprovider", newFile)
        if (contentUri != null) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            // The flag lets the receiving app read the content URI without the app's own file
            // permissions.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.setDataAndType(contentUri, context.contentResolver.getType(contentUri))
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            val link = "ఇప్పుడే డౌన్లోడ్ చేసుకోండి -> https://play.google.com/store/apps/details?id=com.milenor.snews&hl=en_SG"
            shareIntent.putExtra(Intent.EXTRA_TEXT, link)
            context.startActivity(Intent.createChooser(shareIntent, "Choose an app"))
        }
        return bitmap
    }

    /**
     * Created on the thread that builds the adapter and shared by all pages; holder tokens keep
     * each page's callbacks separate.
     */
    val handler = Handler()

    // data is passed into the constructor
    init {
        mInflater = LayoutInflater.from(context)
        this.mData = data
        this.context = context
    }
}
