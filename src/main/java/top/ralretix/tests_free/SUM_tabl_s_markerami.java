/*
 * markTimeAdverbs runs first, and its output alone reaches formatMarkup; both are instance methods
 * called on the screen's helper.
 */
package top.ralretix.tests_free;

import ru.englishtenses.tests_free.R;

/**
 * Summary screen: the tenses with their time markers, marked by markTimeAdverbs and coloured by
 * formatMarkup.
 */
public class SUM_tabl_s_markerami extends FormattedHelpScreen {

    public SUM_tabl_s_markerami() {
        super(R.layout.sum_tabl_s_markerami,
                (helper, text) -> helper.formatMarkup(helper.markTimeAdverbs(text)));
    }
}
