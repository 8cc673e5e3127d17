/*
 * Shows a dialog built from a CmgResponse passed in the launching intent, either as a local HTML
 * file in a WebView or as plain text with OK and cancel buttons. onCreate checks the extras and
 * finishes at once if the response, its dialog or its action type is missing. It picks the WebView
 * variant only when both a link and a filename are given. Button clicks and links clicked in the
 * page both lead to handleOk or finish, and handleOk launches the response's action unless the
 * type is SHOW_DIALOG. A WebView load error falls back to the plain text layout in the same
 * activity.
 */
package com.belmenix.cmg;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cmg.core.internal.CmgActions;
import cmg.core.internal.DialogChromeClient;
import cmg.core.internal.StatusReporter;

import com.belmenix.cmg.analytics.Analytics;
import com.belmenix.cmg.model.CmgResponse;
import com.play.playnow.R;

import java.io.File;

public class ActivityDialog extends Activity {

    /**
     * Read from the "cmg.response" extra in onCreate; handleOk and the WebView error fallback read
     * it later, so it must be set before any button or page can call them.
     */
    public CmgResponse response;

    /**
     * Passed unchanged to every click report; it is null if the intent lacks the "analytics_data"
     * extra.
     */
    public Analytics.AnalyticsData analyticsData;

    public TextView messageText;
    public Button okButton;
    public Button cancelButton;

    /**
     * The dialog shows one of these two containers at a time: the first for the WebView variant,
     * the second for plain text.
     */
    public View withUrlContainer;
    public View noUrlContainer;

    public WebView webView;
    /**
     * Both progress views stay visible until DialogWebViewClient.onPageFinished hides them.
     */
    public LinearLayout progressLayout;
    public View progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no extras there is nothing to show, so the activity closes without building any
        // view.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }

        response = (CmgResponse) extras.getSerializable("cmg.response");

        analyticsData = (Analytics.AnalyticsData) getIntent().getSerializableExtra("analytics_data");

        // Name of a file in the app's private files directory that holds the page to display; when
        // absent, the plain text variant is used even if a link is present.
        String filename = extras.getString("filename");

        if (response == null) {
            finish();
            return;
        }

        CmgResponse.CMGDialog dialogResp = response.dialog;
        if (dialogResp == null) {
            finish();
            return;
        }

        // The action type decides how the buttons behave: SHOW_DIALOG hides cancel and makes OK
        // only close the dialog.
        String actionType = response.actionType;
        if (actionType == null) {
            finish();
            return;
        }

        // Tytul
        String title = dialogResp.title;
        if (title != null) {
            setTitle(title);
        } else {
            // Window features must be requested before setContentView, which is why the title is
            // handled before the layout is set.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        // URL albo tresc
        // ---------------------------------------------------------
        setContentView(R.layout.cmg_activity_dialog);

        withUrlContainer = (View) findViewById(R.id.withUrlContainer);
        noUrlContainer = (View) findViewById(R.id.noUrlContainer);
        messageText = (TextView) findViewById(R.id.tv);
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        progressBar = findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webview);

        // The client is installed before the branch, so its link handling and error fallback apply
        // to anything the WebView loads.
        webView.setWebViewClient(new DialogWebViewClient());

        // Tylko dla sytuacji w ktorej ze strony CMG dostalem sygnal do
        // pokazania strony
        if (dialogResp.link != null && filename != null) {
            withUrlContainer.setVisibility(View.VISIBLE);
            noUrlContainer.setVisibility(View.GONE);

            webView.setWebChromeClient(new DialogChromeClient(this));

            // Clearing the cache, including disk files, keeps a copy of an earlier page from being
            // shown instead of the current file.
            webView.clearCache(true);
            webView.getSettings().setDefaultTextEncodingName("utf-8");

            String filepath = "file://" + getFilesDir().getAbsolutePath()
                    + File.separator + filename;
            webView.loadUrl(filepath);
            webView.clearCache(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setHorizontalFadingEdgeEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalFadingEdgeEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            
            setupButtons(dialogResp, this.response.actionType);
        } else {
            showSimpleContent(dialogResp);
        }
        // Reported once per onCreate that passes every check, in either variant.
        StatusReporter.report(CMG.ACTION.MESSAGE_ARRIVED,
                CMG.STATUS.INFO_DIALOG_BUILT_SUCCESSFULLY,
                "Dialog has been built succesfully.");
    }

    /**
     * Shows the plain text variant of the dialog.
     * 
     * @param dialogResp
     *            dialog to be displayed
     */
    public final void showSimpleContent(CmgResponse.CMGDialog dialogResp) {
        // Also called from DialogWebViewClient.onReceivedError after the WebView variant is shown,
        // so it switches both containers itself rather than relying on the initial layout.
        withUrlContainer.setVisibility(View.GONE);
        noUrlContainer.setVisibility(View.VISIBLE);

        String content = dialogResp.content;
        // A missing content hides the text view, leaving only the title and the buttons.
        if (content == null) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setText(content);
        }
        setupButtons(dialogResp, this.response.actionType);
    }

    /**
     * Configures the OK and cancel buttons of the dialog.
     * 
     * @param dialog
     *            dialog to be displayed
     */
    public final void setupButtons(final CmgResponse.CMGDialog dialog, final String actionType) {
        // SHOW_DIALOG has no action to decline, so cancel stays hidden even when a cancel label is
        // given; the label and listener below are still set but never seen.
        if (actionType.equals("SHOW_DIALOG")) {
            cancelButton.setVisibility(View.GONE);
        }

        String okLabel = dialog.ok;
        // A null label hides the button rather than showing a default text.
        if (okLabel != null) {
            okButton.setText(okLabel);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // handleOk finishes the activity itself; the click is reported afterwards.
                    handleOk(ActivityDialog.this);
                    Analytics.reportDialogClick(ActivityDialog.this, true, analyticsData);
                }
            });
        } else {
            okButton.setVisibility(View.GONE);
        }

        String cancelLabel = dialog.cancel;
        if (cancelLabel != null) {
            cancelButton.setText(cancelLabel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only reports and closes; no action is run.
                    Analytics.reportDialogClick(ActivityDialog.this, false, analyticsData);
                    finish();
                }
            });
        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }
    
    public static void handleOk(ActivityDialog dialog) {
        if (!dialog.response.actionType.equals("SHOW_DIALOG")) {
            Intent intent = CmgActions.buildActionIntent(dialog.getApplicationContext(), dialog.response);
            if (intent == null) {
                Toast.makeText(dialog.getApplicationContext(),
                        R.string.cmg_error_unknown, Toast.LENGTH_SHORT).show();
                StatusReporter.report(CMG.ACTION.MESSAGE_ARRIVED,
                        CMG.STATUS.ERROR_INVALID_ACTION_INTENT,
                        "Invalid action intent - aborting.");
            } else {
                StatusReporter.report(CMG.ACTION.MESSAGE_ARRIVED,
                        CMG.STATUS.INFO_ACTION_CLICKED,
                        "User has clicked OK button - launching action.");
                // The SMS action is not started as an activity: its action name goes into a bundle
                // under "ACTION", together with any intent extras, and CmgActions.executeAction
                // runs it.
                if (intent.getAction().equals("com.belmenix.cmg.sendSms")) {
                    Bundle data = new Bundle();
                    data.putString("ACTION", intent.getAction());
                    if (intent.getExtras() != null) {
                        data.putAll(intent.getExtras());
                    }
                    CmgActions.executeAction(dialog.getApplicationContext(), data);
                } else {
                    // A missing handler or a refusal to open shows a toast instead of crashing,
                    // and the dialog still closes below.
                    try {
                        dialog.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(dialog.getApplicationContext(),
                                "Nie znaleziono aplikacji", Toast.LENGTH_LONG)
                                .show();
                        e.getMessage();
                    } catch (java.lang.SecurityException e) {
                        Toast.makeText(dialog.getApplicationContext(),
                                "Aplikacja nie pozwala na jej otworzenie",
                                Toast.LENGTH_LONG).show();
                        e.getMessage();
                    }
                }
            }
        }
        dialog.finish();
    }
    
    /**
     * Intercepts every navigation, so the page can never move to another URL inside the dialog.
     */
    public class DialogWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("cmg://ok")) {
                handleOk(ActivityDialog.this);
            } else {
                finish();
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Reveals the page and hides both progress views once loading ends; each view is
            // checked for null before use.
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            // A load error switches to the plain text variant, built from the same response.
            StatusReporter.report(CMG.ACTION.MESSAGE_ARRIVED, CMG.STATUS.ERROR_WEBVIEW,
                    "Received error code: " + errorCode
                            + ". Showing simple dialog.");
            // Any exception from the fallback, such as one from a missing dialog in the response,
            // is only printed, so the WebView callback does not crash.
            try {
                CmgResponse.CMGDialog dialogResp = response.dialog;
                setTitle(dialogResp.title);
                showSimpleContent(dialogResp);
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
