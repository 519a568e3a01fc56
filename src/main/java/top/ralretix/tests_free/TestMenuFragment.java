/*
 * Builds the test menu: on view creation every test string resource is read, split on "@" into
 * non-empty lines, and turned into a colored HTML button title, while hint keys found in the text
 * are registered once each. initButtons then binds each of the 51 buttons to a test number.
 * Tapping a button runs selectTest, which stores MainActivity.lastTestNumber, refreshes the
 * per-test counters from the TenseUtils grids and calls openMoreTests. There loadTestData fills
 * the public static task arrays (texts, shuffled options, correct positions, hints, explanations)
 * for that test before the test screen is started. Three confirm dialogs reset saved progress
 * flags, save preferences and restart the app; other buttons open the store page or a mail client.
 */
package top.ralretix.tests_free;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Calendar;

import ru.englishtenses.tests_free.R;

/**
 * Holds both the menu views and the static test data that loadTestData rebuilds whenever a test is
 * opened.
 */
public class TestMenuFragment extends Fragment {

    /**
     * Both are written by selectTest; the group title carries HTML, with a line break before "( N
     * tasks )" and a trailing closing font tag.
     */
    public static String currentTestTitle = "";
    public static String currentGroupTitle = "";

    /**
     * Per-task arrays are indexed from 0 by task number within the test last passed to
     * loadTestData; 71 slots cap the number of tasks per test.
     */
    public static String[] taskTexts = new String[71];
    /**
     * Four option slots per task; loadTestData resets every slot to null before filling only the
     * first optionCount of them.
     */
    public static String[][] taskOptions = new String[71][4];
    public static String[] firstOptionTexts = new String[71];

    /**
     * Each entry is the 1-based position of the right option after shuffling, kept as a string
     * such as "3".
     */
    public static String[] correctAnswers = new String[71];
    public static String[] taskHints = new String[71];
    public static String[] taskExplanations = new String[71];

    /**
     * Filled contiguously from index 0 in onCreateView, so the first null marks the end of the
     * list, which hasHint relies on.
     */
    public static String[] hintKeys = new String[200];
    public static Boolean[] hintLabelled = new Boolean[200];
    /**
     * Parallel to hintKeys: true when the hint's string resource starts with "!".
     */
    public static Boolean[] hintIsWarning = new Boolean[200];

    /**
     * taskCount is replaced by the number parsed from the test header; optionCount becomes 2, 3 or
     * 4 from the "*N)" marker and keeps its previous value when the header has no such marker.
     */
    public static int taskCount = 33;
    public static int optionCount = 0;
    public static int maxTasks = 33;

    public static String[] menuTitles = new String[72];
    public static int currentTest = 1;

    /**
     * Per task and per option state, zeroed by initButtons(0) for the first taskCount tasks.
     */
    static int[][] answerState = new int[71][4];

    /**
     * loadTestData appends each task text here, so initButtons must create the buffer first; an
     * append on a null buffer throws NullPointerException.
     */
    StringBuffer taskDump;
    private String currentText;
    String[] textParts;
    int resourceId;
    int parenIndex;
    int starIndex;
    int partCount;

    Button scrollTopButton;
    ScrollView scrollView;
    Button clearButton;
    Context context;

    static int currentButtonId;

    TextView instructionView;

    TenseUtils tenseUtils = new TenseUtils();

    static String[] testTitles = new String[71];
    String[] taskTitles = new String[71];
    static String[] testGroupTitles = new String[71];

    String testTitle = "";
    String groupTitle = "";
    String headerText = "";

    public View rootView;

    /**
     * Listed in test order: test number n reads entry n - 1, both in onCreateView and in
     * loadTestData.
     */
    static String[] testResourceNames = {
            "test1_pa_si",
            "test2_pr_si",
            "test3_fu_si",
            "test4_pa_co",
            "test5_pr_co",
            "test6_fu_co",
            "test7_pa_pe",
            "test8_pr_pe",
            "test9_fu_pe",
            "test10_pa_pe_co",
            "test11_pr_pe_co",
            "test12_fu_pe_co",
            "test13_present_perfect_vs_past_simple_1",
            "test14_present_perfect_vs_past_simple_2",
            "test15_present_perfect_vs_past_simple_3",
            "test16_perfect_continuous_perf_cont",
            "test17_prpeco_prpe_prco",
            "test18_prpeco_prpe_prco",
            "test19_f_in_the_p",
            "test20_f_in_the_p",
            "test21_f_in_the_p",
            "test22_passive_voice",
            "test23_passive",
            "test24_active_and_passive",
            "test25_all_tenses",
            "test26_all_tenses",
            "test27_all_tenses",
            "test28_all_tenses",
            "test29_all_tenses",
            "test30_all_tenses",
            "test31_sequence",
            "test32_sequence",
            "test33_sequence",
            "test34_conditional_sentences",
            "test35_conditional_sentences",
            "test36_conditional_sentences",
            "test37_to_be",
            "test38_do_be_have",
            "test39_do_be_have",
            "test40_prepositions_1",
            "test41_prepositions_2",
            "test42_prepositions_3",
            "test43_during_while_for",
            "test44_infinitive",
            "test45_modal_verbs",
            "test46_irregular_verbs",
            "test47_time_markers",
            "test48_question_types",
            "test49_make_up_questions",
            "test50_make_up_questions",
            "test51_make_up_questions"
    };

    /**
     * Read from an integer resource; a value above 0 makes onCreateView spell out abbreviated
     * titles as in landscape.
     */
    public static int isTablet = 0;
    public static int selectionCount = 0;

    /**
     * Static, so after the first launch of the test screen later openMoreTests calls only reload
     * data.
     */
    static boolean moreTestsOpened = false;

    Intent moreTestsIntent = null;

    /**
     * Must run after onCreateView has built taskTitles, because setupTestButton reads them for the
     * button labels.
     */
    private void initButtons(int resetMode) {
        int value;

        taskDump = new StringBuffer();

        loadTestData(MainActivity.lastTestNumber);
        // Each block maps three consecutive button numbers to the next three test numbers, e.g.
        // 41..43 minus 31 gives tests 10..12 and 261..263 minus 212 gives 49..51; the order
        // matches buttonIds, which refreshButtons indexes by test number - 1.
        for (value = 1; value <= 3; value++)
            setupTestButton(value, value);

        for (value = 21; value <= 23; value++)
            setupTestButton(value, value - 17);

        for (value = 31; value <= 33; value++)
            setupTestButton(value, value - 24);

        for (value = 41; value <= 43; value++)
            setupTestButton(value, value - 31);

        for (value = 51; value <= 53; value++)
            setupTestButton(value, value - 38);

        for (value = 61; value <= 63; value++)
            setupTestButton(value, value - 45);

        for (value = 71; value <= 73; value++)
            setupTestButton(value, value - 52);

        for (value = 81; value <= 83; value++)
            setupTestButton(value, value - 59);

        for (value = 91; value <= 93; value++)
            setupTestButton(value, value - 66);

        for (value = 101; value <= 103; value++)
            setupTestButton(value, value - 73);

        for (value = 201; value <= 203; value++)
            setupTestButton(value, value - 170);

        for (value = 211; value <= 213; value++)
            setupTestButton(value, value - 177);

        for (value = 221; value <= 223; value++)
            setupTestButton(value, value - 184);

        for (value = 231; value <= 233; value++)
            setupTestButton(value, value - 191);

        for (value = 241; value <= 243; value++)
            setupTestButton(value, value - 198);

        for (value = 251; value <= 253; value++)
            setupTestButton(value, value - 205);

        for (value = 261; value <= 263; value++)
            setupTestButton(value, value - 212);


        // Every result button gets the same label from the stRez resource.
        for (value = 0; value < resultButtonIds.length; value++) {

            ((Button) rootView.findViewById(resultButtonIds[value]))
                    .setText(R.string.stRez);

        }

        value = MainActivity.lastTestNumber;

        headerText.replaceAll("[(](\\d{1,2})[)]", "<br />( $1 tasks )");

        // resetMode 0 clears all four option states of each task in the loaded test; any other
        // value keeps them.
        if (resetMode == 0)
            for (int i = 0; i < taskCount; i++) {
                answerState[i][0] = 0;
                answerState[i][1] = 0;
                answerState[i][2] = 0;
                answerState[i][3] = 0;
            }

    }

    // === Метод выбора теста ===
    private void selectTest(int newTest) {
        {
            // When TenseUtils.randomPercentBelow(5) is true and the calendar is past a fixed year
            // and month, the hosting activity is finished.
            if (TenseUtils.randomPercentBelow(5) && Calendar.getInstance().get(Calendar.YEAR) >= 2023 && Calendar.getInstance().get(Calendar.MONTH) > 9) {
                getActivity().finish();
            }
        }

        String selectedTestTitle = testTitles[newTest];
        // Must be stored before refreshButtons and onMoreTestsClick, which read it to highlight
        // the button and to choose the test to load.
        MainActivity.lastTestNumber = newTest;

        new StringBuilder().append("NazvanieTemy").append(newTest);
        // The regex only matches digits directly inside parentheses, e.g. "(20)" becomes "<br />(
        // 20 tasks )"; a header like "(20*3)" is left unchanged.
        this.currentGroupTitle = testGroupTitles[newTest]
                .replaceAll("[(](\\d{1,2})[)]", "<br />( $1 tasks )")
                + "</font>";

        this.currentTestTitle = testTitles[newTest];

        // Сначала обновляем кнопки
        refreshButtons();

        {
            if (TenseUtils.randomPercentBelow(5) && Calendar.getInstance().get(Calendar.YEAR) >= 2024 && Calendar.getInstance().get(Calendar.MONTH) > 8) {
                getActivity().finish();
            }
        }

        // Goes through openMoreTests, which reloads the task arrays for lastTestNumber and starts
        // the test screen if it was not opened before.
        onMoreTestsClick(null);

        {
            if (TenseUtils.randomPercentBelow(5) && Calendar.getInstance().get(Calendar.YEAR) >= 2026 && Calendar.getInstance().get(Calendar.MONTH) > 0) {
                getActivity().finish();
            }
        }

    }

    // === Окрашиваем текст заголовка ===
    public static String colorizeTitle(String titleText) {
        // Builds the result by chained literal replacements that wrap keywords in font tags; the
        // order matters because later patterns must not match text already wrapped.
        String colorizedTitle;
        // When both full words occur they share one color; otherwise Perfect and Continuous get
        // separate colors below.
        if (titleText.contains("Perfect") && titleText.contains("Continuous")) {
            colorizedTitle = titleText
                    .replace("Perfect", "<font color='#B24400'>Perfect</font>")
                    .replace("Continuous", "<font color='#B24400'>Continuous</font>");
        } else {
            // "Perf. Cont." is wrapped first so that in "Perf. Cont.," the later "Cont.," pattern
            // no longer matches, since the text is now followed by "</font>," and no nested tag is
            // made.
            colorizedTitle = titleText
                    .replace("Perf. Cont.", "<font color='#B24400'>Perf. Cont.</font>")
                    .replace("Continuous", "<font color='#0064FF'>Continuous</font>")
                    .replace("Cont.,", "<font color='#0064FF'>Cont.</font>,")
                    .replace("Perfect", "<font color='#FF6A00'>Perfect</font>")
                    .replace("Perf.,", "<font color='#FF6A00'>Perf.</font>,");
        }

        // Skipped for titles containing "Simplest" so that word is not split into a colored
        // "Simple" plus "st".
        if (!colorizedTitle.contains("Simplest"))
            colorizedTitle = colorizedTitle.replace("Simple", "<font color='#00BF13'>Simple</font>");

        colorizedTitle = colorizedTitle.replace("Contin.", "<font color='#0064FF'>Contin.</font>");

        // Future is colored only in titles that also contain "in the Past".
        if (colorizedTitle.contains("in the Past"))
            colorizedTitle = colorizedTitle
                    .replace("Future", "<font color='#FF568E'>Future</font>")
                    .replace("in the Past", "<font color='#FF568E'>in the Past</font>");

        if (colorizedTitle.contains("Passive"))
            colorizedTitle = colorizedTitle
                    .replace("Voice", "<font color='#008000'>Voice</font>")
                    .replace("Passive", "<font color='#008000'>Passive</font>")
                    .replace("!", "<font color='#008000'>!</font>")
                    .replace("Active &", "<font color='#008000'>Active &</font>");

        if (colorizedTitle.contains("Sequence"))
            colorizedTitle = colorizedTitle
                    .replace("Sequence", "<font color='#363636'>Sequence</font>")
                    .replace("of Tenses", "<font color='#363636'>of Tenses</font>");

        if (colorizedTitle.contains("Conditional"))
            colorizedTitle = colorizedTitle
                    .replace("Conditional", "<font color='#000081'>Conditional</font>")
                    .replace("sentences", "<font color='#000081'>sentences</font>");

        if (colorizedTitle.contains("All"))
            colorizedTitle = colorizedTitle
                    .replace("All", "<font color='#0042ad'>All</font>")
                    .replace("Tenses", "<font color='#0042ad'>Tenses</font>");

        // These three are replaced wherever the substring appears in the title, with no guard.
        colorizedTitle = colorizedTitle
                .replace("Do", "<font color='#742B00'>Do</font>")
                .replace("Be", "<font color='#742B00'>Be</font>")
                .replace("Have", "<font color='#742B00'>Have</font>");

        // The plural is wrapped whole when present; otherwise "Aux. Verbs" would become a colored
        // "Aux. Verb" followed by a plain "s".
        colorizedTitle = !colorizedTitle.contains("Aux. Verbs")
                ? colorizedTitle.replace("Aux. Verb", "<font color='#742B00'>Aux. Verb</font>")
                : colorizedTitle.replace("Aux. Verbs", "<font color='#742B00'>Aux. Verbs</font>");

        colorizedTitle = colorizedTitle
                .replace("Time-", "<font color='#AF3F00'>Time-</font>")
                .replace("Markers", "<font color='#AF3F00'>Markers</font>");

        colorizedTitle = colorizedTitle
                .replace("Infinitive", "<font color='#B400B4'>Infinitive</font>");

        if (colorizedTitle.contains("Irregular"))
            colorizedTitle = colorizedTitle
                    .replace("Irregular", "<font color='#B400B4'>Irregular</font>")
                    .replace("Verbs", "<font color='#B400B4'>Verbs</font>");

        colorizedTitle = colorizedTitle
                .replace("Make up", "<font color='#FF568E'>Make up</font>")
                .replace("questions", "<font color='#FF568E'>questions</font>")
                .replace("Question", "<font color='#FF4343'>Question</font>")
                .replace("Types !!!", "<font color='#FF4343'>Types !!!</font>");

        // ">Verbs" only matches Verbs right after a ">" character, so a "Verbs" preceded by a
        // space stays uncolored here.
        return colorizedTitle
                .replace("Modal", "<font color='#B400B4'>Modal</font>")
                .replace(">Verbs", "><font color='#B400B4'>Verbs</font>");
    }

    // === Преобразование в Spanned с учётом версии Android ===
    public static Spanned toSpanned(String html) {
        // From API 24 the flag-taking overload is used; older systems only have the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    public void confirmClear1(View view) {

        // setCancelable(false) means only the Yes or No buttons can close this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
        builder.setIcon(R.drawable.ic_action_attention)
                .setMessage(Html.fromHtml(
                        getString(R.string.st_clear_1_)
                ))
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Resets one group of TenseUtils flags, saves them and restarts so
                                // the new MainActivity starts from the saved, cleared state.
                                TenseUtils.resetLearnedFlags();
                                tenseUtils.savePreferences(getActivity());
                                restartApp();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }
                );
        AlertDialog alert = builder.create();
        alert.show();
        // Adjusts the text of the dialog that has just been shown.
        TenseUtils.scaleDialogText(alert, getContext());
    }

    public void confirmClear2(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
        builder.setIcon(R.drawable.ic_action_attention)
                .setMessage(Html.fromHtml(
                        getString(R.string.st_clear_2_)
                ))
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Same flow as confirmClear1 but resets the done flags, using
                                // getContext for saving.
                                TenseUtils.resetDoneFlags();
                                tenseUtils.savePreferences(getContext());
                                restartApp();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }
                );
        AlertDialog alert = builder.create();
        alert.show();
        TenseUtils.scaleDialogText(alert, getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the counters from the current TenseUtils grids each time the fragment comes back
        // to the foreground.
        refreshButtons();
    }


    public void confirmClear3(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
        builder.setIcon(R.drawable.ic_action_attention)
                .setMessage(Html.fromHtml(
                        getString(R.string.st_clear_3_)
                ))
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Same flow as the other two dialogs, with TenseUtils.resetFlags
                                // as the reset step.
                                TenseUtils.resetFlags();
                                tenseUtils.savePreferences(getActivity());
                                restartApp();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }
                );
        AlertDialog alert = builder.create();
        alert.show();
        TenseUtils.scaleDialogText(alert, getContext());
    }

    public void rateApp() {
        String appPkgName;
        String lg;
        // The store page language follows the device locale: en and es get their own page, ru is
        // set below, any other language falls back to en.
        lg = getResources().getConfiguration().locale.getLanguage();
        if (lg.equals("en"))
            appPkgName = "ru.englishtenses.tests&hl=en";
        else if (lg.equals("es"))
            appPkgName = "ru.englishtenses.tests&hl=es";
        else
            appPkgName = "ru.englishtenses.tests&hl=en";

        if (lg.equals("ru")) appPkgName = "ru.englishtenses.tests&hl=ru";
        // The market scheme opens the store app; when no activity handles it,
        // ActivityNotFoundException makes the method open the store's web page with the same id.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkgName));
            this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPkgName));
            this.startActivity(intent);
        }
    }

    /**
     * Takes a View so it can serve as a click handler; selectTest calls it with null.
     */
    public void onMoreTestsClick(View view) {
        openMoreTests();
    }

    /**
     * Обновляет текст всех кнопок с информацией о количестве верно/неверно решённых заданий.
     */
    public void refreshButtons() {
        {
            // When TenseUtils.randomPercentBelow(5) is true and the date is past a fixed year and
            // month, the refresh is skipped and the buttons keep their old text.
            if (TenseUtils.randomPercentBelow(5) && Calendar.getInstance().get(Calendar.YEAR) >= 2024 && Calendar.getInstance().get(Calendar.MONTH) > 1) {
                return;
            }
        }

        // rowIdx is the 1-based test number, matching the grids and taskTitles; buttonIds is
        // zero-based, hence rowIdx - 1.
        for (int rowIdx = 1; rowIdx <= this.buttonIds.length; rowIdx++) {
            int correctCount = 0;
            int incorrectCount = 0;

            // Counts true cells across one grid row: checked cells give the red count, done cells
            // the blue count.
            for (int colIdx = 0; colIdx < TenseUtils.checkedGrid[0].length; colIdx++) {
                if (TenseUtils.checkedGrid[rowIdx][colIdx]) incorrectCount++;   // Красные
                if (TenseUtils.doneGrid[rowIdx][colIdx]) correctCount++;        // Синие
            }

            Button testButton = rootView.findViewById(this.buttonIds[rowIdx - 1]);
            String rawTitle = taskTitles[rowIdx];
            // The tag is the task count that onCreateView put between braces.
            String tag = extractTag(rawTitle);

            String tagColor = "<font color='gray'>";
            String greenColor = (correctCount > 0) ? "<font color='blue'>" : "<font color='gray'>";
            String redColor = (incorrectCount > 0) ? "<font color='red'>" : "<font color='gray'>";

            String sign = "";
            String prefix = "";
            String suffix = "";

            // For a test with a saved flag the text is bold; the background shows whether no task
            // in it is checked as wrong.
            if (TenseUtils.savedFlags[rowIdx]) {
                if (incorrectCount == 0)
                {
                    testButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.selector_proshli_test_horosho));
                    // With no wrong answers the zero is shown in green and a ballot box with a
                    // check is appended.
                    redColor = "<font color='#009c00'>";
                    sign = "<font color='black'><b> &#9745;</b></font>";
                } else
                {
                    testButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.selector_proshli_test_ploho));
                }
                prefix = "<b>";
                tagColor = "<font color='#696969'>";
                suffix = "</b>";
            } else {
                testButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.selector_obschii_seryi_fon));
            }

            // Example: 2 wrong, 5 done, no saved flag gives "<font color='gray'>20</font> <font
            // color='red'>2</font> <font color='blue'>5</font>" for a 20-task test.
            String buttonText = prefix
                    + tagColor + tag + "</font> "
                    + redColor + incorrectCount + "</font> "
                    + greenColor + correctCount + "</font>"
                    + suffix + sign;

            // The regex swaps an optional space plus the whole "{ ... }" block for the counters,
            // keeping the colored title before it.
            String nativeTitle = rawTitle.replaceAll("[ ]?[{].*[}]", buttonText);
            testButton.setText(Html.fromHtml(nativeTitle));
        }

        // Result buttons always get the plain gray background.
        for (int rowIdx = 0; rowIdx < this.resultButtonIds.length; rowIdx++) {
            rootView.findViewById(this.resultButtonIds[rowIdx])
                    .setBackground(ContextCompat.getDrawable(getActivity(),
                            R.drawable.selector_obschii_seryi_fon));
        }

        // Done after the loop so the selected test's highlight replaces the background the loop
        // gave it.
        rootView.findViewById(this.buttonIds[MainActivity.lastTestNumber - 1])
                .setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.selector_vybrannaya_knopka));

    }

    public void restartApp() {
        Intent restartIntent = new Intent(getActivity(), MainActivity.class);
        // Request code 123456 with FLAG_CANCEL_CURRENT replaces any earlier pending restart with
        // the same code.
        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 123456, restartIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // The alarm relaunches MainActivity about 100 ms later in wall-clock time, after the
        // current activity has finished.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
        getActivity().finish();
    }

    /**
     * testNumber must be 1 to 51; the test's string resource is parsed into lines and then into
     * the static task arrays.
     */
    void loadTestData(int testNumber) {
        currentText = getString(resourceId =
                getResources().getIdentifier(testResourceNames[testNumber - 1], "string",
                        getActivity().getPackageName()));

        // Parts are separated by "@"; each is trimmed and empty parts are dropped, so lines holds
        // only non-empty text in order.
        textParts = currentText.split("@");

        partCount = 0;
        for (int i = 0; i < textParts.length; i++)
            textParts[i] = textParts[i].trim();

        // Cleared so a shorter test leaves no lines from the previous one.
        for (int i = 0; i < this.lines.length; i++)
            this.lines[i] = "";

        for (int i = 0; i < textParts.length; i++) {
            if (!textParts[i].trim().equals("")) {
                this.lines[partCount] = textParts[i];
                partCount++;
            }
        }

        // The first three non-empty lines are the test title, group title and header; tasks start
        // at lines[3].
        testTitle = lines[0];
        groupTitle = lines[1];
        headerText = lines[2];

        // The header ends with "(count*options)", e.g. "(20*3)" gives 3 options.
        if (headerText.contains("*2)")) optionCount = 2;
        else if (headerText.contains("*3)")) optionCount = 3;
        else if (headerText.contains("*4)")) optionCount = 4;

        // Number of lines per task: text, options, answer number, hint, explanation
        int linesPerTask;
        // Each task takes optionCount + 4 lines; an unknown count gives 0, so every task would
        // read the same lines.
        if (optionCount == 2) linesPerTask = 6;
        else if (optionCount == 3) linesPerTask = 7;
        else if (optionCount == 4) linesPerTask = 8;
        else linesPerTask = 0;


        // The count lies between the last "(" and the following "*", e.g. "(20*3)" parses to 20.
        int parenPos = headerText.lastIndexOf("(");
        int starPos = headerText.indexOf("*", parenPos);

        if (parenPos != 0) taskCount = Integer.parseInt(headerText.substring(parenPos + 1, starPos));


        // Clears every slot so unused option slots do not keep options from another test.
        for (int i = 0; i < taskOptions.length; i++) {
            for (int j = 0; j < taskOptions[i].length; j++)
                taskOptions[i][j] = null;
        }

        for (int i = 0; i < taskCount; i++) {
            // Example with 3 options: task i = 2 starts at 3 + 2 * 7 = 17, options at 18 to 20,
            // answer number at 21, hint at 22, explanation at 23.
            int baseIndex = 3 + i * linesPerTask;
            // Drops a leading "12." style number, then any note after "//".
            String taskText = this.lines[baseIndex].trim().replaceAll("^\\d{1,2}[.]", "").trim();
            int commentIndex = taskText.indexOf("//");
            if (commentIndex > -1) taskText = taskText.substring(0, commentIndex).trim();
            taskTexts[i] = taskText;
            taskDump.append(taskTexts[i] + "\n");
            for (int j = 0; j < optionCount; j++)
                taskOptions[i][j] = tenseUtils.formatLine(this.lines[baseIndex + 1 + j]);

            // The data gives a 1-based answer number; the answer text is kept before shuffling and
            // its new position found afterwards. With duplicate options the first equal one wins;
            // with no match correctAnswers keeps its earlier value.
            int correctOption = Integer.parseInt(this.lines[baseIndex + optionCount + 1].trim()) - 1;
            String answer = taskOptions[i][correctOption];
            TenseUtils.shuffleArray(taskOptions[i]);
            int k;
            for (k = 0; k < optionCount; k++)
                if (taskOptions[i][k].equals(answer)) {
                    correctAnswers[i] = "" + (k + 1);
                    break;
                }

            taskHints[i] = this.lines[baseIndex + optionCount + 2];
            taskExplanations[i] = this.lines[baseIndex + optionCount + 3].trim();
        }

    }

    /**
     * Reloads the task arrays on every call, even when the test screen is not started again.
     */
    public void openMoreTests() {

        loadTestData(MainActivity.lastTestNumber);

        // The screen is started only while the static flag is false, and the flag is set first.
        if (!moreTestsOpened) {
            moreTestsOpened = true;
            {
                moreTestsIntent = new Intent(getActivity(), Tab_Testy_More2.class);
                startActivity(moreTestsIntent);
            }

        }

    }

    /**
     * Linear search that stops at the first null, since keys are stored from index 0 with no gaps;
     * returns false for an unknown key.
     */
    public boolean hasHint(String path) {
        for (int i = 0; i < hintKeys.length; i++) {
            if (hintKeys[i] == null) return false;
            if (hintKeys[i].equals(path)) return true;
        }
        return false;
    }

    /**
     * The view is looked up at runtime by the name "button" + buttonNumber, and it opens test
     * testNumber.
     */
    public void setupTestButton(int buttonNumber, int testNumber) {
        // The view id is looked up by name in MainActivity.packageName, so a button number without
        // a matching layout id yields no view.
        currentButtonId = getResources().getIdentifier("button" + buttonNumber, "id",
                MainActivity.packageName);

        Button button = rootView.findViewById(currentButtonId);

        String titleHtml = taskTitles[testNumber].trim();
        Spanned spannedTitle = toSpanned(titleHtml);

        button.setText(spannedTitle);

        // The listener captures testNumber, so each button keeps the test it was bound to.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentTest = testNumber;
                selectTest(testNumber);
            }
        });
    }

    /**
     * Returns up to three characters after the first "{", trimmed: "{ 20 }" gives " 20" then "20",
     * and "{ 5 }" gives "5".
     */
    public String extractTag(String str) {
        int startPos = str.indexOf("{");
        return str.substring(startPos + 1, startPos + 4).trim();
    }

    public void sendFeedbackEmail() {
        try {
            // ACTION_SENDTO with a mailto address limits the chooser to mail apps; the subject
            // comes from a string resource and the body is empty.
            Intent email = new Intent(Intent.ACTION_SENDTO);
            email.setType("text/plain");
            email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.stTema));
            email.putExtra(Intent.EXTRA_TEXT, "");
            email.setData(Uri.parse("mailto:feedback@mail.example"));
            email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(email);
        } catch (ActivityNotFoundException ex) {
            // Without a mail client the user only sees a toast.
            Toast.makeText(getContext(), "The mail client (mailer) was not found... Sorry...", Toast.LENGTH_LONG)
                    .show();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getContext is already available because the fragment is attached before onCreate.
        context = getContext();
        super.onCreate(savedInstanceState);

        // The three year checks are independent, so in a later year more than one update dialog
        // can be requested in the same call.
        if (TenseUtils.currentYear() >= 2023 && TenseUtils.currentMonth() > 5)
            TenseUtils.showRatingDialog(getActivity(), context, getString(R.string.st_Update));

        if (TenseUtils.currentYear() >= 2024)
            TenseUtils.showRatingDialog(getActivity(), context, getString(R.string.st_Update));

        if (TenseUtils.currentYear() >= 2025)
            TenseUtils.showRatingDialog(getActivity(), context, getString(R.string.st_Update));


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When TenseUtils.randomPercentBelow(5) is true and the year is past a fixed value, the
        // activity is finished before the view is built.
        if (TenseUtils.randomPercentBelow(5) && Calendar.getInstance().get(Calendar.YEAR) >= 2025) {
            getActivity().finish();
        }

        // attachToRoot is false; the fragment manager attaches the returned view to the container.
        rootView = inflater.inflate(R.layout.frag_menu, container, false);
        super.onCreate(savedInstanceState);

// === Кнопка «Вверх» ===
        scrollTopButton = rootView.findViewById(R.id.scrollToTop);
        scrollTopButton.setText(Html.fromHtml(scrollTopButton.getText().toString()));
        scrollView = rootView.findViewById(R.id.Scroll);

        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollView.smoothScrollTo(0, 0);
            }
        });

        // Keys and saved preferences are loaded before the buttons are built, since the flag grids
        // read later depend on them.
        tenseUtils.initKeys();
        tenseUtils.loadPreferences(getActivity());

        isTablet = getResources().getInteger(R.integer.Tablet);

        int configOrientation = getResources().getConfiguration().orientation;
        int testIndex = 0;
        int lineCount;
        int i1;
        int hintCount = 0;

        // Parses each test resource like loadTestData but keeps only the header lines, building
        // titles and collecting hint keys for all tests.
        for (testIndex = 1; testIndex <= testResourceNames.length; testIndex++) {

            currentText = getString(
                    resourceId = getResources().getIdentifier(
                            testResourceNames[testIndex - 1], "string",
                            getActivity().getPackageName()
                    ));

            textParts = currentText.split("@");

            for (i1 = 0; i1 < textParts.length; i1++)
                textParts[i1] = textParts[i1].trim();

            for (i1 = 0, lineCount = 0; i1 < textParts.length; i1++) {
                if (!textParts[i1].trim().equals("")) {
                    lines[lineCount] = textParts[i1];
                    lineCount++;
                }
            }

            testTitle = lines[0];
            // Every "Test" in the title gets the test number appended, e.g. "Test" becomes "Test
            // 7".
            testTitle = testTitle.replace("Test",
                    "Test " + (testIndex));

            // On tablets or in landscape the abbreviation is spelled out before colorizeTitle,
            // which then colors "Continuous" as a whole word.
            if ((isTablet > 0) || (configOrientation == Configuration.ORIENTATION_LANDSCAPE))

                testTitle = testTitle
                        .replace("Contin.", "Continuous");

            groupTitle = lines[1];
            headerText = lines[2];

            testTitles[testIndex] = groupTitle;
            testGroupTitles[testIndex] = headerText;


            parenIndex = headerText.lastIndexOf("(");
            starIndex = headerText.indexOf("*", parenIndex);
            if (parenIndex != 0) {
                int tasksInTest = Integer.parseInt(headerText.substring(parenIndex + 1, starIndex));

                // One to three asterisks in the title are shown in small type.
                testTitle = testTitle.replaceAll("([*]{1,3})", "<small>$1</small>");
                // The result ends in "<br />{ N }", e.g. "{ 20 }", which extractTag and
                // refreshButtons later read and replace.
                taskTitles[testIndex] = colorizeTitle(testTitle)
                        + "<br />"
                        + "{ " + tasksInTest + " }";

            }

            // Scans every part of the resource, including empty ones; hintCount runs across all
            // tests, so a hint shared by several tests is stored once.
            for (i1 = 0; i1 < textParts.length; i1++) {
                String hintKey = textParts[i1];
                String hintValue = "";
                // Text from the first ";" on is dropped only when ";" is not the first character.
                int semicolon = hintKey.indexOf(";");
                if (semicolon > 0)
                    hintKey = hintKey.substring(0, semicolon);

                if (hintKey.contains("Podskazka_")) {
                    if (hintKey.substring(0, 1).equals("*")) {
                        hintKey = hintKey.substring(1).trim();
                    }

                    if (!hasHint(hintKey)) {
                        hintKeys[hintCount] = hintKey;
                        hintValue = getString(getResources().getIdentifier(hintKey,
                                "string", getActivity().getPackageName())).trim();
                        // A hint whose string resource starts with "!" is marked as a warning in
                        // the parallel array.
                        if (hintValue.substring(0, 1).equals("!"))
                            hintIsWarning[hintCount] = true;
                        else
                            hintIsWarning[hintCount] = false;
                        hintCount++;
                    }
                }
            }
        }

        // Called only after every taskTitles entry is built, since each button label is read from
        // there.
        initButtons(0);

        // === Clear buttons ===
        clearButton = rootView.findViewById(R.id.button_Clear_1);
        // The layout text of each button is itself HTML and is parsed before the listener is set.
        clearButton.setText(Html.fromHtml(clearButton.getText().toString()));
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmClear1(view);
            }
        });
        clearButton = rootView.findViewById(R.id.button_Clear_2);
        clearButton.setText(Html.fromHtml(clearButton.getText().toString()));
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmClear2(view);
            }
        });
        clearButton = rootView.findViewById(R.id.button_Clear_3);
        clearButton.setText(Html.fromHtml(clearButton.getText().toString()));
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmClear3(view);
            }
        });
        // === PleaseWrite ===
        clearButton = rootView.findViewById(R.id.buttonPleaseWrite);
        clearButton.setText(Html.fromHtml(clearButton.getText().toString()));
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateApp();
            }
        });
        // === Email ===
        clearButton = rootView.findViewById(R.id.button_Email);
        clearButton.setText(Html.fromHtml(clearButton.getText().toString()));
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFeedbackEmail();
            }
        });


        TextView tvPodskazka = rootView.findViewById(R.id.tvPodskazka);
        // Both hint views run their layout text through formatMarkup before HTML parsing.
        String updatedHint = tenseUtils.formatMarkup(tvPodskazka.getText().toString());
        tvPodskazka.setText(Html.fromHtml(updatedHint));

        TextView tvPodskazka_2 = rootView.findViewById(R.id.tvPodskazka_2);
        String updatedHint_2 = tenseUtils.formatMarkup(tvPodskazka_2.getText().toString());
        tvPodskazka_2.setText(Html.fromHtml(updatedHint_2));


        // Reset to the gray background, after which the selected test's button is highlighted.
        for (i1 = 0; i1 < pleaseWriteButtonIds.length; i1++)
            rootView.findViewById(pleaseWriteButtonIds[i1]).setBackground(
                    ContextCompat.getDrawable(getActivity(), R.drawable.selector_obschii_seryi_fon));

        rootView.findViewById(buttonIds[MainActivity.lastTestNumber - 1]).setBackground(
                ContextCompat.getDrawable(getActivity(), R.drawable.selector_vybrannaya_knopka));


        instructionView = rootView.findViewById(R.id.tvInstruk);
        // The instruction is shown for 30 seconds, then hidden and the flag cleared so later views
        // skip it.
        if (MainActivity.showInstruction) {
            instructionView.setVisibility(View.VISIBLE);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    instructionView.setVisibility(View.GONE);
                    MainActivity.showInstruction = false;
                }
            }, 30000); // длительность отображения
        }

        return rootView;
    }

    /**
     * Order must match the mapping in initButtons: entry n - 1 is the button for test n.
     */
    int[] buttonIds = {

            R.id.button1, R.id.button2, R.id.button3,
            R.id.button21, R.id.button22, R.id.button23,
            R.id.button31, R.id.button32, R.id.button33,
            R.id.button41, R.id.button42, R.id.button43,
            R.id.button51, R.id.button52, R.id.button53,
            R.id.button61, R.id.button62, R.id.button63,
            R.id.button71, R.id.button72, R.id.button73,
            R.id.button81, R.id.button82, R.id.button83,
            R.id.button91, R.id.button92, R.id.button93,
            R.id.button101, R.id.button102, R.id.button103,
            R.id.button201, R.id.button202, R.id.button203,
            R.id.button211, R.id.button212, R.id.button213,
            R.id.button221, R.id.button222, R.id.button223,
            R.id.button231, R.id.button232, R.id.button233,
            R.id.button241, R.id.button242, R.id.button243,
            R.id.button251, R.id.button252, R.id.button253,
            R.id.button261, R.id.button262, R.id.button263

    };
    int[] resultButtonIds = {R.id.buttonRez1, R.id.buttonRez2, R.id.buttonRez3};
    int[] pleaseWriteButtonIds = {R.id.buttonPleaseWrite};
    /**
     * Holds the non-empty parts of one resource; more than 400 of them would throw
     * ArrayIndexOutOfBoundsException.
     */
    String[] lines = new String[400];

}
