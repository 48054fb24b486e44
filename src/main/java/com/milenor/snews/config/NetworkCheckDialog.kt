/*
 * Shows a fixed alert that the device has no network. The AlertDialog is built on the activity
 * passed to the constructor, not the fragment's own context. Its OK button has no listener, so
 * tapping it just dismisses the dialog.
 */
package com.milenor.snews.config

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

/**
 * Tells the user that the device has no network connection.
 */
class NetworkCheckDialog(private val activity: AppCompatActivity) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity)
            .setTitle("No Internet")
            .setMessage("Please check your network connection")
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    companion object {
        fun newInstance(activity: AppCompatActivity): NetworkCheckDialog {
            return NetworkCheckDialog(activity)
        }
    }
}
