/*
 * Base for the app's screens. Overriding setContentView gives every subclass toolbar setup and,
 * when online, both a Play in-app update check and a store version check; offline, it shows the
 * alert dialog instead. It also provides a shared progress dialog and optional up navigation. If
 * an update is available, a flexible update is preferred, and its install-state listener is
 * registered before the flow starts. Otherwise an immediate update is used. Both flows use one
 * request code, and a non-OK result for it in onActivityResult unregisters the listener. The
 * manager and listener are lateinit and set only by checkForAppUpdate, so every unregister path
 * first checks that both are initialized.
 */
package `in`.brinora.pheonixcuexapp.ui.base

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.IntentSender
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.grisoftware.updatechecker.GoogleChecker

import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.R

abstract class BaseActivity : AppCompatActivity() {
    companion object {
        /**
         * Must match the code passed to startUpdateFlowForResult, because onActivityResult
         * identifies the update result by it.
         */
        private var REQ_CODE_VERSION_UPDATE = 530
    }

    private var mProgressDialog: ProgressDialog? = null

    private var mToolbar: Toolbar? = null

    /**
     * Runs on every call, so a screen that sets its content twice repeats the toolbar setup and
     * both update checks.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        setupToolbar()
        if (AppUtils.isNetworkConnected(this)) {
            checkForAppUpdate()
            update()
        } else {
            AppUtils.alertDialog(this)
        }
    }

    private fun update() {
        // A new checker is built on every connected setContentView, and the instance is not kept.
        GoogleChecker("in.brinora.pheonixcuexapp", this, false, "en")
    }

    private fun setupToolbar() {
        // Layouts without an R.id.toolbar view leave mToolbar null and keep the default action
        // bar.
        mToolbar = findViewById<Toolbar>(R.id.toolbar)
        if (mToolbar != null) {
            setSupportActionBar(mToolbar)
            if (supportActionBar != null) {
                supportActionBar!!.setDisplayShowTitleEnabled(false)
            }
        }
    }

    /**
     * Call after setContentView, because mToolbar is only found there; before that the navigation
     * click listener is not attached.
     */
    fun enableDisplayHomeAsUp() {
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }

        mToolbar?.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    @JvmOverloads
    fun showProgress(title: String = "Loading..") {
        // The dialog is indeterminate, has no title, and uses the argument as its message.
        mProgressDialog = ProgressDialog.show(this, null, title, true)
    }

    /**
     * Each step is null-guarded, so calling this with no dialog showing does nothing. Clearing the
     * reference makes a second call a no-op.
     */
    fun hideProgress() {
        mProgressDialog?.hide()
        mProgressDialog?.cancel()
        mProgressDialog = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Update flow failed or was cancelled: log it and stop listening.
        if (requestCode == REQ_CODE_VERSION_UPDATE &&
            resultCode != Activity.RESULT_OK
        ) {
            Log.e("appdev", "Update flow failed! Result code: $resultCode")
            unregisterInstallStateUpdListener()
        }
    }

    override fun onDestroy() {
        // Unregisters before super so the listener is removed while the activity still exists.
        // This is a no-op if the update check never ran.
        unregisterInstallStateUpdListener()
        super.onDestroy()
    }

    /**
     * Left uninitialized when the screen starts offline, because only checkForAppUpdate assigns
     * these.
     */
    lateinit var appUpdateManager: AppUpdateManager
    lateinit var installStateUpdatedListener: InstallStateUpdatedListener
    private fun checkForAppUpdate() {
        // A new manager is created on each call, replacing any earlier one.
        appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        // Listener that is called when status of the update is changed.
        installStateUpdatedListener = object : InstallStateUpdatedListener {
            override fun onStateUpdate(state: InstallState) {
                when {
                    // Checks that the platform has completed the update,
                    // then calls popupSnackbarForCompleteUpdateAndUnregister.
                    state.installStatus() == InstallStatus.DOWNLOADED -> {
                        popupSnackbarForCompleteUpdateAndUnregister()
                    }
                }
            }
        }

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            when {
                appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE -> {
                    // Request the update.
                    when {
                        // Flexible is checked first, so when both types are allowed the flexible
                        // flow wins. Only this branch registers the install-state listener.
                        appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) -> {
                            // Before starting an update, register a listener for updates.
                            appUpdateManager.registerListener(installStateUpdatedListener)
                            // Start an update.
                            startAppUpdateFlexible(appUpdateInfo)
                        }
                        appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) -> {
                            // Start an update.
                            startAppUpdateImmediate(appUpdateInfo)
                        }
                    }
                }
            }
        }
    }
    private fun startAppUpdateImmediate(appUpdateInfo: AppUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                AppUpdateType.IMMEDIATE,
                this,
                REQ_CODE_VERSION_UPDATE
            )
        } catch (e: IntentSender.SendIntentException) {
            // A failed immediate launch is only printed. No listener was registered on that path,
            // so there is nothing to remove.
            e.printStackTrace()
        }
    }
    private fun startAppUpdateFlexible(appUpdateInfo: AppUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                AppUpdateType.FLEXIBLE,
                this,
                REQ_CODE_VERSION_UPDATE
            )
        } catch (e: IntentSender.SendIntentException) {
            // The flexible path registered the listener before launching, so a failed launch
            // removes it here.
            e.printStackTrace()
            // Unregister the installStateUpdListener.
            unregisterInstallStateUpdListener()
        }
    }
    private fun popupSnackbarForCompleteUpdateAndUnregister() {
        // Unregister the installStateUpdListener.
        unregisterInstallStateUpdListener()
    }
    /**
     * Fetches fresh update info. A downloaded update unregisters the listener, and an update
     * already in progress is resumed as an immediate flow. This needs appUpdateManager to be
     * initialized, or access throws.
     */
    private fun checkNewAppVersionState() {
        appUpdateManager
            .appUpdateInfo
            .addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackbarForCompleteUpdateAndUnregister()
                }
                //If an in-app update is already running, resume the update.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    startAppUpdateImmediate(appUpdateInfo)
                }
            }
    }
    private fun unregisterInstallStateUpdListener() {
        // Both isInitialized checks are needed because offline starts, or an immediate-only
        // update, can leave either property unset.
        if (::appUpdateManager.isInitialized) if (::installStateUpdatedListener.isInitialized) appUpdateManager.unregisterListener(
            installStateUpdatedListener
        )
    }


}
