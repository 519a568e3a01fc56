/*
 * Builds and drives a scrollable grid with one row per entry of four string arrays: each row gets
 * a checkbox and four buttons whose text toggles between an entry and a blank run of spaces. Ids
 * encode column and row: a button gets 1000, 2000, 3000 or 4000 plus the row number, and a
 * checkbox gets 9000 plus the row. Every lookup, toggle and playback step recovers the row from
 * those ids. The field checkedCount mirrors how many row boxes are ticked; user clicks adjust it
 * one at a time, while bulk actions reset or recount it before updateCountView shows it.
 * Selections can be saved to and reloaded from the MyPref preferences, replaced by a list returned
 * from another activity, used to hide unticked rows, or played back one entry at a time through a
 * Handler that reveals one form per tick.
 */
package top.ralretix.tests_free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import ru.englishtenses.tests_free.R;

public class HELP_tabl_nepr_glag extends Activity {

    /**
     * Current row, counting from 1, while buildRow runs; each button listener copies it when
     * created, because the field keeps changing afterwards.
     */
    int rowIndex;
    /**
     * Column 1 to 4 of the button buildRow is creating.
     */
    int columnIndex;
    /**
     * Texts for columns 1 to 4, loaded in onCreate; index i belongs to row i + 1, and the other
     * three arrays are read with the same index, so they need at least as many items as this one.
     */
    String[] forma1Texts;
    String[] forma2Texts;
    String[] forma3Texts;
    String[] primTexts;
    /**
     * Holds the row layouts; the loops that start at index 5 skip its first five children.
     */
    GridLayout gridLayout;
    /**
     * Row count, taken from the length of forma1Texts, which is also the number of rows buildRow
     * makes.
     */
    int itemCount;
    CheckBox filterCheckBox;
    SharedPreferences prefs;
    /**
     * Tokens of the last list received in onActivityResult.
     */
    String[] importedIds;
    /**
     * True while column 1 shows blank runs instead of its texts; it starts false because buildRow
     * fills column 1 with texts and leaves the other three blank, which is why the other three
     * flags start true.
     */
    Boolean column1Shown;
    Boolean column2Shown;
    Boolean column3Shown;
    Boolean column4Shown;
    /**
     * Number of ticked row boxes, as shown by updateCountView.
     */
    int checkedCount;
    TextView markedTextView;
    TextView numberTextView;
    /**
     * Runs the playback loop; created in onCreate and bound to the looper of the thread running
     * it.
     */
    private Handler playbackHandler;
    /**
     * Set by ShowMarked and cleared when the selection runs out, which stops the rescheduling.
     */
    boolean playing;
    /**
     * Step within one entry: 1 shows its number, 2 to 4 add the three forms, and 5 adds the note
     * and wraps back to 0.
     */
    int playPhase;
    /**
     * Number of entries begun so far, which is also the index in selectedIds of the next one.
     */
    int playIndex;
    /**
     * Index in selectedIds of the entry currently shown.
     */
    int lastIndex;
    /**
     * HTML text built up for the entry currently shown.
     */
    String playText;
    /**
     * Checkbox ids collected by ShowMarked in grid order; a 0 marks the end, so the 100 slots
     * bound how many entries one playback covers.
     */
    int[] selectedIds;

    public HELP_tabl_nepr_glag() {
        new TenseUtils();
        column1Shown = false;
        column4Shown = column3Shown = column2Shown = true;
        // Blank runs of 13, 14, 14 and 23 spaces that a hidden button shows; every toggle treats
        // text starting with three spaces as hidden.
        indent1 = "             ";
        indent2 = indent3 = "              ";
        indent4 = "                       ";
        checkedCount = 0;
        playIndex = 0;
        lastIndex = 0;
        playPhase = 0;
        playText = "";
        selectedIds = new int[100];
    }


    /**
     * Stores the list under st1 and leaves the other keys of MyPref. The list is checkbox ids
     * separated by spaces, with a trailing space, for example "9001 9005 ".
     */
    private void saveSelection(String ids) {
        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("st1", ids);
        // apply writes to disk in the background, so the call returns before the write finishes.
        editor.apply();
    }

    public void Back2(View v) {
        finish();
    }


    /**
     * Ticks the row boxes whose ids are in the saved list, adding to whatever is already ticked
     * rather than replacing it.
     */
    public void GetFromPref(View v) {
        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        String s = prefs.getString("st1", "");
        // An empty list trims and splits to a single empty token whose parse fails at once, so
        // nothing gets ticked.
        String trim = s.trim();
        String[] arr = trim.split(" ");

        for (String id : arr) {

            int v1;
            try {
                v1 = Integer.parseInt(id);
            } catch (Exception ignored) {
                // The first token that is not a number ends the whole scan, so later ids in the
                // list are skipped.
                break;
            }

            // Each saved id costs one pass over the grid rows, comparing it against the box that
            // is each row layout's first child.
            for (int i1 = 5; i1 < gridLayout.getChildCount(); i1++) {
                final View view = gridLayout.getChildAt(i1);
                if (view instanceof LinearLayout) {
                    View v2 = ((LinearLayout) view).getChildAt(0);
                    if (v2 instanceof CheckBox) {
                        if (v2.getId() == v1) ((CheckBox) v2).setChecked(true);
                    }
                }
            }
        }


        // setChecked does not fire the boxes' click listeners, so the count is rebuilt from
        // scratch instead of being adjusted.
        countChecked();
        updateCountView();

    }


    /**
     * Starts playback of the ticked rows, in grid order, from the first one.
     */
    public void ShowMarked(View v) {

        markedTextView.setTextColor(Color.rgb(0, 153, 0));


        // Zeroing every slot keeps a stale id from an earlier, longer selection from being read as
        // a further entry, since the handler stops at the first 0.
        for (int i = 0; i < selectedIds.length; i++) {
            selectedIds[i] = 0;
        }
        int k = 0;

        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            final View view = gridLayout.getChildAt(i);

            if (view instanceof LinearLayout) {

                View v0 = ((LinearLayout) view).getChildAt(0);

                if (v0 instanceof CheckBox) {

                    int id = v0.getId();

                    // Only ids up to 9999 are taken, a range that covers the row boxes numbered
                    // from 9001 upward.
                    if (((CheckBox) v0).isChecked())
                        if (id <= 9999) {
                            selectedIds[k] = id;
                            k++;
                        }
                }
            }
        }

        playText = "";

        playIndex = 0;
        playPhase = 0;

        playing = true;

        // Dropping pending messages first restarts a playback already under way instead of running
        // two interleaved loops; the empty message then runs the first step at once.
        if (playbackHandler != null) {
            playbackHandler.removeCallbacksAndMessages(null);
            playbackHandler.sendEmptyMessage(0);

        }

    }

    /**
     * Saves the ticked row ids as a space-separated list and reports the tally; for example,
     * ticked boxes 9003 and 9007 save "9003 9007 " and toast "2 from" followed by itemCount.
     */
    public void SohrNeprGlag(View v) {
        String s = "";
        int k = 0;

        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            final View view = gridLayout.getChildAt(i);

            if (view instanceof LinearLayout) {

                View v0 = ((LinearLayout) view).getChildAt(0);

                if (v0 instanceof CheckBox) {

                    int id = v0.getId();
                    if (((CheckBox) v0).isChecked())
                        if (id <= 9999) {
                            s = s + id + " ";
                            k = k + 1;
                        }
                }
            }
        }

        Toast.makeText(getBaseContext(), k + " from " + itemCount, Toast.LENGTH_LONG).show();
        saveSelection(s);

    }

    /**
     * Returns false for every id, so withLineBreak and the four getIndent methods hand back their
     * text unchanged.
     */
    public boolean needsLineBreak(int id) {
        return false;
    }

    /**
     * Appends a newline when needsLineBreak asks for one, unless the text already holds a line
     * break.
     */
    public String withLineBreak(String text, int id) {
        if (text.contains("\n")) return text;
        return needsLineBreak(id) ? text + "\n" : text;
    }

    String indent1;
    String indent2;
    String indent3;
    String indent4;

    /**
     * Recounts ticked row boxes from scratch after programmatic changes that bypass the click
     * listeners.
     */
    void countChecked() {
        checkedCount = 0;

        for (int i1 = 5; i1 < gridLayout.getChildCount(); i1++) {
            final View v = gridLayout.getChildAt(i1);
            if (v instanceof LinearLayout) {

                final View v1 = ((LinearLayout) v).getChildAt(0);
                if (v1 instanceof CheckBox) {
                    if (((CheckBox) v1).isChecked()) checkedCount += 1;
                }
            }
        }
    }

    /**
     * Shows checkedCount in the tvNazv0_t view, with padding and text size chosen by the
     * TenseUtils helpers for the screen.
     */
    void updateCountView() {
        TextView tv = findViewById(R.id.tvNazv0_t);
        Spanned spn = Html.fromHtml("" + checkedCount);
        tv.setText(spn);
        TenseUtils.setPaddingByScreen(tv, 20, 10, 10, 10, 10, 8, 8, 8, 3, 0, 0, 0);
        tv.setTextSize(TenseUtils.pickSizeByScreen(12, 14, 16, 20));

    }

    /**
     * Blank text for a hidden button of column 1; the id matters only through needsLineBreak, and
     * the next three methods do the same for columns 2 to 4.
     */
    public String getIndent1(int id) {
        return needsLineBreak(id) ? indent1 + "\n" : indent1;
    }

    public String getIndent2(int id) {
        return needsLineBreak(id) ? indent2 + "\n" : indent2;
    }

    public String getIndent3(int id) {
        return needsLineBreak(id) ? indent3 + "\n" : indent3;
    }

    public String getIndent4(int id) {
        return needsLineBreak(id) ? indent4 + "\n" : indent4;
    }

    /**
     * Ends the playback text with a line break unless it already contains one; after step 5 it
     * does, so a finished entry gets no extra break.
     */
    public String addBreakTag(String s) {
        return s.contains("<br") ? s : s + "<br />";
    }

    /**
     * Fills one whole column with its texts and sets that column's header caption; editMode 1 to 4
     * picks the column, and any other value falls back to the column 1 header while changing no
     * row button.
     */
    public void showFormaTexts(int editMode) {
        int id = 1001;
        Button btn = findViewById(R.id.B1_t);
        if (editMode == 2) {
            id = 2001;
            btn = findViewById(R.id.B2_t);
        }
        if (editMode == 3) {
            id = 3001;
            btn = findViewById(R.id.B3_t);
        }
        if (editMode == 4) {
            id = 4001;

            btn = findViewById(R.id.B4_t);
        }

        String buttonCaption = getResources().getString(R.string.stB1_t);
        btn.setText(Html.fromHtml(buttonCaption));
        int j = id;
        // Walks ids from start to start + itemCount - 1; for column 2 and 15 rows that is 2001 to
        // 2015, and j - id gives array indexes 0 to 14.
        for (int i = id; i < itemCount + id; i++) {

            // getIdentifier returns a purely numeric name as that number, so this finds the button
            // buildRow gave that id.
            Button btn2 = findViewById(getResources().getIdentifier(j + "", "id", getPackageName()));

            if (editMode == 1) {
                btn2.setText(withLineBreak(forma1Texts[j - id], j - id + 1));
            }
            if (editMode == 2) {
                btn2.setText(withLineBreak(forma2Texts[j - id], j - id + 1));
            }
            if (editMode == 3) {
                btn2.setText(withLineBreak(forma3Texts[j - id], j - id + 1));
            }
            if (editMode == 4) {
                btn2.setText(withLineBreak(primTexts[j - id], j - id + 1));

            }

            j++;
        }

    }
    /**
     * Blanks every button of one column and gives its header the other caption, the reverse of
     * showFormaTexts.
     */
    public void showHintTexts(int formNumber) {
        int startId = 1001;
        Button toggleBtn = findViewById(R.id.B1_t);
        if (formNumber == 1) toggleBtn = findViewById(R.id.B1_t);
        if (formNumber == 2) {
            startId = 2001;
            toggleBtn = findViewById(R.id.B2_t);
        }
        if (formNumber == 3) {
            startId = 3001;
            toggleBtn = findViewById(R.id.B3_t);
        }
        if (formNumber == 4) {
            startId = 4001;
            toggleBtn = findViewById(R.id.B4_t);
        }

        String buttonCaption = getResources().getString(R.string.stB2_t);
        toggleBtn.setText(Html.fromHtml(buttonCaption));

        int currentId = startId;
        for (int i = startId; i < itemCount + startId; i++) {
            Button b2 = findViewById(getResources().getIdentifier(currentId + "", "id", getPackageName()));
            if (formNumber == 1) b2.setText(getIndent1(currentId));
            if (formNumber == 2) b2.setText(getIndent2(currentId));
            if (formNumber == 3) b2.setText(getIndent3(currentId));
            if (formNumber == 4) b2.setText(getIndent4(currentId));
            currentId++;
        }
    }


    /**
     * Header click for column 1: it flips the column between all texts and all blanks, and the
     * flag records which state the column is in, with true meaning blank.
     */
    public void pokazat_1_stolbec(View v) {
        if (column1Shown) {
            column1Shown = false;
            showFormaTexts(1);
        } else {
            column1Shown = true;
            showHintTexts(1);
        }

    }

    /**
     * Same toggle for column 2, whose flag starts true because buildRow leaves this column blank.
     */
    public void pokazat_2_stolbec(View v) {
        if (column2Shown) {
            column2Shown = false;
            showFormaTexts(2);
        } else {
            column2Shown = true;
            showHintTexts(2);
        }
    }

    /**
     * Same toggle for column 3.
     */
    public void pokazat_3_stolbec(View v) {
        if (column3Shown) {
            column3Shown = false;
            showFormaTexts(3);
        } else {
            column3Shown = true;
            showHintTexts(3);
        }
    }

    /**
     * Same toggle for column 4.
     */
    public void pokazat_4_stolbec(View v) {
        if (column4Shown) {
            column4Shown = false;
            showFormaTexts(4);
        } else {
            column4Shown = true;
            showHintTexts(4);
        }
    }

    /**
     * Only the row checkboxes, with ids 9000 to 9499, are touched.
     */
    void uncheckAll() {
        for (int k = 0; k < gridLayout.getChildCount(); k++) {
            View v = gridLayout.getChildAt(k);
            // Row boxes sit inside row layouts, so the first child is tested; other grid children
            // are tested directly.
            if (v instanceof LinearLayout) v = ((LinearLayout) v).getChildAt(0);
            int id = v.getId();
            if (v instanceof CheckBox)
                if ((id >= 9000) && (id < 9500)) ((CheckBox) v).setChecked(false);
        }

        // checkedCount is not changed here, so callers set it first; onActivityResult has already
        // zeroed it.
        updateCountView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {

                String lst = data.getStringExtra("");
                String trim = lst.trim();
                importedIds = trim.split(" ");
                // The count is rebuilt by adding one per match, since setChecked fires no click
                // listener.
                checkedCount = 0;
                final String[] lst2 = importedIds;
                for (int k = 0; k < gridLayout.getChildCount(); k++) {
                    View v = gridLayout.getChildAt(k);
                    // Each row box is the first child of its row layout.
                    if (v instanceof LinearLayout) v = ((LinearLayout) v).getChildAt(0);
                    int id = v.getId();

                    if (v instanceof CheckBox)
                        if ((id >= 9000) && (id < 9500)) {
                            ((CheckBox) v).setChecked(false);

                            // The scan of the tokens stops at the first match, so a duplicate id
                            // is counted once.
                            for (String sid : lst2) {
                                // An empty list splits into one empty token; it clears every row
                                // box and returns, and uncheckAll refreshes the display, which
                                // reads 0 at that point.
                                if (sid.equals(""))
                                {
                                    uncheckAll();
                                    return;
                                }

                                // Every non-empty token must be a decimal number, since this parse
                                // is not guarded.
                                if (id == Integer.parseInt(sid)) {
                                    ((CheckBox) v).setChecked(true);
                                    checkedCount += 1;
                                    break;
                                }
                            }

                        }

                }

                updateCountView();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Pending playback steps would otherwise keep running on the closed screen.
        playbackHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TenseUtils.applyLocale(getApplicationContext());
        setContentView(R.layout.help_tabl_nepr_glag);

        gridLayout = findViewById(R.id.GridLayout_t);

        Button bo = findViewById(R.id.B1_t);

        // Each caption is passed through Html.fromHtml so any markup in the layout text renders as
        // styling.
        bo.setText(Html.fromHtml(bo.getText().toString()));

        Button btn2 = findViewById(R.id.B2_t);

        btn2.setText(Html.fromHtml(btn2.getText().toString()));

        Button btn3 = findViewById(R.id.B3_t);

        btn3.setText(Html.fromHtml(btn3.getText().toString()));

        Button btn4 = findViewById(R.id.B4_t);

        btn4.setText(Html.fromHtml(btn4.getText().toString()));

        markedTextView = findViewById(R.id.tvShow_13);
        markedTextView.setText(Html.fromHtml(markedTextView.getText().toString()));

        numberTextView = findViewById(R.id.tvNN_13);

        playText = "";
        playIndex = 0;
        playPhase = 0;

        // Each message runs one playback step and, while playing is true, posts the next one; a
        // message that arrives after playing has turned false does nothing.
        playbackHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {

                // With no ticked boxes the step returns without posting another message, which
                // ends the loop.
                if (checkedCount == 0) return;

                super.handleMessage(message);

                // An empty first slot means ShowMarked found nothing to play.
                if (selectedIds[0] == 0) {
                    playing = false;
                    playPhase = 0;

                }


                if (playing) {
                    playPhase++;


                    if (playPhase == 1) {
                        // Step 1 shows the entry's position, counting from 1, and clears the
                        // previous entry's text.
                        String s = "" + (playIndex + 1);

                        numberTextView.setText(Html.fromHtml(s));

                        playText = "";
                    }


                    if (playPhase == 2) {
                        // Step 2 advances playIndex and pins lastIndex to the entry now shown;
                        // checkbox id 9001 maps to array index 0, so id 9007 reads index 6.
                        playIndex++;

                        lastIndex = playIndex - 1;


                        int k = selectedIds[lastIndex];
                        int k2 = k - 9001;
                        // Each "-\n" pair is removed from the form, and a non-breaking space is
                        // appended as a separator before the next form.
                        playText = forma1Texts[k2].replace("-\n", "") + " &nbsp;";

                    }
                    if (playPhase == 3) {
                        int k = selectedIds[lastIndex];
                        int k2 = k - 9001;


                        playText = playText + forma2Texts[k2].replace("-\n", "") + " &nbsp;";
                    }

                    if (playPhase == 4) {
                        int k = selectedIds[lastIndex];
                        int k2 = k - 9001;

                        playText = playText + forma3Texts[k2].replace("-\n", "") + " &nbsp;";
                    }

                    if (playPhase == 5) {
                        int k = selectedIds[lastIndex];
                        int k2 = k - 9001;

                        // Step 5 adds the note in grey on a new line and wraps the phase to 0,
                        // marking the entry as complete.
                        playText = playText + "<br /><font color='#808080'>" + primTexts[k2] + "</font>";


                        playPhase = 0;
                    }

                    markedTextView.setText(Html.fromHtml(addBreakTag(playText)));

                    // This check comes before the read of selectedIds[playIndex], which would run
                    // past the 100 slots once playIndex reaches 100.
                    if ((playPhase == 0) && (playIndex > 99)) {
                        playing = false;
                        playPhase = 0;
                        return;
                    }
                    // A 0 in the next slot means no entry follows; the message still posted below
                    // returns at once because playing is false.
                    if ((playPhase == 0) && (selectedIds[playIndex] == 0)) {
                        playing = false;

                    }

                    // Forms within an entry appear 1.1 seconds apart, and a complete entry stays
                    // for 2 seconds before the next starts; with boxes 9003 and 9007 ticked, ten
                    // steps show both entries, then selectedIds[2] is 0 and playback stops.
                    playbackHandler.sendEmptyMessageDelayed(0, (playPhase == 0) ? 2000 : 1100);

                }

            }
        };

        forma1Texts = getResources().getStringArray(R.array.arr_forma1);
        forma2Texts = getResources().getStringArray(R.array.arr_forma2);
        forma3Texts = getResources().getStringArray(R.array.arr_forma3);
        primTexts = getResources().getStringArray(R.array.arr_prim);

        itemCount = forma1Texts.length;

        final Button nvb = findViewById(R.id.scrollToTopNG);
        nvb.setText(Html.fromHtml(nvb.getText().toString()));

        final ScrollView scrol = findViewById(R.id.ScrollNG);
        // Scrolls the grid's scroll view back to the top.
        nvb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                scrol.smoothScrollTo(0, 0);
            }
        });

        TextView zagolovok = findViewById(R.id.tvZagolovok1_t);
        zagolovok.setText(Html.fromHtml(zagolovok.getText().toString()));

        // Shows the starting count of 0 before any row exists.
        updateCountView();

        TextView tv = findViewById(R.id.tvNazv1_t);
        tv.setText(Html.fromHtml(tv.getText().toString()));

        tv = findViewById(R.id.tvNazv2_t);
        tv.setText(Html.fromHtml(tv.getText().toString()));

        tv = findViewById(R.id.tvNazv3_t);
        tv.setText(Html.fromHtml(tv.getText().toString()));

        tv = findViewById(R.id.tvNazv4_t);
        tv.setText(Html.fromHtml(tv.getText().toString()));

        // Runs last because it reads all four arrays.
        buildRow();

    }
    /**
     * Adds a checkbox and four buttons to each row layout named linearLayout1, linearLayout2 and
     * so on, one per item of forma1Texts, so the layout must provide one such row layout per item.
     */
    private void buildRow() {

        Button btn3;

        rowIndex = 1;
        int forma1Id, forma2Id, forma3Id, primId;
        // Each counter is incremented before use, so row 1 gets ids 1001, 2001, 3001 and 4001.
        forma1Id = 1000;
        forma2Id = 2000;
        forma3Id = 3000;
        primId = 4000;

        while (rowIndex <= forma1Texts.length) {

            LinearLayout lin = findViewById(getResources().getIdentifier("linearLayout" + rowIndex, "id", getPackageName()));

            CheckBox cb = new CheckBox(this);
            // Ids from 9001 up mark row boxes; playback, saving, loading and unchecking all rely
            // on this range.
            cb.setId(9000 + rowIndex);

            // Only user clicks reach this listener, so it adjusts the count by one; programmatic
            // setChecked calls elsewhere set the count themselves.
            cb.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (((CheckBox) v).isChecked())
                        checkedCount += 1;
                    else
                        checkedCount -= 1;

                    updateCountView();
                }
            });

            // Zero width with weights splits each row in the ratio 48 : 100 : 100 : 100 : 165
            // between the box and the four columns.
            cb.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 48f));
            lin.addView(cb);

            columnIndex = 1;
            while (columnIndex <= 4) {


                btn3 = new Button(this);

                btn3.setTextSize(TenseUtils.pickSizeByScreen(11, 12, 14, 17));
                TenseUtils.adjustTextSize(btn3, 0f);

                TenseUtils.setPaddingByScreen(btn3, 30, 20, 30, 20, 20, 10, 20, 10, 11, 0, 11, 0);

                if (columnIndex == 1)

                {
                    forma1Id++;
                    btn3.setId(forma1Id);
                    // Column 1 starts with its text while columns 2 to 4 start blank, matching the
                    // constructor's column flags.
                    btn3.setText(withLineBreak(forma1Texts[rowIndex - 1], rowIndex));
                    btn3.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 100f));
                }
                if (columnIndex == 2) {
                    forma2Id++;
                    btn3.setId(forma2Id);
                    btn3.setText(getIndent2(forma2Id));
                    btn3.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 100f));
                }
                if (columnIndex == 3) {
                    forma3Id++;
                    btn3.setId(forma3Id);
                    btn3.setText(getIndent3(forma3Id));
                    btn3.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 100f));
                }
                if (columnIndex == 4) {
                    primId++;
                    btn3.setId(primId);
                    btn3.setText(getIndent4(primId));
                    btn3.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 165f));

                }

                btn3.setOnClickListener(new View.OnClickListener() {

                    // Field initializers run when the listener is created, so each listener keeps
                    // the row it was built for even though rowIndex moves on.
                    int ii = rowIndex;
                    String s1 = forma1Texts[ii - 1];
                    String s2 = forma2Texts[ii - 1];
                    String s3 = forma3Texts[ii - 1];
                    String s4 = primTexts[ii - 1];

                    public void onClick(View v2) {
                        // Ids of this row's four buttons; for row 3 they are 1003, 2003, 3003 and
                        // 4003.
                        int FormaId = ii + 1000;
                        int FormaId2;
                        int FormaId3;
                        int FormaId4;

                        FormaId2 = ii + 2000;
                        FormaId3 = ii + 3000;
                        FormaId4 = ii + 4000;


                        int id = v2.getId();

                        Button btnVidFormy = findViewById(getResources().getIdentifier(FormaId + "", "id", getPackageName()));
                        Button btnVidFormy2 = findViewById(getResources().getIdentifier(FormaId2 + "", "id", getPackageName()));
                        Button btnVidFormy3 = findViewById(getResources().getIdentifier(FormaId3 + "", "id", getPackageName()));
                        Button btnVidFormy4 = findViewById(getResources().getIdentifier(FormaId4 + "", "id", getPackageName()));


                        // This box picks the mode: unticked, a tap toggles only the tapped button;
                        // ticked, columns 2 to 4 of the row open and close together.
                        CheckBox CB1 = findViewById(R.id.cbOtkrZakrPoTri);
                        Button b = findViewById(id);
                        if (!CB1.isChecked()) {

                            // Text starting with three spaces is a blank run, so the tap reveals
                            // the button's text, picked by its id range; any other text is blanked
                            // again.
                            if (b.getText().toString().indexOf("   ") == 0) {
                                if ((id >= 1000) && (id < 2000)) b.setText(withLineBreak(s1, id));
                                if ((id >= 2000) && (id < 3000)) b.setText(withLineBreak(s2, id));
                                if ((id >= 3000) && (id < 4000)) b.setText(withLineBreak(s3, id));

                                if ((id >= 4000) && (id < 5000)) b.setText(withLineBreak(s4, id));


                            } else {
                                if ((id >= 1000) && (id < 2000)) b.setText(getIndent1(id));
                                if ((id >= 2000) && (id < 3000)) b.setText(getIndent2(id));
                                if ((id >= 3000) && (id < 4000)) b.setText(getIndent3(id));
                                if ((id >= 4000) && (id < 5000)) b.setText(getIndent4(id));
                            }


                        } else {

                            // In linked mode a column 1 tap still toggles only itself, since
                            // btnVidFormy is the tapped button.
                            if ((id >= 1000) && (id < 2000)) {
                                if (btnVidFormy.getText().toString().indexOf("   ") == 0)
                                    btnVidFormy.setText(withLineBreak(s1, id));
                                else
                                    btnVidFormy.setText(getIndent1(id));

                            } else {

                                // The tapped button's state decides for all three: a blank tap
                                // reveals columns 2 to 4, and otherwise all three are blanked,
                                // whatever state the other two were in.
                                if (b.getText().toString().indexOf("   ") == 0) {
                                    btnVidFormy2.setText(withLineBreak(s2, id));
                                    btnVidFormy3.setText(withLineBreak(s3, id));
                                    btnVidFormy4.setText(withLineBreak(s4, id));

                                } else {
                                    // All three branches blank the same three buttons; only the
                                    // order of the calls differs.
                                    if ((id >= 2000) && (id < 3000)) {

                                        btnVidFormy2.setText(getIndent2(id));
                                        btnVidFormy3.setText(getIndent3(id));
                                        btnVidFormy4.setText(getIndent4(id));
                                    }

                                    if ((id >= 3000) && (id < 4000)) {
                                        btnVidFormy3.setText(getIndent3(id));
                                        btnVidFormy2.setText(getIndent2(id));
                                        btnVidFormy4.setText(getIndent4(id));
                                    }
                                    if ((id >= 4000) && (id < 5000)) {
                                        btnVidFormy4.setText(getIndent4(id));
                                        btnVidFormy2.setText(getIndent2(id));
                                        btnVidFormy3.setText(getIndent3(id));
                                    }
                                }
                            }
                        }
                    }

                });
                // Keeps the texts in their own case instead of any all-caps default from the
                // theme.
                btn3.setAllCaps(false);
                lin.addView(btn3);

                columnIndex += 1;

            }
            rowIndex += 1;

        }


    }

    /**
     * With the cb01_t box ticked, hides every row whose box is unticked and reports the ticked
     * count; with it unticked, makes every grid child visible again.
     */
    public void otfiltrovat_otmechennye(View view) {
        filterCheckBox = findViewById(R.id.cb01_t);

        if (filterCheckBox.isChecked()) {

            // This loop starts at child 0, but only children whose first child is a CheckBox can
            // be hidden.
            for (int ii = 0; ii < gridLayout.getChildCount(); ii++) {
                final View view1 = gridLayout.getChildAt(ii);

                if (view1 instanceof LinearLayout) {
                    View v0 = ((LinearLayout) view1).getChildAt(0);

                    if (v0 instanceof CheckBox) {

                        if (!((CheckBox) v0).isChecked()) {
                            view1.setVisibility(View.GONE);
                        }


                    }

                }
            }

            LinearLayout tvZagolovok = findViewById(R.id.linearLayoutCh1);
            tvZagolovok.setVisibility(View.VISIBLE);

            updateCountView();
            Toast.makeText(getBaseContext(), checkedCount + " from " + itemCount, Toast.LENGTH_LONG).show();

        } else {
            // Visibility is restored for every child, not only for the rows hidden above.
            for (int ii = 0; ii < gridLayout.getChildCount(); ii++) {
                final View view1 = gridLayout.getChildAt(ii);

                view1.setVisibility(View.VISIBLE);


            }

        }

    }

    /**
     * Ticks or clears row boxes in bulk following CB1_t, touching only visible rows while the
     * cb01_t filter is on and every row otherwise, then sets the count from what it changed.
     */
    public void ust_galochki(View view) {
        Boolean b = false;

        CheckBox filterCheckBox = findViewById(R.id.cb01_t);
        CheckBox cbSetUncheck = findViewById(R.id.CB1_t);

        if (filterCheckBox.isChecked()) {

            // Only visible rows are ticked and counted; rows hidden by the filter keep their state
            // and are left out of the count.
            boolean selectAll = cbSetUncheck.isChecked();
            checkedCount = 0;
            if (selectAll)
                for (int ii = 5; ii < gridLayout.getChildCount(); ii++) {
                    final View view1 = gridLayout.getChildAt(ii);

                    if (view1 instanceof LinearLayout) {
                        View v0 = ((LinearLayout) view1).getChildAt(0);

                        if (v0 instanceof CheckBox) {

                            if (view1.getVisibility() == View.VISIBLE) {


                                ((CheckBox) v0).setChecked(true);

                                checkedCount += 1;
                            }
                        }
                    }
                }
            else {
                // Clearing leaves checkedCount at the 0 set above.
                for (int ii = 5; ii < gridLayout.getChildCount(); ii++) {
                    final View view1 = gridLayout.getChildAt(ii);

                    if (view1 instanceof LinearLayout) {
                        View v0 = ((LinearLayout) view1).getChildAt(0);

                        if (v0 instanceof CheckBox) {
                            if (v0.getVisibility() == View.VISIBLE) {

                                ((CheckBox) v0).setChecked(false);
                            }

                        }
                    }
                }
            }

        } else {
            // With the filter off every row box takes CB1_t's state, so the count ends as either 0
            // or the number of row boxes.
            checkedCount = 0;
            CheckBox CB1 = findViewById(R.id.CB1_t);
            if (CB1.isChecked())
                b = true;
            else
                b = false;


            for (int ii = 5; ii < gridLayout.getChildCount(); ii++) {
                final View view1 = gridLayout.getChildAt(ii);

                if (view1 instanceof LinearLayout) {
                    View v0 = ((LinearLayout) view1).getChildAt(0);

                    if (v0 instanceof CheckBox) {

                        ((CheckBox) v0).setChecked(b);

                        if (b) {
                            checkedCount += 1;
                        }
                    }
                }
            }

        }
        updateCountView();
    }


}
