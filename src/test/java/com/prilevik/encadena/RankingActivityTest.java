/*
 * Robolectric tests for the ranking screen and its sync, run against an in-memory RankingServer on
 * localhost. A fresh server starts before each test and stops after it, so every test begins with
 * no stored players. One test drives RankingActivity end to end: the first sync, the list and
 * footer rows, a page swipe, a failed sync with the server gone, and the menu items. The other two
 * call RankingUpdater.synRanking and RankingParser directly to check per-mode order, result
 * encoding and answer parsing. waitForSync bridges the background sync and the main looper by
 * polling the progress view.
 */
package com.prilevik.encadena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prilevik.encadena.config.Configurator;
import com.prilevik.encadena.config.Mode;
import com.prilevik.encadena.ranking.RankingParser;
import com.prilevik.encadena.ranking.RankingUpdater;
import com.prilevik.encadena.ranking.UserRank;
import com.prilevik.encadena.utils.preferences.Preferences;
import com.prilevik.encadena.utils.viewflow.ViewFlow;
import com.prilevik.rubberbands.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import rankingserver.RankingServer;

@RunWith(RobolectricTestRunner.class)
public class RankingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // The tests expect the app's sync to reach this port. The second argument makes mode 4 the
        // only mode ranked in reverse.
        server = RankingServer.start(8642, "4");
        // The flag is static, so it is reset here to keep one test's sync from marking the ranking
        // as already updated for the next.
        RankingUpdater.isRankingUpdated = false;
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void syncShowsBothPlayersInOrderAndKeepsTheCacheWhenTheServerIsGone() throws Exception {
        // Seeds another installation's result before the activity exists. Each result is
        // mode,items,time, so this is mode 1 with 2 items in 300. With more items ranked first,
        // Bob must come above Ana's single item.
        new RankingUpdater(app).synRanking("1,2,300", "other-installation", "Bob Smith", "US");
        // Writes straight into the default preferences file (package name plus _preferences, mode
        // 0 is private) so the activity's sync sends Ana from ES. commit stores the values
        // synchronously, before the activity is built.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putString("UserAlias", "Ana").putString("UserCountry", "ES").commit();
        Preferences.setLevelTime(app, 1, 1, 100);

        RankingActivity activity = Robolectric.buildActivity(RankingActivity.class).setup().get();
        waitForSync(activity);
        // The page holding the list is looked up by id 1.
        View page = activity.findViewById(1);
        ListView list = (ListView) page.findViewById(R.id.ranking_listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Bob Smith", ((UserRank) list.getAdapter().getItem(0)).userAlias);
        assertEquals("Ana", ((UserRank) list.getAdapter().getItem(1)).userAlias);
        View footer = page.findViewById(R.id.ranking_current_user_row);
        // The footer shows the position from the server's U line, which is the 1-based index in
        // the sorted mode: Bob is 1, so Ana is 2.
        assertEquals("2", text(footer, R.id.ranking_item_txtRankPos));
        assertEquals("Ana", text(footer, R.id.ranking_item_txtUserAlias));
        assertEquals("1 - 10.0", text(footer, R.id.ranking_item_txtScore));
        // The status must be longer than the bare label, so something has to follow Last update:
        // once a sync succeeds.
        assertTrue(text(activity.getWindow().getDecorView(), R.id.ranking_txt_status).length() > "Last update:".length());

        ViewFlow flow = (ViewFlow) activity.findViewById(R.id.viewflow);
        long now = SystemClock.uptimeMillis();
        // Both events share one timestamp. A 200 px drag to the left, from x 250 to x 50, is
        // expected to move the flow to page 1.
        flow.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, 100, 0));
        flow.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 100, 0));
        assertEquals(1, flow.getCurrentPage());

        // With the server stopped, the refresh started by the context image must fail. The
        // expected result is a connection-error toast while the list keeps its 2 cached rows.
        server.stop(0);
        activity.findViewById(R.id.ranking_imageView_context).performClick();
        waitForSync(activity);
        assertEquals(activity.getString(R.string.ranking_coneccion_error), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());

        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        assertEquals(PreferencesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The update item must show the progress view at once. The closing waitForSync lets that
        // sync end before the test does.
        shadowOf(activity).clickMenuItem(R.id.menu_update);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ranking_progress_status).getVisibility());
        waitForSync(activity);
    }

    @Test
    public void serverRanksEachModeInItsOwnOrder() {
        RankingUpdater updater = new RankingUpdater(app);
        // Mode 3 ranks more items first and then less time: C's 25 items lead, and B beats A on
        // 400 against 500, giving C B A. Mode 4 is inverse, so the plain order A(6,300), B(6,900),
        // C(3,100) is reversed to C B A as well.
        updater.synRanking("3,20,500;4,6,300", "a", "A", "ES");
        updater.synRanking("3,20,400;4,6,900", "b", "B", "FR");
        String answer = updater.synRanking("3,25,900;4,3,100", "c", "C", "US");
        // Every answer ends with the < marker that the server appends.
        assertTrue(answer.endsWith("<"));

        Mode[] modes = new Configurator().getAllModes(app);
        RankingParser parser = new RankingParser();
        ArrayList<UserRank> own = parser.parseUserRanking(answer, "C", "US", modes);
        ArrayList<UserRank> global = parser.parseGlobalRanking(answer, own, modes);
        assertEquals("C B A C B A", aliases(global));
        assertEquals(2, own.size());
        // C is first in mode 3, and its second own row is mode 4, where its 3 items with 100 are
        // expected to show as 3 - 1.00.
        assertEquals(1, own.get(0).position);
        assertEquals(4, own.get(1).mode);
        assertEquals("3 - 1.00", own.get(1).getScore());
    }

    @Test
    public void parserKeepsKnownModesAndEncodesOnlyResults() {
        Mode[] modes = new Configurator().getAllModes(app);
        // With no mode completed, nothing is encoded, not even a separator.
        assertEquals("", new RankingParser().EncodeUserRanking(modes));
        modes[0].itemsCompleted = 3;
        modes[0].totalTimeDecimes = 456;
        modes[3].itemsCompleted = 2;
        modes[3].totalTimeDecimes = 1234;
        // Only modes with results are encoded, as id,items,time joined by semicolons. This expects
        // modes[0] to have id 1 and modes[3] to have id 4.
        assertEquals("1,3,456;4,2,1234", new RankingParser().EncodeUserRanking(modes));

        // The answer mixes valid lines with ones the parser must drop: mode 9 is not among the
        // configured modes, and broken has no fields. The alias is percent-encoded UTF-8, with %20
        // for the space and %C3%AD for í.
        String answer = "G;1;Ana%20Mar%C3%ADa;ES;3;456\nG;9;X;US;1;1\nbroken\nU;9;1;1;1\nU;1;7;3;456\n<";
        ArrayList<UserRank> own = new RankingParser().parseUserRanking(answer, "Ana", "ES", modes);
        ArrayList<UserRank> global = new RankingParser().parseGlobalRanking(answer, own, modes);
        // Only the mode 1 G line survives. Its alias is decoded, and the U line for mode 1 gives
        // position 7, while the country is taken from the argument passed in.
        assertEquals(1, global.size());
        assertEquals("Ana María", global.get(0).userAlias);
        assertEquals(1, own.size());
        assertEquals(7, own.get(0).position);
        assertEquals("ES", own.get(0).countryISOCode);
    }

    /**
     * Joins the aliases with single spaces, with none before the first, so an empty list gives an
     * empty string.
     */
    private static String aliases(ArrayList<UserRank> ranking) {
        StringBuilder aliases = new StringBuilder();
        for (UserRank userRank : ranking) {
            aliases.append(aliases.length() > 0 ? " " : "").append(userRank.userAlias);
        }
        return aliases.toString();
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the sync's answer has been shown. */
    private static void waitForSync(RankingActivity activity) throws InterruptedException {
        // Polls at most 200 times, 50 ms apart, which is about 10 s. The sleep gives the
        // background sync time to work, and the idle runs whatever it has posted to the main
        // thread. If the progress view is still visible after the last try, the assertion below
        // fails.
        for (int tries = 0; tries < 200 && activity.findViewById(R.id.ranking_progress_status).getVisibility() == View.VISIBLE; tries++) {
            Thread.sleep(50);
            Host.idle();
        }
        assertEquals(View.GONE, activity.findViewById(R.id.ranking_progress_status).getVisibility());
    }
}
