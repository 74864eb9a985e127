/*
 * Shows a dialog that the user cannot dismiss, containing a horizontal loading indicator whose
 * text comes from the "message" argument.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import io.oneqr.app.android.starpayorderpos.R

import jp.alverex.android.esptoolkit.ui.view.HorizontalLoadingIndicator

class LoadingIndicatorDialogFragment : DialogFragment() {
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with no parent because the AlertDialog supplies the container; activity!!
        // throws if the fragment is not attached.
        val loadingIndicator = activity!!.layoutInflater.inflate(R.layout.esptookit_horizontal_loading_indicator, null) as HorizontalLoadingIndicator
        loadingIndicator.setMessage(arguments?.getString("message"))
        return AlertDialog.Builder(activity)
            .setView(loadingIndicator)
            .setCancelable(false)
            .create()
    }
}
