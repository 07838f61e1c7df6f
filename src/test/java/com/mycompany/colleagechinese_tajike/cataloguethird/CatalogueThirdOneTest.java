/*
 * Robolectric tests that start CatalogueThirdOne with an intent and check the screen's text and
 * list rows, its media players and toast, and how back behaves. The launch helper stores the
 * screen in the activity field, and text, rows and click all read that field. The screen field
 * picks which class launch builds; setting it to SheetActivity with rows set first makes the
 * screen read a sheet the test supplies instead of the shipped one. registerClips gives every clip
 * the same length, so the play-all test can step through clips by idling the main looper in whole
 * clip lengths.
 */
package com.mycompany.colleagechinese_tajike.cataloguethird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mycompany.colleagechinese_tajike.R;
import com.mycompany.colleagechinese_tajike.SheetResources;
import com.mycompany.colleagechinese_tajike.database.ContentDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CatalogueThirdOneTest {
    /**
     * The length, in ms, that every clip reports. The play-all test idles in multiples of it to
     * move from one clip to the next.
     */
    private static final int CLIP_MS = 1000;
    /**
     * The screen from the last launch; call launch before any helper that reads this field.
     */
    private CatalogueThirdOne activity;
    /**
     * JUnit makes a new instance for each test, so a switch to SheetActivity lasts for that test
     * only.
     */
    private Class<? extends CatalogueThirdOne> screen = CatalogueThirdOne.class;

    /** The screen reading a content sheet that the test gives in place of the shipped one. */
    public static class SheetActivity extends CatalogueThirdOne {
        /**
         * Static because Robolectric constructs the activity by itself, so a test sets this before
         * launch rather than passing it in.
         */
        static String[][] rows;
        /**
         * Built on the first call and returned from then on, so every caller gets the same
         * Resources object.
         */
        private Resources sheet;

        @Override
        public Resources getResources() {
            // The SheetResources constructor declares Exception, and getResources cannot throw a
            // checked exception, so the error is wrapped in an unchecked one.
            try {
                if (sheet == null) {
                    // Only R.raw.content_detail is swapped out; every other id still opens from
                    // the shipped resources.
                    sheet = new SheetResources(super.getResources(), R.raw.content_detail, rows);
                }
                return sheet;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Runs before each test. Every data source gets a 1000 ms clip with no preparation delay.
     */
    @Before
    public void registerClips() {
        // The host's part: Robolectric's ShadowMediaPlayer stands in for the sound device.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
    }

    private CatalogueThirdOne launch(Integer unit, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // With a null unit neither extra is put, so the screen starts with no unit at all, and the
        // title is left out too.
        if (unit != null) {
            intent.putExtra("com.mycompany.colleagechinese_tajike", unit);
            intent.putExtra("com.mycony.colleagechinese_tajike.title", title);
        }
        // setup() takes the activity through create, start and resume, so its views are ready to
        // read.
        activity = Robolectric.buildActivity(screen, intent).setup().get();
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The visible text of each row of a list, as the adapter draws it. */
    private List<String> rows(int listId) {
        ListView list = activity.findViewById(listId);
        List<String> rows = new ArrayList<String>();
        // Each row is drawn fresh with no recycled view. Trimming drops the trailing space that
        // visibleText adds, so "早上好 " plus "3 " becomes "早上好 3".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(visibleText(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }

    /**
     * Walks the views depth-first and adds each visible TextView's text followed by a space. A
     * hidden view skips its whole subtree, and a view that is neither a TextView nor a group adds
     * nothing. A row with no visible text therefore reads as "".
     */
    private static String visibleText(View view) {
        String text = "";
        if (view.getVisibility() != View.VISIBLE) {
            return text;
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text += visibleText(((ViewGroup) view).getChildAt(i));
            }
        }
        return text;
    }

    private CatalogueThirdMediaDataAdapter openGroup(int unit, int entry) {
        // The title is fixed here. The item click passes a null view, and the adapter the click
        // puts on the media list is returned.
        launch(unit, "第一课 问候");
        ((ListView) activity.findViewById(R.id.catalogue_third_title_listview)).performItemClick(null, entry, entry);
        return (CatalogueThirdMediaDataAdapter) ((ListView) activity.findViewById(R.id.catalogue_third_media_listview)).getAdapter();
    }

    private void click(int position, int viewId) {
        ListView media = activity.findViewById(R.id.catalogue_third_media_listview);
        // The row is drawn again before the click, so the click reaches whatever listener getView
        // sets on that child.
        media.getAdapter().getView(position, null, media).findViewById(viewId).performClick();
    }

    /** "1" for each player that sounds, "0" for each that is silent. */
    private static String playing(List<MediaPlayer> players) {
        String state = "";
        for (MediaPlayer player : players) {
            // One character per player, in list order. For example "01" means only the second
            // player is sounding.
            state += player.isPlaying() ? "1" : "0";
        }
        return state;
    }

    private static void idle(int ms) {
        // Moves the main looper's clock forward by ms and runs the tasks that fall due, which
        // includes clip completions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void showsTheTitleAndOneEntryPerGroup() {
        launch(1, "第一课 问候");
        assertEquals("第一课 问候", text(R.id.activity_catalogue_third_title));
        // Each entry is the content and page of its group's first row.
        assertEquals(Arrays.asList("例：你好！ 2", "早上好 3", "谢谢 4"), rows(R.id.catalogue_third_title_listview));
        // Group numbers that skip one: each row present still gives its entry.
        SQLiteDatabase db = new ContentDatabaseHelper(activity, "Content.db", null, 1).getWritableDatabase();
        // Writes unit 5 rows for groups 1, 2 and 4 straight into Content.db. The second launch is
        // expected to read them back, with one entry for each group present.
        for (int group : new int[] {1, 2, 4}) {
            ContentValues row = new ContentValues();
            row.put("d_id", 5);
            row.put("v_label", group);
            row.put("g_id", group);
            row.put("content", "组" + group);
            row.put("page", "" + group);
            db.insert("Content", null, row);
        }
        db.close();
        launch(5, "第五课");
        assertEquals(Arrays.asList("组1 1", "组2 2", "组4 4"), rows(R.id.catalogue_third_title_listview));
    }

    @Test
    public void unit17ShowsLettersAndNoUnitShowsNothing() {
        launch(17, "第十七课 声母");
        assertEquals(Arrays.asList("A 81", "B 82"), rows(R.id.catalogue_third_title_listview));
        // With no unit the word list is empty.
        launch(null, null);
        assertEquals(0, rows(R.id.catalogue_third_title_listview).size());
    }

    @Test
    public void xls2StringJoinsEachGroupsText() {
        launch(1, "第一课 问候");
        // Each string joins one group's contents in row order with no separator, for example
        // "例：你好！" + "你好" + "您好".
        assertEquals(Arrays.asList("例：你好！你好您好", "早上好晚上好", "谢谢不客气"),
                activity.xls2String(R.raw.content_detail, 1));
        // Unit 17 ends the sheet.
        assertEquals(Arrays.asList("b p m fd t n l", "g k hj q x"), activity.xls2String(R.raw.content_detail, 17));
    }

    @Test
    public void tappingAnEntryShowsItsGroupsMediaPage() {
        final List<MediaPlayer> created = new ArrayList<MediaPlayer>();
        // Collects every player created from here on, including ones that are opened and then
        // released while rows are drawn.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
        CatalogueThirdMediaDataAdapter adapter = openGroup(1, 0);
        assertEquals("第一课 问候", text(R.id.third_title_1));
        assertEquals(Arrays.asList("连读以下内容", "", "例：你好！", "你好", "您好"), rows(R.id.catalogue_third_media_listview));
        // Drawing the rows leaves open only the adapter's own two players per clip.
        int open = 0;
        for (MediaPlayer player : created) {
            // Players in END have been released. The two left per clip make four for this group's
            // two clips: one in mpPlayOneList and one in mpPlayOneListCopy.
            open += shadowOf(player).getState() == ShadowMediaPlayer.State.END ? 0 : 1;
        }
        assertEquals(4, open);
        // Row 4, "您好", carries clip a2.
        assertEquals(R.raw.a2, adapter.getItem(4).musicId());
        // A group that opens with a clip gets the generic example before it.
        adapter = openGroup(1, 1);
        // The second group starts with a clip row, so the generic example row "读一读 , 说一说" comes
        // before it and its first clip moves to row 3.
        assertEquals(Arrays.asList("连读以下内容", "", "读一读 , 说一说", "早上好", "晚上好"), rows(R.id.catalogue_third_media_listview));
        assertEquals(R.raw.a3, adapter.getItem(3).musicId());
    }

    @Test
    public void playOneSoundsThatClipAlone() {
        CatalogueThirdMediaDataAdapter adapter = openGroup(1, 0);
        // Play-all is started first so the test can check that tapping a row silences it.
        click(1, R.id.third_media_playall);
        click(4, R.id.third_media_playonelayout);
        // Tapping row 4 sounds only the second clip, and play-all's copies go silent.
        assertEquals("01", playing(adapter.mpPlayOneList));
        assertEquals("00", playing(adapter.mpPlayOneListCopy));
        // Tapping row 3's play button switches to the first clip and stops the second.
        click(3, R.id.third_media_playone);
        assertEquals("10", playing(adapter.mpPlayOneList));
    }

    @Test
    public void playAllRunsTheClipsInTurnAndPauseAndStopHold() {
        List<MediaPlayer> sequence = openGroup(1, 0).mpPlayOneListCopy;
        click(1, R.id.third_media_playall);
        assertEquals("10", playing(sequence));
        // At 1000 ms the first clip ends and the second one starts.
        idle(CLIP_MS);
        assertEquals("01", playing(sequence));
        idle(CLIP_MS + 400); // past the last clip it wraps to the first
        // The second clip ends at 2000 ms, and the first clip restarts and plays to 400 ms by
        // 2400.
        assertEquals("10", playing(sequence));
        click(1, R.id.third_media_pauseall);
        idle(CLIP_MS);
        // Paused, nothing moves even after a full clip length.
        assertEquals("00", playing(sequence));
        click(1, R.id.third_media_playall);
        // Play resumes the first clip where it was paused, at 400 ms.
        assertEquals(400, sequence.get(0).getCurrentPosition());
        idle(CLIP_MS - 400);
        // The remaining 600 ms finish the first clip, and the second one starts.
        assertEquals("01", playing(sequence));
        click(1, R.id.third_media_stopall);
        assertEquals("00", playing(sequence));
        // Stop silences both clips and rewinds the clip that was playing.
        assertEquals(0, sequence.get(1).getCurrentPosition());
        click(1, R.id.third_media_playall);
        // After a stop, play starts again from the first clip.
        assertEquals("10", playing(sequence));
        // Stop after pause rewinds the paused clip too.
        idle(400);
        click(1, R.id.third_media_pauseall);
        click(1, R.id.third_media_stopall);
        // Runs any work the pause and stop calls posted, before play is tapped again.
        idle(0);
        click(1, R.id.third_media_playall);
        assertEquals(0, sequence.get(0).getCurrentPosition());
    }

    @Test
    public void aOneGroupUnitEndsWhereTheNextUnitBegins() {
        // The third data row has d_id 2, so unit 1 is a single group of two rows, and the next
        // unit's row must not be added to it.
        SheetActivity.rows = new String[][] {
                {"id", "b_id", "d_id", "v_label", "g_id", "content", "page"},
                {"1", "1", "1", "1", "1", "你好", "2"},
                {"2", "1", "1", "2", "1", "您好", "2"},
                {"3", "1", "2", "3", "1", "再见", "5"}};
        screen = SheetActivity.class;
        openGroup(1, 0);
        // The group starts with a clip row, so the generic example row comes first.
        assertEquals(Arrays.asList("连读以下内容", "", "读一读 , 说一说", "你好", "您好"), rows(R.id.catalogue_third_media_listview));
        assertEquals(Arrays.asList("你好您好"), activity.xls2String(R.raw.content_detail, 1));
    }

    @Test
    public void tappingAnExampleShowsMyToast() {
        openGroup(1, 0);
        // Row 2 is the group's example row.
        click(2, R.id.third_media_example);
        assertTrue(ShadowToast.getLatestToast() instanceof MyToast);
    }

    @Test
    public void backReleasesThePlayersAndShowsTheListThenFinishes() {
        CatalogueThirdMediaDataAdapter adapter = openGroup(1, 0);
        // The players are copied out before back is pressed, so the checks below still reach each
        // of them.
        List<MediaPlayer> players = new ArrayList<MediaPlayer>(adapter.mpPlayOneList);
        players.addAll(adapter.mpPlayOneListCopy);
        activity.onBackPressed();
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
        assertEquals("第一课 问候", text(R.id.activity_catalogue_third_title));
        assertEquals(3, rows(R.id.catalogue_third_title_listview).size());
        // The first back press returns to the word list; only the second one finishes the
        // activity.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
