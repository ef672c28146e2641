/*
 * Shows AccessCodeDialog inside a bare Robolectric activity and checks what reaches its listener.
 * OK with an empty input posts nothing and keeps the dialog up; OK with text posts that text and
 * closes the dialog; Cancel reports once. It also checks that the input has no ScrollView ancestor
 * and that a picture given by a file URI is loaded into the image view. The listener records into
 * this test's fields, the dialog is fetched through ShadowDialog, and buttons are found by their
 * visible label.
 */
package com.sina.wbsupergroup.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.models.AccessCode;
import com.sina.weibo.wcfc.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccessCodeDialogTest {
    private Activity activity;
    /**
     * Codes passed to onPostAccessCode, in call order. JUnit builds a fresh instance for each
     * test, so the list starts empty every time.
     */
    private final List<String> posted = new ArrayList<>();
    /**
     * Number of onAccessCancel calls in the current test.
     */
    private int cancels;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.init(activity.getApplication());
    }

    /**
     * Builds and shows a dialog for the given code, then returns the latest dialog Robolectric
     * recorded, taken to be the one just shown.
     */
    private Dialog show(AccessCode code) {
        new AccessCodeDialog(activity, code, new AccessCodeDialog.AccessCodeListener() {
            @Override
            public void onPostAccessCode(AccessCode accessCode) {
                posted.add(accessCode.code);
            }

            @Override
            public void onAccessChange(AccessCode accessCode) {
            }

            @Override
            public void onAccessCancel() {
                cancels++;
            }
        }).show();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theTypedPictureCodeIsPostedAndAnEmptyOneKeepsTheDialogOpen() {
        AccessCode code = new AccessCode();
        code.cptTitle = "Enter the code";
        Dialog dialog = show(code);
        View root = dialog.getWindow().getDecorView();
        assertTrue(dialog.isShowing());
        assertEquals("Enter the code", ((EditText) root.findViewById(R.id.et_input)).getHint().toString());

        // OK with an empty field must neither post a code nor dismiss the dialog.
        click(root, activity.getString(R.string.ok));
        assertTrue(posted.isEmpty());
        assertTrue(dialog.isShowing());

        ((EditText) root.findViewById(R.id.et_input)).setText("k7x2");
        click(root, activity.getString(R.string.ok));
        assertEquals(1, posted.size());
        assertEquals("k7x2", posted.get(0));
        // A non-empty code is passed on once, and the dialog closes without counting as a cancel.
        assertFalse(dialog.isShowing());
        assertEquals(0, cancels);
    }

    @Test
    public void cancellingReportsOnceAndPostsNothing() {
        Dialog dialog = show(new AccessCode());
        click(dialog.getWindow().getDecorView(), activity.getString(R.string.cancel));
        assertEquals(1, cancels);
        assertTrue(posted.isEmpty());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theCodeFormIsNotPutInAScrollView() {
        View view = show(new AccessCode()).getWindow().getDecorView().findViewById(R.id.et_input);
        // Climbs from the input through each parent that is a View, stopping at the first parent
        // that is not, and fails on any ScrollView along the way.
        for (; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            assertFalse(view.toString(), view instanceof ScrollView);
        }
    }

    @Test
    public void theCodePictureIsLoadedIntoTheDialog() throws Exception {
        File file = new File(activity.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 90 by 36 PNG is written to the cache directory so the dialog can load it by file
            // URI; its width is checked at the end.
            Bitmap.createBitmap(90, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AccessCode code = new AccessCode();
        code.cptUrl = Uri.fromFile(file).toString();
        View root = show(code).getWindow().getDecorView();
        ImageView picture = root.findViewById(R.id.iv_access_image);
        // Just after show, the picture is still hidden because loading has not finished.
        assertEquals(View.GONE, picture.getVisibility());

        // Polls up to 100 times, sleeping 50 ms and idling the main looper each round. That gives
        // the load about 5000 ms to post its result.
        for (int i = 0; i < 100 && picture.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, picture.getVisibility());
        // Once the picture is visible, the progress view must be gone.
        assertEquals(View.GONE, root.findViewById(R.id.pg_load_icon).getVisibility());
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        assertEquals(90, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Fails with the label in the message when no shown view displays that text.
     */
    private static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view with text " + text);
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // A match needs the whole text equal and the view actually shown, so hidden views with the
        // same label are skipped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Searches depth-first, children in index order, and the first match wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
