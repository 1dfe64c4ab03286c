/*
 * Robolectric tests that drive the home screen through its real views. They fill the area-code and
 * phone fields, click send, then check the started chat intent, toasts, the chosen app package and
 * the kept contact history. Apps are faked as installed through the shadow package manager, and
 * each test launches the launcher activity itself.
 */
package com.mirilio.quickwachat.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;

import com.mirilio.quickwachat.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private Activity activity;

    /**
     * Resolves the launcher activity through the package manager instead of naming it, then runs
     * it through setup; a second call replaces the held activity.
     */
    private void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        activity = Robolectric.buildActivity(main, intent).setup().get();
    }

    /**
     * Registers a package name with the shadow package manager so the screen's installed-app check
     * finds it; it must run before the send it affects.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private void send(String areaCode, String phoneNo) {
        field(R.id.AreaCode).setText(areaCode);
        field(R.id.phoneNo).setText(phoneNo);
        activity.findViewById(R.id.sendMessage).performClick();
    }

    private ArrayList<String> history() {
        // Assumes the home fragment is the first fragment in the manager, which is where
        // MainActivity adds it.
        HomeFragment home = (HomeFragment) ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
        return home.getHistoryContact();
    }

    /**
     * isWhatsapp is static and outlives each test, so without this reset a test that picks the
     * business app would carry that choice into the next test.
     */
    @After
    public void resetChoice() {
        HomeFragment.isWhatsapp = true;
    }

    @Test
    public void launcherOpensHomeScreen() throws Exception {
        launch();
        assertEquals("", field(R.id.AreaCode).getText().toString());
        assertEquals("", field(R.id.phoneNo).getText().toString());
        assertEquals(R.id.whatsapp, ((RadioGroup) activity.findViewById(R.id.isWhatsapp)).getCheckedRadioButtonId());
    }

    @Test
    public void sendOpensWhatsappChatAndKeepsHistory() throws Exception {
        install("com.whatsapp");
        install("com.whatsapp.w4b");
        launch();
        assertEquals(new ArrayList<String>(), history());

        send("+91", "9876543210");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // Area code and number are joined with no separator: "+91" and "9876543210" give
        // phone=+919876543210.
        assertEquals(Uri.parse("https://api.whatsapp.com/send?phone=+919876543210"), chat.getData());
        assertEquals("com.whatsapp", chat.getPackage());

        activity.findViewById(R.id.whatsappBusiness).performClick();
        send("+44", "7700900123");
        assertEquals("com.whatsapp.w4b", shadowOf(activity).getNextStartedActivity().getPackage());
        send("+91", "9876543210");
        // Sending +91, then +44, then +91 again leaves two entries, because the repeated number is
        // not stored twice and ends up last.
        assertEquals(Arrays.asList("+447700900123", "+919876543210"), history());

        // A fresh launch must still show the same history, so the history outlives the fragment
        // instance.
        launch();
        assertEquals(Arrays.asList("+447700900123", "+919876543210"), history());
    }

    @Test
    public void missingAppShowsItsToastAndStartsNothing() throws Exception {
        install("com.whatsapp");
        launch();
        activity.findViewById(R.id.whatsappBusiness).performClick();
        send("+91", "9876543210");
        assertEquals("Whatsapp Business app not installed in your phone", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.whatsapp).performClick();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.whatsapp");
        send("+91", "9876543210");
        assertEquals("Whatsapp app not installed in your phone", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Neither failed send may add to the history.
        assertEquals(new ArrayList<String>(), history());
    }

    @Test
    public void emptyFieldAsksForBoth() throws Exception {
        install("com.whatsapp");
        launch();
        send("+91", "");
        // Even with the area code filled, one empty field gives the message asking for both.
        assertEquals("Please enter Area code and Phone no", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void longNumberSplitsOffKnownPrefix() throws Exception {
        launch();
        // Typing a full number with a known prefix moves "+91" into the area-code field and leaves
        // the rest in place.
        field(R.id.phoneNo).setText("+919876543210");
        assertEquals("+91", field(R.id.AreaCode).getText().toString());
        assertEquals("9876543210", field(R.id.phoneNo).getText().toString());

        // Without the leading "+" no split happens, so the number stays whole and the area code
        // keeps "+91" from the step before.
        field(R.id.phoneNo).setText("919876543210");
        assertEquals("+91", field(R.id.AreaCode).getText().toString());
        assertEquals("919876543210", field(R.id.phoneNo).getText().toString());
    }
}
