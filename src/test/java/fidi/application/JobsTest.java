/*
 * Acceptance tests that run each user job of the app end to end under Robolectric, starting from
 * the launcher screen and reaching deeper screens through clicks via App.open. Each test first
 * seeds the database (and storage, where images are needed) with App.db and store, then signs in
 * with role flags so that role-gated buttons become visible. It drives the screens and then
 * asserts three kinds of result: what the views show, the latest toast, and what was written back
 * to the database or storage. Local helpers read the map, seed attractions, check storage and
 * decode QR images, so tests can verify results that are not plain text.
 */
package fidi.application;

import static fidi.application.App.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TimePicker;

import androidmads.library.qrgenearator.QRGEncoder;

import com.budiyev.android.codescanner.CodeScannerView;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.storage.FirebaseStorage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** One test for each job of the app, run from the launcher as its users run it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    static GoogleMap map(MapsActivity screen) {
        // Holds the map that the async callback delivers. The idle runs the callback; if it never
        // runs, null is returned.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(ready -> map[0] = ready);
        idle();
        return map[0];
    }

    /**
     * The info text is the title plus " info", which is why job04 expects "beta info". The id is
     * both the database key and a constructor field.
     */
    static Atrakcijonas attraction(String id, String title, double lat, double lon, String image) {
        Atrakcijonas attraction = new Atrakcijonas(title, title + " info", id, image, lat, lon);
        db("Atr/" + id).setValue(attraction);
        return attraction;
    }

    static void store(String path) {
        // Uploads the provider's red PNG under the path, so image loads and later deletes have a
        // real object to act on.
        FirebaseStorage.getInstance().getReference().child(path).putFile(image());
        idle();
    }

    static byte[] stored(String path) {
        byte[][] bytes = new byte[1][];
        // Downloads at most 1 << 20 = 1,048,576 bytes. Only a success listener is set, so a
        // missing object or a failed download leaves null; the delete checks rely on this.
        FirebaseStorage.getInstance().getReference().child(path).getBytes(1 << 20)
                .addOnSuccessListener(b -> bytes[0] = b);
        idle();
        return bytes[0];
    }

    static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies pixels row by row with stride equal to the width, the layout RGBLuminanceSource
        // expects. decode throws NotFoundException when no code is found, so the method declares
        // Exception.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void job01MainScreenCountsDownAndFollowsTheData() {
        randomuserActivity main = launch();
        assertEquals("Iki FiDi liko:", text(root(main), R.id.ikiFidiLiko_tv));
        // The countdown must look like "12 d. 05h 03min 09s": days unpadded, and hours, minutes
        // and seconds padded to two digits.
        assertTrue(text(root(main), R.id.time_tv).matches("\\d+ d\\. \\d\\dh \\d\\dmin \\d\\ds"));
        assertTrue(shown(root(main), R.id.google_popup_butt));
        // The evening button stays hidden until DalykasOB/vakar becomes true; the next write flips
        // it with no relaunch.
        assertFalse(shown(root(main), R.id.goVakarine_butt));

        db("DalykasOB/vakar").setValue(true);
        idle();
        assertTrue(shown(root(main), R.id.goVakarine_butt));

        db("DalykasOB/skaiciuok").setValue(false);
        // Setting skaiciuok false is only seen on the next countdown tick, so the clock is moved
        // two seconds ahead instead of simply idling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Iki pasimatymo!", text(root(main), R.id.time_tv));
    }

    @Test
    public void job02SignInNeedsANickAndWritesTheUser() {
        randomuserActivity main = launch();
        click(main, R.id.google_popup_butt);
        Dialog dialog = dialog();
        // With the nickname empty, the click must be refused with a toast and no account picker
        // started.
        dialog.findViewById(R.id.sign_in_button).performClick();
        assertEquals("Reikia nick'o o.o", toast());

        // The surrounding spaces must be trimmed, since the stored nick is expected to be exactly
        // "Jonas".
        type(dialog.getWindow().getDecorView(), R.id.Nickname_id, " Jonas ");
        dialog.findViewById(R.id.sign_in_button).performClick();
        idle();
        pick(main, com.google.android.gms.auth.api.signin.GoogleSignIn.pickAccount("42"));
        String uid = com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser().getUid();
        user stored = value("Users/" + uid, user.class);
        assertEquals("Jonas", stored.getNick());
        assertEquals(uid, stored.getId());
        assertEquals(0.0, stored.getScore(), 0);
        // A new user record starts with score 0 and all four role flags false.
        assertFalse(stored.isFidi() || stored.isDienine() || stored.isVakarine() || stored.isUgne());

        // After sign-in, the main screen restarts itself; the new instance shows the nick and
        // hides the sign-in button.
        randomuserActivity signedIn = next(main);
        assertEquals("Jonas", text(root(signedIn), R.id.nick_id_text));
        assertTrue(shown(root(signedIn), R.id.nick_id_text));
        assertFalse(shown(root(signedIn), R.id.google_popup_butt));
    }

    @Test
    public void job03EditMainWritesTheDateAndTheEveningFlag() {
        // The dienine flag makes the edit button visible; without it, click() fails.
        signIn("Ona", "dienine");
        randomuserActivity main = launch();
        click(main, R.id.chnge_thingies_pop_bt);
        AlertDialog dialog = (AlertDialog) dialog();
        // The dialog opens prefilled from DalykasOB; the test expects day "15" there. Clearing the
        // day must trigger the error toast rather than a write.
        assertEquals("15", text(dialog.getWindow().getDecorView(), R.id.editText_day));
        type(dialog.getWindow().getDecorView(), R.id.editText_day, "");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Sutvarkyk kad normaliai būtų ir mano kodas nelūžtų AČIŪ", toast());

        click(main, R.id.chnge_thingies_pop_bt);
        dialog = (AlertDialog) dialog();
        View view = dialog.getWindow().getDecorView();
        type(view, R.id.editText_day, "20");
        type(view, R.id.editText_men, "6");
        type(view, R.id.editText_h, "9");
        type(view, R.id.editText_min, "30");
        // Toggles the evening flag from its prefilled state; the stored value is then expected to
        // be true.
        view.findViewById(R.id.checkBox_vakarines).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Sėkmingai pakeitei c: (restart activity)", toast());
        // DalykasOB is read back through MainScreenSettings' getters, so the strings and both
        // flags round-trip through that class.
        MainScreenSettings stored = value("DalykasOB", MainScreenSettings.class);
        assertEquals("20", stored.getFday());
        assertEquals("6", stored.getFmon());
        assertEquals("9", stored.getFh());
        assertEquals("30", stored.getFmin());
        assertTrue(stored.getSkaiciuok());
        assertTrue(stored.getVakar());
        assertTrue(shown(root(main), R.id.goVakarine_butt));
    }

    @Test
    public void job04AttractionsListShowsSortedDeletesAndPlaces() {
        // Only b.png exists in storage, so row "beta" can load a picture and its delete has a
        // stored object to remove.
        store("images/b.png");
        attraction("a1", "beta", 54.1, 25.1, "b.png");
        attraction("a2", "Alfa", 54.2, 25.2, "a.png");
        signIn("Ona", "dienine");
        ATR_list list = open(launch(), R.id.visi_atr_butt_id);
        assertEquals(2, rows(list, R.id.ATRLIST));
        // "Alfa" is written second yet comes first, so the list is ordered by title, not by
        // insertion order.
        assertEquals("Alfa", text(row(list, R.id.ATRLIST, 0), R.id.atr_name_id));
        View beta = row(list, R.id.ATRLIST, 1);
        // Row numbers are 1-based: position 1 shows "2.".
        assertEquals("2.", text(beta, R.id.atr_number_id));

        beta.findViewById(R.id.checkBox_show_more_id).performClick();
        idle();
        assertTrue(shown(beta, R.id.atr_info_tv_id));
        assertEquals("beta info", text(beta, R.id.atr_info_tv_id));
        // Expanding a row shows its info and loads its image from images/b.png.
        assertNotNull(((ImageView) beta.findViewById(R.id.imageView23)).getDrawable());

        beta.findViewById(R.id.atr_vieta_butt).performClick();
        // The place button starts MapsActivity with the attraction's coordinates as extras.
        Intent place = started(list);
        assertEquals(MapsActivity.class.getName(), place.getComponent().getClassName());
        assertEquals(54.1, place.getDoubleExtra("lat", 0), 0);

        assertTrue(shown(beta, R.id.delete_atr_butt_id));
        beta.findViewById(R.id.delete_atr_butt_id).performClick();
        idle();
        assertNull(value("Atr/a1", Atrakcijonas.class));
        // Deleting removes both the database record and the stored image, and the list drops to
        // one row.
        assertNull(stored("images/b.png"));
        assertEquals(1, rows(list, R.id.ATRLIST));
    }

    @Test
    public void job05CreateAttractionWithPlaceImageAndName() {
        signIn("Ona", "dienine");
        CreateAtrActivity create = open(launch(), R.id.new_atr_butt_id);
        type(root(create), R.id.atr_name_editText_id, "Lazeriai");
        type(root(create), R.id.atr_info_editText_id, "Šviesa");
        // Opens the map picker with the name and info already typed, to check they survive the
        // round trip.
        MapsActivity maps = open(create, R.id.Mapsasdar_);
        assertTrue(shown(root(maps), R.id.DragAndpull));
        GoogleMap map = map(maps);
        Marker marker = map.getMarkers().get(0);
        // Dragging the single marker sets the position that is saved as v and v1.
        map.dragMarker(marker, new LatLng(54.5, 25.5));
        // Returning from the map builds a new CreateAtrActivity that must still hold the typed
        // name.
        create = open(maps, R.id.button_go_map);
        assertEquals("Lazeriai", text(root(create), R.id.atr_name_editText_id));

        // The unreadable file makes the upload fail, so a toast is expected and no record is
        // written.
        saveWith(create, R.id.atr_pic_butt_id, unreadable(), R.id.save_atr_butt_id);
        assertEquals("susipiso uploadinimas :c", toast());
        assertTrue(children("Atr", Atrakcijonas.class).isEmpty());

        saveWith(create, R.id.atr_pic_butt_id, image(), R.id.save_atr_butt_id);
        List<Atrakcijonas> saved = children("Atr", Atrakcijonas.class);
        assertEquals(1, saved.size());
        assertEquals("Lazeriai", saved.get(0).getTitle());
        assertEquals("Šviesa", saved.get(0).getInfo());
        assertEquals(54.5, saved.get(0).getV(), 0);
        assertEquals(25.5, saved.get(0).getV1(), 0);
        // The generated image id is nine lowercase letters plus ".png", and the same name is used
        // for the storage object under images/.
        assertTrue(saved.get(0).getImage_Id().matches("[a-z]{9}\\.png"));
        assertNotNull(stored("images/" + saved.get(0).getImage_Id()));
        assertTrue(shown(root(create), R.id.progressBar_id));
        assertEquals(randomuserActivity.class.getName(),
                started(create).getComponent().getClassName());
    }

    @Test
    public void job06MapMarksAttractionsAndCentresThePickedOne() {
        attraction("a1", "Alfa", 54.1, 25.1, "a.png");
        attraction("a2", "Beta", 54.2, 25.2, "b.png");
        // No sign-in here: the plain map screen is open to all users and marks every attraction
        // azure.
        GoogleMap all = map(open(launch(), R.id.map_butt_id));
        assertEquals(2, all.getMarkers().size());
        for (Marker marker : all.getMarkers()) {
            assertEquals(BitmapDescriptorFactory.HUE_AZURE, marker.getHue(), 0);
        }

        ATR_list list = open(launch(), R.id.visi_atr_butt_id);
        row(list, R.id.ATRLIST, 1).findViewById(R.id.atr_vieta_butt).performClick();
        // Choosing row 1 (Beta, second by title) opens the map with that attraction marked green
        // and centred. Marker order follows list order, so index 1 is Beta.
        GoogleMap picked = map(next(list));
        List<Marker> markers = picked.getMarkers();
        assertEquals("Beta", markers.get(1).getTitle());
        assertEquals(BitmapDescriptorFactory.HUE_GREEN, markers.get(1).getHue(), 0);
        assertEquals(BitmapDescriptorFactory.HUE_AZURE, markers.get(0).getHue(), 0);
        assertEquals(54.2, picked.getCameraTarget().latitude, 0);
        assertEquals(25.2, picked.getCameraTarget().longitude, 0);
    }

    @Test
    public void job07MakeAQrCodeStoresItAndShowsIt() throws Exception {
        signIn("Ona", "dienine");
        genQR gen = open(launch(), R.id.bqid);
        click(gen, R.id.gen_b);
        // Generating needs a score first and then a use count; each missing field gives its own
        // toast and writes nothing.
        assertEquals("Scoro nėra, kaip ir motyvacijos", toast());
        type(root(gen), R.id.taskai_gen_et, "5");
        click(gen, R.id.gen_b);
        assertEquals("o tai koks naudojimas? o.o", toast());

        type(root(gen), R.id.naud_gen_et2, "3");
        click(gen, R.id.gen_b);
        List<QRstring> codes = children("qrCodes", QRstring.class);
        assertEquals(1, codes.size());
        QRstring code = codes.get(0);
        assertEquals(5, code.getScore());
        assertEquals(3, code.getLikoNaudojimu());
        assertFalse(code.isPermBan());
        // The code string is thirteen lowercase letters. The image view must show a QR that
        // decodes back to exactly that string.
        assertTrue(code.getgString().matches("[a-z]{13}"));
        Bitmap shown = ((BitmapDrawable) ((ImageView) gen.findViewById(R.id.imageView_qr)).getDrawable()).getBitmap();
        assertEquals(code.getgString(), decode(shown));
    }

    @Test
    public void job08CodeListSortsShowsAndDeletes() {
        db("qrCodes/k1").setValue(new QRstring(5, "aaaa", false, 3, "k1"));
        // k2 is written through a Score object, with flag true and a use count of 99999; it is
        // read back as a QRstring record.
        db("qrCodes/k2").setValue(new Score(10, "bbbb", true, 99999, "k2"));
        signIn("Ona", "fidi");
        CodeList list = open(launch(), R.id.code_list_butt);
        View first = row(list, R.id.codLIST, 0);
        // Rows are ordered by score, highest first: k2 with 10 comes before k1 with 5.
        assertEquals("10", text(first, R.id.tv_tasku_kiekis_id));
        // A use count of 99999 is expected to show the word "neribota" instead of a number.
        assertEquals("neribota", text(first, R.id.naud_kiekis_id));
        assertEquals("3", text(row(list, R.id.codLIST, 1), R.id.naud_kiekis_id));
        // The QR image stays hidden until the row's checkbox is ticked.
        assertFalse(shown(first, R.id.qr_code_view));
        first.findViewById(R.id.cb_show_code).performClick();
        assertTrue(shown(first, R.id.qr_code_view));
        assertNotNull(((ImageView) first.findViewById(R.id.qr_code_view)).getDrawable());

        first.findViewById(R.id.delete_qr_bt).performClick();
        ListView codes = list.findViewById(R.id.codLIST);
        // The delete is checked only after the list gets a touch down at (5, 5) and a move to (5,
        // 200), a 195-pixel downward drag, followed by an idle.
        codes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        codes.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 5, 200, 0));
        idle();
        assertNull(value("qrCodes/k2", QRstring.class));
        assertEquals(1, rows(list, R.id.codLIST));
    }

    @Test
    public void job09ScanAddsPointsOnceAndLowersTheUses() {
        db("qrCodes/k1").setValue(new QRstring(5, "abcdefghijklm", false, 3, "k1"));
        String uid = signIn("Ona");
        ActivityScanQ asking = open(launch(), R.id.scaner_butt_id);
        // The camera permission is granted and then the result callback is called with request
        // code 1, as the system would deliver it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        asking.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // After the grant, the asking screen starts a new scanner screen, and that one does the
        // scanning.
        ActivityScanQ scan = next(asking);
        Bitmap code = new QRGEncoder("abcdefghijklm", null, "TEXT_TYPE", 200).getBitmap();
        ((CodeScannerView) scan.findViewById(R.id.scannerView)).showFrame(code);
        idle();
        // A scan first shows the raw text as a toast and then the success toast.
        assertTrue(ShadowToast.showedToast("abcdefghijklm"));
        assertEquals("sveikinu, gavote taškų c:", toast());
        assertEquals(5.0, value("Users/" + uid, user.class).getScore(), 0);
        assertEquals("abcdefghijklm", value("UserScore/" + uid + "/k1", String.class));
        // One scan adds the code's 5 points, records the code string under UserScore/uid/k1, and
        // lowers the remaining uses from 3 to 2.
        assertEquals(2, value("qrCodes/k1", QRstring.class).getLikoNaudojimu());
        assertEquals(randomuserActivity.class.getName(), started(scan).getComponent().getClassName());

        randomuserActivity main = launch();
        click(main, R.id.scaner_butt_id);
        ActivityController<ActivityScanQ> again = Robolectric.buildActivity(ActivityScanQ.class, started(main)).setup();
        idle();
        CodeScannerView camera = again.get().findViewById(R.id.scannerView);
        // While the screen is paused, the frame must not be handled, so the latest toast is still
        // the earlier success message.
        again.pause();
        camera.showFrame(code);
        idle();
        assertEquals("sveikinu, gavote taškų c:", toast());
        again.resume();
        camera.showFrame(code);
        idle();
        // After resume, the same user scanning k1 again gets the already-used toast and the score
        // stays 5.
        assertEquals("Šis kodas jau buvo panaudotas :c", toast());
        assertEquals(5.0, value("Users/" + uid, user.class).getScore(), 0);

        db("qrCodes/k2").setValue(new QRstring(4, "nopqrstuvwxyz", false, 1, "k2"));
        // With the user record removed, a scan of a new code must not create the record again.
        db("Users/" + uid).removeValue();
        idle();
        camera.showFrame(new QRGEncoder("nopqrstuvwxyz", null, "TEXT_TYPE", 200).getBitmap());
        idle();
        assertNull(value("Users/" + uid, user.class));
    }

    @Test
    public void job10LeaderboardRanksByScoreAndTintsTheUser() {
        db("Users/u1").setValue(new user("Petras", 3, "u1"));
        db("Users/u2").setValue(new user("Rūta", 10, "u2"));
        signIn("Ona");
        Leaderboard board = open(launch(), R.id.leader_butt_id);
        // Two seeded users plus the signed-in user at score 0 give three rows, ranked by score
        // from highest.
        assertEquals(3, rows(board, R.id.LeaderList));
        View first = row(board, R.id.LeaderList, 0);
        assertEquals("1.", text(first, R.id.RatingNumber_id));
        assertEquals("Rūta", text(first, R.id.NickRate));
        // The score is shown in double form, so 10 appears as "10.0".
        assertEquals("10.0", text(first, R.id.ScoreRate));
        View last = row(board, R.id.LeaderList, 2);
        assertEquals("3.", text(last, R.id.RatingNumber_id));
        assertEquals("Ona", text(last, R.id.NickRate));
        // Only the signed-in user's row gets the tinted background; other rows have none.
        assertEquals(Color.parseColor("#4B60C34A"), ((ColorDrawable) last.findViewById(R.id.lay_back).getBackground()).getColor());
        assertNull(first.findViewById(R.id.lay_back).getBackground());
    }

    @Test
    public void job11UserRolesAreWrittenFromTheList() {
        db("Users/u1").setValue(new user("Petras", 3, "u1"));
        signIn("Ona", "ugne");
        UserListActivity users = open(launch(), R.id.visuzomoniulist_butt);
        // The order of Petras and Ona is not fixed here, so Petras's position is found by his
        // nick.
        int petras = text(row(users, R.id.USERLIST, 0), R.id.nickname_tw).equals("Petras") ? 0 : 1;
        View row = row(users, R.id.USERLIST, petras);
        for (int box : new int[] {R.id.IsFidi_cb_id, R.id.Is_Dieninė_cb_id, R.id.is_Vakarine_cb_id}) {
            row.findViewById(box).performClick();
            idle();
            // row() builds a fresh view from the adapter, so it is fetched again to see the
            // checkbox state after the write.
            row = row(users, R.id.USERLIST, petras);
            assertTrue(((CheckBox) row.findViewById(box)).isChecked());
        }
        // The last of the three boxes gives the evening-role toast; all three flags must then be
        // true in the record.
        assertEquals("The person became Vakarine. ;)", toast());
        user stored = value("Users/u1", user.class);
        assertTrue(stored.isFidi() && stored.isDienine() && stored.isVakarine());
    }

    @Test
    public void job12AskAQuestionNeedsBothFields() {
        signIn("Ona");
        juzikoactivity info = open(launch(), R.id.other_info_buutt);
        CreateQuestion ask = open(info, R.id.uzduok_klaausima_butt);
        type(root(ask), R.id.kausimasitself_tw, "Kodėl dangus mėlynas?");
        click(ask, R.id.klausk_butt_id);
        // Only the question is filled here, so the toast is expected; with both fields filled, a
        // record is written with approved and asked both false.
        assertEquals("Užpildyk tučius laukelius", toast());
        type(root(ask), R.id.Kam_et_id, "Dėstytojui");
        click(ask, R.id.klausk_butt_id);
        Klausimas question = children("Klausimai", Klausimas.class).get(0);
        assertEquals("Kodėl dangus mėlynas?", question.getKlausimasItself());
        assertEquals("Dėstytojui", question.getKamKlaus());
        assertFalse(question.getApproved());
        assertFalse(question.getPaklaustas());
    }

    static void questions() {
        // q1 is approved and asked, q2 is approved but not asked, and q3 is neither; job13 and
        // job14 depend on this mix.
        Klausimas asked = new Klausimas("Ar?", "Jam", "q1");
        asked.setApproved(true);
        asked.setPaklaustas(true);
        db("Klausimai/q1").setValue(asked);
        Klausimas open = new Klausimas("Kas?", "Jai", "q2");
        open.setApproved(true);
        db("Klausimai/q2").setValue(open);
        db("Klausimai/q3").setValue(new Klausimas("Kur?", "Visiems", "q3"));
    }

    @Test
    public void job13ApprovedQuestionsUnaskedFirstAndAdminsMark() {
        questions();
        signIn("Ona", "ugne");
        KlausimuList list = open(open(launch(), R.id.other_info_buutt), R.id.klausimai_butt);
        // Only approved questions are listed, so q3 is left out. The unasked q2 comes first and
        // the asked q1 is greyed.
        assertEquals(2, rows(list, R.id.KlausLIST));
        View first = row(list, R.id.KlausLIST, 0);
        assertEquals("Kas?", text(first, R.id.Klausimas_shuuw_id));
        assertEquals(Color.parseColor("#FFD3D3D3"),
                ((ColorDrawable) row(list, R.id.KlausLIST, 1).findViewById(R.id.back_kl).getBackground()).getColor());
        assertTrue(shown(first, R.id.paklaustas_cb));
        // The ugne role shows the asked checkbox; ticking it writes paklaustas true to q2.
        first.findViewById(R.id.paklaustas_cb).performClick();
        idle();
        assertTrue(value("Klausimai/q2", Klausimas.class).getPaklaustas());

        row(list, R.id.KlausLIST, 0).findViewById(R.id.del_klausima).performClick();
        idle();
        assertEquals(1, rows(list, R.id.KlausLIST));
    }

    @Test
    public void job14AllQuestionsAdminsApprove() {
        questions();
        signIn("Ona", "dienine");
        KlausimuListVisi list = open(open(launch(), R.id.other_info_buutt), R.id.VISI_Klausimai_button);
        // The full list shows all three questions, approved or not, including q3, which comes
        // second.
        assertEquals(3, rows(list, R.id.KlausLIST2));
        View first = row(list, R.id.KlausLIST2, 0);
        assertEquals(Color.parseColor("#DCEBBC"), ((ColorDrawable) first.findViewById(R.id.back_kl).getBackground()).getColor());
        View unapproved = row(list, R.id.KlausLIST2, 1);
        assertEquals("Kur?", text(unapproved, R.id.Klausimas_shuuw_id));
        // The dienine role shows the approve checkbox on q3; ticking it writes approved true.
        assertTrue(shown(unapproved, R.id.checkBoxApproved));
        unapproved.findViewById(R.id.checkBoxApproved).performClick();
        idle();
        assertTrue(value("Klausimai/q3", Klausimas.class).getApproved());
    }

    @Test
    public void job15OtherInfoShowsAndUgneEditsAndLocks() {
        // Clears the lock first so that the ask button starts out available.
        db("Strings/KlausimoCB").removeValue();
        signIn("Ona", "ugne");
        juzikoactivity info = open(launch(), R.id.other_info_buutt);
        assertEquals("Muzika", text(root(info), R.id.juzikas_text_w));
        assertTrue(info.findViewById(R.id.juzikas_text_w).isEnabled());
        // An empty text must be refused with a toast; a non-empty one is written to Strings/e1.
        type(root(info), R.id.juzikas_text_w, "");
        click(info, R.id.pakeisti_text);
        assertEquals("WRITE SOMETHING..!", toast());
        type(root(info), R.id.juzikas_text_w, "Roko grupė");
        click(info, R.id.pakeisti_text);
        assertEquals("Roko grupė", value("Strings/e1", String.class));

        click(info, R.id.neleisti_klausti);
        assertTrue(value("Strings/KlausimoCB", Boolean.class));
        // Locking hides the ask button on this screen and the questions button on a freshly opened
        // info screen.
        assertFalse(shown(root(info), R.id.uzduok_klaausima_butt));
        assertFalse(shown(root(open(launch(), R.id.other_info_buutt)), R.id.klausimai_butt));
    }

    static Vakarine evening(String... flags) {
        // vakar must be true or goVakarine_butt stays hidden and click() fails.
        db("DalykasOB/vakar").setValue(true);
        signIn("Ona", flags);
        return open(launch(), R.id.goVakarine_butt);
    }

    @Test
    public void job16EveningScheduleFromNoonWithItsText() {
        db("Grupes/g1").setValue(new Grupe("g1", "Vėlyva", 1, 30));
        db("Grupes/g2").setValue(new Grupe("g2", "Vakarinė", 20, 5));
        db("Grupes/g3").setValue(new Grupe("g3", "Pietūs", 13, 0));
        Vakarine evening = evening("vakarine");
        String[] times = new String[3];
        for (int i = 0; i < 3; i++) {
            times[i] = text(row(evening, R.id.grupiu_lyout, i), R.id.TimeView_id);
        }
        // The schedule starts at noon: 13:00 and 20:05 come first and 01:30 wraps to the end.
        // Times are zero-padded to two digits.
        assertArrayEquals(new String[] {"13:00", "20:05", "01:30"}, times);
        assertEquals("Vakarinės naujienos", text(root(evening), R.id.vakarines_pranesimas));
        // A blank of only whitespace counts as empty and gets the same toast as an empty field.
        type(root(evening), R.id.vakarines_pranesimas, " ");
        click(evening, R.id.change_thingy_butt);
        assertEquals("WRITE SOMETHING..!", toast());
        type(root(evening), R.id.vakarines_pranesimas, "Šokiai");
        click(evening, R.id.change_thingy_butt);
        assertEquals("Šokiai", value("Strings/VakarinesDalykas", String.class));

        // Row 0 is g3 (13:00), so deleting it removes Grupes/g3 and leaves two rows.
        row(evening, R.id.grupiu_lyout, 0).findViewById(R.id.del_gr_butt).performClick();
        idle();
        assertNull(value("Grupes/g3", Grupe.class));
        assertEquals(2, rows(evening, R.id.grupiu_lyout));

        String uid = com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser().getUid();
        db("Users/" + uid + "/vakarine").setValue(false);
        db("Users/" + uid + "/dienine").setValue(true);
        // Once the user is dienine instead of vakarine, a freshly opened schedule hides the delete
        // button.
        assertFalse(shown(row(open(launch(), R.id.goVakarine_butt), R.id.grupiu_lyout, 0), R.id.del_gr_butt));
    }

    @Test
    public void job17AddAGroupWithNameAndTime() {
        creatteGrupePopup add = open(evening("vakarine"), R.id.create_gr_butt);
        click(add, R.id.add_grupe_butt);
        // Adding needs a name; the picker then sets 21:15, which is stored as h 21 and min 15.
        assertEquals("Parašyk grupės pavadinimą ", toast());
        type(root(add), R.id.Grupes_name_et, "Fizikai");
        TimePicker time = add.findViewById(R.id.timePicker1);
        time.setCurrentHour(21);
        time.setCurrentMinute(15);
        click(add, R.id.add_grupe_butt);
        Grupe group = children("Grupes", Grupe.class).get(0);
        assertEquals("Fizikai", group.getPavdinimas());
        assertEquals(21, group.getH());
        assertEquals(15, group.getMin());
        // After the group is saved, the evening screen is started again.
        assertEquals(Vakarine.class.getName(), started(add).getComponent().getClassName());
    }

    @Test
    public void job18EveningMapsShowSwitchAndDelete() {
        vakarinesZemelapis none = open(evening("ugne"), R.id.Map_vakarine);
        // With no maps in the database, the empty-state text and the add button are shown.
        assertTrue(shown(root(none), R.id.textView_sorinera));
        assertTrue(shown(root(none), R.id.add_zem_v_btid));

        store("maps/m1.png");
        store("maps/m2.png");
        db("VakarinesMap/m1").setValue(new VakarinesZemelapisImage("m1", "m1.png", "Pirmas", "Pirmo aprašas"));
        db("VakarinesMap/m2").setValue(new VakarinesZemelapisImage("m2", "m2.png", "Antras", "Antro aprašas"));
        vakarinesZemelapis maps = open(open(launch(), R.id.goVakarine_butt), R.id.Map_vakarine);
        assertTrue(shown(root(none), R.id.imageView_map2));
        assertFalse(shown(root(maps), R.id.textView_sorinera));
        // The first map is shown by default, with its description and its image from storage.
        assertEquals("Pirmo aprašas", text(root(maps), R.id.about_map_view));
        assertTrue(((SubsamplingScaleImageView) maps.findViewById(R.id.imageView_map2)).hasImage());
        View second = row(maps, R.id.mapsu_lyout, 1);
        // Each row's button is labelled with its map's button text; clicking it switches the shown
        // description.
        assertEquals("Antras", text(second, R.id.change_map_bid));
        second.findViewById(R.id.change_map_bid).performClick();
        idle();
        assertEquals("Antro aprašas", text(root(maps), R.id.about_map_view));
        second.findViewById(R.id.del_map_butt).performClick();
        idle();
        assertNull(value("VakarinesMap/m2", VakarinesZemelapisImage.class));
        // Deleting a map removes both its record and its stored image.
        assertNull(stored("maps/m2.png"));
        row(maps, R.id.mapsu_lyout, 0).findViewById(R.id.del_map_butt).performClick();
        idle();
        assertTrue(shown(root(maps), R.id.textView_sorinera));
        // Deleting the last map brings back the empty state and hides the description.
        assertFalse(shown(root(maps), R.id.about_map_view));
    }

    @Test
    public void job19AddAnEveningMapNeedsAllParts() {
        vakarinesZemelapis maps = open(evening("vakarine"), R.id.Map_vakarine);
        Create_map create = open(maps, R.id.add_zem_v_btid);
        type(root(create), R.id.editText_buttnam, "Salė");
        click(create, R.id.Add_map_butt);
        // Saving needs the name, the description and a picture, in that order; each missing part
        // gets its own toast.
        assertEquals("Nepalik tuštumų :c", toast());
        type(root(create), R.id.Abour_tv, "Antras aukštas");
        click(create, R.id.Add_map_butt);
        assertEquals("Įkelk paveiksliuską :)", toast());
        saveWith(create, R.id.add_map_im_bt, unreadable(), R.id.Add_map_butt);
        assertEquals("susipiso uploadinimas :c", toast());
        assertTrue(children("VakarinesMap", VakarinesZemelapisImage.class).isEmpty());
        saveWith(create, R.id.add_map_im_bt, image(), R.id.Add_map_butt);
        VakarinesZemelapisImage map = children("VakarinesMap", VakarinesZemelapisImage.class).get(0);
        assertEquals("Salė", map.getButtonText());
        assertEquals("Antras aukštas", map.getAbout());
        // The image is stored under maps/ using the name kept in the record's URI string.
        assertNotNull(stored("maps/" + map.getURIstring()));
        assertEquals(Vakarine.class.getName(), started(create).getComponent().getClassName());
    }

    @Test
    public void job20TapsGiveToastsAndPosters() {
        signIn("Ona");
        randomuserActivity main = launch();
        for (int tap = 1; tap <= 6; tap++) {
            click(main, R.id.imageView_dinspikts);
        }
        // Six taps on the image are expected to give the points toast with the new user's 0.0
        // score.
        assertEquals("sakyčiau nedaug taškų... tik 0.0", toast());
        for (int tap = 1; tap <= 55; tap++) {
            click(main, R.id.Fidi_logo_id);
            // Only the toast after the fifth logo tap is checked, and after all 55 taps the poster
            // fragment "dPlakat" and a showing dialog are expected.
            if (tap == 5) {
                assertEquals("nice", toast());
            }
        }
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("dPlakat"));
        assertTrue(dialog().isShowing());

        juzikoactivity info = open(main, R.id.other_info_buutt);
        for (int tap = 1; tap <= 100; tap++) {
            click(info, R.id.fidi_image_anuther);
        }
        // A hundred taps on the info screen's image are expected to add the "dPkalatas2" poster
        // fragment.
        assertNotNull(info.getSupportFragmentManager().findFragmentByTag("dPkalatas2"));
    }
}
