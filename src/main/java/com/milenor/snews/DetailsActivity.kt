/*
 * Shows one news item from the launching Intent and lets the user share a screenshot of it.
 * onCreate loads the item, sets up the ad banner, picks image or video display from the item's
 * urlType, and formats its date. The floating button passes the window's root view to
 * getScreenShot, which renders it to a PNG in the cache and offers it through a share chooser.
 * onResume registers the activity for connectivity callbacks, so a lost connection opens a network
 * dialog, and both back and the toolbar home button return to HomeActivity.
 */
package com.milenor.snews

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.milenor.snews.config.AdMobConfig
import com.milenor.snews.config.ConnectivityReceiver
import com.milenor.snews.config.MyApplication
import com.milenor.snews.config.NetworkCheckDialog
import com.milenor.snews.model.News

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat

/**
 * Every lateinit field, news included, is assigned in onCreate before any branch reads it.
 */
class DetailsActivity : AppCompatActivity(), ConnectivityReceiver.ConnectivityReceiverListener {
    private lateinit var header: AdView
    private lateinit var iv: ImageView
    private lateinit var video: VideoView
    private lateinit var title: TextView
    private lateinit var des: TextView
    private lateinit var date: TextView
    private lateinit var news: News
    private lateinit var fab: FloatingActionButton
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        supportActionBar?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The banner is looked up before the config calls so that getHeader receives a view that
        // already exists.
        header = findViewById(R.id.adView)
        AdMobConfig.getInstance()
        AdMobConfig.getHeader(header, applicationContext)

        // The Intent can carry a whole serialized News under "news", or seven separate string
        // extras that are passed to the News constructor in the order shown; each of those strings
        // must be present.
        val isNewsfound = intent.extras?.containsKey("news")!!
        if (!isNewsfound) {
            news = News(
                intent.extras!!.getString("Category")!!,
                intent.extras!!.getString("Discription")!!,
                intent.extras!!.getString("Image")!!,
                intent.extras!!.getString("Title")!!,
                intent.extras!!.getString("News_Date")!!,
                intent.extras!!.getString("Upload_view")!!,
                intent.extras!!.getString("news_resource")!!
            )
        } else news = intent.extras!!.getSerializable("news") as News
        iv = findViewById(R.id.iv)
        video = findViewById(R.id.video)
        title = findViewById(R.id.title)
        des = findViewById(R.id.des)
        date = findViewById(R.id.date)
        fab = findViewById(R.id.fab)

        // urlType chooses the layout: "Image" shows the picture with text, "Video" plays the clip
        // with text, "Full_Video" plays the clip and hides title and description, and any other
        // value shows the picture without title or description.
        if (news.urlType =="Image"){
            iv.visibility=View.VISIBLE
            video.visibility=View.GONE
            // news.image holds a path that is appended to a fixed base address, for both images
            // and videos.
            Glide.with(this).load("https://news-cable.example" + news.image).into(iv)
        }else if (news.urlType =="Video") {
            iv.visibility=View.GONE
            video.visibility=View.VISIBLE
            // The MediaController is anchored to the VideoView so its playback controls appear
            // over the video.
            var mc = MediaController(this)
            mc.setAnchorView(video)
            video.setMediaController(mc)
            video.setVideoURI(Uri.parse("https://news-cable.example" + news.image))
            video.start()
        }else if (news.urlType =="Full_Video"){
            des.visibility=View.GONE
            title.visibility=View.GONE
            iv.visibility=View.GONE
            video.visibility=View.VISIBLE
            var mc = MediaController(this)
            mc.setAnchorView(video)
            video.setMediaController(mc)
            video.setVideoURI(Uri.parse("https://news-cable.example" + news.image))
            video.start()
        }else{
            des.visibility=View.GONE
            title.visibility=View.GONE
            iv.visibility=View.VISIBLE
            video.visibility=View.GONE
            Glide.with(this).load("https://news-cable.example" + news.image).into(iv)
        }

        title.text = news.title
        des.text = news.description
        // The incoming timestamp is in ISO-like form with a literal T. It is shown as
        // day-month-year with the same time, so the year and day swap places and the T becomes a
        // space.
        var inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        var desiredFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
        var d = inputFormat.parse(news.date)
        date.text = desiredFormat.format(d)
        supportActionBar?.title = news.category
        // The Bitmap returned by getScreenShot is not used here; the share chooser is what the
        // user sees.
        fab.setOnClickListener {
            getScreenShot(this.window.decorView.rootView)
        }
    }

    private fun getScreenShot(view: View): Bitmap {
        // The bitmap matches the view's current size, so this needs a view that has already been
        // laid out.
        val bitmap = Bitmap.createBitmap(
            view.width,
            view.height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        val bgDrawable = view.background
        // The background is painted first, or white when there is none, so transparent areas do
        // not come out transparent in the PNG.
        if (bgDrawable != null) bgDrawable.draw(canvas) else canvas.drawColor(
            Color.WHITE
        )
        view.draw(canvas)
        val imagesFolder = File(this.cacheDir, "images")
        try {
            imagesFolder.mkdirs()
            // Every share writes to the same cache path, replacing the previous screenshot.
            val file = FileOutputStream("$imagesFolder/image.png")
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file)
            file.close()
        } catch (e: IOException) {
            e.printStackTrace()
            return bitmap
        }
        val imagePath = File(imagesFolder, "image.png")
        // The authority string has to match a FileProvider declared for this app, or getUriForFile
        // throws.
        val contentUri = FileProvider.getUriForFile(
            this,
            "com.milenor.snews.fileprovider",
            imagePath
        )
        if (contentUri != null) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            // Read permission on the content URI lets the receiving app open the cached PNG.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.setDataAndType(contentUri, contentResolver.getType(contentUri))
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            val msg="ఇప్పుడే డౌన్లోడ్ చేసుకోండి -> https://play.google.com/store/apps/details?id=com.milenor.snews&hl=en_SG"
            shareIntent.putExtra(Intent.EXTRA_TEXT,msg)
            startActivity(Intent.createChooser(shareIntent, "Choose an app"))
        }
        return bitmap
    }

    public override fun onBackPressed() {
        super.onBackPressed()
        // After the activity finishes, HomeActivity is started explicitly, so going back always
        // lands on the home screen.
        startActivity(Intent(this, HomeActivity::class.java))
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        if (!isConnected) showNetworkDialog()
    }

    override fun onResume() {
        super.onResume()
        // The listener is registered again on every resume, so this activity is the one that
        // receives connectivity changes while it is in front.
        MyApplication.getInstance()?.setConnectivityListener(this)
    }

    private fun showNetworkDialog() {
        val fm = supportFragmentManager
        // Each loss of connection shows a new NetworkCheckDialog with an empty tag.
        NetworkCheckDialog.newInstance(this).show(fm, "")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow follows the same path as the back button, including the start
            // of HomeActivity.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
