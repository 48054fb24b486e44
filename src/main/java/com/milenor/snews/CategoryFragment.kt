/*
 * Shows category types from NewsViewModel in a three-column grid, with a non-cancelable progress
 * dialog until the first list arrives. Each onTypeClick callback appends the reported type to
 * typeList. The floating button merges typeList with the selection stored in MyApplication,
 * removes duplicates and saves the result. It then replaces the frame container with MainActivity,
 * or shows an alert when the result is empty.
 */
package com.milenor.snews

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.milenor.snews.config.MyApplication
import com.milenor.snews.model.Types
import com.milenor.snews.viewModel.NewsViewModel

import java.util.concurrent.CopyOnWriteArrayList

class CategoryFragment : Fragment() {
    private val activity get() = requireActivity() as AppCompatActivity

    /**
     * Collects every type reported by onTypeClick, so the same type can appear more than once;
     * only isSelected is checked later.
     */
    var typeList = ArrayList<Types>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mViewModel = ViewModelProviders.of(this).get(
            NewsViewModel::class.java
        )
        val view = inflater.inflate(R.layout.fragment_category, container, false)
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        val cl = view.findViewById<ConstraintLayout>(R.id.cl)
        val fab = view.findViewById<FloatingActionButton>(R.id.fab)

        val llm =  GridLayoutManager(activity, 3)
        val dialog = Dialog(activity)

        dialog.setContentView(R.layout.progress)
        dialog.setTitle("Custom Dialog")
        dialog.setCancelable(false)


        rv.layoutManager = llm
        dialog.show()
        // The observer is bound to the view's lifecycle, so updates stop when this view is
        // destroyed.
        mViewModel.getAllTypes().observe(viewLifecycleOwner, object : Observer<List<Types>> {
            override fun onChanged(types: List<Types>) {
                // A new adapter is built on every emission, but typeList lives on the fragment, so
                // earlier clicks survive list refreshes.
                val adapter = TypeRecycler(activity, types, object: TypeRecycler.OnTypeClickListener{
                    override fun onTypeClick(type: Types) {
                        typeList.add(type)
                    }
                })
                dialog.dismiss()
                rv.adapter = adapter
            }
        })

        fab.setOnClickListener {
            // A copy-on-write list lets the loop below add and remove entries while forEach walks
            // a fixed snapshot, without a ConcurrentModificationException.
            val tempList = CopyOnWriteArrayList<Types>()
            val typesSP = MyApplication.getTypesSP<Types>()
           if (typesSP != null && typesSP.isNotEmpty()) {
               // Merge the stored selection with the current one: drop deselected types, add selected ones
               tempList.addAll(typesSP)
               // Example: stored [A] and typeList [A deselected, B selected]. Walking the snapshot
               // [A], the deselected A removes A and the selected B adds B, giving [B]. Selected
               // types are added once per stored entry, so duplicates are expected here.
               tempList.forEach { existing ->
                   typeList.forEach { new ->
                       if (new.name == existing.name && !new.isSelected) {
                           tempList.remove(existing)
                       } else if (new.isSelected) {
                           tempList.add(new)
                       }
                   }
               }

           } else {
               typeList.forEach {
                   if (it.isSelected) {
                       tempList.add(it)
                   }
               }
           }

            // Duplicates from the merge are removed using the equality of Types.
            val tempFinal = tempList.distinct().toList()


            if (tempFinal.isNotEmpty()) {
                MyApplication.updateSP(tempFinal)
                activity.supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.frame_container, MainActivity())
                    .addToBackStack(null)
                    .commit()
            } else {
                showDialog().show()
            }
        }

        return view
    }


    private fun showDialog(): AlertDialog {
        // Declared before the builder so the button lambda can refer to the dialog that create
        // assigns afterwards.
        var alertDialog: AlertDialog? = null
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        builder.setTitle("Alert")
        builder.setMessage("Please select atleast one category")
        builder.setIcon(android.R.drawable.ic_dialog_alert)
        builder.setPositiveButton(android.R.string.yes) { dialog, _ ->
            alertDialog?.dismiss()
        }

        alertDialog = builder.create()
        alertDialog.setCancelable(false)
        return alertDialog
    }

}
