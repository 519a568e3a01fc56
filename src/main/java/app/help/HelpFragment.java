/*
 * Builds the help screen: it inflates the help layout, turns each label's text into styled text
 * through Html.fromHtml and TenseUtils, and wires buttons to help activities, store pages, a
 * feedback email and short audio clips from the app assets. onCreateView must run first, because
 * it sets rootView and the audio button fields that onResume and playAudio read. One MediaPlayer
 * lives as long as the fragment and plays every clip. playAudio and its completion listener share
 * currentTrack and repeatCount. Three checkboxes show or hide groups of rows found in the host
 * activity's view tree.
 */
package app.help;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.IOException;

import ru.englishtenses.tests_free.R;
import top.ralretix.tests_free.Goto_English_Tenses_Table;
import top.ralretix.tests_free.Goto_English_Tests;
import top.ralretix.tests_free.HELP_poryadok_slov;
import top.ralretix.tests_free.HELP_pravilo_s_es;
import top.ralretix.tests_free.HELP_sokrascheniya;
import top.ralretix.tests_free.HELP_tabl_nepr_glag;
import top.ralretix.tests_free.HELP_to_be_to_have;
import top.ralretix.tests_free.MainActivity;
import top.ralretix.tests_free.Nastroika_Posylki_Otchetov;
import top.ralretix.tests_free.SUM_formuly;
import top.ralretix.tests_free.SUM_tabl_s_markerami;
import top.ralretix.tests_free.TenseUtils;

public class HelpFragment extends Fragment {

    /**
     * Set in onCreateView and read by updateButtonHighlights, so onResume relies on the view
     * already being inflated, which the fragment lifecycle ensures.
     */
    View rootView;
    // Кнопки оглавлений для прослушивания
    Button audioButton1, audioButton2,
            audioButton3, secretKeyButton, audioButton5, audioButton6;

    /**
     * A single formatter instance is shared by every text pass, for both colorExtendedTenses and
     * formatMarkup.
     */
    TenseUtils textFormatter = new TenseUtils();

    /**
     * Created together with the fragment and reused for every clip through reset. It is released
     * in onDestroy, so nothing may touch it after that.
     */
    final MediaPlayer player = new MediaPlayer();

    /**
     * Asset name of the last clip playAudio tried to start. Together with player.isPlaying() it
     * decides whether a click means stop. It stays empty until the first click.
     */
    String currentTrack = "";
    /**
     * Counts completions inside the listener. It starts at 0, goes to 1 after one playback and is
     * set back to 0, so each clip plays once.
     */
    int repeatCount = 0;

    /**
     * Returns the inverse of success: true means no activity could handle the intent. This lets
     * openStorePage chain its fallbacks with plain if statements. Only ActivityNotFoundException
     * is caught, so other exceptions from startActivity still propagate.
     */
    private boolean startActivityFailed(Intent intent) {
        try {
            startActivity(intent);
            return false;
        } catch (ActivityNotFoundException anfe) {
            return true;
        }
    } // StartActivityFailed

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, because MainActivity.highlightedHelpButton is static
        // and may have changed while the fragment was hidden.
        updateButtonHighlights();
    }

    /**
     * Restores the resource labels of the five audio buttons that playAudio can drive, which
     * clears any stop label. The null checks let this run before onCreateView has assigned the
     * fields. playAudio calls it before each start and again when playback ends.
     */
    public void refreshButtonLabels() {
        if (audioButton1 != null) audioButton1.setText(Html.fromHtml(getResources().
                getString(R.string.stEx1)));
        if (audioButton2 != null) audioButton2.setText(Html.fromHtml(getResources().
                getString(R.string.stEx2)));
        if (audioButton3 != null) audioButton3.setText(Html.fromHtml(getResources().
                getString(R.string.stEx3)));
        if (secretKeyButton != null) secretKeyButton.setText(Html.fromHtml(getResources().
                getString(R.string.stSecretKey)));
        if (audioButton5 != null) audioButton5.setText(Html.fromHtml(getResources().
                getString(R.string.stEx4)));
    }

    /**
     * Tries the store app first, then the web address on the same intent object, and shows a toast
     * only when both fail. Each attempt goes through startActivityFailed, so a missing handler
     * never throws here.
     */
    public void openStorePage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=ru.englishtenses.tests_free"));
        // setData replaces the URI on the existing intent, so the ACTION_VIEW action carries over
        // to the second attempt.
        if (startActivityFailed(intent)) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=ru." +
                    "englishtenses.tests_free"));
            if (startActivityFailed(intent)) {
                Toast.makeText(requireActivity(), "Could not open Google Play, " +
                        "Try again later", Toast.LENGTH_SHORT).show();
            }
        }
    } // StartStorePage

    // Кнопки, фон которых сбрасывается и подсвечивается
    int[] helpButtonIds = {
            R.id.button_HELP_sokrasch,
            R.id.button_HELP_to_be_to_have,
            R.id.buttonHelp4,
            R.id.button_formyly_vremen,
            R.id.button_tabl_s_markerami,
            R.id.buttonHelp9,
            R.id.Goto_English_Tests,
            R.id.Goto_English_Tenses_Table,
            R.id.button_goto_200_Irregular_Verbs,
            R.id.button_Email,
            R.id.buttonHelp3, // ПравIла помощи
            R.id.button_goto_to_PageRazrab
    };

    /**
     * Order in helpButtonIds matters: MainActivity.highlightedHelpButton is a 1-based index into
     * it, so a value of 1 highlights the first entry, and 0 or less highlights none.
     */
    void updateButtonHighlights() {
        // 1. Сбрасываем фон всех основных кнопок (Default/Неактивная)
        for (int i = 0; i < helpButtonIds.length; i++) {
            // Every id in helpButtonIds must exist in the inflated layout; otherwise btn is null
            // and setBackground throws.
            Button btn = rootView.findViewById(helpButtonIds[i]);
            btn.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.selector_pusto_ot_knopki_2));
        }

        // 2. Подсвечиваем нужную основную кнопку (Active/Выбранная)
        if (MainActivity.highlightedHelpButton > 0) {
            // The index must lie between 1 and helpButtonIds.length (12). For example, 12 selects
            // element 11, button_goto_to_PageRazrab, and 1 selects button_HELP_sokrasch.
            rootView.findViewById(helpButtonIds[MainActivity.highlightedHelpButton - 1])
                    .setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.selector_pusto_ot_knopki_2_));
        }

        // 3. Подсвечиваем вспомогательную кнопку (Third state/Рекомендация)
        rootView.findViewById(R.id.tvSovet11).setBackground(
                ContextCompat.getDrawable(requireActivity(), R.drawable.selector_pusto_ot_knopki_2__));
    }

    // Вспомогательный метод для окрашивания массива TextView
    public void formatTextViews(View rootView, int[] ids) {
        // Every id is handled the same way: the view's current text is passed through
        // colorExtendedTenses and the result is parsed as HTML back into the same view. The view
        // keeps the colored text in place of its layout text.
        for (int id : ids) {
            // Ids of CheckBox views such as cbPerevod also work here, because CheckBox is a
            // TextView subclass.
            TextView tv = rootView.findViewById(id);
            tv.setText(Html.fromHtml(textFormatter.
                    colorExtendedTenses(tv.getText().toString())));
        }
    }

    // Окрашивание текстов HELP
    public void formatHelpTexts(String s, View rootView) {
        // 1. Основные текстовые поля (TextView)
        TextView textView1 = rootView.findViewById(R.id.tvSovet1_1);
        // The prefix s goes before the existing text and the whole string is parsed as HTML.
        // onCreateView passes "", so only the HTML parsing takes effect there.
        textView1.setText(Html.fromHtml(s + textView1.getText().toString()));

        // 2. Группа TextView с colorExtendedTenses
        formatTextViews(rootView, new int[]{
                R.id.tv11, R.id.cbPerevod, R.id.tv13,
                R.id.tv21, R.id.tv22, R.id.tv23,
                R.id.tv31, R.id.tv32, R.id.tv33,
                R.id.tv41, R.id.tv42, R.id.tv43,
                R.id.tv51, R.id.tv52, R.id.tv53,
                R.id.tv61, R.id.tv62, R.id.tv63,
                R.id.tv71, R.id.tv72, R.id.tv73,
                R.id.tv81, R.id.tv82, R.id.tv83,
                R.id.tv91, R.id.tv92, R.id.tv93,
                R.id.tv101, R.id.tv102, R.id.tv103,
                R.id.tv111, R.id.tv112, R.id.tv113,
                R.id.tv10, R.id.tv20, R.id.tv30, R.id.tv40,
                R.id.tv50, R.id.tv60, R.id.tv70, R.id.tv80,
                R.id.tv90, R.id.tv100, R.id.tv110, R.id.tv10
        });
        // 3. Группа TextView с colorExtendedTenses
        formatTextViews(rootView, new int[]{
                R.id.tv31_, R.id.tv32_, R.id.tv41_, R.id.tv42_,
                R.id.tv51_, R.id.tv52_, R.id.tv61_, R.id.tv62_,
                R.id.tv81_, R.id.tv82_,
                R.id.tv91_, R.id.tv92_,
                R.id.tv101_, R.id.tv102_
        });

        // 4. Группа TextView с colorExtendedTenses (отрицания и вопросы)
        formatTextViews(rootView, new int[]{
                R.id.tv31_not, R.id.tv32_not, R.id.tv41_not, R.id.tv42_not,
                R.id.tv51_not, R.id.tv52_not, R.id.tv61_not, R.id.tv62_not,
                R.id.tv81_not, R.id.tv82_not, R.id.tv91_not, R.id.tv92_not,
                R.id.tv101_not, R.id.tv102_not, R.id.tv31_que, R.id.tv32_que,
                R.id.tv41_que, R.id.tv42_que, R.id.tv51_que, R.id.tv52_que,
                R.id.tv61_que, R.id.tv62_que, R.id.tv81_que, R.id.tv82_que,
                R.id.tv91_que, R.id.tv92_que, R.id.tv101_que, R.id.tv102_que
        });

        TextView textView1_2 = rootView.findViewById(R.id.tvSovet1_2_1_dop);
        // Two passes in a fixed order: formatMarkup runs on the raw text, colorExtendedTenses runs
        // on its output, and Html.fromHtml parses the combined markup last.
        textView1_2.setText(Html.fromHtml(textFormatter.
                colorExtendedTenses(textFormatter.
                        formatMarkup(textView1_2.getText().toString()))));

        // 5. Остальные TextView и кнопки
        TextView textView1_3 = rootView.findViewById(R.id.tvSovet1_3);
        // Gets formatMarkup only. Tense coloring is not applied to this view.
        textView1_3.setText(Html.fromHtml(textFormatter.formatMarkup(textView1_3.getText().toString())));

        TextView textView2 = rootView.findViewById(R.id.tvSovet2);
        // Text is parsed as HTML with no TenseUtils pass, so only markup already present in the
        // layout string takes effect.
        textView2.setText(Html.fromHtml(textView2.getText().toString()));

        TextView textView3 = rootView.findViewById(R.id.tvSovet3);
        textView3.setText(Html.fromHtml(textView3.getText().toString()));

        TextView textView4 = rootView.findViewById(R.id.tvSovet4);
        textView4.setText(Html.fromHtml(textView4.getText().toString()));

        TextView textView5 = rootView.findViewById(R.id.tvSovet5);
        textView5.setText(Html.fromHtml(textView5.getText().toString()));

        TextView textView6 = rootView.findViewById(R.id.tvSovet6);
        // Gets the formatMarkup pass, like tvSovet1_3 above.
        textView6.setText(Html.fromHtml(textFormatter.formatMarkup(textView6.getText().toString())));

        TextView textView8 = rootView.findViewById(R.id.tvSovet8);
        textView8.setText(Html.fromHtml(textView8.getText().toString()));

        TextView textView9 = rootView.findViewById(R.id.tvSovet9);
        textView9.setText(Html.fromHtml(textView9.getText().toString()));

        TextView textView10 = rootView.findViewById(R.id.tvSovet10);
        textView10.setText(Html.fromHtml(textView10.getText().toString()));

        TextView textView11 = rootView.findViewById(R.id.tvSovet11);
        // tvSovet11 is later found as a Button in onCreateView, which works because Button extends
        // TextView.
        textView11.setText(Html.fromHtml(textFormatter.formatMarkup(textView11.getText().toString())));

        TextView textView12 = rootView.findViewById(R.id.tvSovet12);
        textView12.setText(Html.fromHtml(textFormatter.formatMarkup(textView12.getText().toString())));

        TextView tvGlagol2help2 = rootView.findViewById(R.id.tvGlagol2help2);
        // The verb and help2 views below all share the formatMarkup-then-HTML path.
        tvGlagol2help2.setText(Html.fromHtml(textFormatter.formatMarkup(tvGlagol2help2.getText().toString())));

        TextView tvGlagol3help2 = rootView.findViewById(R.id.tvGlagol3help2);
        tvGlagol3help2.setText(Html.fromHtml(textFormatter.formatMarkup(tvGlagol3help2.getText().toString())));

        TextView tvGlagol4help2 = rootView.findViewById(R.id.tvGlagol4help2);
        tvGlagol4help2.setText(Html.fromHtml(textFormatter.formatMarkup(tvGlagol4help2.getText().toString())));

        TextView tv22help2 = rootView.findViewById(R.id.tv22help2);
        tv22help2.setText(Html.fromHtml(textFormatter.formatMarkup(tv22help2.getText().toString())));

        TextView tv32help2 = rootView.findViewById(R.id.tv32help2);
        tv32help2.setText(Html.fromHtml(textFormatter.formatMarkup(tv32help2.getText().toString())));

        TextView tv42help2 = rootView.findViewById(R.id.tv42help2);
        tv42help2.setText(Html.fromHtml(textFormatter.formatMarkup(tv42help2.getText().toString())));

        TextView tv53help2 = rootView.findViewById(R.id.tv53help2);
        tv53help2.setText(Html.fromHtml(textFormatter.formatMarkup(tv53help2.getText().toString())));

        TextView tv64help2 = rootView.findViewById(R.id.tv64help2);
        tv64help2.setText(Html.fromHtml(textFormatter.formatMarkup(tv64help2.getText().toString())));

        TextView tv74help2 = rootView.findViewById(R.id.tv74help2);
        tv74help2.setText(Html.fromHtml(textFormatter.formatMarkup(tv74help2.getText().toString())));

        TextView tv84help2 = rootView.findViewById(R.id.tv84help2);
        tv84help2.setText(Html.fromHtml(textFormatter.formatMarkup(tv84help2.getText().toString())));

        TextView tv94help2 = rootView.findViewById(R.id.tv94help2);
        tv94help2.setText(Html.fromHtml(textFormatter.formatMarkup(tv94help2.getText().toString())));

        // The nested loops build eight view names from their counters: i=2 with j=1..4 gives
        // tv21help to tv24help, and i=3 gives tv31help to tv34help.
        for (int i = 2; i <= 3; i++) {
            for (int j = 1; j <= 4; j++) {
                String strTvName = "tv" + i + j + "help";
                // The id is looked up by name at run time. A layout that lacks one of the eight
                // names gives an id of 0, no view is found, and setText then throws.
                TextView tvVvid = rootView.findViewById(getResources()
                        .getIdentifier(strTvName, "id",
                                requireActivity().getPackageName()));
                tvVvid.setText(Html.fromHtml(textFormatter.
                        formatMarkup(tvVvid.getText().toString())));
            }
        }

        // Button text goes through the same formatMarkup and HTML path as the text views.
        Button button3 = rootView.findViewById(R.id.buttonHelp3);
        button3.setText(Html.fromHtml(textFormatter.formatMarkup(button3.getText().toString())));

        Button button4 = rootView.findViewById(R.id.buttonHelp4);
        button4.setText(Html.fromHtml(textFormatter.formatMarkup(button4.getText().toString())));

        Button button_HELP_to_be_to_have =
                rootView.findViewById(R.id.button_HELP_to_be_to_have);
        button_HELP_to_be_to_have.setText(Html.fromHtml(textFormatter.
                formatMarkup(button_HELP_to_be_to_have.getText().toString())));
    } // FormatTexts HELP

    /**
     * clickedButtonNum picks the button whose label changes: 1, 2, 3 and 5 are the audio buttons
     * and 4 is secretKeyButton. The file name picks the resource label to restore afterwards. For
     * a name outside the five listed, s stays empty.
     */
    public void playAudio(String fileName, int clickedButtonNum) {
        Button button = null;
        if (clickedButtonNum == 1) button = audioButton1;
        if (clickedButtonNum == 2) button = audioButton2;
        if (clickedButtonNum == 3) button = audioButton3;
        if (clickedButtonNum == 4) button = secretKeyButton;
        if (clickedButtonNum == 5) button = audioButton5;

        // Переменная для хранения текста, который вернется на кнопку после воспроизведения
        String s = "";

        // Определяем текст кнопки в зависимости от файла
        if (fileName.equals("ex1.mp3")) {
            s = getString(R.string.stEx1);
        } else if (fileName.equals("ex2.mp3")) {
            s = getString(R.string.stEx2);
        } else if (fileName.equals("ex3.mp3")) {
            s = getString(R.string.stEx3);
        } else if (fileName.equals("ex3_secret_key.mp3")) {
            s = getString(R.string.stSecretKey);
        } else if (fileName.equals("ex4_s_pauzami.mp3")) {
            s = getString(R.string.stEx4);
        }

        // Проверяем, не воспроизводим ли мы уже этот именно этот файл
        if (currentTrack.equals(fileName) && player.isPlaying()) {
            player.stop();
            if (button != null) {
                button.setText(Html.fromHtml(s));
                return;
            }
        }

        // A different clip may still be playing, so it is stopped before the player is set up for
        // the new file.
        if (player.isPlaying()) {
            player.stop();
        }

        // Restores every audio label, so the button of a clip that was just cut off loses its stop
        // text before the clicked button gets it.
        refreshButtonLabels();

        // Reads the sixteenth character of the freshly restored label, so that label must be at
        // least 16 characters long. When that character is "4" and the screen is in portrait, the
        // stop text gets an extra line break.
        String s1 = button.getText().toString().substring(15, 16);
        button.setText(Html.fromHtml(
                (s1.equals("4")
                        && TenseUtils.getOrientationCode(getResources().getConfiguration())
                        == Configuration.ORIENTATION_PORTRAIT
                        ? "<font color='red'> No,<br> stop it, <br /> please</font><font color='gray'> :)</font>"
                        : "<font color='red'> No, stop it, <br /> please</font><font color='gray'> :)</font>")
        ));

        try {
            // reset returns the player to its idle state from any state, whether stopped,
            // completed or never used. setDataSource is only allowed in that state.
            player.reset();
            // openFd works only for assets stored uncompressed in the package. A failure surfaces
            // as an IOException and is caught below.
            AssetFileDescriptor afd = requireActivity().getAssets().openFd(fileName);
            // The start offset and length are needed because the descriptor covers the whole
            // package file, and the clip is only a slice inside it.
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            // prepare is synchronous, so the calling UI thread waits until the clip is ready, and
            // start follows right after.
            player.prepare();
            player.start();

            // Важно создавать локальную копию переменной для использования в анонимном классе
            final Button finalButton = button;
            // Copies are needed because button and s are reassigned earlier in the method, so the
            // anonymous listener cannot capture them directly.
            final String finalText = s;

            // The listener is set again on every successful start, so only the one for the latest
            // clip fires.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Runs when a clip ends on its own. A manual stop does not trigger this
                    // listener.
                    refreshButtonLabels(); // Общий метод сбрасывает все кнопки на исходные тексты

                    if (fileName.equals("ex5.mp3")) {
                        return;
                    }

                    // Example: repeatCount is 0 and the increment makes it 1, which is not less
                    // than 1. The else branch then runs, resets the counter and restores the
                    // label, so each clip plays once.
                    if (++repeatCount < 1) { // Плеер играет 1 раз
                        player.start();
                    } else {
                        repeatCount = 0;
                        // Возвращаем исходный текст кнопки
                        finalButton.setText(Html.fromHtml(finalText));
                    }
                }
            });

        } catch (IllegalStateException e) {
            // Failures are only logged. The button keeps the stop text that was set before the try
            // block.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Recorded even when setup failed, so the next click on the same file is compared against
        // this name.
        currentTrack = fileName;
    }

    // Получение отзыва
    public void sendFeedbackEmail() {
//        Получение отзыва (Через интент)
        try {
            // SENDTO with a mailto URI limits the chooser to mail apps. The subject comes from a
            // string resource and the body starts empty.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.stTema));
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.setData(Uri.parse("mailto:feedback@mail.example"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            // Reached only when no installed app handles mailto, so the user gets a message
            // instead of a crash.
            Toast.makeText(requireContext(),
                    "The mail client (mailer) was not found... Sorry...", Toast.LENGTH_LONG).show();
        }
    } // Send Feedback

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Does nothing beyond the base call. All setup happens in onCreateView.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Обращение к контексту фрагмента, результат не используется
        requireContext();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.frag_help, container, false);

        // Привязываем к главному родителю LinearLayout (keyLayout)
        LinearLayout keyLayout = rootView.findViewById(R.id.ll_key);
        // Decided later by the system language and applied to the translation checkbox.
        int visibility;

        // Перебор всех дочерних View во viewKey LinearLayout (keyLayout)
        for (int i = 0; i < keyLayout.getChildCount(); i++) {
            View child = keyLayout.getChildAt(i);
            // Если это LinearLayout
            if (child instanceof LinearLayout) {
                LinearLayout childLayout = (LinearLayout) child;
                // Every child reads the same configuration, so all rows get the same weight sum:
                // 110 in landscape, 67 otherwise. The weights of the children inside each row are
                // measured against that total.
                int orientation = TenseUtils.getOrientationCode(getResources().getConfiguration());
                childLayout.setWeightSum(orientation == Configuration.ORIENTATION_LANDSCAPE ? 110F : 67F);
            }
        }

        // Must run after inflation, because it reads and rewrites the text of views inside
        // rootView.
        formatHelpTexts("", rootView);

        Button button_HELP_sokrasch =
                rootView.findViewById(R.id.button_HELP_sokrasch);

        Button button_HELP_to_be_to_have =
                rootView.findViewById(R.id.button_HELP_to_be_to_have);

        Button button_HELP_help3 =
                rootView.findViewById(R.id.buttonHelp3);

        Button buttonHelp4 =
                rootView.findViewById(R.id.buttonHelp4);

        // Кнопка "Получение отзыва"
        Button button_Email = rootView.findViewById(R.id.button_Email);
        Button button_tvSovet11 = rootView.findViewById(R.id.tvSovet11);

        // Таблица с маркерами
        Button buttonHelp_tabl_s_markerami = rootView.findViewById(R.id.button_tabl_s_markerami);
        // Label strings hold HTML markup, so each label is parsed once here before it is shown.
        buttonHelp_tabl_s_markerami.setText(Html.fromHtml(
                buttonHelp_tabl_s_markerami.getText().toString()));

        // Кнопка Формулы всех времен
        Button button_HELP_formyly_vremen= rootView.findViewById(R.id.button_formyly_vremen);
        button_HELP_formyly_vremen.setText(Html.fromHtml(
                button_HELP_formyly_vremen.getText().toString()));

        // при нажатии на кнопку запускается новая Activity_
        buttonHelp_tabl_s_markerami.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the markers table screen on top of the host activity.
                startActivity(new Intent(requireActivity(), SUM_tabl_s_markerami.class));
            }
        });

        // Таблица с формулами
        button_HELP_formyly_vremen.setOnClickListener(view -> {
            startActivity(new Intent(requireActivity(), SUM_formuly.class));
        });

        // Кнопка "Настроить свои отчеты"
        Button buttonHelp9 = rootView.findViewById(R.id.buttonHelp9);
        // Parsed as HTML, like the other labels.
        buttonHelp9.setText(Html.fromHtml(buttonHelp9.getText().toString()));
        // при нажатии на кнопку запускается новая Activity_
        buttonHelp9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireActivity(), Nastroika_Posylki_Otchetov.class));
            }
        });

        // Checkboxes
        CheckBox checkBoxbPerevod = rootView.findViewById(R.id.cbPerevod);
        CheckBox checkBoxbNot = rootView.findViewById(R.id.cbNot);
        // The checkbox labels also carry HTML markup.
        checkBoxbNot.setText(Html.fromHtml(checkBoxbNot.getText().toString()));
        CheckBox checkBoxQuest = rootView.findViewById(R.id.cbQuest);
        checkBoxQuest.setText(Html.fromHtml(checkBoxQuest.getText().toString()));

        TextView tvSovet12 = rootView.findViewById(R.id.tvSovet12);
        String s = getString(R.string._stSovet12);
        // Writes the static MainActivity.systemLanguage from the current locale, so other screens
        // that read it see the value set here. Example: a Russian locale gives "ru".
        MainActivity.systemLanguage = getResources().getConfiguration().locale.getLanguage();
        if (MainActivity.systemLanguage.equals("ru")) {
            // Only for "ru" is the resource text changed, with every ".PRO" replaced by ".RU"
            // before parsing. Other languages keep the layout text.
            tvSovet12.setText(Html.fromHtml(s.replace(".PRO", ".RU")));
            visibility = View.VISIBLE;
        } else if (MainActivity.systemLanguage.equals("es")) {
            visibility = View.VISIBLE;
        } else {
            // INVISIBLE hides the translation checkbox but keeps its space, so the other rows do
            // not shift.
            visibility = View.INVISIBLE;
        }

        checkBoxbPerevod.setVisibility(visibility);

        TextView tvZvezdochki = rootView.findViewById(R.id.tvZvezdochki);
        tvZvezdochki.setText(Html.fromHtml(tvZvezdochki.getText().toString()));

        TextView tvNadpis4 = rootView.findViewById(R.id.tv_nadpis_4);
        tvNadpis4.setText(Html.fromHtml(tvNadpis4.getText().toString()));

        // ***************  START БЛОК ОБРАБОТЧИКОВ СОБЫТИЙ  ********************
        button_HELP_sokrasch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context here only names the target class. The launch itself goes
                // through the fragment's startActivity.
                startActivity(new Intent(requireActivity().getApplication(),
                        HELP_sokrascheniya.class));
            }
        });

        button_HELP_to_be_to_have.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireActivity().getApplication(),
                        HELP_to_be_to_have.class));
            }
        });

        button_HELP_help3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireActivity().getApplication(),
                        HELP_pravilo_s_es.class));
            }
        });

        buttonHelp4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireActivity().getApplication(),
                        HELP_poryadok_slov.class));
            }
        });

        tvSovet12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the developer page through the web address alone, with no store-app
                // attempt first.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/dev?id=" +
                                "YOUR_DEVELOPER_ID"));
                startActivity(intent);
            }
        });

        // Кнопка "Получение отзыва"
        button_Email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure to find a mail app is handled inside sendFeedbackEmail.
                sendFeedbackEmail(); // Метод отправки отзыва
            }
        });

        // Кнопка "PgStore"
        button_tvSovet11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is passed along, and openStorePage handles both fallbacks and
                // the toast.
                openStorePage(v); // Метод открытия страницы в google Store
            }
        });

        checkBoxbPerevod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rows are looked up in the host activity's view tree, not in rootView, so all
                // seven must be reachable there. GONE also removes their space from the layout.
                if (!checkBoxbPerevod.isChecked()) {
                    requireActivity().findViewById(R.id.ll_perevod1).setVisibility(View.GONE);
                    requireActivity().findViewById(R.id.ll_perevod2).setVisibility(View.GONE);
                    requireActivity().findViewById(R.id.ll_perevod3).setVisibility(View.GONE);
                    requireActivity().findViewById(R.id.ll_perevod4).setVisibility(View.GONE);
                    requireActivity().findViewById(R.id.ll_perevod5).setVisibility(View.GONE);
                    requireActivity().findViewById(R.id.ll_perevod6).setVisibility(View.GONE);
                    requireActivity().findViewById(R.id.ll_perevod7).setVisibility(View.GONE);
                } else {
                    requireActivity().findViewById(R.id.ll_perevod1).setVisibility(View.VISIBLE);
                    requireActivity().findViewById(R.id.ll_perevod2).setVisibility(View.VISIBLE);
                    requireActivity().findViewById(R.id.ll_perevod3).setVisibility(View.VISIBLE);
                    requireActivity().findViewById(R.id.ll_perevod4).setVisibility(View.VISIBLE);
                    requireActivity().findViewById(R.id.ll_perevod5).setVisibility(View.VISIBLE);
                    requireActivity().findViewById(R.id.ll_perevod6).setVisibility(View.VISIBLE);
                    requireActivity().findViewById(R.id.ll_perevod7).setVisibility(View.VISIBLE);
                }
            }
        });

        checkBoxbNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the translation checkbox, for the seven negation rows.
                if (!checkBoxbNot.isChecked()) {
                    requireActivity().findViewById(R.id.ll_not1).setVisibility(View.GONE);
                    requireActivity().findViewById(R.id.ll_not2).setVisibility(View.GONE);
                    requireActivity().findViewById(R.id.ll_not3).setVisibility(View.GONE);
                    requireActivity().findViewById(R.id.ll_not4).setVisibility(View.GONE);
                    requireActivity().findViewById(R.id.ll_not5).setVisibility(View.GONE);
                    requireActivity().findViewById(R.id.ll_not6).setVisibility(View.GONE);
                    requireActivity().findViewById(R.id.ll_not7).setVisibility(View.GONE);
                } else {
                    requireActivity().findViewById(R.id.ll_not1).setVisibility(View.VISIBLE);
                    requireActivity().findViewById(R.id.ll_not2).setVisibility(View.VISIBLE);
                    requireActivity().findViewById(R.id.ll_not3).setVisibility(View.VISIBLE);
                    requireActivity().findViewById(R.id.ll_not4).setVisibility(View.VISIBLE);
                    requireActivity().findViewById(R.id.ll_not5).setVisibility(View.VISIBLE);
                    requireActivity().findViewById(R.id.ll_not6).setVisibility(View.VISIBLE);
                    requireActivity().findViewById(R.id.ll_not7).setVisibility(View.VISIBLE);
                }
            }
        });

        checkBoxQuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for the seven question rows.
                if (!checkBoxQuest.isChecked()) {
                    requireActivity().findViewById(R.id.ll_que1).setVisibility(View.GONE);
                    requireActivity().findViewById(R.id.ll_que2).setVisibility(View.GONE);
                    requireActivity().findViewById(R.id.ll_que3).setVisibility(View.GONE);
                    requireActivity().findViewById(R.id.ll_que4).setVisibility(View.GONE);
                    requireActivity().findViewById(R.id.ll_que5).setVisibility(View.GONE);
                    requireActivity().findViewById(R.id.ll_que6).setVisibility(View.GONE);
                    requireActivity().findViewById(R.id.ll_que7).setVisibility(View.GONE);
                } else {
                    requireActivity().findViewById(R.id.ll_que1).setVisibility(View.VISIBLE);
                    requireActivity().findViewById(R.id.ll_que2).setVisibility(View.VISIBLE);
                    requireActivity().findViewById(R.id.ll_que3).setVisibility(View.VISIBLE);
                    requireActivity().findViewById(R.id.ll_que4).setVisibility(View.VISIBLE);
                    requireActivity().findViewById(R.id.ll_que5).setVisibility(View.VISIBLE);
                    requireActivity().findViewById(R.id.ll_que6).setVisibility(View.VISIBLE);
                    requireActivity().findViewById(R.id.ll_que7).setVisibility(View.VISIBLE);
                }
            }
        });

        // Страница на google play
        button_Email.setText(Html.fromHtml(button_Email.getText().toString()));
        // This button's label is parsed as HTML, like the others.
        Button button_goto_to_PageRazrab =
                rootView.findViewById(R.id.button_goto_to_PageRazrab);
        button_goto_to_PageRazrab.setText(Html.fromHtml
                (button_goto_to_PageRazrab.getText().toString()));

        button_goto_to_PageRazrab.setOnClickListener(view -> {
            // Tries the store app's developer page first. If no app handles that scheme, the catch
            // retries with the web address, and an exception from that second attempt is not
            // caught.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://dev?id=YOUR_DEVELOPER_ID")));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/dev?id=" +
                                "YOUR_DEVELOPER_ID")));
            }
        });

        // From here on the audio fields are non-null, so the null checks in refreshButtonLabels
        // pass.
        audioButton1 = rootView.findViewById(R.id.button1);
        audioButton2 = rootView.findViewById(R.id.button2);
        audioButton3 = rootView.findViewById(R.id.button3);
        secretKeyButton = rootView.findViewById(R.id.button4);
        audioButton5 = rootView.findViewById(R.id.button5);
        audioButton6 = rootView.findViewById(R.id.button6);

        // Записываем текст кнопкам Чтобы Задействовать HTML-разметку
        audioButton1.setText(Html.fromHtml(audioButton1.getText().toString()));
        // Each label is parsed once here. playAudio later replaces these labels with the resource
        // strings.
        audioButton2.setText(Html.fromHtml(audioButton2.getText().toString()));
        audioButton3.setText(Html.fromHtml(audioButton3.getText().toString()));
        secretKeyButton.setText(Html.fromHtml(secretKeyButton.getText().toString()));
        audioButton5.setText(Html.fromHtml(audioButton5.getText().toString()));
        audioButton6.setText(Html.fromHtml(audioButton6.getText().toString()));

        // При нажатии на кнопку воспроизводим
        // ассоциированный файл
        audioButton1.setOnClickListener(view -> playAudio("ex1.mp3", 1));
        // The second argument must match the branches in playAudio, so that the stop text and the
        // restored label land on the button that was pressed.
        audioButton2.setOnClickListener(view -> playAudio("ex2.mp3", 2));
        audioButton3.setOnClickListener(view -> playAudio("ex3.mp3", 3));
        secretKeyButton.setOnClickListener(view -> playAudio("ex3_secret_key.mp3", 4));
        audioButton5.setOnClickListener(view -> playAudio("ex4_s_pauzami.mp3", 5));

        Button buttonGotoEnglishTests = rootView.findViewById(R.id.Goto_English_Tests);
        buttonGotoEnglishTests.setText(Html.fromHtml(buttonGotoEnglishTests.getText().toString()));
        buttonGotoEnglishTests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tests screen on top of the host activity.
                startActivity(new Intent(requireActivity(), Goto_English_Tests.class));
            }
        });

        Button buttonGotoEnglishTensesTable = rootView.findViewById(R.id.Goto_English_Tenses_Table);
        buttonGotoEnglishTensesTable.setText(Html.fromHtml(buttonGotoEnglishTensesTable.getText()
                .toString()));
        buttonGotoEnglishTensesTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tenses table screen on top of the host activity.
                startActivity(new Intent(requireActivity(), Goto_English_Tenses_Table.class));
            }
        });

        Button button_Goto_English_Irregular_Verbs =
                rootView.findViewById(R.id.button_goto_200_Irregular_Verbs);
        button_Goto_English_Irregular_Verbs.setText(Html.fromHtml(button_Goto_English_Irregular_Verbs.getText()
                .toString()));
        button_Goto_English_Irregular_Verbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the irregular verbs table on top of the host activity.
                startActivity(new Intent(requireActivity(), HELP_tabl_nepr_glag.class));
            }
        });

        // Returned to the fragment manager, and also kept in rootView for onResume.
        return rootView;

    } // Инициализация всего для layout на вкладке HELP

    @Override
    public void onDestroy() {
        // Frees the player before the base call. After this no clip can start or complete, and the
        // player cannot be used again.
        player.release();
        super.onDestroy();
    }

} // HelpFragment class END
