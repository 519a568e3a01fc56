/*
 * Uses the general formatText as its formatter, the same pass that PastFragment applies to every
 * text.
 */
package top.ralretix.tests_free;

import ru.englishtenses.tests_free.R;

/**
 * Summary screen: the formulas of the tenses, coloured by formatText.
 */
public class SUM_formuly extends FormattedHelpScreen {

    public SUM_formuly() {
        super(R.layout.sum_formuly, TenseUtils::formatText);
    }
}
