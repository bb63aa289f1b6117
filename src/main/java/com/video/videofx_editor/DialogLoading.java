/*
 * Keeps two app-wide progress dialogs in static fields: one with a title and a horizontal
 * percentage bar, and one with a message. Each get method first dismisses and drops any dialog
 * still held in its slot, then builds a new one for the given activity and shows it only if the
 * activity isn't finishing, returning it either way. The matching dismiss method closes the held
 * dialog and clears its field, and setMessageProcess_have_percent changes the text only while a
 * dialog is held.
 */
package com.video.videofx_editor;

import android.app.Activity;
import android.app.ProgressDialog;

public class DialogLoading {

    public static ProgressDialog progressStatus;
    public static ProgressDialog progressStatus_have_percent;


    /**
     * Does nothing when no percentage dialog is held, for instance before the first get call or
     * after dismissal.
     */
    public static void setMessageProcess_have_percent(String mess) {
        if (progressStatus_have_percent != null) {
            progressStatus_have_percent.setMessage(mess);
        }
    }

    /**
     * Exceptions from dismissing or building are swallowed, so the caller gets null if
     * construction fails, or a dialog that was never shown if the activity is finishing.
     */
    public static ProgressDialog getNewProcess_Have_percent(Activity activity, String mess, boolean cancel) {
        try {
            if (progressStatus_have_percent != null && progressStatus_have_percent.isShowing()) {
                progressStatus_have_percent.dismiss();
            }
        } catch (Exception e) {
        } finally {
            // Cleared even when dismiss throws, so the new dialog below always replaces the old
            // reference.
            progressStatus_have_percent = null;
        }
        try {
            // A horizontal bar for the percentage, shown below only while the activity is alive.
            progressStatus_have_percent = new ProgressDialog(activity);
            progressStatus_have_percent.setTitle(mess);
            progressStatus_have_percent.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            if (!progressStatus_have_percent.isShowing() && !activity.isFinishing()) {

                progressStatus_have_percent.show();
                // Cancelable is only applied when the dialog is actually shown.
                progressStatus_have_percent.setCancelable(cancel);
            }
        } catch (Exception e) {
        }
        return progressStatus_have_percent;
    }


    public static void dimissedDialog_have_perent() {
        try {
            if (progressStatus_have_percent != null && progressStatus_have_percent.isShowing()) {
                progressStatus_have_percent.dismiss();
            }
        } catch (Exception e) {
        } finally {
            progressStatus_have_percent = null;
        }
    }


    /**
     * Same replace-and-show sequence as the percentage dialog, but for the message dialog held in
     * progressStatus.
     */
    public static ProgressDialog getNewIntast(Activity activity, String content, boolean cancel) {
        try {
            if (progressStatus != null && progressStatus.isShowing())
                progressStatus.dismiss();
        } catch (Exception e) {
        } finally {
            progressStatus = null;
        }
        try {

            if (progressStatus == null) {
                progressStatus = new ProgressDialog(activity);
            }

            progressStatus.setMessage(content);
            progressStatus.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progressStatus.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            if (!progressStatus.isShowing() && !activity.isFinishing()) {
                progressStatus.show();
                progressStatus.setCancelable(cancel);
            }
        } catch (Exception e) {
        }
        return progressStatus;
    }


    /**
     * Clears the field even when nothing is showing, so a later get call always builds a fresh
     * dialog.
     */
    public static void dimissedDialog() {
        try {
            if (progressStatus != null && progressStatus.isShowing()) {
                progressStatus.dismiss();
            }
        } catch (Exception e) {
        } finally {
            progressStatus = null;
        }

    }
}
