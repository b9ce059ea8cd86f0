package com.dorsalin.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorsalin.news.activities.HomeActivity;
import com.dorsalin.news.activities.LoginActivity;
import com.dorsalin.news.fragments.LoginFragment;
import com.dorsalin.news.utils.ApplicationGlobal;
import com.dorsalin.news.utils.GeneralFunctions;
import com.dorsalin.news.utils.Prefs;
import com.dorsalin.news.webservices.pojos.UserLoginResult;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Phone sign-in: verification code, then the profile step (LoginFragment). */
public class SignInTest extends AppTestBase {

    @Test
    public void likingAsGuestSignsInWithGalleryPictureAndLinksInstallation() throws Exception {
        HomeActivity home = startApp();
        assertTrue(waitFor(() -> Prefs.with(home).getString("installation", null) != null));
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rvList);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 10));
        row(list, 0).itemView.findViewById(R.id.tvLikes).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View form = verify(login, "+44", "5550199", null).getView();
        fill(form, "Dana Lee");

        // the gallery's pick: a MediaStore row whose file is a small JPEG
        form.findViewById(R.id.rlImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGallery).performClick();
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "pick.jpg");
        Uri picked = login.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        Cursor c = login.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        File jpeg = new File(c.getString(0));
        c.close();
        jpeg.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        ImageView pic = (ImageView) form.findViewById(R.id.ivPic);
        assertTrue(waitFor(() -> pic.getDrawable() instanceof RoundedBitmapDrawable));

        form.findViewById(R.id.llLetsGo).performClick();
        assertTrue(waitFor(login::isFinishing));
        String id = ApplicationGlobal.mUserId;
        assertEquals("Dana Lee/Female", user(id, "fullName") + "/" + user(id, "gender"));
        assertEquals(id, Prefs.with(login).getObject("user_data", UserLoginResult.class).objectId);
        assertTrue(waitFor(() -> user(id, "profilePicture") != null));
        assertEquals(jpeg.length(), backend.file(user(id, "profilePicture")).length);
        assertTrue(waitFor(() -> backend.rows("installations").get(0).toString().contains(id)));
    }

    @Test
    public void wrongCodeIsRefused() {
        LoginActivity login = openLogin();
        assertNull(verify(login, "+1", "5550101", "0"));
        assertEquals(login.getString(R.string.msg_wrong_code), ((EditText) login.findViewById(R.id.etCode)).getError().toString());
    }

    @Test
    public void emptyNameIsRefused() {
        LoginActivity login = openLogin();
        View form = verify(login, "+44", "5550199", null).getView();
        form.findViewById(R.id.llLetsGo).performClick();
        assertEquals(login.getString(R.string.msg_empty_fullname), ((EditText) form.findViewById(R.id.etFullName)).getError().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void phoneAndCodeFormSignsInThatUser() {
        LoginActivity login = openLogin();
        View form = profileForm(login, "5550101", "+1");
        fill(form, "Asha");
        form.findViewById(R.id.llLetsGo).performClick();
        assertTrue(waitFor(login::isFinishing));
        assertEquals("u_asha", ApplicationGlobal.mUserId);
    }

    @Test
    public void cancelledCameraKeepsTheSavedPicture() {
        LoginActivity login = openLogin();
        View form = profileForm(login, "5550102", "+1");
        fill(form, "Ben Ortiz");
        form.findViewById(R.id.rlImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCaptureImage).performClick();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        form.findViewById(R.id.llLetsGo).performClick();
        assertTrue(waitFor(login::isFinishing));
        assertEquals("u_ben", ApplicationGlobal.mUserId);
        assertFalse(waitFor(1000, () -> !"ben.png".equals(user("u_ben", "profilePicture"))));
    }

    /** The sign-in screen a guest is sent to by the sign-in check. */
    private LoginActivity openLogin() {
        HomeActivity home = startApp();
        assertFalse(GeneralFunctions.checkIfLogin(home));
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The profile form of LoginFragment.newInstance(phone, code), the other way in. */
    private static View profileForm(LoginActivity login, String phone, String code) {
        login.getSupportFragmentManager().beginTransaction()
                .replace(R.id.flLoginContainer, LoginFragment.newInstance(phone, code)).commitNow();
        return login.getSupportFragmentManager().findFragmentById(R.id.flLoginContainer).getView();
    }

    /** Asks a code and types the one sent (or typed); the profile form then shown, if any. */
    private LoginFragment verify(LoginActivity login, String country, String phone, String typed) {
        ((EditText) login.findViewById(R.id.etCountryCode)).setText(country);
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        login.findViewById(R.id.tvSendCode).performClick();
        assertTrue(waitFor(() -> login.findViewById(R.id.llCode).getVisibility() == View.VISIBLE));
        String sms = backend.rows("sms").get(0).get("text").getAsString();
        ((EditText) login.findViewById(R.id.etCode)).setText(typed != null ? typed : sms.replaceAll("\\D", ""));
        login.findViewById(R.id.tvVerify).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (LoginFragment) login.getSupportFragmentManager().findFragmentById(R.id.flLoginContainer);
    }

    private static String user(String id, String field) {
        return backend.row("users", id).has(field) ? backend.row("users", id).get(field).getAsString() : null;
    }

    /** Types the name and picks Female on the gender sheet. */
    private static void fill(View form, String name) {
        ((EditText) form.findViewById(R.id.etFullName)).setText(name);
        form.findViewById(R.id.tvGender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCaptureImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
