/*
 * Builds a non-draggable, non-cancelable bottom-sheet dialog of ad option controls that subclasses
 * can show, hide and react to. A subclass calls bindViews, which inflates the sheet layout, checks
 * that each required view exists, wraps them in a ControlsBinding and wires the close icon, show
 * and dismiss events. toggleDialog then shows or hides the sheet. The dialog's callbacks reach the
 * open hooks onSheetShown and onSheetDismissed through private handlers. The lazy dialog and the
 * lateinit optionsBinding are the shared state, and bindViews must run before anything reads
 * optionsBinding; updateSpacerView checks this for itself.
 */
package app.ui.adoptions

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import app.ads.ui.ControlsBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.privonor.programmatic.R

/*
 * Base activity that hosts the ad options bottom sheet.
 */
open class AdOptionsActivity: AppCompatActivity() {

    /**
     * Created on first access; calling toggleDialog before bindViews shows a sheet with no content
     * set.
     */
    val dialog: BottomSheetDialog by lazy {
        BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme)
    }
    /**
     * Assigned only in bindViews; reading it earlier throws UninitializedPropertyAccessException,
     * which is why updateSpacerView tests isInitialized first.
     */
    lateinit var optionsBinding: ControlsBinding


    /**
     * Overrides must call super, or the binding, dialog content and listeners are never set up.
     * Calling it again inflates a fresh layout and replaces the dialog's content and listeners.
     */
    @CallSuper
    open fun bindViews() {
        // Inflated with no parent, so the root is free to be handed to the dialog through
        // setContentView below.
        val view: View = layoutInflater.inflate(R.layout.privonor_bottom_sheet, null, false)
        // id always holds the resource being looked up, so the failure message names it, for
        // example the full resource name of button_report_ad if only that view is absent. The
        // checks run in order and stop at the first missing view.
        var id: Int = R.id.button_configure_ad
        val configureButton: Button? = view.findViewById(R.id.button_configure_ad)
        if (configureButton == null) {
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
        } else {
            id = R.id.button_report_ad
            val reportButton: Button? = view.findViewById(R.id.button_report_ad)
            if (reportButton == null) {
                throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
            } else {
                id = R.id.button_system_info
                val systemInfoButton: Button? = view.findViewById(R.id.button_system_info)
                if (systemInfoButton == null) {
                    throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
                } else {
                    id = R.id.button_why_see
                    val whySeeButton: Button? = view.findViewById(R.id.button_why_see)
                    if (whySeeButton == null) {
                        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
                    } else {
                        id = R.id.close_sheet
                        val closeButton: ImageView? = view.findViewById(R.id.close_sheet)
                        if (closeButton == null) {
                            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
                        } else {
                            id = R.id.info_container
                            val infoContainer: LinearLayout? = view.findViewById(R.id.info_container)
                            if (infoContainer == null) {
                                throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
                            } else {
                                id = R.id.shield
                                val shield: ImageView? = view.findViewById(R.id.shield)
                                if (shield == null) {
                                    throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
                                } else {
                                    id = R.id.spacer
                                    val contentFrame: FrameLayout? = view.findViewById(R.id.spacer)
                                    if (contentFrame == null) {
                                        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
                                    } else {
                                        // The layout's root must be a LinearLayout, or this cast
                                        // throws ClassCastException.
                                        optionsBinding = ControlsBinding(
                                            view as LinearLayout,
                                            configureButton,
                                            reportButton,
                                            systemInfoButton,
                                            whySeeButton,
                                            closeButton,
                                            infoContainer,
                                            shield,
                                            contentFrame
                                        )
                                        dialog.setContentView(optionsBinding.rootLayout)
                                        dialog.setDismissWithAnimation(true)
                                        // With dragging off and cancel disabled, swipes, back
                                        // press and outside taps do not close the sheet, so it
                                        // closes through code such as toggleDialog.
                                        dialog.behavior.isDraggable = false
                                        dialog.setCancelable(false)
                                        // The close icon sits inside the sheet, so tapping it while
                                        // the sheet shows runs toggleDialog and dismisses it.
                                        optionsBinding.closeSheet.setOnClickListener{ view ->
                                            onButtonClick(view)
                                        }
                                        // These listeners replace any set earlier and forward to
                                        // the open hooks, so subclasses react by overriding
                                        // onSheetDismissed and onSheetShown.
                                        dialog.setOnDismissListener{ dismissEvent ->
                                            onDismissEvent(dismissEvent)
                                        }
                                        dialog.setOnShowListener{ showEvent ->
                                            onShowEvent(showEvent)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /*
     * Shows the bottom sheet, or dismisses it if it is already showing.
     */
    fun toggleDialog() {
        // Checking isShowing first makes repeated calls alternate between dismiss and show instead
        // of showing twice.
        if (dialog.isShowing) {
            dialog.dismiss()
            return
        }
        dialog.show()
    }

    /*
     * Keeps the screen on while this activity is visible.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so the window is set up; this class adds the flag once and
        // never clears it.
        window!!.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /*
     * Moves the given view from its current parent into the sheet's spacer area,
     * once the sheet has been bound.
     */
    fun updateSpacerView(view: View) {
        // Before bindViews has run, this does nothing and the view stays in its old parent.
        if (::optionsBinding.isInitialized
        ) {
            moveViewTo(
                view,
                optionsBinding.contentFrame
            )
        }
    }

    /*
     * Called when the bottom sheet is dismissed. Does nothing by default.
     */
    open fun onSheetDismissed() {
    }

    /*
     * Called when the bottom sheet is shown. Does nothing by default.
     */
    open fun onSheetShown() {
    }

    /**
     * Ignores the clicked view; any click routed here toggles the sheet.
     */
    private fun onButtonClick(view: View) {
        toggleDialog()
    }

    /**
     * These adapters drop the DialogInterface argument and only forward the event to the
     * no-argument hook.
     */
    private fun onDismissEvent(di: DialogInterface?) {
        onSheetDismissed()
    }

    private fun onShowEvent(di: DialogInterface?) {
        onSheetShown()
    }

    /**
     * child must already have a ViewGroup parent, or the cast throws. It is removed first because
     * addView throws IllegalStateException for a view that still has a parent, and it ends up as
     * newParent's last child.
     */
    fun moveViewTo(child: View, newParent: ViewGroup) {
        val oldParent: ViewGroup = child.parent as ViewGroup
        oldParent.removeView(child)
        newParent.addView(child)
    }

}
