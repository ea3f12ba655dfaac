/*
 * Robolectric tests of the app's rules, built on the helpers statically imported from App. Each
 * test first writes data under database paths with db(...).setValue, then launches the main
 * activity or opens a screen from it. It then checks list rows, toasts, stored values or button
 * visibility. Where data changes while a screen is open, idle() runs before the check so the
 * screen's listeners can react.
 */
package fidi.application;

import static fidi.application.App.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidmads.library.qrgenearator.QRGEncoder;

import com.budiyev.android.codescanner.CodeScannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The rules, branches and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Collects, in row order, the text of one view from every row of a list; the array length
     * comes from rows().
     */
    private static String[] column(android.app.Activity screen, int list, int view) {
        String[] texts = new String[rows(screen, list)];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = text(row(screen, list, i), view);
        }
        return texts;
    }

    /**
     * Counts as tinted only when the inner layout's background is a ColorDrawable; no background
     * or another drawable counts as untinted.
     */
    private static boolean tinted(View row, int layout) {
        return row.findViewById(layout).getBackground() instanceof ColorDrawable;
    }

    /**
     * Through key(): 11:59 gives 1159+2400=3559, 12:00 gives 1200, 0:00 gives 2400 and 23:59 gives
     * 2359. That yields B, E, D, C, A. B stays before E because equal times keep their input
     * order.
     */
    @Test
    public void eveningOrderStartsAtNoonAndKeepsEqualTimes() {
        List<Grupe> groups = new ArrayList<>(Arrays.asList(new Grupe("a", "A", 11, 59), new Grupe("b", "B", 12, 0),
                new Grupe("c", "C", 0, 0), new Grupe("d", "D", 23, 59), new Grupe("e", "E", 12, 0)));
        // The cast holds because the list was built as an ArrayList; SortMe reorders it in place.
        new Vakarine().SortMe((ArrayList<Grupe>) groups);
        String[] order = groups.stream().map(Grupe::getPavdinimas).toArray(String[]::new);
        assertArrayEquals(new String[] {"B", "E", "D", "C", "A"}, order);
    }

    /** Key of a time as the evening counts it: from noon on, past midnight above 2400. */
    private static int key(int hour, int minute) {
        // For example, 0:30 gives 30+2400=2430, while 13:05 stays 1305.
        int key = hour * 100 + minute;
        return key < 1200 ? key + 2400 : key;
    }

    private static Grupe group(String id, int key) {
        // Turns a key back into a time: 2530 gives hour 25%24=1 and minute 30. Keys passed in must
        // therefore keep their last two digits below 60.
        Grupe group = new Grupe(id, id, (key / 100) % 24, key % 100);
        db("Grupes/" + id).setValue(group);
        return group;
    }

    @Test
    public void eveningTintsTheCurrentSlotOutsideTheDay() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int key = key(hour, now.get(Calendar.MINUTE));
        // Outside 6:00–13:59 the current slot is tinted. For example, at 15:20 groups start at
        // 13:20 and 14:20, and the second one is current.
        boolean evening = hour < 6 || hour > 13;
        if (evening) {
            group("a", key - 200);
            group("b", key - 100);
        } else {
            // During the day, groups start at 13:00 and at the top of the current hour, and
            // neither row may be tinted.
            group("a", 1300);
            group("b", key(hour, 0));
        }
        // Both flags are set before the screen opens, so it reads them as it loads.
        db("Strings/SkaicVakarine").setValue(true);
        db("DalykasOB/vakar").setValue(true);
        Vakarine screen = open(launch(), R.id.goVakarine_butt);
        assertFalse(tinted(row(screen, R.id.grupiu_lyout, 0), R.id.lay_back_vak));
        assertEquals(evening, tinted(row(screen, R.id.grupiu_lyout, 1), R.id.lay_back_vak));

        // A group starting later than now, at an hour past in the evening or at 14:00 in the day,
        // takes the third row. The tint stays on the second row.
        group("c", evening ? key + 100 : 1400);
        idle();
        assertEquals(evening, tinted(row(screen, R.id.grupiu_lyout, 1), R.id.lay_back_vak));
        assertFalse(tinted(row(screen, R.id.grupiu_lyout, 2), R.id.lay_back_vak));

        // With this flag off, a freshly opened screen tints no row, even in the evening.
        db("Strings/SkaicVakarine").setValue(false);
        screen = open(launch(), R.id.goVakarine_butt);
        assertFalse(tinted(row(screen, R.id.grupiu_lyout, 1), R.id.lay_back_vak));
    }

    @Test
    public void leaderboardSortsScoresDownWithTies() {
        double[] scores = {3, 10, 3, 7, 0};
        for (int i = 0; i < scores.length; i++) {
            db("Users/u" + i).setValue(new user("n" + i, scores[i], "u" + i));
        }
        Leaderboard board = open(launch(), R.id.leader_butt_id);
        // Scores print as doubles, largest first. The two equal scores get separate ranks, 3. and
        // 4., rather than a shared one.
        assertArrayEquals(new String[] {"10.0", "7.0", "3.0", "3.0", "0.0"}, column(board, R.id.LeaderList, R.id.ScoreRate));
        assertArrayEquals(new String[] {"1.", "2.", "3.", "4.", "5."}, column(board, R.id.LeaderList, R.id.RatingNumber_id));
    }

    @Test
    public void codeListSortsScoresDownWithTies() {
        int[] scores = {5, 1, 9, 5};
        for (int i = 0; i < scores.length; i++) {
            db("qrCodes/k" + i).setValue(new QRstring(scores[i], "code" + i, false, 1, "k" + i));
        }
        signIn("Ona", "fidi");
        // The code list button shows only with the fidi flag, as roleFlagsDecideTheMainButtons
        // checks.
        CodeList list = open(launch(), R.id.code_list_butt);
        // Integer scores print without decimals, and both equal scores keep their place.
        assertArrayEquals(new String[] {"9", "5", "5", "1"}, column(list, R.id.codLIST, R.id.tv_tasku_kiekis_id));
    }

    private static CreateAtrActivity createAt(double lat, double lon) {
        // The place arrives through the two intent extras. idle() then runs the work the screen
        // posts while it starts.
        Intent place = new Intent(RuntimeEnvironment.getApplication(), CreateAtrActivity.class)
                .putExtra("GetLattitude", lat).putExtra("Get Longitude", lon);
        CreateAtrActivity create = Robolectric.buildActivity(CreateAtrActivity.class, place).setup().get();
        idle();
        return create;
    }

    @Test
    public void attractionNeedsAPlaceAnImageAndANameOfOneToThirtyCharacters() {
        // At 0,0 the screen has no chosen place, so both the picture button and save refuse with
        // their own toasts.
        CreateAtrActivity nowhere = createAt(0, 0);
        click(nowhere, R.id.atr_pic_butt_id);
        assertEquals("pirma pasirink atrakcijono vietą c:", toast());
        type(root(nowhere), R.id.atr_name_editText_id, "Vardas");
        click(nowhere, R.id.save_atr_butt_id);
        assertEquals("pasirink atrakcijono vietą c:", toast());

        CreateAtrActivity create = createAt(54.7, 25.3);
        // Checks run in this order: empty name, then a name over 30 characters, then a missing
        // image. A 30-character name passes the length check.
        click(create, R.id.save_atr_butt_id);
        assertEquals("Parašyk pavadinimą :c", toast());
        type(root(create), R.id.atr_name_editText_id, "x".repeat(31));
        click(create, R.id.save_atr_butt_id);
        assertEquals("Pavadinimas per ilgas :c", toast());
        type(root(create), R.id.atr_name_editText_id, "x".repeat(30));
        click(create, R.id.save_atr_butt_id);
        assertEquals("įkelk fotkęęęę ", toast());
        // No attraction is stored until an image is given.
        assertTrue(children("Atr", Atrakcijonas.class).isEmpty());

        saveWith(create, R.id.atr_pic_butt_id, image(), R.id.save_atr_butt_id);
        assertEquals("x".repeat(30), children("Atr", Atrakcijonas.class).get(0).getTitle());
    }

    /**
     * Opens the edit dialog, fills day, month, hour and minute, and confirms with the positive
     * button.
     */
    private static void editMain(randomuserActivity main, String day, String month, String hour, String minute) {
        click(main, R.id.chnge_thingies_pop_bt);
        View form = dialog().getWindow().getDecorView();
        type(form, R.id.editText_day, day);
        type(form, R.id.editText_men, month);
        type(form, R.id.editText_h, hour);
        type(form, R.id.editText_min, minute);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void editMainKeepsDateBoundsAndSwitchesToTwoLines() {
        signIn("Ona", "ugne");
        randomuserActivity main = launch();
        // Each refused date goes one past a single bound: day 32, month 13, hour 24, minute 60.
        // The stored day stays at its earlier 15.
        String[][] refused = {{"32", "12", "23", "59"}, {"31", "13", "23", "59"}, {"31", "12", "24", "59"}, {"31", "12", "23", "60"}};
        for (String[] date : refused) {
            editMain(main, date[0], date[1], date[2], date[3]);
            assertEquals("Sutvarkyk kad normaliai būtų ir mano kodas nelūžtų AČIŪ", toast());
            assertEquals("15", value("DalykasOB/fday", String.class));
        }
        // 31.12 23:59 is the largest date accepted.
        editMain(main, "31", "12", "23", "59");
        assertEquals("31", value("DalykasOB/fday", String.class));

        click(main, R.id.chnge_thingies_pop_bt);
        View form = dialog().getWindow().getDecorView();
        // The check box switches the form to two lines: the date fields turn off and the line
        // fields turn on. An empty second line is refused.
        form.findViewById(R.id.checkBox_fid).performClick();
        assertFalse(form.findViewById(R.id.editText_day).isEnabled());
        assertTrue(form.findViewById(R.id.line1_et).isEnabled());
        type(form, R.id.line1_et, "Ačiū");
        type(form, R.id.line_2_et, "");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Tuštuma mano širdy kai neužpildai laukelių", toast());

        click(main, R.id.chnge_thingies_pop_bt);
        form = dialog().getWindow().getDecorView();
        form.findViewById(R.id.checkBox_fid).performClick();
        type(form, R.id.line1_et, "Ačiū");
        type(form, R.id.line_2_et, "Iki kitų metų");
        press(AlertDialog.BUTTON_POSITIVE);
        // Saving two lines turns the countdown off. A newly launched main screen then shows the
        // lines in place of the label and the time.
        assertFalse(value("DalykasOB/skaiciuok", Boolean.class));
        randomuserActivity lines = launch();
        assertEquals("Ačiū", text(root(lines), R.id.ikiFidiLiko_tv));
        assertEquals("Iki kitų metų", text(root(lines), R.id.time_tv));
    }

    private static ActivityScanQ scan(String code) {
        // Feeds a 200-pixel QR code of the text to the scanner view as a camera frame, then idles
        // so the decode result is handled.
        ActivityScanQ scan = open(launch(), R.id.scaner_butt_id);
        ((CodeScannerView) scan.findViewById(R.id.scannerView))
                .showFrame(new QRGEncoder(code, null, "TEXT_TYPE", 200).getBitmap());
        idle();
        return scan;
    }

    @Test
    public void scanRefusesUnknownCodesAndRemovesTheLastUse() {
        db("qrCodes/k1").setValue(new QRstring(2, "paskutinis", false, 1, "k1"));
        db("qrCodes/k2").setValue(new Score(4, "amzinas", true, 99999, "k2"));
        String uid = signIn("Ona");
        // The camera permission is granted before any scan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan("nezinomas");
        assertEquals("Kodas neegzistuoja", toast());
        // An unknown code leaves the score at 0.
        assertEquals(0.0, value("Users/" + uid, user.class).getScore(), 0);

        scan("paskutinis");
        // A code with one use left is deleted once scanned.
        assertNull(value("qrCodes/k1", QRstring.class));
        scan("amzinas");
        // The code stored with the true flag keeps its 99999 uses. Its 4 points plus the earlier 2
        // make 6.
        assertEquals(99999, value("qrCodes/k2", QRstring.class).getLikoNaudojimu());
        assertEquals(6.0, value("Users/" + uid, user.class).getScore(), 0);
    }

    private static randomuserActivity countdownTo(Calendar day) {
        // Calendar months are zero-based, hence the +1 for the stored month.
        db("DalykasOB").setValue(new MainScreenSettings(String.valueOf(day.get(Calendar.DAY_OF_MONTH)),
                String.valueOf(day.get(Calendar.MONTH) + 1), String.valueOf(day.get(Calendar.HOUR_OF_DAY)),
                String.valueOf(day.get(Calendar.MINUTE)), true, false, null, null));
        return launch();
    }

    /** Days shown until the day: this year's, or next year's once this year's has come. */
    private static void assertCountsDays(Calendar day) {
        Calendar now = Calendar.getInstance();
        // The target takes this year with the day's month, date, hour and minute and 0 seconds. If
        // that moment is not after now, it moves a year on; ten days ago gives about 355 days.
        Calendar target = (Calendar) now.clone();
        target.set(now.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH),
                day.get(Calendar.HOUR_OF_DAY), day.get(Calendar.MINUTE), 0);
        if (!now.before(target)) {
            target.add(Calendar.YEAR, 1);
        }
        long days = (target.getTimeInMillis() - now.getTimeInMillis()) / (24 * 60 * 60 * 1000L);
        randomuserActivity main = countdownTo(day);
        assertEquals("Iki FiDi liko:", text(root(main), R.id.ikiFidiLiko_tv));
        // The first word of the time text is the day count. A delta of 1 allows for truncating
        // division and the seconds between the two clocks.
        assertEquals(days, Long.parseLong(text(root(main), R.id.time_tv).split(" ")[0]), 1);
    }

    @Test
    public void countdownTargetsThisYearsOrNextYearsDayAndGreetsOnIt() throws InterruptedException {
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.DAY_OF_MONTH, 10);
        assertCountsDays(soon);
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -10);
        assertCountsDays(past);

        // With under five seconds left in the minute, the test waits so the screen checks the same
        // minute the target uses.
        if (Calendar.getInstance().get(Calendar.SECOND) > 55) {
            Thread.sleep(5000);
        }
        randomuserActivity main = countdownTo(Calendar.getInstance());
        assertEquals("Sveikiname su Fiziko Diena!!!", text(root(main), R.id.time_tv));
        assertFalse(shown(root(main), R.id.ikiFidiLiko_tv));
    }

    private static boolean[] buttons(randomuserActivity main) {
        // Visibility of eight main buttons, in a fixed order that the expected arrays follow.
        int[] ids = {R.id.scaner_butt_id, R.id.ugnesscaneris_butt, R.id.visuzomoniulist_butt, R.id.chnge_thingies_pop_bt,
                R.id.new_atr_butt_id, R.id.bqid, R.id.code_list_butt, R.id.other_info_buutt};
        boolean[] shown = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            shown[i] = shown(root(main), ids[i]);
        }
        return shown;
    }

    @Test
    public void roleFlagsDecideTheMainButtons() {
        String uid = signIn("Ona");
        randomuserActivity main = launch();
        // A plain user sees only the scanner and other info.
        assertArrayEquals(new boolean[] {true, false, false, false, false, false, false, true}, buttons(main));
        db("Users/" + uid + "/fidi").setValue(true);
        idle();
        // With fidi the scanner hides, and the second scanner and code list appear.
        assertArrayEquals(new boolean[] {false, true, false, false, false, false, true, true}, buttons(main));
        db("Users/" + uid + "/dienine").setValue(true);
        idle();
        // Adding dienine also shows the edit, new attraction and bqid buttons.
        assertArrayEquals(new boolean[] {false, true, false, true, true, true, true, true}, buttons(main));

        db("Users/" + uid + "/fidi").setValue(false);
        db("Users/" + uid + "/dienine").setValue(false);
        db("Users/" + uid + "/ugne").setValue(true);
        // ugne alone shows both scanners, the people list, edit and other info; this state is
        // checked on a fresh launch.
        assertArrayEquals(new boolean[] {true, true, true, true, false, false, false, true}, buttons(launch()));
    }
}
