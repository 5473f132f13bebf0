/*
 * Robolectric tests for PolicyDialogWebView, a dialog fragment that shows the terms text when its
 * "url" argument is "1" and the privacy policy for any other value. Each test opens the dialog
 * through open, which sets the argument, shows it under the tag "policy" and flushes the
 * transaction. shownText then reads the text from the dialog's view. JUnit builds a new instance
 * per test, so each test gets its own activity from the controller field.
 */
package com.normenia.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.futuristicschools.ggsi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PolicyDialogWebViewTest {

    /**
     * setup runs create, start and resume, so the fragment manager is ready to commit show
     * transactions at once.
     */
    private final ActivityController<FragmentActivity> controller =
            Robolectric.buildActivity(FragmentActivity.class).setup();

    /** Opens the dialog as a caller does, with the given "url" argument. */
    private PolicyDialogWebView open(String url) {
        PolicyDialogWebView dialog = new PolicyDialogWebView();
        Bundle args = new Bundle();
        args.putString("url", url);
        dialog.setArguments(args);
        dialog.show(controller.get().getSupportFragmentManager(), "policy");
        // show only schedules the transaction; without flushing it, getDialog would still be null
        // when shownText runs.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        return dialog;
    }

    private static String shownText(PolicyDialogWebView fragment) {
        TextView content = fragment.getDialog().findViewById(R.id.Policy_wevView);
        // Tests check only the start and the trimmed end of this text, so its middle can change
        // without breaking them.
        return content.getText().toString();
    }

    @Test
    public void urlOneShowsTheTermsFullWidthAndIgnoresTapsOutside() {
        PolicyDialogWebView fragment = open("1");

        String text = shownText(fragment);
        assertTrue(text.startsWith("Terms & Conditons\n"));
        assertTrue(text.trim().endsWith("in this regards shall be entertained by the Payment Service Provider(s)."));
        Dialog dialog = fragment.getDialog();
        WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, window.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, window.height);
        // Taps outside are ignored, while the next line checks that back still cancels.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        assertTrue(shadowOf(dialog).isCancelable());
    }

    @Test
    public void anyOtherUrlShowsThePrivacyPolicy() {
        String text = shownText(open("privacy"));

        assertTrue(text.startsWith("Privacy Policy\n"));
        assertTrue(text.trim().endsWith("governed by the laws of India."));
    }

    @Test
    public void closeIconDismissesTheDialogAndRemovesTheFragment() {
        PolicyDialogWebView fragment = open("1");
        Dialog dialog = fragment.getDialog();

        dialog.findViewById(R.id.cancel_img).performClick();
        // Dismissal removes the fragment in another transaction, which must run before the tag
        // lookup can return null.
        controller.get().getSupportFragmentManager().executePendingTransactions();

        assertFalse(dialog.isShowing());
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("policy"));
    }

    @Test
    public void recreatedActivityRestoresTheTermsFromTheArguments() {
        open("1");

        // The activity is destroyed and rebuilt, and the fragment is restored with its saved
        // arguments, so "1" still selects the terms.
        controller.recreate();

        PolicyDialogWebView restored = (PolicyDialogWebView)
                controller.get().getSupportFragmentManager().findFragmentByTag("policy");
        assertTrue(shownText(restored).startsWith("Terms & Conditons\n"));
    }
}
